package app.ui;

/**
 * Lookup table of EmergencyPhase ordinals. COUNTDOWN maps to 1, ACTIVE to 2 and IDLE to 3; unknown
 * constants stay at 0.
 */
public abstract class TimerStateSwitchMap {
    public static final int[] $SwitchMap$app$ui$EmergencyPhase;

    static {
        int[] stateMap = new int[EmergencyPhase.values().length];
        try {
            stateMap[EmergencyPhase.COUNTDOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[EmergencyPhase.ACTIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[EmergencyPhase.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$EmergencyPhase = stateMap;
    }
}
