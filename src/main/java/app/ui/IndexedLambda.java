/*
 * Callback that calls CircleScreens.StepIndicator with two ints, a c2.r_2 and a la.a_2, always
 * passing q1.b_2.w(1).
 */
package app.ui;

public final class IndexedLambda implements la.e_2 {
    public final int size;
    public final int index;
    public final c2.r_2 step;
    public final la.a_2 trackingStatus;

    /**
     * flags is accepted but not stored, so it never reaches StepIndicator.
     */
    public IndexedLambda(int size, int index, c2.r_2 step, la.a_2 trackingStatus, int flags) {
        this.size = size;
        this.index = index;
        this.step = step;
        this.trackingStatus = trackingStatus;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.StepIndicator(this.size, this.index, this.step, this.trackingStatus, composer, q1.b_2.w(1));
        return x9.p_2.a;
    }
}
