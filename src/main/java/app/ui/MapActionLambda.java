/*
 * Kind selects what invoke does with two stored Objects: kinds 0 to 4 take a composer and call a
 * composable with them, while any other kind posts a CameraMoveRunnable. The Objects are cast per
 * kind, so a mismatched kind throws ClassCastException.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.CircleMember;
import com.sollelia.breadcrumbs.core.SavedWalk;

import java.util.List;

public final class MapActionLambda implements la.e_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The changed argument is dropped.
     */
    public MapActionLambda(Object first, x9.c_2 second, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Sets kind 3 and stores viewModel in second and onPrevious in first, so case 3 passes
     * viewModel as BreadcrumbsSurface's first argument.
     */
    public MapActionLambda(la.a_2 viewModel, la.a_2 onPrevious, int dummy) {
        this.kind = 3;
        this.second = viewModel;
        this.first = onPrevious;
    }

    public MapActionLambda(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg) {
        switch (this.kind) {
            case 0:
                q1.n_2 composer = (q1.n_2) firstArg;
                ((Number) secondArg).intValue();
                CircleScreens.MemberGrantRow((CircleMember) this.first, (la.a_2) this.second, composer, q1.b_2.w(49));
                return x9.p_2.a;
            case 1:
                q1.n_2 composer2 = (q1.n_2) firstArg;
                ((Number) secondArg).intValue();
                CircleScreens.SavedWalksSection((List) this.first, (la.c_2) this.second, composer2, q1.b_2.w(49));
                return x9.p_2.a;
            case 2:
                q1.n_2 composer3 = (q1.n_2) firstArg;
                ((Number) secondArg).intValue();
                CircleScreens.SavedWalkItem((SavedWalk) this.first, (la.a_2) this.second, composer3, q1.b_2.w(49));
                return x9.p_2.a;
            case 3:
                q1.n_2 composer4 = (q1.n_2) firstArg;
                ((Number) secondArg).intValue();
                CircleScreens.BreadcrumbsSurface((la.a_2) this.second, (la.a_2) this.first, composer4, q1.b_2.w(55));
                return x9.p_2.a;
            // Unlike kinds 0 to 3, this branch casts secondArg to Integer and reads its low two
            // bits; when composer5.P returns false, S is called instead of n1.r0_2.a.
            case 4:
                q1.n_2 composer5 = (q1.n_2) firstArg;
                int changed = (Integer) secondArg;
                if (composer5.P(changed & 1, (changed & 3) != 2)) {
                    n1.r0_2.a((n1.y_2) this.first, null, null, (y1.c_2) this.second, composer5, 0);
                } else {
                    composer5.S();
                }
                return x9.p_2.a;
            // Here the two arguments are Doubles, not a composer and flags; they go, with second
            // cast to t_2, into a CameraMoveRunnable posted on first.
            default:
                ((org.maplibre.android.maps.b0_2) this.first).post(new CameraMoveRunnable((org.maplibre.android.maps.t_2) this.second, (Double) firstArg, (Double) secondArg));
                return x9.p_2.a;
        }
    }
}
