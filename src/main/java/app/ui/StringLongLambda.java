/*
 * Callback that calls CircleScreens.ShareCodeCopyRow with a String and two longs, always passing
 * q1.b_2.w(433). The constructor's flags argument is not kept, and time holds a String, not a
 * number.
 */
package app.ui;

public final class StringLongLambda implements la.e_2 {
    public final String time;
    public final long phase;
    public final long timestamp;

    public StringLongLambda(String time, long phase, long timestamp, int flags) {
        this.time = time;
        this.phase = phase;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.ShareCodeCopyRow(this.time, this.phase, this.timestamp, composer, q1.b_2.w(433));
        return x9.p_2.a;
    }
}
