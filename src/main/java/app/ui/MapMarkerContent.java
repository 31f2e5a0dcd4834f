/*
 * Callback that calls CircleScreens.ValueLabel with the stored label, value, maximum, modifier and
 * change callback and the composer it receives. It always passes b_2.w(24631), and it does not
 * keep the changed constructor argument.
 */
package app.ui;

import c2.r_2;
import la.c_2;
import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class MapMarkerContent implements e_2 {
    public final String label;
    public final double value;
    public final double maximum;
    public final r_2 modifier;
    public final c_2 onChange;

    public MapMarkerContent(String label, double value, double maximum, r_2 modifier, c_2 onChange, int changed) {
        this.label = label;
        this.value = value;
        this.maximum = maximum;
        this.modifier = modifier;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        CircleScreens.ValueLabel(this.label, this.value, this.maximum, this.modifier, this.onChange, composer, b_2.w(24631));
        return p_2.a;
    }
}
