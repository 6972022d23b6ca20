// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): a camera change.
package com.mapbox.mapboxsdk.camera;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {

    /** The camera after this change, applied to the map's current camera. */
    CameraPosition getCameraPosition(@NonNull MapboxMap mapboxMap);
}
