package org.maplibre.android.style.expressions;

/** Stand-in for MapLibre's Expression: only named as the (unused, null) filter of GeoJsonSource.querySourceFeatures. */
public class Expression {
    private Expression() { }
}
