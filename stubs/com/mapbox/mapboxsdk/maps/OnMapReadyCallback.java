// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): told when the map exists.
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

public interface OnMapReadyCallback {

    void onMapReady(@NonNull MapboxMap mapboxMap);
}
