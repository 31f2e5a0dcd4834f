/*
 * Callback that calls CircleScreens.PulseAnimation with the stored from and to values and the
 * composer it receives, always passing b_2.w(7); the changed constructor argument is not kept.
 */
package app.ui;

import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class FloatPairContent implements e_2 {
    public final float from;
    public final float to;

    public FloatPairContent(float from, float to, int changed) {
        this.from = from;
        this.to = to;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        CircleScreens.PulseAnimation(this.from, this.to, composer, b_2.w(7));
        return p_2.a;
    }
}
