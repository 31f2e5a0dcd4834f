/*
 * Composable lambda for one JoinRequest with two modes. Mode 0 shows the requester's name followed
 * by " wants to join" through CircleText.showText, and mode 1 renders
 * CircleScreens.JoinRequestDialog. Both expect a Composer and an Integer of change bits.
 */
package app.ui;

public final class JoinPromptAction implements functions.EffectScope {
    public final int mode;
    public final JoinRequest group;

    public JoinPromptAction(JoinRequest group) {
        this.mode = 0;
        this.group = group;
    }

    public JoinPromptAction(JoinRequest group, int mode) {
        // The two-argument constructor always selects the dialog branch.
        this.mode = 1;
        this.group = group;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i;
        switch (mode) {
            case 0: {
                runtime.Composer composer = (runtime.Composer) obj;
                i = (Integer) obj2;
                // Runs only when the composer agrees. Bits 0–1 of i equal to 2 pass false as the
                // second argument.
                if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
                    material.CircleText.showText(group.requesterName.concat(" wants to join"), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.skipCurrentGroup();
                }
                return base.Unit.INSTANCE;
            }
            default: {
                runtime.Composer composer = (runtime.Composer) obj;
                i = (Integer) obj2;
                // Unlike mode 0, this branch does not consult shouldExecute; it always calls the
                // dialog with fixed change bits.
                CircleScreens.JoinRequestDialog(group, composer, runtime.ComposeRuntimeKt.updateChangedFlags(1));
                return base.Unit.INSTANCE;
            }
        }
    }
}
