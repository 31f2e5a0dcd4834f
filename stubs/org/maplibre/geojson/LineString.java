package org.maplibre.geojson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for MapLibre's GeoJSON LineString: an ordered list of points. */
public final class LineString implements Geometry {
    private final List<Point> coordinates;

    private LineString(List<Point> coordinates) { this.coordinates = coordinates; }

    public static LineString fromLngLats(List<Point> points) {
        return new LineString(Collections.unmodifiableList(new ArrayList<>(points)));
    }

    public List<Point> coordinates() { return coordinates; }
}
