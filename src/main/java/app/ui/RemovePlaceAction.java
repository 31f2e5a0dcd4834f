/*
 * Action that removes the entrance at a fixed index from the MerchantPublisher draft. It writes a
 * copy of the draft holding the shortened list back into the state flow and then saves the draft.
 */
package app.ui;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class RemovePlaceAction implements Function0<Unit> {
    public final int index;

    public RemovePlaceAction(int index) {
        this.index = index;
    }

    @Override
    public final Unit invoke() {
        MerchantPublisher merchantPublisher = MerchantPublisher.INSTANCE;
        MutableStateFlow<MerchantDraft> stateHolder = MerchantPublisher.INSTANCE.getDraft();
        // The removal works on a new ArrayList, so the current draft's list is left as it was; the
        // change reaches state only through setValue.
        ArrayList<Entrance> entrances = new ArrayList<>(stateHolder.getValue().getEntrances());
        int i = this.index;
        // An index that is negative or not below the size leaves the list unchanged, but the draft
        // is still rewritten and saved.
        if (i >= 0 && i < entrances.size()) {
            entrances.remove(i);
        }
        MerchantDraft d = stateHolder.getValue();
        stateHolder.setValue(d.copy(d.getName(), d.getDescription(), entrances, d.getPublishedId()));
        MerchantPublisher.INSTANCE.saveDraft();
        return Unit.INSTANCE;
    }
}
