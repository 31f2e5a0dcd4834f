package app.ui;

/**
 * Declaration order fixes the ordinals: IDLE is 0, COUNTDOWN 1 and ACTIVE 2. TimerStateSwitchMap
 * depends on those ordinals.
 */
public enum TimerState {
    IDLE,
    COUNTDOWN,
    ACTIVE;

    private static final kotlin.enums.EnumEntries<TimerState> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    TimerState() {
    }
}
