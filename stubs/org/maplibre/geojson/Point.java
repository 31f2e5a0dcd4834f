package org.maplibre.geojson;

import java.util.Arrays;
import java.util.List;

/** Stand-in for MapLibre's GeoJSON Point: one longitude/latitude position. */
public final class Point implements Geometry {
    private final double longitude;
    private final double latitude;

    private Point(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public static Point fromLngLat(double longitude, double latitude) { return new Point(longitude, latitude); }

    public double longitude() { return longitude; }
    public double latitude() { return latitude; }
    public List<Double> coordinates() { return Arrays.asList(longitude, latitude); }

    @Override public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).longitude == longitude && ((Point) o).latitude == latitude;
    }

    @Override public int hashCode() { return coordinates().hashCode(); }
}
