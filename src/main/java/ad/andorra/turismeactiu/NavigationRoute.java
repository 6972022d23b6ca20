/*
 * Shows one route on a Mapbox map and drives its GPS tracking from a bottom bar. The route is
 * fetched by the id in the launching intent, and only when it arrives are the map UI, bar buttons
 * and chronometer wired up. Tracking runs in a service reached through TrackServiceController. Its
 * TrackServiceStatus reports tracking, pause and waypoint changes to a listener, which refreshes
 * the buttons, the map's pause marker and the stats kept by StatsManager. Weather and stats
 * consoles are fragments swapped in one container. The path finder and phone calls each go through
 * a runtime permission request first.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.basicstructures.UserActivityProfile;
import ad.andorra.turismeactiu.firebase.FirebaseActivities;
import ad.andorra.turismeactiu.fragments.StatsConsoleFragment;
import ad.andorra.turismeactiu.fragments.WeatherConsoleFragment;
import ad.andorra.turismeactiu.mapa.MapBoxActivity;
import ad.andorra.turismeactiu.mapa.MapBoxRouteMapImpl;
import ad.andorra.turismeactiu.mapa.MapUtils;
import ad.andorra.turismeactiu.service.TrackServiceController;
import ad.andorra.turismeactiu.service.TrackServiceStatus;
import ad.andorra.turismeactiu.service.TrackServiceStatusUpdateListener;
import ad.andorra.turismeactiu.util.RouteHelper;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import managers.StatsManager;

import where4.HoldMeUp;

/**
 * Gets location(), updateLocation, showLoading, changeTitle and themeColor from LocationActivity.
 * Serves as the map's callback host through MapBoxActivity and as the phone-call host through
 * PhoneCaller.
 */
public class NavigationRoute extends LocationActivity implements MapBoxActivity, PhoneCaller {
    private static final String TAG = "NavigationRoute";

    /**
     * Preferences file holding the logged-in user's id under USER_ID; idUser falls back to -1 when
     * the key is absent.
     */
    private static final String SHARED_PREFERENCES = "AndorraTurisme";
    private static final String USER_ID = "user_id";
    private static final String PATH_GPX = "/gpx/";
    private static final String CHECK_ROUTE_SYNCRONIZED = "check_route_syncronized";

    private static final String CONSOLE_CONTENT_WEATHER_TAG = "weather";
    private static final String CONSOLE_CONTENT_STATS_TAG = "stats";

    /**
     * Codes stored in mSelectedBottomNavOption. Path finder and add-POI are cleared on resume,
     * while weather and stats show a console fragment.
     */
    private static final int CONSOLE_CONTENT_PATHFINDER = 1;
    private static final int CONSOLE_CONTENT_ADD_POI = 2;
    private static final int CONSOLE_CONTENT_WEATHER = 3;
    private static final int CONSOLE_CONTENT_STATS = 4;

    private static final int TIME_ROUTE_ESCALADA = 1800000;
    private static final int CALL_REQUEST = 112;
    private static final int REQUEST_CODE_CREATE_POI = 1;

    /**
     * Delay in milliseconds before hidePlay is posted in proceed.
     */
    private static final int TIME_ALERT_PLAY = 5000;

    //Bottom nav option selected
    private static int mSelectedBottomNavOption;
    //Initial map zoom
    private static int INITIAL_MAP_ZOOM = 16;

    private SharedPreferences prefs;
    private RelativeLayout malt;

    private int idUser;
    private LocationListener locListener;
    private LocationManager locManager;
    private String nomRuta = "Andorra Turisme";
    /**
     * Stays null until the route arrives in proceed. navBar, the status listener, mapReady and the
     * start/stop logic all dereference it, so they must only run after that.
     */
    private Rutes r = null;

    private MapBoxRouteMapImpl map;
    @BindView(R.id.rutes_maplayout)
    RelativeLayout mapView;
    @BindView(R.id.iv_sos)
    ImageView sosIcon;

    @OnClick(R.id.iv_sos)
    public void sosActivity() {
        Intent intent = new Intent(getApplicationContext(), SOS.class);
        startActivity(intent);
    }

    private ImageView bplay;
    private TextView navbar_controls_label, navbar_controls_timming;
    private Chronometer crono;

    private final int TIME = 0, DIST = 25;
    private Location curLocation = null;

    /**
     * Radius passed to MapUtils.distanceIn for the start and resume checks, and to distanceTo for
     * the end check. It also caps 5% of the route distance in those checks.
     */
    private final float MAX_DIST_TO = 300.0f;
    /**
     * Points of the planned track, read from the route's GPX file. Left null when the route has no
     * track file; nearToTheEnd reads its last point.
     */
    private List<Location> trackIntegral = null;
    private int idRuta;
    private boolean saveOnTrackServiceStop = false;

