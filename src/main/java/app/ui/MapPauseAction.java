/*
 * Dispose callback for a b0_2 map. It pauses the renderer read from M when one is set, then calls
 * d() and afterwards b() on the map. All four mode branches run these same three steps in the same
 * order, so the mode passed in does not alter what happens.
 */
package app.ui;

public final class MapPauseAction implements runtime.DisposeCallback {
    public final int mode;
    public final org.maplibre.android.maps.b0_2 map;

    public MapPauseAction(org.maplibre.android.maps.b0_2 map, int mode) {
        this.mode = mode;
        this.map = map;
    }

    @Override
    public final void dispose() {
        switch (mode) {
            case 0: {
                org.maplibre.android.maps.b0_2 map = this.map;
                org.maplibre.android.maps.renderer.MapRenderer renderer = map.M;
                // M may be null. In that case the pause is skipped, but d() and b() still run.
                if (renderer != null) {
                    renderer.onPause();
                }
                // d() always precedes b(), and both come after the renderer pause, in every
                // branch.
                map.d();
                map.b();
                return;
            }
            case 1: {
                org.maplibre.android.maps.b0_2 map = this.map;
                org.maplibre.android.maps.renderer.MapRenderer renderer = map.M;
                if (renderer != null) {
                    renderer.onPause();
                }
                map.d();
                map.b();
                return;
            }
            case 2: {
                org.maplibre.android.maps.b0_2 map = this.map;
                org.maplibre.android.maps.renderer.MapRenderer renderer = map.M;
                if (renderer != null) {
                    renderer.onPause();
                }
                map.d();
                map.b();
                return;
            }
            default: {
                org.maplibre.android.maps.b0_2 map = this.map;
                org.maplibre.android.maps.renderer.MapRenderer renderer = map.M;
                if (renderer != null) {
                    renderer.onPause();
                }
                map.d();
                map.b();
                return;
            }
        }
    }
}
