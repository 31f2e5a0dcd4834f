/*
 * Two-argument callback that casts its first argument to q1.n_2 and calls one of the CircleScreens
 * meet functions for the stored MeetUi, choosing the function by variant.
 */
package app.ui;

public final class ActionSwitchLambda implements la.e_2 {
    public final int variant;
    /**
     * Holds the MeetUi given to the constructor, not a time value.
     */
    public final MeetUi timeCursorMs;

    /**
     * flags is accepted but not stored; only meetUi and variant are kept.
     */
    public ActionSwitchLambda(MeetUi meetUi, int flags, int variant) {
        this.variant = variant;
        this.timeCursorMs = meetUi;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        // Variants 3 and 4 both call MeetActions with q1.b_2.w(49), so they behave the same, while
        // the others pass q1.b_2.w(1); any variant above 4, or negative, reaches MeetBody.
        switch (this.variant) {
            case 0:
                CircleScreens.MeetHeader(this.timeCursorMs, composer, q1.b_2.w(1));
                break;
            case 1:
                CircleScreens.MeetStatusRow(this.timeCursorMs, composer, q1.b_2.w(1));
                break;
            case 2:
                CircleScreens.MeetDetails(this.timeCursorMs, composer, q1.b_2.w(1));
                break;
            case 3:
                CircleScreens.MeetActions(this.timeCursorMs, composer, q1.b_2.w(49));
                break;
            case 4:
                CircleScreens.MeetActions(this.timeCursorMs, composer, q1.b_2.w(49));
                break;
            default:
                CircleScreens.MeetBody(this.timeCursorMs, composer, q1.b_2.w(1));
                break;
        }
        return x9.p_2.a;
    }
}