    //BottomNavigation options
    private RelativeLayout bnav;
    private RelativeLayout bflag;
    private RelativeLayout rl_navbar_weather;
    private RelativeLayout rl_navbar_stats;
    /**
     * True while a console fragment is shown in mConsoleContent; displayConsole uses it to decide
     * whether a tap closes or opens.
     */
    private boolean mShowingConsole = false;
    private FrameLayout mConsoleContent;
    private Fragment mCurrentConsoleFragment = null;
    private boolean mWeatherActive = false;
    private boolean mStatsActive = false;
    private FrameLayout consoleContent;

    /**
     * Request code for the camera permission, kept distinct from CALL_REQUEST so
     * onRequestPermissionsResult can tell the two apart.
     */
    private final int CAMERA_REQUEST = 25;

    private AlertDialog.Builder myAlert = null;
    private boolean mPathFinderActive;
    private boolean mAddPoiActive;
    private long timeWhenStopped = 0;
    /**
     * Holds the number across an asynchronous permission request, so makeCall can still dial it
     * once permission is granted.
     */
    private String phoneCallTelf;

    private TrackServiceStatus serviceStatus;
    private TrackServiceController serviceController;

    private final Runnable hidePlay = new Runnable() {
        @Override
        public void run() {
        }
    };
    private BroadcastReceiver mReceiver;

    /**
     * Receives the tracking service's state changes. It is registered only in onResumeProceed and
     * removed in onPause, so it reacts only while the screen is resumed with a route loaded. Each
     * callback rebuilds the route stats from the service's waypoints and tells an open stats
     * console to refresh.
     */
    private final TrackServiceStatusUpdateListener mServiceStatusListener = new TrackServiceStatusUpdateListener() {

        @Override
        public void onTrackingStatusChanged() {
            navBarUpdateButtonsState();

            // Stats are recomputed here only when tracking has just stopped; starting does not
            // trigger a recompute.
            if (!serviceStatus.isTracking()) {
                //update route stats
                StatsManager.getInstance(getApplicationContext());
                StatsManager.setRouteActivityProfile(RouteHelper.calculaCurrentRouteStats(r.getId(), serviceStatus.getRouteWaypoints(), serviceStatus.getLastWaypoint()));
            }

            communicateStatsUpdate();
        }

        @Override
        public void onPauseStatusChanged() {
            navBarUpdateButtonsState();

            if (serviceStatus.isPaused()) {
                //update route stats
                StatsManager.getInstance(getApplicationContext());
                StatsManager.setRouteActivityProfile(RouteHelper.calculaCurrentRouteStats(r.getId(), serviceStatus.getRouteWaypoints(), serviceStatus.getLastWaypoint()));
                // Marks where the user paused, so the map shows the point that restartRoute later
                // measures the resume distance against.
                map.addPause(serviceStatus.getPauseLocation());
            } else {
                map.removePause();
            }

            communicateStatsUpdate();
        }

        @Override
        public void onNewWaypointPassed() {
            long trackingTime = serviceStatus.getTrackingTime();

            // Each waypoint passed starts a fresh UsrProfileRoute task with the track so far, the
            // route id and type, and the elapsed tracking time.
            new UsrProfileRoute(NavigationRoute.this.getApplicationContext(),
                        serviceStatus.getTrackWaypoints(), r.getId(), r.getType(), trackingTime).execute();

            //update route stats
            StatsManager.getInstance(getApplicationContext());
            StatsManager.setRouteActivityProfile(RouteHelper.calculaCurrentRouteStats(r.getId(), serviceStatus.getRouteWaypoints(), serviceStatus.getLastWaypoint()));

            communicateStatsUpdate();
        }

        @Override
        public void onNewUserActivityProfile() {
            //update route stats
            StatsManager.getInstance(getApplicationContext());
            StatsManager.setRouteActivityProfile(RouteHelper.calculaCurrentRouteStats(r.getId(), serviceStatus.getRouteWaypoints(), serviceStatus.getLastWaypoint()));

            communicateStatsUpdate();
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.navegacio_ruta;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    public boolean isUserCentered() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller must exist before its status object is read. Restarting a service left
        // running lets isTracking and isPaused reflect an earlier session when the route loads.
        serviceController = new TrackServiceController(NavigationRoute.this);
        serviceStatus = (TrackServiceStatus) serviceController.getStatus();
        serviceController.restartServiceIfRequired();

        RelativeLayout navbar_play_controls = findViewById(R.id.navbar_play_controls);
        navbar_play_controls.setBackgroundColor(themeColor);

        prefs = getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        idUser = prefs.getInt(USER_ID, -1);

        Resources res = getResources();
        // The resources store coordinates as integers in millionths of a degree, so 42500000
        // becomes 42.5. The map opens on this centre until the route loads.
        double latitude = (double) (res.getInteger(R.integer.latitud_centre_andorra)) / 1E6;
        double longitude = (double) (res.getInteger(R.integer.longitud_centre_andorra)) / 1E6;

        showLoading();
        map = new MapBoxRouteMapImpl(this, appLanguage(getApplicationContext()), getString(R.string.mapbox_access_token), themeColor);
        map.create(INITIAL_MAP_ZOOM, latitude, longitude);

        // Loading is asynchronous; everything that needs the route continues in proceed.
        getRoute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(map != null)
            map.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(map != null) map.onResume();
        Log.d(TAG, "onResume");

        // On first resume r is usually still null, so this does nothing; proceed calls it once the
        // route is loaded, if the screen is resumed by then.
        onResumeProceed();
    }

    /**
     * Does work only once r is set. It clears a path-finder or add-POI highlight left from before,
     * since those options show no console. It subscribes to service status and to a broadcast on
     * ACTION_MAIN, and shows an alert when the extra "andorra_turisme_actiu" equals
     * "low_accuracy_location". Finally it asks the service for a fresh fix and save.
     */
    private void onResumeProceed() {
        if (r != null) {
            if (mSelectedBottomNavOption == CONSOLE_CONTENT_PATHFINDER || mSelectedBottomNavOption == CONSOLE_CONTENT_ADD_POI) {
                navBarOptionActive(null);
                mSelectedBottomNavOption = 0;
            }

            serviceStatus.registerListener(mServiceStatusListener);

            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getStringExtra("andorra_turisme_actiu");
                    if ("low_accuracy_location".equals(action)) {
                        Log.v(TAG, "low_accuracy_location ALERT BROADCAST");
                        alert(getString(R.string.app_name), getString(R.string.nav_info_alter_accuracy));
                    }
                }
            };

            registerReceiver(mReceiver, filter);

            serviceStatus.getTrackingTime();
            serviceController.forceTrackLocation();
            serviceController.forceSaveTrack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(map != null) map.onPause();
        Log.d(TAG, "onPause");
        serviceStatus.unregisterListener(mServiceStatusListener);
        // The receiver exists only if onResumeProceed ran with a route loaded. Calling
        // unregisterReceiver on a receiver that was never registered throws
        // IllegalArgumentException, hence the null check.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(map != null) map.onStop();
        Log.d(TAG, "onStop");
        stopTrackingLocation(locationListener());
    }

