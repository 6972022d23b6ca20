// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): where the camera looks.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {

    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;

    /** The target is copied, so a caller may go on changing its own LatLng. */
    public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target == null ? null : new LatLng(target.getLatitude(), target.getLongitude());
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "Target: " + target + ", Zoom:" + zoom + ", Bearing:" + bearing + ", Tilt:" + tilt;
    }

    public static final class Builder {

        private LatLng target;
        private double zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            // This builder has no bearing or tilt setters, unlike the SDK's; both come out 0.
            return new CameraPosition(target, zoom, 0, 0);
        }
    }
}
