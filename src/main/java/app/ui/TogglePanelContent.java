/*
 * Callback that calls CircleScreens.ActionButton with the stored label, enabled flag, modifier and
 * click action and the composer it receives. It always passes b_2.w(3079), and it does not keep
 * the changed constructor argument.
 */
package app.ui;

import c2.r_2;
import la.a_2;
import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class TogglePanelContent implements e_2 {
    public final String label;
    public final boolean enabled;
    public final r_2 modifier;
    public final a_2 onClick;

    public TogglePanelContent(String label, boolean enabled, r_2 modifier, a_2 onClick, int changed) {
        this.label = label;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        CircleScreens.ActionButton(this.label, this.enabled, this.modifier, this.onClick, composer, b_2.w(3079));
        return p_2.a;
    }
}
