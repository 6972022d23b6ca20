/*
 * Wraps LocationManager to keep one current location for the app. The constructor checks
 * permissions, subscribes this listener to each enabled provider among GPS and network, and seeds
 * the location with the newest last-known fix among them. After that, every update from either
 * provider replaces the location. Callers read it through canGetLocation and location, and must
 * call stopUsingGPS to unsubscribe, because LocationManager keeps hold of this listener until
 * then. showSettingsAlert lets the user open the system location settings.
 */
package ad.andorra.turismeactiu.service;

import ad.andorra.turismeactiu.R;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

/**
 * Keeps the latest location fix from the enabled providers (GPS and network), starting from their
 * last known fixes, until stopUsingGPS.
 */
public class GPSTracker implements LocationListener {

    private static final long MIN_TIME = 10000;        // ms between updates
    private static final float MIN_DISTANCE = 10;      // metres between updates

    /**
     * Used later to build the settings dialog and to start the settings activity.
     */
    private final Context mContext;
    private final LocationManager locationManager;
    private Location location = null;

    /** Registers for updates only while a location permission is held. */
    public GPSTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either permission is enough. With neither, nothing is registered, location stays null
        // and canGetLocation returns false.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A provider disabled at construction is never registered, so it sends no updates even if
        // the user turns it on later.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Asks for updates spaced at least 10 s and 10 m apart, from the constants above.
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the newer cached fix by time. For example, a GPS fix at 1000 ms and a
                // network fix at 5000 ms leave the network fix.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
    }

    /** True once there is a fix. */
    public boolean canGetLocation() {
        return location != null;
    }

    /** The latest fix, or null. */
    public Location location() {
        return location;
    }

    /** Asks the user to turn location on, opening the location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Removes the location updates. */
    public void stopUsingGPS() {
        // After this, location keeps the last fix received but is no longer updated.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location loc) {
        // No accuracy or provider check is made, so a coarse network fix can replace a recent GPS
        // fix.
        location = loc;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
