/*
 * Callback that calls CircleScreens.CircleTextButton with the stored label, color and click action
 * and the composer it receives. It always passes b_2.w(7) along with the stored defaults, and it
 * does not keep the changed constructor argument.
 */
package app.ui;

import j2.q_2;
import la.a_2;
import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class ItemContentLambda implements e_2 {
    public final String label;
    public final q_2 color;
    public final a_2 onClick;
    public final int defaults;

    public ItemContentLambda(String label, q_2 color, a_2 onClick, int changed, int defaults) {
        this.label = label;
        this.color = color;
        this.onClick = onClick;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        CircleScreens.CircleTextButton(this.label, this.color, this.onClick, composer, b_2.w(7), this.defaults);
        return p_2.a;
    }
}
