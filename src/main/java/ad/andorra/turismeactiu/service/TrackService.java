package ad.andorra.turismeactiu.service;

import ad.andorra.turismeactiu.GpxReader;
import ad.andorra.turismeactiu.Language;
import ad.andorra.turismeactiu.NavigationRoute;
import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.firebase.FirebaseActivities;
import ad.andorra.turismeactiu.util.RouteHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.List;

import managers.StatsManager;

/**
 * TrackService
 * Service for handling the user geolocation, some routes need the user geolocation.
 * Moreover, The user can reach a location that maybe isn't the limit and we can log it to continue
 * to route
 */

public class TrackService extends Service {

	/**
	 * Millisecond delays: the first accuracy alert waits one minute after start or continue, then
	 * at most one every five minutes.
	 */
	private static final long TIME_ALERT_ACCURACY_START = 60000;
	private static final long TIME_ALERT_ACCURACY_INTERVAL = 300000;
	private long timeStartAlertAccuracy=0;
	private long timeIntervalAlertAccuracy=0;
	private static final String TAG = "TrackService";

	/**
	 * Zero time and 25 distance mean updates are limited by movement only, not by elapsed time.
	 */
	private static final long LOCATION_UPDATES_TIME = 0;
	private static final float LOCATION_UPDATES_DISTANCE = 25;
	/**
	 * Fixes with a reported accuracy radius above this are not recorded as track points.
	 */
	private static final float MIN_LOCATION_ACCURACY = 50;

	private static final String EXTRA_ROUTE_ID = "ROUTE_ID";
	private static final String ACTION_START_NEW_TRACK = "START_NEW_TRACK";
	private static final String ACTION_STOP_TRACKING = "STOP_TRACKING";
	private static final String ACTION_PAUSE_TRACKING = "PAUSE_TRACKING";
	private static final String ACTION_CONTINUE_TRACKING = "CONTINUE_TRACKING";
	private static final String ACTION_RESTART = "RESTART";
	private static final String ACTION_SAVE_TRACK = "SAVE_TRACK";
	private static final String ACTION_FORCE_TRACK = "FORCE_TRACK";

	private static final int NOTIFICATION_ID = 1;

	private PowerManager.WakeLock mWakeLock;

	private TrackServiceStatus mStatus;
	private LocationManager mLocationManager;
	private AlarmManager mAlarmManager;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private PendingIntent mSaveTrackPending;

	private List<Location> mWaypoints = new ArrayList<>();

	/**
	 * Filled asynchronously once route data arrives, so it stays null until then.
	 */
	private Rutes r = null;
	private int id_ruta;

	// This service doesn't support binding
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {

			Log.d(TAG, "Location changed");

			// Points are recorded only while tracking and not paused; the accuracy alert below
			// runs in any state.
			if (mStatus.isTracking() && !mStatus.isPaused()) {
				if (location.getAccuracy() <= MIN_LOCATION_ACCURACY) {
					saveNewUserLocation(location);
				}
			}

			// Poor fixes (accuracy radius above 50 m) raise the alert; a fix of exactly 50 is saved
			// and raises none.
			if(location.getAccuracy()>MIN_LOCATION_ACCURACY && timeStartAlertAccuracy < System.currentTimeMillis()){
				if(timeIntervalAlertAccuracy < System.currentTimeMillis()){
					// Pushes the next allowed alert five minutes ahead, e.g. now + 300000 ms.
					timeIntervalAlertAccuracy = System.currentTimeMillis()+TIME_ALERT_ACCURACY_INTERVAL;
					Log.v(TAG,"low_accuracy_location ALERT BROADCAST");
					Intent broadIntent = new Intent(Intent.ACTION_MAIN).putExtra("andorra_turisme_actiu", "low_accuracy_location");
					sendBroadcast(broadIntent);
				}
			}

		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
			// do nothing
		}

		@Override
		public void onProviderEnabled(String s) {
			// do nothing
		}

