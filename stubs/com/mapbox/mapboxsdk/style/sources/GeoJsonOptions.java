// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): GeoJSON source options.
package com.mapbox.mapboxsdk.style.sources;

public class GeoJsonOptions {

    int maxZoom = 18;
    float tolerance = 0.375f;
    boolean cluster;
    int clusterMaxZoom = -1;
    int clusterRadius = 50;

    public GeoJsonOptions withMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }

    public GeoJsonOptions withTolerance(float tolerance) {
        this.tolerance = tolerance;
        return this;
    }

    public GeoJsonOptions withCluster(boolean cluster) {
        this.cluster = cluster;
        return this;
    }

    /** The highest zoom that clusters points; by default one less than the max zoom. */
    public GeoJsonOptions withClusterMaxZoom(int clusterMaxZoom) {
        this.clusterMaxZoom = clusterMaxZoom;
        return this;
    }

    /** How near, in pixels, points must be to join a cluster. */
    public GeoJsonOptions withClusterRadius(int clusterRadius) {
        this.clusterRadius = clusterRadius;
        return this;
    }
}
