/*
 * Runnable that animates a MapLibre map camera to a fixed position at zoom 15.2. The map and the
 * coordinates are captured at construction, so the move runs whenever run is called.
 */
package app.ui;

import org.maplibre.android.geometry.LatLng;

public final class CameraMoveRunnable implements Runnable {
    public final org.maplibre.android.maps.MapLibreMap map;
    public final double latitude;
    public final double longitude;

    public CameraMoveRunnable(org.maplibre.android.maps.MapLibreMap map, double latitude, double longitude) {
        this.map = map;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        // A new LatLng is built from the stored doubles on every run.
        LatLng latLng = new LatLng(this.latitude, this.longitude);
        // Bearing and tilt stay as they are; only the target and zoom 15.2 change.
        org.maplibre.android.camera.CameraUpdate update = org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(latLng, 15.2d);
        this.map.animateCamera(update);
    }
}
