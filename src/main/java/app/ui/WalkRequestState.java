/*
 * Seven request states in a fixed declaration order; RequestStateMapping keys its table by their
 * ordinals.
 */
package app.ui;

public enum WalkRequestState {
    IDLE,
    REQUESTED,
    ACCEPTED,
    ACTIVE,
    MET,
    EXPIRED,
    CANCELLED;

    private static final fa.a_2 _$entries;

    static {
        WalkRequestState[] states = values();
        _$entries = a.a_2.o(states);
    }

    WalkRequestState() {
    }
}
