package org.maplibre.android.style.layers;

/** Stand-in for MapLibre's CircleLayer: a circle layer over a source, its properties kept as data. */
public class CircleLayer extends Layer {
    private final String sourceId;

    public CircleLayer(String layerId, String sourceId) {
        super(layerId);
        this.sourceId = sourceId;
    }

    public String getSourceId() { return sourceId; }
    public PropertyValue<String> getCircleColor() { return property("circle-color"); }
    public PropertyValue<Float> getCircleRadius() { return property("circle-radius"); }
    public PropertyValue<Float> getCircleOpacity() { return property("circle-opacity"); }
    public PropertyValue<String> getCircleStrokeColor() { return property("circle-stroke-color"); }
    public PropertyValue<Float> getCircleStrokeWidth() { return property("circle-stroke-width"); }
}
