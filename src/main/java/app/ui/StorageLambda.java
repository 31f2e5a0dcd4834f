/*
 * Callback that calls CircleScreens.MeetCountdown for the stored MeetUi and long value, always
 * passing q1.b_2.w(1); the constructor's flags argument is dropped.
 */
package app.ui;

public final class StorageLambda implements la.e_2 {
    public final MeetUi requestSbom;
    /**
     * The long handed to MeetCountdown unchanged.
     */
    public final long forward;

    public StorageLambda(MeetUi requestSbom, long forward, int flags) {
        this.requestSbom = requestSbom;
        this.forward = forward;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.MeetCountdown(this.requestSbom, this.forward, composer, q1.b_2.w(1));
        return x9.p_2.a;
    }
}
