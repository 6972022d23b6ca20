// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): a source of GeoJSON
// features; with clustering on, it groups near points into cluster features as the renderer does.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {

    private final GeoJsonOptions options;
    private List<Feature> features = new ArrayList<>();

    public GeoJsonSource(String id) {
        this(id, null, null);
    }

    public GeoJsonSource(String id, @Nullable FeatureCollection features, @Nullable GeoJsonOptions options) {
        super(id);
        this.options = options == null ? new GeoJsonOptions() : options;
        setGeoJson(features);
    }

    /** Replaces the features by copies of these, so later changes to them need another call. */
    public void setGeoJson(@Nullable FeatureCollection featureCollection) {
        List<Feature> copies = new ArrayList<>();
        if (featureCollection != null && featureCollection.features() != null) {
            for (Feature feature : featureCollection.features()) {
                copies.add(copy(feature));
            }
        }
        features = copies;
    }

    /** Copies of the features last set (stand-in accessor, for reading the data back). */
    public List<Feature> getFeatures() {
        List<Feature> copies = new ArrayList<>();
        for (Feature feature : features) {
            copies.add(copy(feature));
        }
        return copies;
    }

    /**
     * Copies of the features as drawn at the zoom: with clustering on and the zoom not above the
     * cluster max zoom, groups of near points become one cluster feature each.
     */
    public List<Feature> getFeatures(double zoom) {
        int z = (int) Math.floor(zoom);
        int maxZoom = options.clusterMaxZoom >= 0 ? options.clusterMaxZoom : options.maxZoom - 1;
        if (!options.cluster || z > maxZoom) {
            return getFeatures();
        }
        List<Feature> drawn = new ArrayList<>();
        for (List<Integer> group : groups(z)) {
            drawn.add(group.size() == 1 ? copy(features.get(group.get(0))) : cluster(group, z));
        }
        return drawn;
    }

    /** Up to limit of the points in the cluster feature, skipping the first offset ones. */
    @NonNull
    public FeatureCollection getClusterLeaves(@NonNull Feature cluster, long limit, long offset) {
        List<Feature> leaves = new ArrayList<>();
        Number clusterId = cluster.hasNonNullValueForProperty("cluster_id") ? cluster.getNumberProperty("cluster_id") : null;
        if (clusterId != null) {
            int id = clusterId.intValue();
            for (List<Integer> group : groups(id % 32)) {
                if (group.size() > 1 && group.get(0) == id / 32) {
                    for (int i = (int) offset; i < group.size() && i < offset + limit; i++) {
                        leaves.add(copy(features.get(group.get(i))));
                    }
                }
            }
        }
        return FeatureCollection.fromFeatures(leaves);
    }

    /**
     * Greedy grouping at zoom z (indices into the features): each point not yet taken takes every
     * later free point within the cluster radius, measured in pixels of the 256-px Mercator world.
     */
    private List<List<Integer>> groups(int z) {
        // Each tile spans 256 units at this scale, so the cluster radius is measured against a
        // 256-wide tile. The style spec makes a radius of 512 equal one tile width, so this stub
        // groups points twice as far apart.
        double scale = 256 * Math.pow(2, z);
        boolean[] taken = new boolean[features.size()];
        List<List<Integer>> groups = new ArrayList<>();
        for (int i = 0; i < features.size(); i++) {
            if (taken[i]) {
                continue;
            }
            List<Integer> group = new ArrayList<>();
            group.add(i);
            if (features.get(i).geometry() instanceof Point) {
                Point seed = (Point) features.get(i).geometry();
                for (int j = i + 1; j < features.size(); j++) {
                    if (!taken[j] && features.get(j).geometry() instanceof Point) {
                        Point p = (Point) features.get(j).geometry();
                        double dx = (x(p.longitude()) - x(seed.longitude())) * scale;
                        double dy = (y(p.latitude()) - y(seed.latitude())) * scale;
                        if (Math.hypot(dx, dy) <= options.clusterRadius) {
                            taken[j] = true;
                            group.add(j);
                        }
                    }
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /** A cluster at the mean position of its points, with cluster, cluster_id and point_count. */
    private Feature cluster(List<Integer> group, int z) {
        double lat = 0;
        double lng = 0;
        for (int index : group) {
            Point p = (Point) features.get(index).geometry();
            lat += p.latitude() / group.size();
            lng += p.longitude() / group.size();
        }
        JsonObject properties = new JsonObject();
        // The renderer also adds point_count_abbreviated to each cluster; this stub does not.
        properties.addProperty("cluster", true);
        properties.addProperty("cluster_id", group.get(0) * 32 + z);
        properties.addProperty("point_count", group.size());
        return Feature.fromGeometry(Point.fromLngLat(lng, lat), properties);
    }

    private static Feature copy(Feature feature) {
        JsonObject properties = feature.properties() == null ? new JsonObject() : feature.properties().deepCopy();
        return Feature.fromGeometry(feature.geometry(), properties, feature.id());
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
