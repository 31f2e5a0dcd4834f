/*
 * Three phases in ordinal order, IDLE, COUNTDOWN then ACTIVE, with an entries list.
 */
package app.ui;

public enum EmergencyPhase {
    IDLE,
    COUNTDOWN,
    ACTIVE;

    private static final kotlin.enums.EnumEntries<EmergencyPhase> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    EmergencyPhase() {
    }
}
