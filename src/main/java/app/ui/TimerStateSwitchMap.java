package app.ui;

/**
 * Lookup table of TimerState ordinals. COUNTDOWN maps to 1, ACTIVE to 2 and IDLE to 3; unknown
 * constants stay at 0.
 */
public abstract class TimerStateSwitchMap {
    public static final int[] $SwitchMap$app$ui$TimerState;

    static {
        int[] stateMap = new int[TimerState.values().length];
        try {
            stateMap[TimerState.COUNTDOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[TimerState.ACTIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[TimerState.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$TimerState = stateMap;
    }
}
