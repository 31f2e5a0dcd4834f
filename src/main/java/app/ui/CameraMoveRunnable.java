package app.ui;

import org.maplibre.android.geometry.LatLng;

/**
 * Moves the map camera to the given point at zoom 15.2.
 */
public final class CameraMoveRunnable implements Runnable {
    public final org.maplibre.android.maps.t_2 map;
    public final double latitude;
    public final double longitude;

    public CameraMoveRunnable(org.maplibre.android.maps.t_2 map, double latitude, double longitude) {
        this.map = map;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        LatLng latLng = new LatLng(this.latitude, this.longitude);
        // The two -1.0 values are passed alongside zoom 15.2 for the update.
        mb.b_2 update = new mb.b_2(latLng, -1.0d, -1.0d, 15.2d, null);
        this.map.a(update);
    }
}
