/*
 * Callback that calls CircleScreens.SelectableChip with the stored label, style, selection flag,
 * modifier and click action and the composer it receives. It forwards the stored changed flags
 * with the low bit set, through b_2.w, plus the stored defaults.
 */
package app.ui;

import c2.r_2;
import la.a_2;
import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class ShareCardContent implements e_2 {
    public final String label;
    public final ButtonStyle style;
    public final boolean selected;
    public final r_2 modifier;
    public final a_2 onClick;
    public final int changed;
    public final int defaults;

    public ShareCardContent(String label, ButtonStyle style, boolean selected, r_2 modifier, a_2 onClick, int changed, int defaults) {
        this.label = label;
        this.style = style;
        this.selected = selected;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        // For example, a stored changed of 0 reaches b_2.w as 1.
        CircleScreens.SelectableChip(this.label, this.style, this.selected, this.modifier, this.onClick, composer, b_2.w(this.changed | 1), this.defaults);
        return p_2.a;
    }
}
