// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): property constants.
package com.mapbox.mapboxsdk.style.layers;

public final class Property {

    public static final String LINE_CAP_ROUND = "round";
    public static final String LINE_JOIN_ROUND = "round";
    public static final String ICON_ANCHOR_BOTTOM_LEFT = "bottom-left";

    private Property() {
    }
}
