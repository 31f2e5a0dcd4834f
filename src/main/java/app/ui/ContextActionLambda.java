/*
 * Deferred call holding a TrailUi and an Android Context that, on invoke, hands both to one of
 * three CircleScreens panels chosen by kind.
 */
package app.ui;

import android.content.Context;

public final class ContextActionLambda implements la.e_2 {
    public final int kind;
    public final TrailUi home;
    public final Context context;

    /**
     * The third argument is ignored; kind picks the panel: 0 NavigationOverlayContent, 1
     * SummaryPanel, any other value RecordingPanel.
     */
    public ContextActionLambda(TrailUi home, Context context, int dummy, int kind) {
        this.kind = kind;
        this.home = home;
        this.context = context;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                q1.n_2 c = (q1.n_2) composer;
                ((Number) changed).intValue();
                // Every branch feeds the constant 9 to q1.b_2.w; the changed argument is unboxed
                // but unused.
                int flags = q1.b_2.w(9);
                CircleScreens.NavigationOverlayContent(home, context, c, flags);
                return x9.p_2.a;
            case 1:
                q1.n_2 c2 = (q1.n_2) composer;
                ((Number) changed).intValue();
                int flags2 = q1.b_2.w(9);
                CircleScreens.SummaryPanel(home, context, c2, flags2);
                return x9.p_2.a;
            default:
                q1.n_2 c3 = (q1.n_2) composer;
                ((Number) changed).intValue();
                int flags3 = q1.b_2.w(9);
                CircleScreens.RecordingPanel(home, context, c3, flags3);
                return x9.p_2.a;
        }
    }
}