		@Override
		public void onProviderDisabled(String s) {
			// do nothing
		}
	};

	// Intent builders
	// ----------------------------------------------------------------------------------------------------------------

	protected static Intent newStartIntent(Context context, int routeId) {
		Intent intent = newActionIntent(context, ACTION_START_NEW_TRACK);
		intent.putExtra(EXTRA_ROUTE_ID, routeId);
		return intent;
	}

	protected static Intent newStopIntent(Context context) {
		return newActionIntent(context, ACTION_STOP_TRACKING);
	}

	protected static Intent newPauseIntent(Context context) {
		return newActionIntent(context, ACTION_PAUSE_TRACKING);
	}

	protected static Intent newContinueIntent(Context context) {
		return newActionIntent(context, ACTION_CONTINUE_TRACKING);
	}

	protected static Intent newRestartIntent(Context context) {
		return newActionIntent(context, ACTION_RESTART);
	}

	protected static Intent newForceTrackIntent(Context context){
		return newActionIntent(context, ACTION_FORCE_TRACK);
	}

	protected static Intent newSaveTrackIntent(Context context) {
		return newActionIntent(context, ACTION_SAVE_TRACK);
	}

	private static Intent newActionIntent(Context context, String action) {
		Intent intent = new Intent(context, TrackService.class);
		intent.setAction(action);
		return intent;
	}

	// ----------------------------------------------------------------------------------------------------------------

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "Service created");

		// Status is created before anything else because every later step, including crash
		// recovery, reads it.
		mStatus = new TrackServiceStatus(this);

		// Android system services
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		// Not reference counted, so one release undoes any number of acquires and repeated
		// startGps calls never stack.
		mWakeLock.setReferenceCounted(false);

		// Prepare the pending intent
		Intent intent = new Intent(this, TrackService.class);
		intent.setAction(ACTION_SAVE_TRACK);
		// Built once so stopSaveTrackAlarm can cancel the same pending intent that
		// startSaveTrackAlarm registered.
		mSaveTrackPending = PendingIntent.getService(this, 0, intent, 0);

		// Restores a track that was running when the process died, using the persisted status.
		if (mStatus.isTracking()) {
			// There is a track in progress, we need to recover it

			// Recreate the foreground notification
			int routeId = mStatus.getRouteId();
			id_ruta = routeId;
			// -1 is the value used for no route id.
			if (routeId != -1) { // Check that the route id is valid, just in case ;P
				mNotification = createForegroundNotification(routeId, mStatus.getRouteName());
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			}

			// Restore the recorded points
			mWaypoints = mStatus.getTrackWaypoints();

			// Ensure that we are receiving accurate locations
			if (!mStatus.isPaused()) {
				startGps();
				startSaveTrackAlarm();
			}

			Log.d(TAG, "Track restarted");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent means the system restarted the sticky service with no command.
		String action = (intent != null) ? intent.getAction() : null;
		if (action != null) {
			Log.d(TAG, "Processing action: " + action);

			Bundle b = intent.getExtras();
			handleAction(action, b);
		} else {
			Log.d(TAG, "Processing action: null");

			// If the intent is null and the service is not tracking then stop the service,
			// as it is being restarted by the system
			if (!mStatus.isTracking()) {
				// Nothing to do, bye bye...
				stopSelf();
			}
		}

		// If the system kills the service for I don't know what reason it will be recreated from scratch, like calling it with a null intent
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
    // Persists recorded points when the app task is swept away, since the process may die next.
    saveTrack();
		Log.d(TAG, "Task removed");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		stopGps();
		stopSaveTrackAlarm();
		mNotificationManager.cancel(NOTIFICATION_ID);

		// Restarts itself with an intent that has no action, so onStartCommand takes the
		// null-action path and recovery runs in onCreate.
		if(mStatus.isTracking()){ // se esta siguiendo una ruta
			//TODO Está comprobación no se si está bien. ('mStatus.isTracking()' + 'onDestroy')
			startService(new Intent(this, TrackService.class)); // reactivamos el track
		}

    Log.d(TAG, "Service destroyed");
	}

	// Action handler methods
	// ----------------------------------------------------------------------------------------------------------------

	private void handleAction(String action, Bundle b) {

		if (ACTION_START_NEW_TRACK.equals(action)) {
			handleStartNewTrack(b);
			// Restarts the grace period before low-accuracy alerts may be sent.
			timeStartAlertAccuracy = System.currentTimeMillis()+TIME_ALERT_ACCURACY_START;
		} else if (ACTION_STOP_TRACKING.equals(action)) {
			handleStopTracking();
		} else if (ACTION_PAUSE_TRACKING.equals(action)) {
			handlePauseTracking();
		} else if (ACTION_CONTINUE_TRACKING.equals(action)) {
			handleContinueTracking();
			timeStartAlertAccuracy = System.currentTimeMillis()+TIME_ALERT_ACCURACY_START;
		} else if (ACTION_RESTART.equals(action)) {
			// Do nothing
		} else if (ACTION_SAVE_TRACK.equals(action)) {
			saveTrack();
		} else if (ACTION_FORCE_TRACK.equals(action)){
			// Records the last known position on demand, without any accuracy check.
			saveNewUserLocation(getLastKnownLocation());
		} else {
			// Any action not listed here crashes the start command.
			throw new IllegalArgumentException("Unknown action");
		}
	}

	private void handleStartNewTrack(Bundle b) {

		if(b!=null) {
			try {
				// Kept in a field because pausing writes this id back into the status.
				id_ruta = b.getInt(EXTRA_ROUTE_ID, -1);
				// The route loads asynchronously; GPS, notification and alarm start only when it
				// arrives.
				new FirebaseActivities().getAllDataFromRoute(id_ruta).thenAccept(rutes -> proceedWithRouteInfo(rutes));
			}finally {
				//TODO Inicialización Thread UI
			}
		}
	}

	private void proceedWithRouteInfo(Rutes ro){

		r = ro;
		// Just in case, but should have been removed from TrackServiceStatus
		StatsManager.getInstance(this);
    // Each profile is cleared through the singleton, initialised just before with this context.
    StatsManager.setRouteActivityProfile(null); //TODO: Simplify ActivityProfiles, don't save instances here
		StatsManager.getInstance(this);
    StatsManager.setUserActivityProfile(null); //TODO: Simplify ActivityProfiles, don't save instances here

    // Setup the new track
    mStatus.setNewUserProfileActivity(null);
    mStatus.setRouteWaypoints(null);
    // Old state is cleared before the new route id, waypoints and play time are written, so
    // nothing from a previous track survives.
    mStatus.unsetRouteId();
    mStatus.setTrackWaypoints(null);
    mStatus.setLastWaypoint(null);
    mStatus.setRouteId(r.getId()); //TODO Se esta siguiendo una ruta, es verdad.
    mStatus.setRouteName(getRouteName(r));
    mStatus.setTracking(true);
    mStatus.setPaused(false);
    mStatus.markLastPlayTime();
    mStatus.setTrackingTime(0L);
    // Expected route points come from the route's GPX file and are used to find the nearest point
    // for each fix.
    mStatus.setRouteWaypoints(GpxReader.getPoints(getApplicationContext(), r.getTrackfilename()));
    mStatus.apply();
    // The in-memory list must match the cleared stored track.
    mWaypoints.clear();

    // Step two, then, put the service in foreground
    mNotification = createForegroundNotification(r.getId(), getRouteName(r));
    startGps();

    // Save the track every half minute
    startSaveTrackAlarm();
	}

	private void handleStopTracking() {
		// The alarm and GPS stop before the final save so no new point arrives after it.
		stopSaveTrackAlarm();
		stopGps();
		// Saving happens while tracking is still true; saveTrack does nothing once tracking is
		// false.
		saveTrack();

		mStatus.unsetRouteId();
		mStatus.setTracking(false);
		mStatus.setPaused(false);
		addTrackingTime();
		mStatus.apply();

		stopSelf();
	}

	private void handlePauseTracking() {
		stopSaveTrackAlarm();
		stopGps();
		saveTrack();

		// Saved before setting paused, because saveTrack skips paused tracks.
		mStatus.setPaused(true);
		// May be null without location permission or any fix or recorded point.
		mStatus.setPauseLocation(getLastKnownLocation());
		mStatus.setRouteId(id_ruta);
		addTrackingTime();
		mStatus.apply();
	}

	private void handleContinueTracking() {
		mStatus.setPaused(false);
		mStatus.markLastPlayTime();
		mStatus.apply();

		startGps();
		startSaveTrackAlarm();
	}

	// ----------------------------------------------------------------------------------------------------------------

	private Notification createForegroundNotification(int routeId, String name) {
		//TODO Cambiar icono para la fase de producción ya que el que hay no es realmente el icono.

		Intent notificationIntent = new Intent(this, NavigationRoute.class);
		notificationIntent.putExtra("id_ruta", routeId);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntentWithParentStack(notificationIntent);

		// Puts the route id on the second-to-last intent of the back stack too, so the parent
		// screen also knows the route.
		Intent notifyIntent = stackBuilder.editIntentAt(stackBuilder.getIntentCount() - 2);
		notifyIntent.putExtra("id_ruta", routeId);
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		// Android 8 and later require a notification channel; creating the same channel again
		// leaves it as is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = "com.andorra.turismeactiu";
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					"My Background Service", NotificationManager.IMPORTANCE_NONE);

			channel.setLightColor(Color.BLUE);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);

			return new NotificationCompat.Builder(this,CHANNEL_ID)
					.setOngoing(true)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(getString(R.string.app_name))
					.setContentIntent(pendingIntent)
					.setContentText(name)
					.setPriority(NotificationManager.IMPORTANCE_MIN)
					.setCategory(Notification.CATEGORY_SERVICE)
					.setWhen(0)
					.setOngoing(true)
					.build();
		}else{
			return new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.icon)
					.setChannelId("andorra_channel")
					.setContentTitle(getString(R.string.app_name))
					.setContentIntent(pendingIntent)
					.setContentText(name)
					.setWhen(0)
					.setOngoing(true)
					.build();
		}
	}

	private String getRouteName(Rutes ruta){
		String idioma = new Language(this).getLanguage();
		// Unknown languages fall back to the Catalan name.
		if (idioma.equals("ca")) {
			return ruta.getName_ca();
		}
		else if (idioma.equals("es")) {
			return ruta.getName_es();
		}
		else if (idioma.equals("en")){
			return ruta.getName_en();
		}
		else if (idioma.equals("fr")){
			return ruta.getName_fr();
		}
		return ruta.getName_ca();
	}

	@Nullable
	@SuppressLint("MissingPermission")
	private Location getLastKnownLocation() {
		// Returns null unless fine or coarse location permission is granted.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}

		Location loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// When GPS has no cached fix, the most recent recorded waypoint is used.
		if (loc == null && !mWaypoints.isEmpty()) {
			// In case we don't have a last known location, use the last registered waypoint
			loc = mWaypoints.get(mWaypoints.size() - 1);
		}

		return loc;
	}

	private void addTrackingTime() {
		long lastTrackingTime = mStatus.getTrackingTime();
		long lastPlayTime = mStatus.getLastPlayTime();

		// The pause or stop is only staged, so getTrackingTime still counts the stretch since the
		// last play (lastPlayTime) and this stores the new total.
		mStatus.setTrackingTime(lastTrackingTime);
	}

	@SuppressLint("MissingPermission")
	private void startGps() {
		// TODO Consider using a WifiLock

		mWakeLock.acquire();

		if (mNotification != null) {
			// Only foreground when a notification exists, e.g. after route info arrived or on
			// recovery.
			startForeground(NOTIFICATION_ID, mNotification);
		}

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Without permission, the wake lock and foreground state stay in place but no updates
			// are requested.
			return; //TODO: Not the most elegant way to handle this
		}

		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATES_TIME, LOCATION_UPDATES_DISTANCE, mLocationListener);
	}

	private void stopGps() {
		mLocationManager.removeUpdates(mLocationListener);

		// Leaving the foreground removes the notification, so it is posted again as a normal one.
		stopForeground(true);
		if (mNotification != null) {
			// Show the notification again after leaving the foreground
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		}

		// Release pairs with the acquire in startGps.
		mWakeLock.release();
	}

	private void saveTrack() {
		// Only an active, unpaused track is persisted, so a paused track keeps its last saved
		// points.
		if (mStatus.isTracking() && !mStatus.isPaused()) {
			mStatus.setTrackWaypoints(mWaypoints);
			mStatus.apply();
		}
	}

	private void startSaveTrackAlarm() {
		// Trigger the first alarm in half a minute
		long trigger = System.currentTimeMillis() + 30 * 1000;
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigger, 30 * 1000, mSaveTrackPending);
	}

	private void stopSaveTrackAlarm() {
		mAlarmManager.cancel(mSaveTrackPending);
	}

	public void saveNewUserLocation(Location location) {
		// No location (no permission or fix yet): nothing to record.
		if (location == null) return;
		mWaypoints.add(location);

		// Stores the route point closest to this fix as the last reached waypoint.
		Location nearest = RouteHelper.findNearest(mStatus.getRouteWaypoints(), location);

		mStatus.setLastWaypoint(nearest);

		mStatus.apply();
	}
}
