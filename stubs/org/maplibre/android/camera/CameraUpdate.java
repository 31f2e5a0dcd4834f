package org.maplibre.android.camera;

import org.maplibre.android.maps.MapLibreMap;

/** Stand-in for MapLibre's CameraUpdate: yields the camera position a move goes to. */
public interface CameraUpdate {
    CameraPosition getCameraPosition(MapLibreMap maplibreMap);
}
