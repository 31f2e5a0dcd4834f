package org.maplibre.android.maps;

import android.content.Context;

/** Stand-in for MapLibre's MapLibreMapOptions: the view options the app sets, kept as data for the map's UiSettings. */
public class MapLibreMapOptions {
    /**
     * Only stored; no GL view exists here for it to pick.
     */
    boolean textureMode;
    boolean attributionEnabled = true;
    boolean logoEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean tiltGesturesEnabled = true;

    public static MapLibreMapOptions createFromAttributes(Context context) { return new MapLibreMapOptions(); }

    public MapLibreMapOptions textureMode(boolean textureMode) { this.textureMode = textureMode; return this; }
    public MapLibreMapOptions attributionEnabled(boolean enabled) { attributionEnabled = enabled; return this; }
    public MapLibreMapOptions logoEnabled(boolean enabled) { logoEnabled = enabled; return this; }
    public MapLibreMapOptions rotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; return this; }
    public MapLibreMapOptions tiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; return this; }

    public boolean getTextureMode() { return textureMode; }
}
