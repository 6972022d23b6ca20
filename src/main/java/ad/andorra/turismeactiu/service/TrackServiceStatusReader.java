/*
 * Read-only view of the stored tracking state that TrackServiceController hands out, plus
 * registration for change notifications.
 */
package ad.andorra.turismeactiu.service;

import android.location.Location;

import java.util.List;

public interface TrackServiceStatusReader {

    int getRouteId();

    String getRouteName();

    boolean isTracking();

    boolean isPaused();

    Location getPauseLocation();

    List<Location> getTrackWaypoints();

    long getTrackingTime();

    void registerListener(TrackServiceStatusUpdateListener listener);

    void unregisterListener(TrackServiceStatusUpdateListener listener);

}
