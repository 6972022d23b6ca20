package ad.andorra.turismeactiu.mapa;

import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.service.TrackServiceStatus;

/**
 * MapBoxRouteMap
 * interface that the maps of routes should implement
 */

public interface MapBoxRouteMap extends MapBoxMap {

    /**
     * Declares NoSuchMethodException, so callers must handle it even when an implementation never
     * throws.
     */
    void setupData(Rutes route, TrackServiceStatus status) throws NoSuchMethodException;
}
