package app.ui;

import java.util.ArrayList;

import la.a_2;
import x9.p_2;
import y9.k_2;
import ya.c0_2;

public final class RemovePlaceAction implements a_2 {
    public final int index;

    public RemovePlaceAction(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        MerchantPublisher merchantPublisher = MerchantPublisher.INSTANCE;
        c0_2 stateHolder = MerchantPublisher.state;
        // Works on a copy so the current draft is not changed in place.
        ArrayList entrances = k_2.G0(((MerchantDraft) stateHolder.getValue()).entrances);
        int i = this.index;
        // An out-of-range index removes nothing, but the draft is still written back and saved.
        if (i >= 0 && i < entrances.size()) {
            entrances.remove(i);
        }
        // Only the entrances field changes in the copied draft.
        stateHolder.i(null, MerchantDraft.copy((MerchantDraft) stateHolder.getValue(), null, null, entrances, null, 3));
        // Saves after every call, including one that removed nothing.
        MerchantPublisher.persist();
        return p_2.a;
    }
}
