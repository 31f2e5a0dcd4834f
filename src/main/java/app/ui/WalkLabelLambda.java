/*
 * Deferred call that forwards a label, value, detail text and c2.r_2 modifier to
 * CircleScreens.statusRow when invoked.
 */
package app.ui;

public final class WalkLabelLambda implements la.e_2 {
    public final String label;
    public final String value;
    public final String detail;
    public final c2.r_2 modifier;
    public final int flags;
    public final int extraFlags;

    public WalkLabelLambda(String label, String value, String detail, c2.r_2 modifier, int flags, int extraFlags) {
        this.label = label;
        this.value = value;
        this.detail = detail;
        this.modifier = modifier;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        q1.n_2 composer = (q1.n_2) composerObject;
        ((Number) changed).intValue();
        // Only flags is ORed with 1 and passed through q1.b_2.w; extraFlags goes to statusRow
        // untouched, so flags 2 becomes 3 before w while extraFlags 2 stays 2.
        int changedFlags = q1.b_2.w(this.flags | 1);
        String label = this.label;
        String value = this.value;
        String detail = this.detail;
        c2.r_2 modifier = this.modifier;
        int extraFlags = this.extraFlags;
        CircleScreens.statusRow(label, value, detail, modifier, composer, changedFlags, extraFlags);
        return x9.p_2.a;
    }
}
