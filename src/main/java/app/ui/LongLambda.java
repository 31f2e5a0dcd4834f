/*
 * Callback that calls CircleScreens.showElapsedTime with a stored long and int. state is ORed with
 * 1 before q1.b_2.w, so 0 is passed as 1 and 2 as 3, and snapshotFlags goes in unchanged as the
 * last argument.
 */
package app.ui;

public final class LongLambda implements la.e_2 {
    public final long size;
    public final int index;
    public final int state;
    public final int snapshotFlags;

    public LongLambda(long size, int index, int state, int snapshotFlags) {
        this.size = size;
        this.index = index;
        this.state = state;
        this.snapshotFlags = snapshotFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.showElapsedTime(this.size, this.index, composer, q1.b_2.w(this.state | 1), this.snapshotFlags);
        return x9.p_2.a;
    }
}
