package org.maplibre.geojson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Stand-in for MapLibre's GeoJSON FeatureCollection: a list of features. */
public final class FeatureCollection {
    private final List<Feature> features;

    private FeatureCollection(List<Feature> features) { this.features = features; }

    public static FeatureCollection fromFeatures(List<Feature> features) {
        return new FeatureCollection(Collections.unmodifiableList(new ArrayList<>(features)));
    }

    public static FeatureCollection fromFeatures(Feature[] features) { return fromFeatures(Arrays.asList(features)); }

    public static FeatureCollection fromFeature(Feature feature) { return fromFeatures(Collections.singletonList(feature)); }

    public List<Feature> features() { return features; }
}
