/*
 * Callback that calls CircleScreens.SurfaceBox with a stored c2.r_2, a float and a y1.c_2.
 * snapshotTimeMillis is not used as a time: it is ORed with 1 and passed through q1.b_2.w, e.g. 2
 * becomes 3, while updated4Flags goes in unchanged last.
 */
package app.ui;

public final class FloatLambda implements la.e_2 {
    public final c2.r_2 value;
    public final float status;
    public final y1.c_2 image;
    public final int snapshotTimeMillis;
    public final int updated4Flags;

    public FloatLambda(c2.r_2 value, float status, y1.c_2 image, int snapshotTimeMillis, int updated4Flags) {
        this.value = value;
        this.status = status;
        this.image = image;
        this.snapshotTimeMillis = snapshotTimeMillis;
        this.updated4Flags = updated4Flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        CircleScreens.SurfaceBox(this.value, this.status, this.image, composer, q1.b_2.w(this.snapshotTimeMillis | 1), this.updated4Flags);
        return x9.p_2.a;
    }
}
