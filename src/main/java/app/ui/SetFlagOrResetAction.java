package app.ui;

import la.a_2;
import q1.u0_2;
import x9.p_2;

public final class SetFlagOrResetAction implements a_2 {
    public final boolean confirmFirst;
    public final u0_2 confirmState;

    public SetFlagOrResetAction(boolean confirmFirst, u0_2 confirmState) {
        this.confirmFirst = confirmFirst;
        this.confirmState = confirmState;
    }

    @Override
    public final Object invoke() {
        // When confirmation is wanted only the flag is set; the trail is discarded only without
        // confirmation.
        if (this.confirmFirst) {
            Boolean bool = Boolean.TRUE;
            this.confirmState.setValue(bool);
        } else {
            TrailStore.discardTrail();
        }
        return p_2.a;
    }
}
