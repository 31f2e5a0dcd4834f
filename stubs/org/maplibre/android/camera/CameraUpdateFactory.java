package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

/** Stand-in for MapLibre's CameraUpdateFactory: camera updates for the calls the app makes. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() { }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return map -> cameraPosition;
    }

    /** Target and zoom; bearing and tilt stay as they are (-1). */
    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition(latLng, zoom, -1, -1, null);
    }
}
