/*
 * Persists tracking state in a private SharedPreferences file: route id and name, tracking and
 * pause flags, pause location, accumulated time, last resume time, recorded and route waypoints,
 * the last passed route waypoint index and the latest user activity profile. Every setter writes
 * into one lazily created editor shared across calls, so nothing is stored or visible to readers
 * until apply() is called, and several setters can be batched under one apply. Registered
 * listeners are notified through a SharedPreferences change callback, which reacts to the tracking
 * flag, pause flag, track waypoints and user activity profile keys.
 */
package ad.andorra.turismeactiu.service;

import ad.andorra.turismeactiu.basicstructures.UserActivityProfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackServiceStatus implements TrackServiceStatusReader {

    private static final String TAG = "TrackServiceStatus";
    private static final String PREFERENCES_NAME = "track_service_satus";
    private static final String TRACKING_TIME = "trackingTime";
    private static final String IS_TRACKING = "isTracking";
    private static final String IS_PAUSED = "isPaused";
    private static final String PAUSE_LOCATION_LAT = "pauseLocationLat";
    private static final String PAUSE_LOCATION_LNG = "pauseLocationLng";
    private static final String LAST_PLAY_TIME = "lastPlayTime";
    /**
     * Holds an index into the route waypoints, not a waypoint; writing it triggers no listener
     * callback.
     */
    private static final String NEW_WAYPOINT_PASSED = "new_waypoint_passed";
    private static final String NEW_USER_PROFILE_ACTIVITY = "new_user_profile_activity";
    private static final String TRACK_WAYPOINTS = "trackWaypoints";
    private static final String ROUTE_ID = "routeId";
    private static final String ROUTE_WAYPOINTS = "routeWaypoints";
    private SharedPreferences mPrefs;
    /**
     * Pending editor shared by all setters; null when no changes are open, and reset by apply().
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Listeners are notified in registration order; a listener added twice is notified twice.
     */
    private List<TrackServiceStatusUpdateListener> mListeners = new ArrayList<>();
    /**
     * Maps a changed key to one callback; other keys, such as route id or tracking time, produce
     * no notification.
     */
    private OnSharedPreferenceChangeListener mChangeListener = new OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals(IS_TRACKING)) {
                Log.d(TAG, "On status changed: " + key);
                for (TrackServiceStatusUpdateListener listener : mListeners) {
                    listener.onTrackingStatusChanged();
                }
            }
            if (key.equals(IS_PAUSED)) {
                Log.d(TAG, "On status changed: " + key);
                for (TrackServiceStatusUpdateListener listener : mListeners) {
                    listener.onPauseStatusChanged();
                }
            }
            // A change to the recorded track waypoints, not to the passed-waypoint index, is what
            // reports a new waypoint passed.
            if (key.equals(TRACK_WAYPOINTS)) {
                Log.d(TAG, "On status changed: " + key);
                for (TrackServiceStatusUpdateListener listener : mListeners) {
                    listener.onNewWaypointPassed();
                }
            }
            if (key.equals(NEW_USER_PROFILE_ACTIVITY)) {
                Log.d(TAG, "On status changed: " + key);
                for (TrackServiceStatusUpdateListener listener : mListeners) {
                    listener.onNewUserActivityProfile();
                }
            }

        }
    };

    public TrackServiceStatus(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

    }

    /**
     * -1 means no route id is stored, including after unsetRouteId() has been applied.
     */
    public int getRouteId() { return mPrefs.getInt(ROUTE_ID, -1); }

    public String getRouteName() { return mPrefs.getString("routeName",""); }

    public void setRouteName( String routeName ) {
        // The route name key is a literal rather than one of the constants above; an unset name
        // reads back as an empty string.
        edit().putString("routeName", routeName);
    }

    public void setRouteId( int routeId ) {
        edit().putInt(ROUTE_ID,routeId);
    }

    public void unsetRouteId() {
        edit().remove(ROUTE_ID);
    }

    @Override
    public boolean isTracking() {
        return mPrefs.getBoolean(IS_TRACKING, false);
    }

    public void setTracking(boolean isTracking) {
        edit().putBoolean(IS_TRACKING, isTracking);
    }

    @Override
    public boolean isPaused() {
        // A leftover paused flag is ignored once tracking is false, so a stopped track never reads
        // as paused.
        return isTracking() && mPrefs.getBoolean(IS_PAUSED, false);
    }

    public void setPaused(boolean paused) {
        edit().putBoolean(IS_PAUSED, paused);
    }

    @Override
    public Location getPauseLocation() {
        // Coordinates are stored as floats and come back with float precision; with nothing stored
        // the result is latitude 0, longitude 0 rather than null.
        Location location = new Location("Custom");
        location.setLatitude(mPrefs.getFloat(PAUSE_LOCATION_LAT, 0));
        location.setLongitude(mPrefs.getFloat(PAUSE_LOCATION_LNG, 0));
        return location;
    }

    public void setPauseLocation(Location location) {
        // A null location removes both keys, so a later read falls back to 0, 0.
        if (location == null)
            edit().remove(PAUSE_LOCATION_LAT).remove(
                    PAUSE_LOCATION_LNG);
        else
            edit().putFloat(PAUSE_LOCATION_LAT, (float) location.getLatitude()).putFloat(PAUSE_LOCATION_LNG,
                    (float) location.getLongitude());
    }

    @Override
    public List<Location> getTrackWaypoints() {

        String waypointsText = mPrefs.getString(TRACK_WAYPOINTS, null);
        Log.d(TAG, "Loaded track waypoints");

        List<Location> waypoints = new ArrayList<>();

        if (waypointsText != null) {
            // Each line is one point as latitude,longitude,altitude,time, as written by
            // setTrackWaypoints; for example "45.5,1.5,1200.0,1000" gives a Location at altitude
            // 1200 with time 1000. A line with fewer than four fields or a non-number throws.
            String[] points = waypointsText.split("\\n");

            for (String point : points) {
                String[] values = point.split(",");
                Location location = new Location("Custom");
                location.setLatitude(Double.valueOf(values[0]));
                location.setLongitude(Double.valueOf(values[1]));
                location.setAltitude(Double.valueOf(values[2]));
                location.setTime(Long.valueOf(values[3]));
                waypoints.add(location);
            }
        }

        return waypoints;
    }

    public void setTrackWaypoints(List<Location> waypoints) {

        // Null or empty input leaves the string null, clearing the stored track so
        // getTrackWaypoints returns an empty list.
        String waypointsStr = null;

        if (waypoints != null && !waypoints.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Location location : waypoints) {
                // The separator goes before every point except the first, so the text has no
                // trailing newline.
                if (builder.length() > 0)
                    builder.append("\n");
                builder.append(location.getLatitude());
                builder.append(",");
                builder.append(location.getLongitude());
                builder.append(",");
                builder.append(location.getAltitude());
                builder.append(",");
                builder.append(location.getTime());
            }
            waypointsStr = builder.toString();
        }

        edit().putString(TRACK_WAYPOINTS, waypointsStr);

        Log.d(TAG, "Saved track waypoints");

    }

    public void setLastWaypoint( Location location ) {

        List<Location> waypoints = getRouteWaypoints();

        ArrayList<Integer> listWaypoint = new ArrayList<>();
        // Stays 0 when the location is null or matches no route waypoint, so both cases store
        // index 0.
        int positionWaypoint = 0;

        //Collect the indices of all route waypoints that match the given location
        if( location != null ) {
            for( int m = 0; m < waypoints.size(); m++) {
                // Matching uses exact double equality on altitude, latitude and longitude, and
                // time is not compared.
                if ( waypoints.get(m).getAltitude() == location.getAltitude() && waypoints.get(m).getLatitude() == location.getLatitude() && waypoints.get(m).getLongitude() == location.getLongitude()) {
                    listWaypoint.add(m);
                }
            }

            // Starts above any offset below 999999, so the first match is taken unless its offset
            // is that large.
            int comprobationDistance = 999999;
            int lastWaypoint = getLastWaypoint();
            //Take the match with the smallest offset from the last waypoint taken
            if( listWaypoint.size() > 0 ) {
                for (int m = 0; m < listWaypoint.size(); m++) {
                    // The offset counts either way. For example, with matches 0 and 9 and last
                    // waypoint 7, index 9 is chosen (offset 2).
                    if( Math.abs(listWaypoint.get(m) - lastWaypoint) < comprobationDistance ) {
                        // The comparison is strict, so on equal offsets the earlier entry, the
                        // lower index, is kept: matches 3 and 7 with last waypoint 5 keep 3.
                        positionWaypoint = listWaypoint.get(m);
                        comprobationDistance = Math.abs(listWaypoint.get(m) - lastWaypoint);
                    }
                }
            }
        }

        edit().putInt( NEW_WAYPOINT_PASSED, positionWaypoint);
    }

    /**
     * Defaults to 0, the same value setLastWaypoint stores when nothing matches.
     */
    public int getLastWaypoint() { return mPrefs.getInt( NEW_WAYPOINT_PASSED, 0); }

    public void setNewUserProfileActivity( UserActivityProfile newUserProfileActivity ) {
        // Stores the profile's toString() text, or null for a null profile;
        // getNewUserProfileActivity returns that text.
        edit().putString(NEW_USER_PROFILE_ACTIVITY, newUserProfileActivity != null ? newUserProfileActivity.toString() : null);
    }

    public String getNewUserProfileActivity() { return mPrefs.getString(NEW_USER_PROFILE_ACTIVITY,null); }

    public long getLastPlayTime() {
        return mPrefs.getLong(LAST_PLAY_TIME, 0);
    }

    public void markLastPlayTime() {
        // Records the current wall-clock time in milliseconds as the point from which running time
        // counts again.
        edit().putLong(LAST_PLAY_TIME, new Date().getTime());
    }

    @Override
    public long getTrackingTime() {
        // Stored time covers finished running intervals; while running, the span since the last
        // play time is added live. For example, 60000 stored and a play time marked 15000 ms ago
        // gives 75000. When paused or stopped only the stored value is returned, so that span must
        // be saved through setTrackingTime before pausing or it is lost.
        long timeTmp = mPrefs.getLong(TRACKING_TIME, 0);
        if (isTracking() && !isPaused()) {
            timeTmp += new Date().getTime() - getLastPlayTime();
        }
        return timeTmp;
    }

    public void setTrackingTime(long trackingTime) {
        edit().putLong(TRACKING_TIME, trackingTime);
    }


    @Override
    public void registerListener(TrackServiceStatusUpdateListener listener) {
        // The preferences callback is registered only when the first listener arrives and removed
        // when the last one leaves, so it stays attached only while someone listens.
        if (mListeners.isEmpty())
            mPrefs.registerOnSharedPreferenceChangeListener(mChangeListener);
        mListeners.add(listener);
    }

    @Override
    public void unregisterListener(TrackServiceStatusUpdateListener listener) {
        // Removes one occurrence; when the list ends up empty, unregister is called even if the
        // listener was never added.
        mListeners.remove(listener);
        if (mListeners.isEmpty())
            mPrefs.unregisterOnSharedPreferenceChangeListener(mChangeListener);
    }

    public void apply() {
        // Does nothing when no setter has run since the last apply; otherwise writes
        // asynchronously and drops the editor so the next setter opens a fresh one.
        if (mEditor != null) {
            mEditor.apply();
            mEditor = null;
        }
    }

    private SharedPreferences.Editor edit() {
        // Every setter goes through here, so changes from several calls accumulate in one editor
        // until apply().
        if (mEditor == null)
            mEditor = mPrefs.edit();
        return mEditor;
    }

    /**
     * Same line format and parsing as getTrackWaypoints, but for the planned route under its own
     * key; setLastWaypoint reads it to match positions.
     */
    public List<Location> getRouteWaypoints() {

        String waypointsText = mPrefs.getString(ROUTE_WAYPOINTS, null);
        Log.d(TAG, "Loaded track waypoints");

        List<Location> waypoints = new ArrayList<>();

        if (waypointsText != null) {
            String[] points = waypointsText.split("\\n");

            for (String point : points) {
                String[] values = point.split(",");
                Location location = new Location("Custom");
                location.setLatitude(Double.valueOf(values[0]));
                location.setLongitude(Double.valueOf(values[1]));
                location.setAltitude(Double.valueOf(values[2]));
                location.setTime(Long.valueOf(values[3]));
                waypoints.add(location);
            }
        }

        return waypoints;
    }

    public void setRouteWaypoints(List<Location> waypoints) {
        // Null or empty input stores null, so getRouteWaypoints returns an empty list and
        // setLastWaypoint finds no match.
        if (waypoints != null && !waypoints.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Location location : waypoints) {
                if (builder.length() > 0)
                    builder.append("\n");
                builder.append(location.getLatitude());
                builder.append(",");
                builder.append(location.getLongitude());
                builder.append(",");
                builder.append(location.getAltitude());
                builder.append(",");
                builder.append(location.getTime());
            }
            String waypointsStr = builder.toString();

            edit().putString(ROUTE_WAYPOINTS, waypointsStr);
        } else {
            edit().putString(ROUTE_WAYPOINTS, null);
        }


        Log.d(TAG, "Saved track waypoints");
    }

}
