// Stand-in for the Mapbox annotation plugin (for the native Maps SDK, not loadable on the JVM).
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolLongClickListener {

    boolean onAnnotationLongClick(Symbol symbol);
}
