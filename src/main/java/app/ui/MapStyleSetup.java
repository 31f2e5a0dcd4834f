/*
 * Configures a map once it is ready, in three modes that differ in gestures, camera listeners,
 * zoom and whether the camera move is optional. Each mode first publishes the map into state and
 * turns attribution on and the logo and compass off. It may centre the camera on target, registers
 * listeners that add one to counter, and loads a remote style whose completion adds one more.
 * counter is only incremented here, once per event, so it acts as a change tick for anything that
 * reads it.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.LatLng;

public final class MapStyleSetup implements org.maplibre.android.maps.OnMapReadyCallback {
    public final int mode;
    public final LatLng target;
    public final androidx.compose.runtime.MutableState state;
    public final androidx.compose.runtime.MutableIntState counter;

    public MapStyleSetup(LatLng target, androidx.compose.runtime.MutableState state, androidx.compose.runtime.MutableIntState counter, int mode) {
        this.mode = mode;
        this.target = target;
        this.state = state;
        this.counter = counter;
    }

    @Override
    public final void onMapReady(org.maplibre.android.maps.MapLibreMap map) {
        switch (mode) {
            case 0: {
                // Published before gestures, camera and style are set, so state holds the map
                // while the setup below is still in progress.
                state.setValue(map);
                org.maplibre.android.maps.UiSettings uiSettings = map.getUiSettings();
                uiSettings.setAttributionEnabled(true);
                uiSettings.setLogoEnabled(false);
                uiSettings.setCompassEnabled(false);
                // Mode 0 disables every gesture, so the camera moves only through code such as the
                // moveCamera call below.
                uiSettings.setAllGesturesEnabled(false);

                LatLng target = this.target;
                // A null target leaves the camera where the map already has it; no move is made.
                if (target != null) {
                    org.maplibre.android.geometry.LatLng latLng = new org.maplibre.android.geometry.LatLng(target.getLat(), target.getLng());
                    // Modes 0 and 1 zoom to 15.5, while mode 2 uses 15.2.
                    org.maplibre.android.camera.CameraPosition pos = new org.maplibre.android.camera.CameraPosition(latLng, 15.5, -1.0, -1.0, null);
                    map.moveCamera(org.maplibre.android.camera.CameraUpdateFactory.newCameraPosition(pos));
                }

                // Each idle event adds one. For example, a counter at 3 becomes 4 when the camera
                // settles.
                map.addOnCameraIdleListener(() -> counter.setIntValue(counter.getIntValue() + 1));

                org.maplibre.android.maps.Style.Builder style = new org.maplibre.android.maps.Style.Builder();
                style.fromUri("https://tiles.openfreemap.org/styles/liberty");
                // The style loads asynchronously, and its callback marks completion with another
                // increment. A fresh map therefore sees the counter rise again after onMapReady
                // has returned.
                map.setStyle(style, loaded -> counter.setIntValue(counter.getIntValue() + 1));
                return;
            }
            case 1: {
                state.setValue(map);
                org.maplibre.android.maps.UiSettings uiSettings = map.getUiSettings();

                uiSettings.setAttributionEnabled(true);
                uiSettings.setLogoEnabled(false);
                uiSettings.setCompassEnabled(false);
                // Mode 1 switches off only tilt, leaving the other gestures at their current
                // settings.
                uiSettings.setTiltGesturesEnabled(false);

                LatLng target = this.target;
                if (target != null) {
                    org.maplibre.android.geometry.LatLng latLng = new org.maplibre.android.geometry.LatLng(target.getLat(), target.getLng());
                    org.maplibre.android.camera.CameraPosition pos = new org.maplibre.android.camera.CameraPosition(latLng, 15.5, -1.0, -1.0, null);
                    map.moveCamera(org.maplibre.android.camera.CameraUpdateFactory.newCameraPosition(pos));
                }

                // Camera movement counts here as well as idling, so a drag raises the counter on
                // each move event and once more when it settles.
                map.addOnCameraMoveListener(() -> counter.setIntValue(counter.getIntValue() + 1));
                map.addOnCameraIdleListener(() -> counter.setIntValue(counter.getIntValue() + 1));

                org.maplibre.android.maps.Style.Builder style = new org.maplibre.android.maps.Style.Builder();
                style.fromUri("https://tiles.openfreemap.org/styles/liberty");
                map.setStyle(style, loaded -> counter.setIntValue(counter.getIntValue() + 1));
                return;
            }
            default: {
                state.setValue(map);
                org.maplibre.android.maps.UiSettings uiSettings = map.getUiSettings();

                uiSettings.setAttributionEnabled(true);
                uiSettings.setLogoEnabled(false);
                uiSettings.setCompassEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);

                LatLng target = this.target;
                // Unlike modes 0 and 1, this branch moves the camera without a null check, so mode
                // 2 needs a non-null target.
                org.maplibre.android.geometry.LatLng latLng = new org.maplibre.android.geometry.LatLng(target.getLat(), target.getLng());
                org.maplibre.android.camera.CameraPosition pos = new org.maplibre.android.camera.CameraPosition(latLng, 15.2, -1.0, -1.0, null);
                map.moveCamera(org.maplibre.android.camera.CameraUpdateFactory.newCameraPosition(pos));

                map.addOnCameraMoveListener(() -> counter.setIntValue(counter.getIntValue() + 1));

                map.addOnCameraIdleListener(() -> counter.setIntValue(counter.getIntValue() + 1));

                org.maplibre.android.maps.Style.Builder style = new org.maplibre.android.maps.Style.Builder();
                style.fromUri("https://tiles.openfreemap.org/styles/liberty");
                map.setStyle(style, loaded -> counter.setIntValue(counter.getIntValue() + 1));
                return;
            }
        }
    }
}
