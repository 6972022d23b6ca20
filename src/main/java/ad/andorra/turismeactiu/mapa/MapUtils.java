/*
 * Static helper that tests whether two map positions lie within a given distance.
 */
package ad.andorra.turismeactiu.mapa;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * MapUtils
 * Essential mapbox functions
 */

public class MapUtils {

    private MapUtils() {

    }

    /**
     * Inclusive test: a distance exactly equal to the limit counts as within.
     */
    public static boolean distanceIn(LatLng pos1, LatLng pos2, float distance) {
        return pos1.distanceTo(pos2) <= distance;
    }
}
