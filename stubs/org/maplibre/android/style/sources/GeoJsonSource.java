package org.maplibre.android.style.sources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

/** Stand-in for MapLibre's GeoJsonSource: keeps the features last set, readable with querySourceFeatures(null); setting them redraws the map. */
public class GeoJsonSource extends Source {
    private List<Feature> features = Collections.emptyList();

    public GeoJsonSource(String id) { super(id); }

    public void setGeoJson(Feature feature) {
        features = Collections.singletonList(feature);
        dataSet();
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        features = Collections.unmodifiableList(new ArrayList<>(featureCollection.features()));
        dataSet();
    }

    /** All features last set; filters are not evaluated here (pass null). */
    public List<Feature> querySourceFeatures(Expression filter) {
        // A non-null filter throws in this stub, while MapLibre evaluates it.
        if (filter != null) throw new UnsupportedOperationException("filters are not evaluated by the MapLibre stand-in");
        return features;
    }
}
