package org.maplibre.android;

import android.content.Context;

/** Stand-in for MapLibre's SDK entry point: getInstance(context) only records the application context. */
public final class MapLibre {
    private static MapLibre instance;
    private final Context context;

    private MapLibre(Context context) { this.context = context; }

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) instance = new MapLibre(context.getApplicationContext());
        return instance;
    }
}
