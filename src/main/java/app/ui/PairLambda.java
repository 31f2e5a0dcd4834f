/*
 * Callback that calls CircleScreens.setFrameIndexFromScore with a stored boolean and two la.a_2
 * values, always passing q1.b_2.w(1). The constructor's flags argument is not kept, and the values
 * are forwarded in constructor order.
 */
package app.ui;

public final class PairLambda implements la.e_2 {
    public final boolean metricEndsInMillis;
    public final la.a_2 accumulator;
    public final la.a_2 styleRange;

    public PairLambda(boolean metricEndsInMillis, la.a_2 accumulator, la.a_2 styleRange, int flags) {
        this.metricEndsInMillis = metricEndsInMillis;
        this.accumulator = accumulator;
        this.styleRange = styleRange;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.setFrameIndexFromScore(this.metricEndsInMillis, this.accumulator, this.styleRange, composer, q1.b_2.w(1));
        return x9.p_2.a;
    }
}
