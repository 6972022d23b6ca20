package ad.andorra.turismeactiu.mapa;

import ad.andorra.turismeactiu.basicstructures.Refugis;

/**
 * MapEventListener
 * Listener to be launched when clicking in a refugi
 */
public interface MapEventListener {
    /**
     * Called with the refugi the user clicked on the map.
     */
    void onClickRefugi(Refugis refugi);
}
