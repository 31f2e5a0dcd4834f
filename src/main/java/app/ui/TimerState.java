package app.ui;

/**
 * Declaration order fixes the ordinals: IDLE is 0, COUNTDOWN 1 and ACTIVE 2. TimerStateSwitchMap
 * depends on those ordinals.
 */
public enum TimerState {
    IDLE,
    COUNTDOWN,
    ACTIVE;

    private static final fa.a_2 $ENTRIES = a.a_2.o(values());

    TimerState() {
    }
}
