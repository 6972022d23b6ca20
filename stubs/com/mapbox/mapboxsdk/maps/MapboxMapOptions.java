// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): options for a new MapView.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public class MapboxMapOptions {

    private CameraPosition camera;

    public static MapboxMapOptions createFromAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Ignores attrs, which the SDK reads.
        return new MapboxMapOptions();
    }

    /** The camera the map starts with. */
    public MapboxMapOptions camera(CameraPosition cameraPosition) {
        camera = cameraPosition;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }
}
