package org.maplibre.android.maps;

import android.graphics.PointF;
import android.view.View;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;

/**
 * Stand-in for MapLibre's Projection: Web Mercator with 512-dp tiles, centred on the camera target,
 * turned by the camera bearing (tilt is ignored), in screen pixels of the map view.
 */
public class Projection {
    private static final double EARTH_RADIUS_M = 6378137.0;
    private static final double MAX_LAT = 85.051128779806604;
    private final MapLibreMap map;
    private final View view;

    Projection(MapLibreMap map, View view) {
        this.map = map;
        this.view = view;
    }

    private double worldSize() {
        return 512.0 * Math.pow(2, map.getCameraPosition().zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double x(double lng) { return (lng + 180.0) / 360.0; }

    private static double y(double lat) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(), b = Math.toRadians(camera.bearing);
        double dx = (x(location.getLongitude()) - x(camera.target.getLongitude())) * size;
        double dy = (y(location.getLatitude()) - y(camera.target.getLatitude())) * size;
        return new PointF((float) (view.getWidth() / 2.0 + dx * Math.cos(b) + dy * Math.sin(b)),
                (float) (view.getHeight() / 2.0 - dx * Math.sin(b) + dy * Math.cos(b)));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(), b = Math.toRadians(camera.bearing);
        double sx = point.x - view.getWidth() / 2.0, sy = point.y - view.getHeight() / 2.0;
        double wx = x(camera.target.getLongitude()) + (sx * Math.cos(b) - sy * Math.sin(b)) / size;
        double wy = y(camera.target.getLatitude()) + (sx * Math.sin(b) + sy * Math.cos(b)) / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360.0 - 180.0);
    }

    public double getMetersPerPixelAtLatitude(double latitude) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * EARTH_RADIUS_M / worldSize();
    }
}
