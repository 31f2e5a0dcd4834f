/*
 * Action for discarding the current trail, gated by confirmFirst: when it is set the action only
 * sets confirmState to true, and otherwise it discards at once.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DiscardTrailAction implements Function0<Unit> {
    public final boolean confirmFirst;
    public final MutableState<Boolean> confirmState;

    public DiscardTrailAction(boolean confirmFirst, MutableState<Boolean> confirmState) {
        this.confirmFirst = confirmFirst;
        this.confirmState = confirmState;
    }

    @Override
    public final Unit invoke() {
        // With confirmFirst set, TrailStore is not touched here, so the trail survives this call.
        if (this.confirmFirst) {
            Boolean bool = Boolean.TRUE;
            this.confirmState.setValue(bool);
        } else {
            TrailStore.discardTrail();
        }
        return Unit.INSTANCE;
    }
}
