/*
 * Callback that calls CircleScreens.showDismissableBanner with the stored la.a_2, a boolean and
 * two ints; ownerVersion is ORed with 1 before q1.b_2.w, while updaterFlags goes in unchanged.
 */
package app.ui;

public final class FlagLambda implements la.e_2 {
    public final la.a_2 value;
    /**
     * Holds a boolean, passed through as is, not a size.
     */
    public final boolean height;
    public final int ownerVersion;
    public final int updaterFlags;

    public FlagLambda(la.a_2 value, boolean height, int ownerVersion, int updaterFlags) {
        this.value = value;
        this.height = height;
        this.ownerVersion = ownerVersion;
        this.updaterFlags = updaterFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.showDismissableBanner(this.value, this.height, composer, q1.b_2.w(this.ownerVersion | 1), this.updaterFlags);
        return x9.p_2.a;
    }
}
