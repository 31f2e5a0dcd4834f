package org.maplibre.android.style.layers;

/** Stand-in for MapLibre's PropertyValue: a style property name (e.g. "line-width") and its value. */
public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public T getValue() { return value; }

    @Override public String toString() { return name + ": " + value; }
}
