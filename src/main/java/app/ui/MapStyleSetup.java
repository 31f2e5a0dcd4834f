package app.ui;

import com.sollelia.breadcrumbs.core.LatLng;

/**
 * Map-ready callback that stores the map in state, locks down UI settings, moves the camera,
 * registers counter listeners and loads the street style; mode picks the variant.
 */
public final class MapStyleSetup implements org.maplibre.android.maps.d0_2 {
    public final int mode;
    public final LatLng target;
    public final runtime.MutableState state;
    public final runtime.ComposeHost counter;

    public MapStyleSetup(LatLng target, runtime.MutableState state, runtime.ComposeHost counter, int mode) {
        this.mode = mode;
        this.target = target;
        this.state = state;
        this.counter = counter;
    }

    @Override
    public final void a(org.maplibre.android.maps.t_2 map) {
        // Modes share the same sequence; they differ in which settings are cleared, which
        // listeners are added and the zoom.
        switch (mode) {
            case 0: {
                // Publishes the map before any setup so state observers see it even if a later
                // step throws.
                state.setValue(map);
                org.maplibre.android.maps.l0_2 uiSettings = map.b;
                uiSettings.d(true);
                uiSettings.f(false);
                uiSettings.e(false);
                uiSettings.m = false;
                uiSettings.j = false;
                uiSettings.k = false;
                uiSettings.l = false;
                uiSettings.o = false;
                uiSettings.p = false;

                LatLng target = this.target;
                // A null target leaves the camera where it is; only the style and listeners are
                // applied.
                if (target != null) {
                    org.maplibre.android.geometry.LatLng latLng = new org.maplibre.android.geometry.LatLng(target.getLat(), target.getLng());
                    org.maplibre.android.camera.CameraPosition pos = new org.maplibre.android.camera.CameraPosition(latLng, 15.5, -1.0, -1.0, null);
                    map.e(camera.CameraUpdates.fromPosition(pos));
                }

                // Each listener bumps the shared counter, so the count grows as map events fire.
                map.e.g.add(new CounterIncrementRunnable(counter, 1));

                androidx.camera.core.impl.f_2 style = new androidx.camera.core.impl.f_2(8);
                style.f = "https://tiles.openfreemap.org/styles/liberty";
                // The style listener is the last to bump the counter, once the style has loaded.
                map.h(style, new CounterIncrementListener(counter, 0));
                return;
            }
            case 1: {
                state.setValue(map);
                org.maplibre.android.maps.l0_2 uiSettings = map.b;
                org.maplibre.android.maps.c_2 cameraController = map.e;

                uiSettings.d(true);
                uiSettings.f(false);
                uiSettings.e(false);
                uiSettings.k = false;

                // A null target skips the camera move, as in mode 0.
                LatLng target = this.target;
                if (target != null) {
                    org.maplibre.android.geometry.LatLng latLng = new org.maplibre.android.geometry.LatLng(target.getLat(), target.getLng());
                    org.maplibre.android.camera.CameraPosition pos = new org.maplibre.android.camera.CameraPosition(latLng, 15.5, -1.0, -1.0, null);
                    map.e(camera.CameraUpdates.fromPosition(pos));
                }

                // This mode registers two counter listeners before the style listener, so the
                // counter can grow three times.
                cameraController.f.add(new CounterIncrementAction(counter, 1));
                cameraController.g.add(new CounterIncrementRunnable(counter, 2));

                androidx.camera.core.impl.f_2 style = new androidx.camera.core.impl.f_2(8);
                style.f = "https://tiles.openfreemap.org/styles/liberty";
                map.h(style, new CounterIncrementListener(counter, 1));
                return;
            }
            default: {
                state.setValue(map);
                org.maplibre.android.maps.l0_2 uiSettings = map.b;

                uiSettings.d(true);
                uiSettings.f(false);
                uiSettings.e(false);
                uiSettings.k = false;

                LatLng target = this.target;
                // No null check here: this mode needs a non-null target and throws
                // NullPointerException otherwise.
                org.maplibre.android.geometry.LatLng latLng = new org.maplibre.android.geometry.LatLng(target.getLat(), target.getLng());
                // Zoom 15.2 here against 15.5 in the other modes; -1.0 for bearing and tilt, as
                // passed in every mode.
                org.maplibre.android.camera.CameraPosition pos = new org.maplibre.android.camera.CameraPosition(latLng, 15.2, -1.0, -1.0, null);
                map.e(camera.CameraUpdates.fromPosition(pos));

                map.e.f.add(new CounterIncrementAction(counter, 2));

                map.e.g.add(new CounterIncrementRunnable(counter, 3));

                androidx.camera.core.impl.f_2 style = new androidx.camera.core.impl.f_2(8);
                style.f = "https://tiles.openfreemap.org/styles/liberty";
                map.h(style, new CounterIncrementListener(counter, 2));
                return;
            }
        }
    }
}
