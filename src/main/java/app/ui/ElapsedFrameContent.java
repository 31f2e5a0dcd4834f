/*
 * Callback that calls CircleScreens.showSetIndicator with the stored elapsed value and the
 * composer it receives, always passing b_2.w(7). The changed argument given to the constructor is
 * not stored.
 */
package app.ui;

import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class ElapsedFrameContent implements e_2 {
    public final long elapsed;

    public ElapsedFrameContent(int changed, long elapsed) {
        this.elapsed = elapsed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        CircleScreens.showSetIndicator(this.elapsed, composer, b_2.w(7));
        return p_2.a;
    }
}
