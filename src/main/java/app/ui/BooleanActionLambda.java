/*
 * Deferred call holding a flag, a callback and a flags word; invoke casts its first argument to
 * q1.n_2 and calls CircleScreens.ToggleRow for kind 0 or ToggleSwitch for any other kind.
 */
package app.ui;

public final class BooleanActionLambda implements la.e_2 {
    public final int kind;
    public final boolean enabled;
    public final la.c_2 callback;
    public final int flags;

    public BooleanActionLambda(boolean enabled, la.c_2 callback, int flags, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                q1.n_2 c = (q1.n_2) composer;
                ((Number) changed).intValue();
                // flags | 1 forces bit 0 on before q1.b_2.w, so a stored 4 becomes 5 and 5 stays
                // 5; the changed argument is only unboxed, and a non-Number throws
                // ClassCastException.
                int newFlags = q1.b_2.w(flags | 1);
                CircleScreens.ToggleRow(enabled, callback, c, newFlags);
                return x9.p_2.a;
            default:
                q1.n_2 c2 = (q1.n_2) composer;
                ((Number) changed).intValue();
                int newFlags2 = q1.b_2.w(flags | 1);
                CircleScreens.ToggleSwitch(enabled, callback, c2, newFlags2);
                return x9.p_2.a;
        }
    }
}
