package org.maplibre.android.maps;

import java.util.LinkedHashMap;
import java.util.Map;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.Source;

/**
 * Stand-in for MapLibre's Style: the style URI or JSON is only kept (nothing is fetched); sources and
 * layers added by the app are kept as data, in insertion (drawing) order, and the MapView draws its
 * line and circle layers; adding or removing them, or setting a source's data, redraws the map.
 */
public class Style {
    private final Builder builder;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Layer> layers = new LinkedHashMap<>();
    private final Runnable redraw;
    boolean fullyLoaded;

    Style(Builder builder, Runnable redraw) {
        this.builder = builder;
        this.redraw = redraw;
    }

    /** The layers in drawing order and a source by id, for the MapView (no load-state check). */
    Iterable<Layer> layers() { return layers.values(); }
    Source source(String id) { return sources.get(id); }

    public String getUri() { return builder.styleUri != null ? builder.styleUri : ""; }
    public String getJson() { return builder.styleJson != null ? builder.styleJson : ""; }
    public boolean isFullyLoaded() { return fullyLoaded; }

    private void validateState(String method) {
        if (!fullyLoaded) throw new IllegalStateException("Calling " + method + " when a newer style is loading/has loaded.");
    }

    public void addSource(Source source) {
        validateState("addSource");
        // Plain RuntimeException here; MapLibre throws CannotAddSourceException, so a catch of
        // that type misses it.
        if (sources.containsKey(source.getId())) throw new RuntimeException("Source " + source.getId() + " already exists");
        sources.put(source.getId(), source);
        source.setOnDataSet(redraw);
        redraw.run();
    }

    public Source getSource(String id) {
        validateState("getSource");
        return sources.get(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) { return (T) getSource(id); }

    public void addLayer(Layer layer) {
        validateState("addLayer");
        // Likewise, MapLibre throws CannotAddLayerException here.
        if (layers.containsKey(layer.getId())) throw new RuntimeException("Layer " + layer.getId() + " already exists");
        layers.put(layer.getId(), layer);
        redraw.run();
    }

    public Layer getLayer(String id) {
        validateState("getLayer");
        return layers.get(id);
    }

    public boolean removeLayer(String id) {
        validateState("removeLayer");
        if (layers.remove(id) == null) return false;
        redraw.run();
        return true;
    }

    public boolean removeLayer(Layer layer) { return removeLayer(layer.getId()); }

    /** Stand-in for MapLibre's Style.OnStyleLoaded. */
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    /** Stand-in for MapLibre's Style.Builder: the style URI or inline JSON to load. */
    public static class Builder {
        String styleUri;
        String styleJson;

        public Builder fromUri(String uri) { styleUri = uri; return this; }
        public Builder fromJson(String styleJson) { this.styleJson = styleJson; return this; }
        public String getUri() { return styleUri; }
        public String getJson() { return styleJson; }
    }
}
