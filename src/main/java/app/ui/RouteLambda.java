/*
 * Deferred call that keeps a crumb list, start and end points, a c2.r_2 modifier and flags, and
 * forwards them to CircleScreens.drawBreadcrumbTrail on invoke.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.LatLng;

import java.util.List;

public final class RouteLambda implements la.e_2 {
    public final List crumbs;
    public final LatLng start;
    public final LatLng end;
    public final c2.r_2 modifier;
    public final int flags;

    public RouteLambda(List crumbs, LatLng start, LatLng end, c2.r_2 modifier, int flags) {
        this.crumbs = crumbs;
        this.start = start;
        this.end = end;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        q1.n_2 c = (q1.n_2) composer;
        ((Number) changed).intValue();
        // Bit 0 is forced on before q1.b_2.w, so flags 0 becomes 1.
        int changedFlags = q1.b_2.w(flags | 1);
        CircleScreens.drawBreadcrumbTrail(crumbs, start, end, modifier, c, changedFlags);
        return x9.p_2.a;
    }
}
