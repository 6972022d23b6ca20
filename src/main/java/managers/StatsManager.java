package managers;

import ad.andorra.turismeactiu.basicstructures.UserActivityProfile;
import ad.andorra.turismeactiu.basicstructures.UserRouteProfile;
import ad.andorra.turismeactiu.service.TrackServiceStatus;

import android.content.Context;

/**
 * Holds the stats of the route being followed, for the navigation screen's console: the share of
 * the route done (UserRouteProfile) and the user's activity so far (UserActivityProfile). Callers
 * get the instance with their context before using the static setters.
 */
public class StatsManager {

    /**
     * The profiles are static, so they are shared across every caller and outlive any one screen.
     */
    private static StatsManager instance;
    private static UserRouteProfile routeActivityProfile;
    private static UserActivityProfile userActivityProfile;

    private Context context;

    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatsManager();
        }
        // Only the application context is kept, taken again on each call, so the singleton never
        // holds an activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Null clears it.
     */
    public static void setRouteActivityProfile(UserRouteProfile profile) {
        routeActivityProfile = profile;
    }

    /**
     * Also stored in the track status, whose listeners (the navigation screen) refresh the stats.
     * Null clears it.
     */
    public static void setUserActivityProfile(UserActivityProfile profile) {
        userActivityProfile = profile;
        // Before any getInstance call, the profile is kept in memory only and the track status is
        // not written.
        if (instance != null) {
            TrackServiceStatus status = new TrackServiceStatus(instance.context);
            status.setNewUserProfileActivity(profile);
            // The status is saved only on apply, so the listeners see the new profile only after
            // this call.
            status.apply();
        }
    }

    /**
     * An empty profile (nothing done) while none is set.
     */
    public UserRouteProfile getRouteActivityProfile() {
        // While none is set, each call returns a new empty profile, so changes made to it are not
        // kept.
        return routeActivityProfile != null ? routeActivityProfile : new UserRouteProfile();
    }

    /**
     * Null while none is set.
     */
    public UserActivityProfile getUserActivityProfile() {
        return userActivityProfile;
    }
}
