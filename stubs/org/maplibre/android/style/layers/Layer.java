package org.maplibre.android.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for MapLibre's Layer: an id and the properties set on it, kept as data (nothing is drawn). */
public abstract class Layer {
    private final String id;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    protected Layer(String id) { this.id = id; }

    public String getId() { return id; }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> v : values) properties.put(v.name, v);
    }

    /** The value last set under this name, or a null value (MapLibre would give the style default). */
    @SuppressWarnings("unchecked")
    <T> PropertyValue<T> property(String name) {
        PropertyValue<?> v = properties.get(name);
        return v != null ? (PropertyValue<T>) v : new PropertyValue<>(name, null);
    }
}
