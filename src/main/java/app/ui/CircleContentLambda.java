/*
 * Two-argument callback that calls CircleScreens.BreadcrumbsTextField again with the text-field
 * arguments captured at construction and the composer it receives. The stored changed flags go
 * through b_2.w after the low bit is set, and the stored defaults are passed unchanged. It always
 * returns p_2.a.
 */
package app.ui;

import j2.q_2;
import la.a_2;
import la.c_2;
import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class CircleContentLambda implements e_2 {
    public final String value;
    public final c_2 onValueChange;
    public final String placeholder;
    public final boolean enabled;
    public final int inputMode;
    public final q_2 textColor;
    public final q_2 borderColor;
    public final a_2 onDone;
    public final int changed;
    public final int defaults;

    public CircleContentLambda(String value, c_2 onValueChange, String placeholder, boolean enabled, int inputMode, q_2 textColor, q_2 borderColor, a_2 onDone, int changed, int defaults) {
        this.value = value;
        this.onValueChange = onValueChange;
        this.placeholder = placeholder;
        this.enabled = enabled;
        this.inputMode = inputMode;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.onDone = onDone;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        // changed | 1 sets the lowest bit whatever was captured: a stored 6 becomes 7, and a
        // stored 7 stays 7, before b_2.w sees it.
        CircleScreens.BreadcrumbsTextField(this.value, this.onValueChange, this.placeholder, this.enabled, this.inputMode, this.textColor, this.borderColor, this.onDone, composer, b_2.w(this.changed | 1), this.defaults);
        return p_2.a;
    }
}
