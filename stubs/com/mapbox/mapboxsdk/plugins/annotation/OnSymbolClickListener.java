// Stand-in for the Mapbox annotation plugin (for the native Maps SDK, not loadable on the JVM).
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolClickListener {

    /** True consumes the tap, so the map-click listeners after the symbol manager's don't see it. */
    boolean onAnnotationClick(Symbol symbol);
}
