package org.maplibre.android.style.layers;

/** Stand-in for MapLibre's LineLayer: a line layer over a source, its properties kept as data. */
public class LineLayer extends Layer {
    private final String sourceId;

    public LineLayer(String layerId, String sourceId) {
        super(layerId);
        this.sourceId = sourceId;
    }

    public String getSourceId() { return sourceId; }
    public PropertyValue<String> getLineColor() { return property("line-color"); }
    public PropertyValue<Float> getLineWidth() { return property("line-width"); }
    public PropertyValue<String> getLineCap() { return property("line-cap"); }
    public PropertyValue<String> getLineJoin() { return property("line-join"); }
}
