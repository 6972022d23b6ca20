// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): how style changes fade.
package com.mapbox.mapboxsdk.style.layers;

public class TransitionOptions {

    private final long duration;
    private final long delay;
    private final boolean enablePlacementTransitions;

    public TransitionOptions(long duration, long delay, boolean enablePlacementTransitions) {
        this.duration = duration;
        this.delay = delay;
        this.enablePlacementTransitions = enablePlacementTransitions;
    }
}
