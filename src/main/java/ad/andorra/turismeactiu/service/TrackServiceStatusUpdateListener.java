/*
 * Callbacks TrackServiceStatus fires when matching preference keys change.
 */
package ad.andorra.turismeactiu.service;

public interface TrackServiceStatusUpdateListener {

    void onTrackingStatusChanged();

    void onPauseStatusChanged();

    void onNewWaypointPassed();

    void onNewUserActivityProfile();

}
