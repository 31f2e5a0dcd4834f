package app.ui;

import android.content.Context;

import com.sollelia.breadcrumbs.WalkService;
import com.sollelia.breadcrumbs.core.SavedWalk;

import la.a_2;
import x9.p_2;

/**
 * Selects a saved walk, starts the walk service and then calls onDone.
 */
public final class WalkToggleAction implements a_2 {
    public final int mode;
    public final SavedWalk walk;
    public final Context context;
    public final a_2 onDone;

    public WalkToggleAction(SavedWalk walk, Context context, a_2 onDone, int mode) {
        this.mode = mode;
        this.walk = walk;
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        p_2 unit = p_2.a;
        a_2 action = this.onDone;
        Context context = this.context;
        SavedWalk savedWalk = this.walk;
        // Both branches differ only in the flag passed to selectWalk; the walk is selected before
        // the service starts so the service sees the new choice.
        switch (i) {
            case 0: {
                TrailStore.selectWalk(savedWalk, true);
                // The status is read but not used further here.
                int serviceStatus = WalkService.status;
                CircleScreens.startWalkService(context);
                // onDone runs after the service start call, on every invocation.
                action.invoke();
                return unit;
            }
            default: {
                TrailStore.selectWalk(savedWalk, false);
                int serviceStatus = WalkService.status;
                CircleScreens.startWalkService(context);
                action.invoke();
                return unit;
            }
        }
    }
}
