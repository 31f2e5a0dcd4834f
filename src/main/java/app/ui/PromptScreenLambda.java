/*
 * Callback holding one la.a_2 action and calling one of six CircleScreens functions with it,
 * chosen by variant; the constructor's flags argument is discarded.
 */
package app.ui;

public final class PromptScreenLambda implements la.e_2 {
    public final int variant;
    public final la.a_2 GT;

    public PromptScreenLambda(la.a_2 action, int flags, int variant) {
        this.variant = variant;
        // The action from the constructor, the only stored value every branch uses.
        this.GT = action;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q1.n_2 composer = (q1.n_2) composerObj;
        ((Integer) changedObj).intValue();
        // Variants 1 and 2 both call InvitePrompt, so they behave the same. Variants 0, 3, 4 and
        // the default pass q1.b_2.w(7), while 1, 2 and 5 pass q1.b_2.w(1); any variant above 5 or
        // negative calls ActionPrompt.
        switch (this.variant) {
            case 0:
                CircleScreens.ShowLabeledText(this.GT, composer, q1.b_2.w(7));
                break;
            case 1:
                CircleScreens.InvitePrompt(this.GT, composer, q1.b_2.w(1));
                break;
            case 2:
                CircleScreens.InvitePrompt(this.GT, composer, q1.b_2.w(1));
                break;
            case 3:
                CircleScreens.ExpiredRequestNotice(this.GT, composer, q1.b_2.w(7));
                break;
            case 4:
                CircleScreens.ShowIntroScreen(this.GT, composer, q1.b_2.w(7));
                break;
            case 5:
                CircleScreens.ShowCircleScreen(this.GT, composer, q1.b_2.w(1));
                break;
            default:
                CircleScreens.ActionPrompt(this.GT, composer, q1.b_2.w(7));
                break;
        }
        return x9.p_2.a;
    }
}
