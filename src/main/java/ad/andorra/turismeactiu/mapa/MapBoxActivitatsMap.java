package ad.andorra.turismeactiu.mapa;

import ad.andorra.turismeactiu.basicstructures.Rutes;

import java.util.List;

/**
 * MapBoxActivitatsMap
 * Interface to use for the activities maps
 */

public interface MapBoxActivitatsMap extends MapBoxMap {

    /**
     * Receives the full list of routes to show on an activities map.
     */
    void setupData(List<Rutes> rutes_totes);
}
