/*
 * Deferred call holding a la.c_2 callback and a c2.r_2 modifier that calls
 * CircleScreens.CameraPermissionGate on invoke.
 */
package app.ui;

public final class WalkStyleLambda implements la.e_2 {
    public final int kind;
    public final la.c_2 callback;
    public final c2.r_2 modifier;

    public WalkStyleLambda(la.c_2 callback, c2.r_2 modifier, int dummy, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.modifier = modifier;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                q1.n_2 c = (q1.n_2) composer;
                ((Number) changed).intValue();
                // 0b110001 equals 49, the same value the other branch uses, so both kinds make an
                // identical call.
                int flags = q1.b_2.w(0b110001);
                // The gate takes the flags first and the modifier before the callback, the reverse
                // of the constructor's order.
                CircleScreens.CameraPermissionGate(flags, modifier, callback, c);
                return x9.p_2.a;
            default:
                q1.n_2 c2 = (q1.n_2) composer;
                ((Number) changed).intValue();
                int flags2 = q1.b_2.w(49);
                CircleScreens.CameraPermissionGate(flags2, modifier, callback, c2);
                return x9.p_2.a;
        }
    }
}
