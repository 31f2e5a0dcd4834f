/*
 * Callback that calls CircleScreens.ColoredLabel with the stored text and color and the composer
 * it receives, passing the stored changed flags through b_2.w with the low bit set.
 */
package app.ui;

import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class TextLabelContent implements e_2 {
    public final String text;
    public final long color;
    public final int changed;

    public TextLabelContent(String text, long color, int changed) {
        this.text = text;
        this.color = color;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        CircleScreens.ColoredLabel(this.text, this.color, composer, b_2.w(this.changed | 1));
        return p_2.a;
    }
}
