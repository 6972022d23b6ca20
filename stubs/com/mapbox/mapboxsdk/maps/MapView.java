// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): the map's view. It
// draws no map; a tap on it reaches the map-click listeners at the position under the finger.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MapView extends FrameLayout {

    private final MapboxMap map;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean destroyed;
    private PointF down;
    private PointF lastTouch;

    public MapView(@NonNull Context context, @Nullable MapboxMapOptions options) {
        super(context);
        map = new MapboxMap(this, options == null ? null : options.getCamera());
        setClickable(true);
    }

    /** Hands the map over on the main thread, unless the view is destroyed first. */
    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        runLater(() -> callback.onMapReady(map));
    }

    /** Runs the task later on the main thread while the view is alive. */
    void runLater(Runnable task) {
        main.post(() -> {
            if (!destroyed) {
                task.run();
            }
        });
    }

    /**
     * Lifecycle calls do nothing here except onDestroy, which drops queued tasks; the SDK's drive
     * its renderer.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    /** A finger that goes down and up within the touch slop is a tap at the up position. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF p = new PointF(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down = p;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            lastTouch = p;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (down == null || Math.hypot(p.x - down.x, p.y - down.y) <= slop) {
                performClick();
            }
            down = null;
        }
        return true;
    }

    /** Taps the map at the last touch position, or at the middle of the view before any touch. */
    @Override
    public boolean performClick() {
        super.performClick();
        map.onTap(lastTouch != null ? lastTouch : new PointF(getWidth() / 2f, getHeight() / 2f));
        return true;
    }
}
