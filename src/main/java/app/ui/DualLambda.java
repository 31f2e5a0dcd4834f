/*
 * Callback that holds either a c2.r_2 or a String in arg and calls BuddyImage or showTextAtIndex.
 * The constructor chosen sets variant: the one taking a c2.r_2 second gives 0, the one taking a
 * String last gives 1.
 */
package app.ui;

public final class DualLambda implements la.e_2 {
    public final int variant;
    /**
     * Each constructor pairs its variant with the type invoke later casts arg to, so the casts
     * match.
     */
    public final Object arg;
    public final int hours;
    public final int snapshotFlags;
    public final int index;

    public DualLambda(int hours, int snapshotFlags, int index, String arg) {
        this.variant = 1;
        this.arg = arg;
        this.hours = hours;
        this.snapshotFlags = snapshotFlags;
        this.index = index;
    }

    public DualLambda(int hours, c2.r_2 arg, int snapshotFlags, int index) {
        this.variant = 0;
        this.hours = hours;
        this.arg = arg;
        this.snapshotFlags = snapshotFlags;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0:
                {
                    c2.r_2 modifier = (c2.r_2) this.arg;
                    q1.n_2 composer = (q1.n_2) composerObj;
                    ((Integer) changedObj).intValue();
                    // snapshotFlags is ORed with 1 before q1.b_2.w, e.g. 6 becomes 7, and index
                    // goes in unchanged as the last argument.
                    CircleScreens.BuddyImage(this.hours, modifier, composer, q1.b_2.w(this.snapshotFlags | 1), this.index);
                    break;
                }
            // Only variant 1 is ever set besides 0, so arg here is the String from the
            // four-argument constructor.
            default:
                {
                    String text = (String) this.arg;
                    q1.n_2 composer = (q1.n_2) composerObj;
                    ((Integer) changedObj).intValue();
                    CircleScreens.showTextAtIndex(text, this.hours, composer, q1.b_2.w(this.snapshotFlags | 1), this.index);
                    break;
                }
        }
        return x9.p_2.a;
    }
}
