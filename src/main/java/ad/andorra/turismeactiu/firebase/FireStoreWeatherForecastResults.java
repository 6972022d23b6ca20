package ad.andorra.turismeactiu.firebase;

/**
 * Told when the forecast feed has been parsed and its days written to the store.
 */
public interface FireStoreWeatherForecastResults {

    /**
     * Receives false when the feed could not be parsed or stored.
     */
    void onParsedCallback(boolean success);
}
