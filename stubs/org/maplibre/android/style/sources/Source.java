package org.maplibre.android.style.sources;

/** Stand-in for MapLibre's Source: a style source with an id. */
public abstract class Source {
    private final String id;

    protected Source(String id) { this.id = id; }

    public String getId() { return id; }
}
