package org.maplibre.android.maps;

/** Stand-in for MapLibre's OnMapReadyCallback: told when the map object is ready. */
public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap maplibreMap);
}
