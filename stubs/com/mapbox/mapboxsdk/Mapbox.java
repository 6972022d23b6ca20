// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): the SDK entry point.
package com.mapbox.mapboxsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Mapbox {

    private static Mapbox instance;
    private final Context context;

    private Mapbox(Context context) {
        this.context = context;
    }

    /** Keeps the application context of the latest call; the access token is not needed offline. */
    public static synchronized Mapbox getInstance(@NonNull Context context, @Nullable String accessToken) {
        // Replaces the instance on every call, unlike the SDK, which keeps its first one.
        instance = new Mapbox(context.getApplicationContext());
        return instance;
    }
}
