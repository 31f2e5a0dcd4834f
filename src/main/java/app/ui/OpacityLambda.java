/*
 * Deferred call that hands seconds and fraction, in that order, to CircleScreens.showTimeRow; the
 * constructor's flags argument is discarded and q1.b_2.w receives the constant 1.
 */
package app.ui;

public final class OpacityLambda implements la.e_2 {
    public final int seconds;
    public final double fraction;

    public OpacityLambda(double fraction, int seconds, int flags) {
        this.seconds = seconds;
        this.fraction = fraction;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        q1.n_2 c = (q1.n_2) composer;
        ((Number) changed).intValue();
        int flags = q1.b_2.w(1);
        CircleScreens.showTimeRow(seconds, fraction, c, flags);
        return x9.p_2.a;
    }
}
