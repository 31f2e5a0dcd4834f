/*
 * Callback that picks one of four calls from variant, using the stored label and index. The three
 * constructors set variant differently: (index, label) fixes it at 1, (label, index, flags) fixes
 * it at 0 and drops flags, and the four-argument form takes it from the caller.
 */
package app.ui;

public final class DispatchLambda implements la.e_2 {
    public final int variant;
    public final int index;
    public final String label;

    public DispatchLambda(int index, String label) {
        this.variant = 1;
        this.index = index;
        this.label = label;
    }

    public DispatchLambda(String label, int index, int flags) {
        this.variant = 0;
        this.label = label;
        this.index = index;
    }

    /**
     * tag only separates this signature from the three-argument one; its value is not stored.
     */
    public DispatchLambda(String label, int index, int variant, byte tag) {
        this.variant = variant;
        this.label = label;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0:
                {
                    q1.n_2 composer = (q1.n_2) composerObj;
                    ((Integer) changedObj).intValue();
                    CircleScreens.initFrameFromPayload(this.label, this.index, composer, q1.b_2.w(1));
                    break;
                }
            case 1:
                {
                    q1.n_2 composer = (q1.n_2) composerObj;
                    int changed = (Integer) changedObj;
                    // Only this branch uses the changed bits: it passes bit 0 and whether the low
                    // two bits differ from 2 to composer.P, and calls composer.S() instead of the
                    // icon call when that returns false.
                    if (composer.P(changed & 1, (changed & 3) != 2)) {
                        // index selects an entry of SafetyTabs.tabIcons, read as a Number and
                        // converted to int before x.c_2.E.
                        n1.p0_2.a(x.c_2.E(((Number) SafetyTabs.tabIcons.get(this.index)).intValue(), composer), this.label, null, 0L, composer, 0, 12);
                    } else {
                        composer.S();
                    }
                    return x9.p_2.a;
                }
            case 2:
                {
                    q1.n_2 composer = (q1.n_2) composerObj;
                    ((Integer) changedObj).intValue();
                    // index is ORed with 1 before q1.b_2.w, so 4 is passed as 5 and bit 0 is
                    // always set.
                    CircleScreens.DownloadLabel(this.label, composer, q1.b_2.w(this.index | 1));
                    break;
                }
            // Any variant other than 0, 1 or 2 calls AlertBox.
            default:
                {
                    q1.n_2 composer = (q1.n_2) composerObj;
                    ((Integer) changedObj).intValue();
                    CircleScreens.AlertBox(this.label, composer, q1.b_2.w(this.index | 1));
                    break;
                }
        }
        return x9.p_2.a;
    }
}
