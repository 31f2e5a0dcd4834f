/*
 * Callback that calls CircleScreens.DotIndicator with a stored long and float and q1.b_2.w(49);
 * the constructor's flags argument is discarded.
 */
package app.ui;

public final class LongFloatLambda implements la.e_2 {
    /**
     * Holds the long value, forwarded unchanged.
     */
    public final long newInstance;
    public final float build;

    public LongFloatLambda(long newInstance, float build, int flags) {
        this.newInstance = newInstance;
        this.build = build;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.DotIndicator(this.newInstance, this.build, composer, q1.b_2.w(49));
        return x9.p_2.a;
    }
}
