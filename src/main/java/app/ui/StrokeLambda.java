/*
 * Deferred call that forwards size and active to MapComponents.WalkerMarker, with the stored flags
 * ORed with 1 and passed through q1.b_2.w first.
 */
package app.ui;

public final class StrokeLambda implements la.e_2 {
    public final boolean active;
    public final int flags;
    public final int size;

    /**
     * Parameter order differs from field order; active comes last.
     */
    public StrokeLambda(int flags, int size, boolean active) {
        this.active = active;
        this.flags = flags;
        this.size = size;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        q1.n_2 c = (q1.n_2) composer;
        ((Number) changed).intValue();
        int newFlags = q1.b_2.w(flags | 1);
        MapComponents.WalkerMarker(newFlags, size, c, active);
        return x9.p_2.a;
    }
}
