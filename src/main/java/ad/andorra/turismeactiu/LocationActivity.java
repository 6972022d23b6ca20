/*
 * Base activity that gives subclasses location handling: it asks for fine location at creation,
 * builds a GPSTracker on every resume and passes the tracker's current fix to the subclass's
 * locationListener(), or shows the tracker's settings alert when no fix is available. Once a
 * location permission is confirmed, showPermissionGranted registers that same listener for GPS
 * provider updates through the LocationManager. The subclass stores fixes with updateLocation, and
 * location() and locationToLatLng() read them back, so those readers need an earlier update.
 * stopTrackingLocation and gpsEnabled use the tracker built in startTrackingLocation, so onResume
 * must have run first.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.listener.ActivitatsLocationPermissionListener;
import ad.andorra.turismeactiu.service.GPSTracker;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.karumi.dexter.PermissionToken;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.HashMap;
import java.util.List;

/**
 * Parent class for all the activities that need to have access to the location services.
 */
public abstract class LocationActivity extends BaseActivity{

    /**
     * Request code sent with the permission request in onCreate; the system returns it with the
     * result so the answer can be matched to this request.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * The one permission checked and requested in onCreate.
     */
    String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Fetched on the first showPermissionGranted call and reused afterwards.
     */
    private LocationManager locManager = null;
    private int TIME = 0;
    private int DIST = 100;
    /**
     * Replaced by a new tracker on each startTrackingLocation call; null until the first onResume.
     */
    private GPSTracker gps;
    private int maxDistanceTo;
    private final int MAX_DIST_TO = 300;

    /**
     * Last fix handed to updateLocation; null until then.
     */
    private Location location = null;

    private ActivitatsLocationPermissionListener permissionListener;

    /**
     * Copy of locationListener(), fetched once so that repeated registrations pass the same
     * object.
     */
    private LocationListener locationListener = null;

    /**
     * Each call builds a new listener bound to this activity and replaces any earlier one.
     */
    protected void createPermissionListeners() {
        permissionListener =
                new ActivitatsLocationPermissionListener(this);
    }

    /**
     * Walks the enabled providers from last to first and returns the first non-null last-known
     * fix. It returns null when neither fine nor coarse location is granted, or when no provider
     * has a cached fix, including when the provider list is empty.
     */
    private Location getLastLocationKnown() {

        // Get the location manager
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the list to providers that are currently enabled.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;

        for (int i = providers.size() - 1; i >= 0; i--) {

            // The check sits inside the loop, so with no enabled providers the method returns null
            // without checking permissions.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            bestLocation = locationManager.getLastKnownLocation(providers.get(i));

            if (bestLocation != null) {
                break;
            }
        }
        return bestLocation;
    }

    /**
     * Each call builds a new GPSTracker. When the tracker can get a location, its current fix goes
     * straight to the subclass listener; otherwise the tracker's settings alert is shown.
     */
    public void startTrackingLocation(LocationListener listener) {
        gps = new GPSTracker(LocationActivity.this);

        if(gps.canGetLocation()){
            locationListener().onLocationChanged(gps.location());
        }
        else{
            gps.showSettingsAlert();
        }
    }

    /**
     * Stop/Pause the tracking location
     * @param listener the listener to stop
     */

    public void stopTrackingLocation(LocationListener listener) {
        // Throws a NullPointerException if startTrackingLocation has never run, because gps is
        // only assigned there.
        gps.stopUsingGPS();
    }

    // Location Permission
    /**
     * Requests GPS location updates for locationListener() once a location permission is held
     * @param permission the permission granted
     */

    public void showPermissionGranted(String permission) {

        // Returns quietly when neither fine nor coarse location is granted; either one is enough
        // to register for updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // TIME is the minimum interval in ms and DIST the minimum distance in metres (defaults 0
        // and 100). One listener is kept, so a second call replaces the first request.
        if (locManager == null) locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationListener == null) locationListener = locationListener();
        locManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, TIME, DIST, locationListener);
    }


    /**
     * Only the exact string "android.permission.LOCATION" produces the snackbar; any other
     * permission name is ignored, and isPermanentlyDenied is not consulted.
     */
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {

        switch (permission) {
            case "android.permission.LOCATION":
                showSnackbarMessage(rlScreen, getString(R.string.location_permission_denied));
                break;
        }

    }

    /**
     * Shows a rationale dialog that settles the Dexter token: OK continues the request, Cancel
     * cancels it, and closing the dialog any other way, such as with back, cancels it too.
     */
    public void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rationale_title))
                .setMessage(getString(R.string.rationale_message))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    /**
     * Has the same precondition as stopTrackingLocation: gps exists only after
     * startTrackingLocation.
     */
    protected boolean gpsEnabled(){
        return gps.canGetLocation();
    }

    public Location location() {
        return location;
    }

    /**
     * Throws if no fix has yet been stored through updateLocation, because location() is then
     * null.
     */
    public LatLng locationToLatLng() {return new LatLng(location().getLatitude(), location().getLongitude());}

    protected void updateLocation(Location location) {
        this.location = location;
    }

    /**
     * Supplies the listener that gets both the tracker's immediate fix and the LocationManager
     * updates. It is called on every resume, and once more for caching on the first granted
     * permission.
     */
    protected abstract LocationListener locationListener();

    // Abstract Methods

    public abstract void refreshSource();

    public abstract void setRouteCoordinates(List<Point> routeCoordinates);

    public abstract void mapReady();

    public abstract boolean isUserCentered();

    public abstract void setImageGenResults(HashMap<String, View> viewMap,
                                            HashMap<String, Bitmap> imageMap);

    public abstract void alertApp(String name, String telf);

    /**
     * Holds whatever subclasses set through updateMaxDistanceTo; it starts at 0.
     */
    protected int maxDistanceTo() {return maxDistanceTo; }

    protected void updateMaxDistanceTo(int maxDistanceTo) {
        this.maxDistanceTo = maxDistanceTo;
    }

    // Activity Managment

    @Override
    public void onBackPressed() {
        // Closes this activity directly instead of using the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request permission
        try {
            // Requests only fine location, although showPermissionGranted also accepts coarse. Any
            // exception here is printed and otherwise ignored.
            if (ActivityCompat.checkSelfPermission(this, mPermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {mPermission},
                        REQUEST_CODE_PERMISSION);
            }
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen builds a new tracker and delivers a
        // fresh fix.
        startTrackingLocation(locationListener());
    }

    /**
     * Affects only later showPermissionGranted calls; updates already registered keep their old
     * interval and distance.
     */
    protected void setTime(int time) {
        TIME = time;
    }

    protected void setDist(int dist) {
        DIST = dist;
    }
}