    /**
     * While a console fragment is on the back stack, Back closes it: it resets the selection,
     * clears every highlight and hides the container before popping. Otherwise the default Back
     * applies.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fminstance = getSupportFragmentManager();
        if (fminstance.getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backstack");
            mShowingConsole = false;
            mSelectedBottomNavOption = 0;
            navBarOptionActive(null);
            mConsoleContent.setVisibility(View.GONE);
            Fragment f = fminstance.findFragmentById(R.id.console_container);
            fminstance.beginTransaction().remove(f);
            getSupportFragmentManager().popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");
            super.onBackPressed();
        }
    }

    /**
     * Runs when the route future completes. It stores the route, takes its name in the app
     * language, reads the GPX track, builds the map UI and bottom bar, and sets the title. It then
     * catches up on onResumeProceed and restores the chronometer from the service state.
     */
    private void proceed(Rutes r) {
        this.r = r;

        nomRuta = this.r.getName_ca();
        // Overrides the Catalan name just read with the name for the app language.
        nomRuta = this.r.getNameByLanguage(appLanguage(getApplicationContext()));

        if (this.r.getTrackfilename() != null) {
            trackIntegral = GpxReader.getPoints(getApplicationContext(), this.r.getTrackfilename());
        }

        map.loadUI(mapView);

        malt = findViewById(R.id.nav_marc_perfil);

        navBar();

        new Handler().postDelayed(hidePlay, TIME_ALERT_PLAY);

        changeTitle(nomRuta);

        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) onResumeProceed();

