/*
 * Deferred call that stores every argument of MapComponents.MapScreen (points, trail, modifier,
 * display switches, zoom, tilt and three flag words) and replays them in the same order on invoke.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.LatLng;

import java.util.List;

public final class WalkMapLambda implements la.e_2 {
    public final LatLng origin;
    public final List trail;
    public final LatLng destination;
    public final c2.r_2 modifier;
    public final boolean darkMode;
    public final boolean showMarkers;
    public final double zoom;
    public final double tilt;
    public final boolean compass;
    public final boolean followCamera;
    public final boolean interactive;
    /**
     * The three int fields are treated differently on invoke: flags is ORed with 1 and then passed
     * through q1.b_2.w, extraFlags passes through w as is, and defaultFlags reaches MapScreen
     * unchanged.
     */
    public final int flags;
    public final int extraFlags;
    public final int defaultFlags;

    public WalkMapLambda(LatLng origin, List trail, LatLng destination,
                         c2.r_2 modifier, boolean darkMode, boolean showMarkers,
                         double zoom, double tilt, boolean compass, boolean followCamera,
                         boolean interactive, int flags, int extraFlags, int defaultFlags) {
        this.origin = origin;
        this.trail = trail;
        this.destination = destination;
        this.modifier = modifier;
        this.darkMode = darkMode;
        this.showMarkers = showMarkers;
        this.zoom = zoom;
        this.tilt = tilt;
        this.compass = compass;
        this.followCamera = followCamera;
        this.interactive = interactive;
        this.flags = flags;
        this.extraFlags = extraFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The changed argument is unboxed and then ignored.
        q1.n_2 c = (q1.n_2) composer;
        ((Number) changed).intValue();
        // Example: flags 6 becomes 7 before w, while extraFlags 6 stays 6 before w.
        int changedFlags = q1.b_2.w(flags | 1);
        int defaultsFlags = q1.b_2.w(extraFlags);
        MapComponents.MapScreen(origin, trail, destination, modifier, darkMode, showMarkers,
                zoom, tilt, compass, followCamera, interactive, c, changedFlags, defaultsFlags, defaultFlags);
        return x9.p_2.a;
    }
}
