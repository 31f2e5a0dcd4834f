package org.maplibre.android.style.layers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Stand-in for MapLibre's PropertyFactory: the line and circle properties the app sets; colours become "rgba(r, g, b, a)" as in MapLibre. */
public final class PropertyFactory {
    private PropertyFactory() { }

    private static String rgba(int color) {
        String alpha = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US)).format(((color >> 24) & 0xFF) / 255.0f);
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)", (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, alpha);
    }

    public static PropertyValue<String> lineColor(int value) { return new PropertyValue<>("line-color", rgba(value)); }
    public static PropertyValue<Float> lineWidth(Float value) { return new PropertyValue<>("line-width", value); }
    public static PropertyValue<String> lineCap(String value) { return new PropertyValue<>("line-cap", value); }
    public static PropertyValue<String> lineJoin(String value) { return new PropertyValue<>("line-join", value); }
    public static PropertyValue<String> circleColor(int value) { return new PropertyValue<>("circle-color", rgba(value)); }
    public static PropertyValue<Float> circleRadius(Float value) { return new PropertyValue<>("circle-radius", value); }
    public static PropertyValue<Float> circleOpacity(Float value) { return new PropertyValue<>("circle-opacity", value); }
    public static PropertyValue<String> circleStrokeColor(int value) { return new PropertyValue<>("circle-stroke-color", rgba(value)); }
    public static PropertyValue<Float> circleStrokeWidth(Float value) { return new PropertyValue<>("circle-stroke-width", value); }
}