        // A running track sets the chronometer base to now minus the tracked time. For example,
        // with elapsedRealtime at 1,000,000 ms and 90,000 ms tracked, the base is 910,000 and the
        // display reads 00:01:30. A paused track shows the frozen time instead.
        if (serviceStatus.isTracking()) {
            if (serviceStatus.isPaused()) {
                pauseCrono(serviceStatus.getTrackingTime());
            } else {
                startCrono(SystemClock.elapsedRealtime() - serviceStatus.getTrackingTime());
            }
        }
    }

    /**
     * Reads id_ruta from the intent extras (Bundle.getInt gives 0 when the key is missing). With
     * no extras at all nothing is requested and r stays null.
     */
    private void getRoute() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                idRuta = extras.getInt("id_ruta");
                FirebaseActivities dao = new FirebaseActivities();
                dao.getAllDataFromRoute(idRuta).thenAccept(ruta -> proceed(ruta));
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Binds the chronometer and bar buttons; it needs r set and is called only from proceed.
     * Routes of type 2 get no visible play icon.
     */
    private void navBar() {
        mConsoleContent = findViewById(R.id.console_container);
        crono = findViewById(R.id.calling_crono);
        crono.setText("00:00:00");
        crono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Displays now minus base, so the text always reflects the base set by startCrono.
                chronometer.setText(RouteHelper.chronoFullFormat(SystemClock.elapsedRealtime() - chronometer.getBase()));
                // The stats console's time tab follows the chronometer.
                if (mStatsActive && getSupportFragmentManager().findFragmentById(R.id.console_container) != null) {
                    StatsConsoleFragment.tickCronos();
                }
            }
        });
        bplay = findViewById(R.id.navbar_play);
        navbar_controls_label = findViewById(R.id.navbar_controls_label);
        if (r.getType() == 2) {
            bplay.setVisibility(View.GONE);
        } else {
            bplay.setVisibility(View.VISIBLE);
        }
        navBarPlayButton();
        navBarUpdateButtonsState();
        navBarPathFinderButton();
        navBarWeatherButton();
        navBarStatsButton();
        // Must follow the three button setups, because navBarOptionActive iterates over bnav,
        // rl_navbar_weather and rl_navbar_stats.
        navBarOptionActive(null);

        ImageView activityType = findViewById(R.id.navbar_controls_activity_type);
        activityType.setImageResource(RouteHelper.getRouteTypeGreenIcon(r));
        activityType.setColorFilter(Color.argb(255, 74, 74, 74));
    }

    /**
     * Toggles the console by tag. A different fragment already in the container is removed and
     * popped before the new one is shown. The same fragment while shown is closed and the method
     * returns. Otherwise child replaces the container content and the container becomes visible.
     */
    private void displayConsole(Fragment child, String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentById(R.id.console_container);
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (f != null) {//if console fragment exist
            if (!fragmentTag.equals(f.getTag())) {//another button open that console?
                ft.remove(f);
                getSupportFragmentManager().popBackStack();
            } else if (mShowingConsole) { //if is open then close it
                mShowingConsole = false;
                mConsoleContent.setVisibility(View.GONE);
                ft.remove(f);
                getSupportFragmentManager().popBackStack();
                return;
            }
        }

        mShowingConsole = true;

        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(0, 0)
                .replace(R.id.console_container, child, fragmentTag)
                .addToBackStack(null)
                .commit();

        mConsoleContent.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the console content with f, without animation and with no tag, and adds a back
     * stack entry.
     */
    private void startConsoleAnimation(Fragment f, int in, int out) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, 0)
                .replace(R.id.console_container, f)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Records the option, clears the other options' active flags and updates highlights. Weather
     * and stats then go through displayConsole, which opens or closes the fragment to match.
     */
    private void bottomNavAction(int optionSelected) {
        mSelectedBottomNavOption = optionSelected;
        switch (optionSelected) {
            case CONSOLE_CONTENT_PATHFINDER:
                mAddPoiActive = false;
                mWeatherActive = false;
                mStatsActive = false;
                // The path finder only toggles its highlight here; the camera launch happens in
                // the click listener.
                mPathFinderActive = !mPathFinderActive;
                if (mPathFinderActive) {
                    navBarOptionActive(bnav);
                } else {
                    bnav.setBackgroundResource(R.drawable.transparent);
                }
                break;

            case CONSOLE_CONTENT_WEATHER:
                mPathFinderActive = false;
                mAddPoiActive = false;
                mStatsActive = false;
                // The three branches amount to: inactive becomes active; active and showing
                // becomes inactive; active but hidden stays active. Two taps on weather thus open
                // the console, then set the flag false while displayConsole closes it.
                if (!mWeatherActive && mShowingConsole) {
                    mWeatherActive = true;
                } else if (!mWeatherActive && !mShowingConsole) {
                    mWeatherActive = true;
                } else if (mWeatherActive && mShowingConsole) {
                    mWeatherActive = false;
                }
                if (mWeatherActive) {
                    navBarOptionActive(rl_navbar_weather);
                } else {
                    rl_navbar_weather.setBackgroundResource(R.drawable.transparent);
                }
                displayConsole(new WeatherConsoleFragment(), CONSOLE_CONTENT_WEATHER_TAG);
                break;

            case CONSOLE_CONTENT_STATS:
                mPathFinderActive = false;
                mAddPoiActive = false;
                mWeatherActive = false;
                // Same toggle rule as weather. The highlight follows the new flag, and the flag
                // also gates stats refreshes and chronometer ticks sent to the console.
                if (!mStatsActive && mShowingConsole) {
                    mStatsActive = true;
                } else if (!mStatsActive && !mShowingConsole) {
                    mStatsActive = true;
                } else if (mStatsActive && mShowingConsole) {
                    mStatsActive = false;
                }
                navBarOptionActive(mStatsActive ? rl_navbar_stats : null);
                displayConsole(new StatsConsoleFragment(), CONSOLE_CONTENT_STATS_TAG);
                break;
        }
    }

    private void navBarWeatherButton() {
        rl_navbar_weather = findViewById(R.id.rl_navbar_weather);
        rl_navbar_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavAction(CONSOLE_CONTENT_WEATHER);
            }
        });
    }

    private void navBarStatsButton() {
        rl_navbar_stats = findViewById(R.id.rl_navbar_stats);
        rl_navbar_stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavAction(CONSOLE_CONTENT_STATS);
            }
        });
    }

    /**
     * Shows the play icon and label when not tracking or when paused, and the pause icon with the
     * stop label while tracking runs.
     */
    private void navBarUpdateButtonsState() {
        if (serviceStatus.isTracking()) {

            if (serviceStatus.isPaused()) {
                bplay.setImageResource(R.drawable.ic_play_circle_filled_white_24dp);
                navbar_controls_label.setText(R.string.btn_play);
            } else {
                bplay.setImageResource(R.drawable.ic_pause_circle_filled_white_24dp);
                navbar_controls_label.setText(R.string.btn_stop);
            }

        } else {
            bplay.setImageResource(R.drawable.ic_play_circle_filled_white_24dp);
            navbar_controls_label.setText(R.string.btn_play);

        }
    }

    /**
     * Returns true below Android M, or when context or permissions is null, since no runtime check
     * is made then. Otherwise it returns false at the first permission not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Continues the camera or call flow after the system dialog. An empty grantResults, as with an
     * interrupted request, is treated as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startAR();
                } else {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getText(R.string.camera_permission_denied), Toast.LENGTH_LONG).show();
                }
                break;

            case NavigationRoute.CALL_REQUEST:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                } else {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getText(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Opens the HoldMeUp camera screen with the route id only once a location is known. Without
     * one it shows the getting-location alert.
     */
    private void startAR() {
        Location loc = location();
        if (loc != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NavigationRoute.this.getApplicationContext(), getString(R.string.nav_info_path_finder_message), Toast.LENGTH_LONG).show();
                }
            });
            Intent camara = new Intent(getApplicationContext(), HoldMeUp.class);
            Bundle i = new Bundle();
            i.putInt("id_ruta", idRuta);
            camara.putExtras(i);
            startActivity(camara);

        } else {
            alert(getString(R.string.app_name), getString(R.string.nav_info_alert_getting_location));
        }
    }

    /**
     * The highlight toggles first. Then a device without any camera gets an alert, and one with a
     * camera either requests the permission, with startAR called from onRequestPermissionsResult
     * on grant, or starts it at once.
     */
    private void navBarPathFinderButton() {
        bnav = findViewById(R.id.rl_navbar_pathfinder);
        bnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavAction(CONSOLE_CONTENT_PATHFINDER);
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    String[] permisos = {Manifest.permission.CAMERA};

                    if (!hasPermissions(getApplicationContext(), permisos)) {
                        ActivityCompat.requestPermissions(NavigationRoute.this, permisos,
                                CAMERA_REQUEST);
                    } else {
                        startAR();
                    }
                } else {
                    alert(getString(R.string.nav_info_path_finder), getString(R.string.nav_info_alert_no_ar));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void navBarPlayButton() {
        bplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPlayRouteAction();
            }
        });
        RelativeLayout playButtonContainer = findViewById(R.id.rl_navbar_controls_content);
        playButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPlayRouteAction();
            }
        });
    }

    /**
     * Not tracking means start. Tracking and running opens the pause/stop dialog. Paused resumes
     * only near the pause point; otherwise a dialog offers to stop.
     */
    private void doPlayRouteAction() {
        if (serviceStatus.isTracking()) {
            if (serviceStatus.isPaused()) {
                if (restartRoute()) {
                    serviceController.continueTracking();
                    // Rebuilds the base from the service's tracked time, so the paused interval is
                    // left out of the displayed total.
                    startCrono(SystemClock.elapsedRealtime() - serviceStatus.getTrackingTime());
                    communicateStartRute();
                } else {
                    alertRestart(nomRuta, getString(R.string.nav_info_alert_pause_unforbidden));
                }
            } else {
                alertPauseStop();
            }

        } else {
            startRoute();
        }
    }

    /**
     * Start needs a known location and passes the proximity check to the route's start point.
     * Otherwise the user gets an alert and no track begins.
     */
    private void startRoute() {
        if (location() == null) {
            alert(nomRuta, getString(R.string.nav_info_alert_getting_location));
        } else {
            LatLng origen = new LatLng(r.getStartpointlatitude(), r.getStartpointlongitude());
            // Start needs the user within 300 m of the start. getDistance is the distance to the
            // start that the route list sets, never set on this route (-1), so the 5% clause holds.
            if ((int) (((double) r.getDistance()) * 0.05d) <= MAX_DIST_TO && MapUtils.distanceIn(locationToLatLng(), origen, MAX_DIST_TO)) {
                serviceController.startNewTrack(idRuta);
                // Base equal to now makes the display start at 00:00:00.
                startCrono(SystemClock.elapsedRealtime());
                communicateStartRute();
            } else {
                alertStartFar(nomRuta, getString(R.string.nav_info_start_too_far));
            }
        }
    }

    /**
     * seg is a base on the elapsedRealtime clock, not a duration; the display shows now minus seg.
     */
    public void startCrono(long seg) {
        crono.setBase(seg);
        crono.start();
    }

    /**
     * seg here is an elapsed duration in milliseconds, shown as frozen text once the chronometer
     * stops.
     */
    public void pauseCrono(long seg) {
        crono.setText(RouteHelper.chronoFullFormat(seg));
        crono.stop();
    }

    /**
     * Returns the base timestamp, not the elapsed time.
     */
    public long getCronoTime() {
        return crono.getBase();
    }

    public Chronometer getCrono() {
        return crono;
    }

    /**
     * Returns true only when the current location is known and within MAX_DIST_TO of the service's
     * pause location. With no location it shows the getting-location alert and returns false, so
     * the caller's restart dialog follows it.
     */
    private boolean restartRoute() {
        if (location() == null) {
            alert(this.nomRuta, getString(R.string.nav_info_alert_getting_location));
        } else {
            LatLng loc = new LatLng(serviceStatus.getPauseLocation().getLatitude(), serviceStatus.getPauseLocation().getLongitude());
            if (MapUtils.distanceIn(locationToLatLng(), loc, MAX_DIST_TO)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stopping the service fires onTrackingStatusChanged on the registered listener, which
     * recomputes the stats and updates the buttons.
     */
    private void doStopRoute() {
        //do not save with onTrackServiceStop
        saveOnTrackServiceStop = true;
        serviceController.stopTracking();
        crono.stop();
        timeWhenStopped = 0;
    }

    /**
     * Plain message with an OK button that only dismisses. The builder is kept in myAlert.
     */
    private void alert(String title, String msg) {
        LayoutInflater li = LayoutInflater.from(this);
        myAlert = new AlertDialog.Builder(li.getContext());

        myAlert.setTitle(title);
        myAlert.setIcon(R.drawable.icon);
        myAlert.setMessage(msg);
        myAlert.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        myAlert.show();
    }

    /**
     * Positive button only dismisses; the negative button ends the track through doStopRoute.
     */
    private void alertRestart(String tit, String missatge) {
        LayoutInflater li = LayoutInflater.from(this);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(li.getContext());

        alertbox.setTitle(tit);
        alertbox.setIcon(R.drawable.icon);
        alertbox.setMessage(missatge);
        alertbox.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertbox.setNegativeButton(getString(R.string.pause_stop_alert_stop_option), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                doStopRoute();
            }
        });
        alertbox.show();
    }

    private void alertStartFar(String tit, String missatge) {
        LayoutInflater li = LayoutInflater.from(this);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(li.getContext());

        alertbox.setTitle(tit);
        alertbox.setIcon(R.drawable.icon);
        alertbox.setMessage(missatge);
        alertbox.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertbox.show();
    }

    /**
     * Pause freezes the display at the service's tracked time before pausing the service. Stop
     * ends the track.
     */
    private void alertPauseStop() {
        LayoutInflater li = LayoutInflater.from(this);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(li.getContext());

        alertbox.setTitle(R.string.pause_stop_alert_title);
        alertbox.setIcon(R.drawable.icon);
        alertbox.setMessage(R.string.pause_stop_alert_message);

        alertbox.setPositiveButton(getString(R.string.pause_stop_alert_pause_option), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int v) {
                crono.stop();
                crono.setText(RouteHelper.chronoFullFormat(serviceStatus.getTrackingTime()));
                serviceController.pauseTracking();
            }
        });
        alertbox.setNegativeButton(getString(R.string.pause_stop_alert_stop_option), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int v) {
                doStopRoute();
            }
        });

        alertbox.show();
    }

    /**
     * Stops at once when near the end of the planned track; otherwise it asks for confirmation,
     * and OK stops anyway.
     */
    private void alertStop() {
        boolean end = nearToTheEnd(trackIntegral, location());
        if (end) {
            doStopRoute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(nomRuta);
            builder.setIcon(R.drawable.icon);
            builder.setMessage(getString(R.string.nav_info_stop_too_far));
            builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    doStopRoute();
                }
            });
            builder.setNegativeButton(getString(R.string.dialog_ko), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            builder.show();
        }
    }

    /**
     * Takes the last point of waypoints as the end and measures from location(). waypoints must be
     * non-empty. For example, a route distance of 4000 gives 200, which passes the cap, while 7000
     * gives 350 and makes the result false wherever the user stands.
     */
    private boolean nearToTheEnd(List<Location> waypoints, Location actual) {
        Location elmeuFi = new Location("AndorraTurisme App");
        Location last = waypoints.get(waypoints.size() - 1);
        elmeuFi.setLatitude(last.getLatitude());
        elmeuFi.setLongitude(last.getLongitude());
        float diferencia = (int) (((double) r.getDistance()) * 0.05d);
        float tmp = location().distanceTo(elmeuFi);
        return diferencia <= MAX_DIST_TO && tmp <= MAX_DIST_TO;
    }

    /**
     * Logs OK only if RouteHelper.sToString(80000) returns exactly "1 m 19 s".
     */
    private void testAcumulatedRouteTime() {
        if (acumulatedRouteTime(80000).equals("1 m 19 s")) {
            Log.d("TEST", "testAcumulatedRouteTime OK");
        } else {
            Log.d("TEST", "testAcumulatedRouteTime FAILED");
        }
    }

    /**
     * Needs at least two tracked points. The GPX name is a yyyyMMdd_HHmmss timestamp, an
     * underscore, the route id and ".gpx", so route id 12 yields a name ending in _12.gpx.
     */
    private void createGPXAndUserData() {
        List<Location> waypoints = serviceStatus.getTrackWaypoints();
        if (waypoints.size() >= 2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date now = new Date();
            String gpxrecord = sdf.format(now) + "_" + r.getId() + ".gpx";

            long time = serviceStatus.getTrackingTime();
            new UsrProfileRoute(this.getApplicationContext(), waypoints, gpxrecord, r.getId(), r.getType(), time).execute();
        }
    }

    //Builds a user activity profile for the current route
    private void createUserDataBarrViaf() {
        UserActivityProfile uarp = new UserActivityProfile();
        uarp.setUser_id(idUser);
        uarp.setAct_id(r.getId());
        // Tracking time is in milliseconds, so integer division gives whole seconds: 90,500
        // becomes 90.
        uarp.setDuration(serviceStatus.getTrackingTime() / 1000L);
        uarp.setCreated_at(System.currentTimeMillis());
    }

    private String acumulatedRouteTime(long seg) {
        return RouteHelper.sToString(seg);
    }

    private void stopLocationHelper() {
        locManager.removeUpdates(locListener);
    }

    /**
     * Returns a new listener on every call.
     */
    protected LocationListener locationListener() {
        return new MiLocationListener();
    }

    /**
     * Stores each non-null fix through updateLocation and moves the user's marker on the map; null
     * fixes are ignored.
     */
    public class MiLocationListener implements LocationListener {
        public void onLocationChanged(Location loc) {
            if (loc != null) {

                updateLocation(loc);

                Log.v("NavigationRoute", "nova localització - " + location().toString());

                if (map != null) map.hereIam(loc);
            }
        }

        public void onAsyncCallback(String result) {
            Log.v("NavigationRoute", "onAsyncCallback : " + result.toString());
        }

        public void onProviderDisabled(String provider) {
            Log.v("NavigationRoute", "MiLocationListener: onProviderDisabled");
        }

        public void onProviderEnabled(String provider) {
            Log.v("NavigationRoute", "MiLocationListener: onProviderEnabled");
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.v("NavigationRoute", "MiLocationListener: onStatusChanged");
        }
    }

    /**
     * Forwards to the map and logs any exception instead of letting it propagate.
     */
    public void setImageGenResults(HashMap<String, View> views, HashMap<String, Bitmap> bitmaps) {
        try {
            map.setImageGenResults(views, bitmaps);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Asks the user to confirm name and number before calling; Yes goes to initCall and No only
     * dismisses.
     */
    @Override
    public void alertApp(String name, String telf) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(getString(R.string.trucada_alert_title));
        builder.setMessage(getString(R.string.trucada_alert_msg_nom) + " \"" + name + "\" " + getString(R.string.trucada_alert_msg_telf) + " " + telf + " ?");
        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                initCall(telf);
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.show();
    }

    @Override
    public void setRouteCoordinates(java.util.List<Point> routeCoordinates) {
        try {
            map.setupRouteCoordinates(routeCoordinates);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void refreshSource() {
        try {
            map.refreshSource();
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Called back by the map once it is ready. It reads r, which proceed sets before calling
     * map.loadUI.
     */
    @Override
    public void mapReady() {
        map.setupData(r, getSeviceStatus());
    }

    public Rutes getRuta() {
        return r;
    }

    @Override
    public int getUserId() {
        return idUser;
    }

    public TrackServiceStatus getSeviceStatus() {
        return serviceStatus;
    }

    /**
     * Refreshes the stats console only when stats is the active option and a fragment sits in the
     * container.
     */
    private void communicateStatsUpdate() {
        //find the retained fragment if exist
        if(mStatsActive) {
            StatsConsoleFragment fragment = (StatsConsoleFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.console_container);
            if (fragment != null) {
                StatsConsoleFragment.updateStats(true);
            }
        }
    }

    /**
     * Forces a fix and a save so the service's waypoints are current. It then launches a new
     * UsrProfileRoute, since an AsyncTask can run only once, and a new one reports PENDING until
     * execute. An open stats console is ticked afterwards.
     */
    private void communicateStartRute() {
        long time = serviceStatus.getTrackingTime();
        serviceController.forceTrackLocation();
        serviceController.forceSaveTrack();

        UsrProfileRoute usr = new UsrProfileRoute(this.getApplicationContext(), serviceStatus.getTrackWaypoints(), r.getId(), r.getType(), time);

        if (usr.getStatus() == AsyncTask.Status.PENDING) {
            Log.d("NavigationRoute", "AsyncTask.Status.PENDING");
        }

        if (usr.getStatus() == AsyncTask.Status.RUNNING) {
            Log.d("NavigationRoute", "AsyncTask.Status.RUNNING");
        }

        if (usr.getStatus() == AsyncTask.Status.FINISHED) {
            Log.d("NavigationRoute", "AsyncTask.Status.FINISHED");
        }

        usr.execute();

        //tick the crono within the stats console fragment
        if (mStatsActive) {
            StatsConsoleFragment fragment = (StatsConsoleFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.console_container);
            if (fragment != null) {
                StatsConsoleFragment.tickCronos();
            }
        }
    }

    /**
     * Stores the number before any permission request, because the grant arrives later in
     * onRequestPermissionsResult, which calls makeCall.
     */
    @Override
    public void initCall(String telf) {
        phoneCallTelf = telf;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            String[] permissions = {Manifest.permission.CALL_PHONE};
            if (!hasPermissions(getApplicationContext(), permissions)) {
                ActivityCompat.requestPermissions(this, permissions,
                        CALL_REQUEST);
            } else {
                makeCall();
            }
        } else {
            makeCall();
        }
    }

    /**
     * ACTION_CALL needs CALL_PHONE, and without it startActivity would throw SecurityException, so
     * a missing permission returns silently.
     */
    void makeCall() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneCallTelf));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Shows v (weather, stats or path finder) as the chosen option on a light season colour and
     * clears the others; null clears them all.
     */
    private void navBarOptionActive(View v) {
        // The highlight colour follows the season that SolsticeHelper reports.
        int chosen = SolsticeHelper.isSummer(this) ? R.color.summer_orange_soft : R.color.winter_blue_soft;
        // All three views must already be found; a null one here would throw.
        for (View option : new View[]{bnav, rl_navbar_weather, rl_navbar_stats}) {
            option.setBackgroundResource(option == v ? chosen : R.drawable.transparent);
        }
    }

    /**
     * The map needs these lifecycle calls forwarded to it; the null checks cover calls before or
     * without map creation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(map != null) map.onSave(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(map != null) map.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(map != null) map.onDestroy();
    }
}
