// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): Web Mercator between
// positions and view pixels.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * The camera target sits at the middle of the view; the world is 256 px wide at zoom 0 and doubles
 * with each zoom level; the bearing turns the map counter-clockwise. Tilt is not drawn.
 */
public class Projection {

    static final double TILE_SIZE = 256;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapboxMap map;
    private final View view;

    Projection(MapboxMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double scale = TILE_SIZE * Math.pow(2, c.zoom);
        double dx = (x(latLng.getLongitude()) - x(c.target.getLongitude())) * scale;
        double dy = (y(latLng.getLatitude()) - y(c.target.getLatitude())) * scale;
        double b = Math.toRadians(c.bearing);
        return new PointF((float) (view.getWidth() / 2.0 + dx * Math.cos(b) + dy * Math.sin(b)),
                (float) (view.getHeight() / 2.0 - dx * Math.sin(b) + dy * Math.cos(b)));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition c = map.getCameraPosition();
        double scale = TILE_SIZE * Math.pow(2, c.zoom);
        double sx = point.x - view.getWidth() / 2.0;
        double sy = point.y - view.getHeight() / 2.0;
        double b = Math.toRadians(c.bearing);
        double dx = sx * Math.cos(b) - sy * Math.sin(b);
        double dy = sx * Math.sin(b) + sy * Math.cos(b);
        return new LatLng(latitude(y(c.target.getLatitude()) + dy / scale),
                longitude(x(c.target.getLongitude()) + dx / scale));
    }

    /** Mercator x of a longitude, 0..1 from west to east. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of a latitude, 0..1 from north to south. */
    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
