/*
 * Action that starts a saved walk in three steps: TrailStore.startSavedWalk, then
 * CircleScreens.startWalkService, then onDone. Mode 0 passes true as the second argument to
 * startSavedWalk and any other mode passes false. Apart from that flag, the two branches are
 * identical.
 */
package app.ui;

import android.content.Context;

import com.sollelia.breadcrumbs.core.SavedWalk;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StartSavedWalkAction implements Function0<Unit> {
    public final int mode;
    public final SavedWalk walk;
    public final Context context;
    public final Function0<Unit> onDone;

    public StartSavedWalkAction(SavedWalk walk, Context context, Function0<Unit> onDone, int mode) {
        this.mode = mode;
        this.walk = walk;
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    public final Unit invoke() {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        Function0<Unit> action = this.onDone;
        Context context = this.context;
        SavedWalk savedWalk = this.walk;
        // If an earlier step throws, the later ones do not run, so onDone is reached only after
        // both start calls return.
        switch (i) {
            case 0: {
                TrailStore.startSavedWalk(savedWalk, true);
                CircleScreens.startWalkService(context);
                action.invoke();
                return unit;
            }
            default: {
                TrailStore.startSavedWalk(savedWalk, false);
                CircleScreens.startWalkService(context);
                action.invoke();
                return unit;
            }
        }
    }
}
