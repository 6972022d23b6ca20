// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): a layer of circles.
package com.mapbox.mapboxsdk.style.layers;

public class CircleLayer extends Layer {

    public CircleLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
