package org.maplibre.android.style.sources;

/** Stand-in for MapLibre's Source: a style source with an id; the style holding it redraws its map when the data is set. */
public abstract class Source {
    private final String id;
    private Runnable onDataSet;

    protected Source(String id) { this.id = id; }

    public String getId() { return id; }

    /** Not MapLibre API: set by the style that holds this source, run when new data is set. */
    public final void setOnDataSet(Runnable onDataSet) { this.onDataSet = onDataSet; }

    protected final void dataSet() { if (onDataSet != null) onDataSet.run(); }
}
