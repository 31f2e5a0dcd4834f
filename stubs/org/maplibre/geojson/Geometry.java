package org.maplibre.geojson;

/** Stand-in for MapLibre's GeoJSON Geometry: the common type of Point and LineString. */
public interface Geometry { }
