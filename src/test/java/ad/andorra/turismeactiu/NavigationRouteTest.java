/*
 * Runs the route navigation screen and the tracking service it starts inside Robolectric, checking
 * the map, the play, pause and stop flow, the recorded track, the route progress and the stats and
 * weather panels. Each test opens the screen through open or startTrack and then supplies
 * positions in one of two ways: moveTo sets the last known location, which the screen reads on
 * resume, and walk simulates a fix, which reaches the service. deliver must follow any step that
 * sends the service an intent, because the service only runs when deliver builds it or feeds it
 * that intent. saveTrack fires the repeating save alarm. The assertions read the results back from
 * TrackServiceStatus, StatsManager and the screen's views.
 */
package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.andorra.turismeactiu.basicstructures.UserRouteProfile;
import ad.andorra.turismeactiu.service.TrackService;
import ad.andorra.turismeactiu.service.TrackServiceStatus;
import ad.andorra.turismeactiu.util.CalendarHelper;
import ad.andorra.turismeactiu.util.RouteHelper;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import managers.StatsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Route 7 climbs north from its start at 42.5,1.5 through three points 111 m and 50 m of ascent
 * apart; the user's fixes are given to the location provider.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationRouteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the screen and service use, so the assertions see the
     * tracking state they record.
     */
    private final TrackServiceStatus status = new TrackServiceStatus(app);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private TestData data;
    /**
     * Stays null until deliver first finds a started-service intent. Later intents go to the same
     * controller, and setting it back to null makes the next intent create a new service.
     */
    private ServiceController<TrackService> service;
    private ActivityController<NavigationRoute> screen;
    private NavigationRoute nav;

    @Before
    public void route() throws Exception {
        // Runs the background work of each AsyncTask at once on the calling thread instead of on a
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Route 7 starts on the track's first point. Activity 8, of type 2, shares the same track
        // file but has no start point.
        data = TestData.firebase().collection("activities", "{'r': {'id': 7, 'type': 0, 'name_ca': 'Coll', 'name_en': 'Pass',"
                + " 'startpointlatitude': 42.5, 'startpointlongitude': 1.5, 'trackfilename': 'r7.gpx', 'length': 222},"
                + " 'w': {'id': 8, 'type': 2, 'name_en': 'Wall', 'trackfilename': 'r7.gpx'}}");
        File gpx = new File(app.getExternalCacheDir(), "gpx/r7.gpx");
        gpx.getParentFile().mkdirs();
        // The three points lie 0.001° of latitude apart, about 111 m each, at 1000, 1050 and 1100
        // m, giving 222 m of route and 100 m of ascent.
        Files.write(gpx.toPath(), ("<gpx><trk><trkseg><trkpt lat=\"42.5\" lon=\"1.5\"><ele>1000</ele></trkpt>"
                + "<trkpt lat=\"42.501\" lon=\"1.5\"><ele>1050</ele></trkpt><trkpt lat=\"42.502\" lon=\"1.5\"><ele>1100</ele></trkpt>"
                + "</trkseg></trk></gpx>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void fromInfoRutaATrackStartsOnlyNearTheRouteStart() {
        InfoRuta info = Robolectric.buildActivity(InfoRuta.class, new Intent(app, InfoRuta.class).putExtra("id_ruta", 7)).setup().get();
        TestData.idle();
        info.findViewById(R.id.btn_route).performClick();
        // The intent the info screen started is used to build the navigation screen.
        open(shadowOf(info).getNextStartedActivity());
        assertEquals("Pass", text(R.id.title));
        assertEquals(R.drawable.boto_senderisme_act,
                shadowOf(((ImageView) nav.findViewById(R.id.navbar_controls_activity_type)).getDrawable()).getCreatedFromResId());
        assertEquals("00:00:00", text(R.id.calling_crono));
        Style style = style();
        // Each GPX point becomes one coordinate of the route line.
        assertEquals(3, ((LineString) ((GeoJsonSource) style.getSourceAs("line-source")).getFeatures().get(0).geometry()).coordinates().size());

        moveTo(42.51);  // 1.1 km from the start
        click(R.id.navbar_play);
        assertEquals(nav.getString(R.string.nav_info_start_too_far), dialogMessage());
        // A refused start sends no intent to the service.
        assertNull(shadowOf(app).getNextStartedService());

        // 0.0005° of latitude is about 56 m from the start, which is close enough to start.
        moveTo(42.5005);
        assertEquals(1, ((GeoJsonSource) style().getSourceAs("mapbox.user")).getFeatures().size());
        click(R.id.navbar_play);
        // Runs the intent that play sent to TrackService, putting it into the tracking state
        // checked below.
        deliver();
        assertTrue(status.isTracking());
        assertEquals(7, status.getRouteId());
        assertEquals("Pass", notificationText());
        // The notification opens a back stack whose last intent returns to this route's navigation
        // screen.
        Intent[] back = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntents();
        assertEquals(NavigationRoute.class.getName(), back[back.length - 1].getComponent().getClassName());
        assertEquals(7, back[back.length - 1].getIntExtra("id_ruta", -1));
        assertEquals(nav.getString(R.string.btn_stop), text(R.id.navbar_controls_label));
    }

    @Test
    public void aLoopsProgressAdvancesToItsEndAtTheSharedStartPoint() throws Exception {
        // The loop's legs are about 222, 118 and 118 m, 458 m in all, and the last point repeats
        // the first.
        Files.write(new File(app.getExternalCacheDir(), "gpx/r7.gpx").toPath(), ("<gpx><trk><trkseg>"
                + "<trkpt lat=\"42.5\" lon=\"1.5\"/><trkpt lat=\"42.502\" lon=\"1.5\"/><trkpt lat=\"42.501\" lon=\"1.5005\"/>"
                + "<trkpt lat=\"42.5\" lon=\"1.5\"/></trkseg></trk></gpx>").getBytes(StandardCharsets.UTF_8));
        startTrack();
        walk(42.5021, 10);
        walk(42.501, 10);  // nearest the third point
        walk(42.5001, 10);  // back at the start, which is also the end
        // The last fix is as near point 0 as point 3, yet the progress moves on to the end instead
        // of back to the start.
        assertEquals(3, status.getLastWaypoint());
        saveTrack();
        // The figure matches the legs before the last waypoint reached: 222 + 118 = 340 of 458 m
        // gives 74 %.
        assertEquals(74, StatsManager.getInstance(app).getRouteActivityProfile().getPercentatgeDist());  // 340 of 458 m
    }

    @Test
    public void aTrackWithoutPointsStillSetsUpTheMapAndTheAltitudeStats() throws Exception {
        // The same empty file serves as both the track and the how-to-arrive track.
        data.collection("activities", "{'e': {'id': 9, 'type': 2, 'name_en': 'Wall', 'trackfilename': 'e.gpx', 'howtoarrivetrackfilename': 'e.gpx'}}");
        Files.write(new File(app.getExternalCacheDir(), "gpx/e.gpx").toPath(), "<gpx></gpx>".getBytes(StandardCharsets.UTF_8));
        open(new Intent(app, NavigationRoute.class).putExtra("id_ruta", 9));
        assertNotNull(style().getSourceAs("mapbox.user"));
        click(R.id.rl_navbar_stats);
        click(R.id.rl_stats_altitude);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.rl_stat_altitude_content).getVisibility());
    }

    @Test
    public void climbingRoutesHaveNoPlayControl() {
        // Activity 8 is of type 2.
        open(new Intent(app, NavigationRoute.class).putExtra("id_ruta", 8));
        assertEquals("Wall", text(R.id.title));
        assertEquals(View.GONE, nav.findViewById(R.id.navbar_play).getVisibility());
    }

    @Test
    public void goodFixesLandInTheTrackSavedEvery30sAndMoveTheRouteProgress() {
        startTrack();
        walk(42.5011, 10);
        walk(42.5016, 80);  // poor: not recorded
        walk(42.5021, 10);
        // 42.5021 is nearest the third point, index 2.
        assertEquals(2, status.getLastWaypoint());
        // Fixes reach the status only when the save alarm fires.
        assertEquals(0, status.getTrackWaypoints().size());

        ShadowAlarmManager.ScheduledAlarm save = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(30000, save.interval);
        shadowOf(alarms).fireAlarm(save);
        deliver();
        List<Location> track = status.getTrackWaypoints();
        // Of the three fixes, only the two with 10 m accuracy are kept.
        assertEquals(2, track.size());
        assertEquals(42.5021, track.get(1).getLatitude(), 1e-9);
        // One leg before waypoint 2 gives 111 of 222 m, that is 50 %.
        assertEquals(50, StatsManager.getInstance(app).getRouteActivityProfile().getPercentatgeDist());
    }

    @Test
    public void pauseKeepsItsPointAndTimeResumeNeeds300mAndStopEnds() {
        startTrack();
        walk(42.5011, 10);
        // Moves the play time a minute back, so the paused tracking time is at least 60 s. The
        // upper bound of 65 s leaves room for the test's own run time.
        startedAgo(60000);
        click(R.id.navbar_play);
        dialogButton(DialogInterface.BUTTON_POSITIVE);  // pause
        deliver();
        assertTrue(status.isPaused());
        // The pause point is the last recorded fix.
        assertEquals(42.5011, status.getPauseLocation().getLatitude(), 1e-5);
        long tracked = status.getTrackingTime();
        assertTrue(tracked >= 60000 && tracked < 65000);

        screen.pause().stop().destroy();  // a new screen finds the paused track
        open(new Intent(app, NavigationRoute.class).putExtra("id_ruta", 7));
        // The reopened screen shows the stored tracking time, not a running count.
        assertEquals(RouteHelper.chronoFullFormat(tracked), text(R.id.calling_crono));
        assertEquals(nav.getString(R.string.btn_play), text(R.id.navbar_controls_label));
        InfoRuta other = Robolectric.buildActivity(InfoRuta.class, new Intent(app, InfoRuta.class).putExtra("id_ruta", 8)).setup().get();
        TestData.idle();
        other.findViewById(R.id.btn_route).performClick();
        // A different route cannot start while this track is still paused.
        assertEquals(other.getString(R.string.nav_info_alter_stop_first), dialogMessage());

        moveTo(42.505);  // 440 m from the pause point
        click(R.id.navbar_play);
        // The refused resume leaves the track paused with its time unchanged.
        assertEquals(nav.getString(R.string.nav_info_alert_pause_unforbidden), dialogMessage());
        assertTrue(status.isPaused());
        assertEquals(tracked, status.getTrackingTime());
        // About 22 m from the pause point, so resuming is allowed.
        moveTo(42.5013);
        click(R.id.navbar_play);
        deliver();
        assertFalse(status.isPaused());
        assertEquals(nav.getString(R.string.btn_stop), text(R.id.navbar_controls_label));

        click(R.id.navbar_play);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);  // stop
        deliver();
        assertFalse(status.isTracking());
        // Stopping clears the route id to -1.
        assertEquals(-1, status.getRouteId());
        assertEquals(nav.getString(R.string.btn_play), text(R.id.navbar_controls_label));
    }

    @Test
    public void statsConsoleFollowsTheRecordedTrack() {
        // The weight used by the calories panel.
        app.getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE).edit().putInt("user_weight", 80).commit();
        startTrack();
        click(R.id.rl_navbar_stats);
        walk(42.5011, 10);
        walk(42.5021, 10);
        // Sets the tracking stretch to 30 minutes, which gives the calories and the final time.
        startedAgo(30 * 60000);
        saveTrack();
        // The distance between the two recorded fixes.
        assertEquals("111m", text(R.id.distance_stat_now));
        assertEquals(50, StatsManager.getInstance(app).getRouteActivityProfile().getPercentatgeDist());

        click(R.id.rl_stats_altitude);
        assertEquals("50m", text(R.id.altitude_stat_now));  // of the route's 100 m
        assertEquals(50, StatsManager.getInstance(app).getRouteActivityProfile().getPercentatgeAsc());
        assertTrue(((ViewGroup) nav.findViewById(R.id.nav_perfil)).getChildCount() > 0);

        click(R.id.rl_stats_calories);
        assertEquals("336cal", text(R.id.calories_stat_now));  // 0.14 per kg and minute, 80 kg, 30 min

        click(R.id.rl_stats_time);
        nav.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);  // Robolectric keeps it GONE
        // Five seconds of main-looper time let the chronometer tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals("00:00:00", text(R.id.calling_crono));
        assertEquals(text(R.id.calling_crono), text(R.id.time_stat_now));
        click(R.id.navbar_play);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);  // stop
        deliver();
        // After the stop, the time panel keeps the 30-minute stretch set above.
        assertEquals("00:30:00", text(R.id.time_stat_now));
    }

    @Test
    public void weatherConsoleShowsTodaysForecast() {
        // Dated at today's midnight so it counts as today's forecast. tmin 4.6 is shown as 5º and
        // tmax 15.2 as 15º.
        data.collection("weatherforecast", "{'t': {'date': " + CalendarHelper.getTodayMidnightDate()
                + ", 'idstate': 3, 'tmin': 4.6, 'tmax': 15.2, 'winddirection': 'N', 'windspeed': 20}}");
        open(new Intent(app, NavigationRoute.class).putExtra("id_ruta", 7));
        click(R.id.rl_navbar_weather);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.meteo_content).getVisibility());
        assertEquals("5º", text(R.id.meteo_dia0_wind_tmin));
        assertEquals("15º", text(R.id.meteo_dia0_wind_tmax));
        assertEquals("20", text(R.id.meteo_dia0_wind_num));
        assertEquals(R.drawable.meteo_vstate_tres, shadowOf(nav.findViewById(R.id.meteo_dia0_icon_state).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.wind_direction_n, shadowOf(nav.findViewById(R.id.meteo_dia0_wind).getBackground()).getCreatedFromResId());
    }

    @Test
    public void weatherConsoleWithoutForecastSaysSo() {
        open(new Intent(app, NavigationRoute.class).putExtra("id_ruta", 7));
        click(R.id.rl_navbar_weather);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.no_meteo).getVisibility());
        assertEquals(View.GONE, nav.findViewById(R.id.meteo_content).getVisibility());
    }

    @Test
    public void leavingBeforeTheWeatherLoadsClosesItsDialog() {
        open(new Intent(app, NavigationRoute.class).putExtra("id_ruta", 7));
        nav.findViewById(R.id.rl_navbar_weather).performClick();
        nav.getSupportFragmentManager().executePendingTransactions();  // the load is pending
        screen.pause().stop().destroy();
        // Destroying the screen closes the loading dialog of the pending weather load.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedSpanishStaysOnTheNavigationOnceTheTrackStarts() {
        app.getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE).edit().putString("conf_idiomaApp", "es").commit();
        // Reporting a camera makes the path finder ask for the camera permission.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        startTrack();
        // The saved language still applies after the track has started.
        assertEquals("Detener", text(R.id.navbar_controls_label));

        // The path finder's camera permission refused: the toast is read from the application's texts.
        click(R.id.rl_navbar_pathfinder);
        ShadowActivity.PermissionsRequest asked = shadowOf(nav).getLastRequestedPermission();
        // The refusal is passed to the screen's callback directly, in place of a user's answer.
        nav.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Se necesita el permiso de cámara para el buscador de camino.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRestartedServiceKeepsTheTrackAndAlertsOnAPoorFixOnly() {
        startTrack();
        walk(42.5011, 10);
        saveTrack();
        service.destroy();  // ended by the system while tracking, it starts itself again
        service = null;
        // With service null, deliver builds a new TrackService from the intent the destroyed one
        // sent.
        deliver();
        assertEquals("Pass", notificationText());

        // Counts the dialogs so far, to check that a good fix adds none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        walk(42.5021, 10);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        walk(42.503, 80);
        assertEquals(nav.getString(R.string.nav_info_alter_accuracy), dialogMessage());
        saveTrack();
        // Only the two good fixes are kept, across both service instances.
        assertEquals(2, status.getTrackWaypoints().size());
    }

    @Test
    public void routeStatsCountUpToTheWaypointPassedAndNearestIsTheClosestPoint() {
        // The legs climb +50, −30 and +80 m, so the route's total ascent is 130 m.
        List<Location> route = Arrays.asList(fix(42.5, 1000), fix(42.501, 1050), fix(42.502, 1020), fix(42.503, 1100));
        // A waypoint index of 0 yields no stats.
        assertNull(RouteHelper.calculaCurrentRouteStats(7, route, 0));
        UserRouteProfile done = RouteHelper.calculaCurrentRouteStats(7, route, 3);
        // Up to index 3 only the first leg climbs, because the −30 leg adds no ascent.
        assertEquals(50, done.getAscendant(), 1e-9);
        assertEquals(38, done.getPercentatgeAsc());  // 50 of 130 m
        assertEquals(67, done.getPercentatgeDist());  // two of three equal legs
        // 42.5019 is about 11 m from point 2 and 100 m from point 1.
        assertSame(route.get(2), RouteHelper.findNearest(route, fix(42.5019, 0)));
        assertNull(RouteHelper.findNearest(route, null));
    }

    @Test
    public void caloriesFollowTheRouteTypeWeightAndTime() {
        app.getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE).edit().putInt("user_weight", 70).commit();
        // For 70 kg over 60 minutes: 0.14 gives 588, 0.147 gives 617.4, truncated to 617, and 0.1
        // gives 420.
        int[][] typeAndCalories = {{0, 588}, {1, 617}, {5, 420}};  // an hour: 0.14, 0.147, 0.1 per kg and minute
        for (int[] t : typeAndCalories) {
            // Each run rewrites the user activity profile that is read back below.
            new UsrProfileRoute(app, null, 7, t[0], 3600000).execute();
            TestData.idle();
            assertEquals(t[1], (int) StatsManager.getInstance(app).getUserActivityProfile().getCalories());
        }
    }

    /**
     * Builds the screen through its whole start-up, then drains the pending work.
     */
    private void open(Intent intent) {
        screen = Robolectric.buildActivity(NavigationRoute.class, intent).setup();
        nav = screen.get();
        TestData.idle();
    }

    private void startTrack() {
        open(new Intent(app, NavigationRoute.class).putExtra("id_ruta", 7));
        // About 56 m from the start, within the distance that allows play.
        moveTo(42.5005);
        click(R.id.navbar_play);
        deliver();
    }

    /** The screen reads its location when it resumes. */
    private void moveTo(double latitude) {
        // The altitude is fixed at 1000 m, so only the latitude varies.
        shadowOf((LocationManager) nav.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(latitude, 1000));
        screen.pause().resume();
        TestData.idle();
    }

    /** A fix reaching the tracking service. */
    private void walk(double latitude, float accuracy) {
        Location l = fix(latitude, 1000);
        l.setAccuracy(accuracy);
        // Goes through the application's location service, which is where the tracking service
        // listens.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        TestData.idle();
    }

    /** Runs the service with each intent sent to it. */
    private void deliver() {
        // Loops until no started-service intent is left, because running one intent may send
        // another.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service = service == null ? Robolectric.buildService(TrackService.class, i).create() : service.withIntent(i);
            // Start flags 0 and start id 1 for every intent.
            service.startCommand(0, 1);
            TestData.idle();
        }
    }

    /** The 30 s alarm goes off. */
    private void saveTrack() {
        // Takes whichever alarm is next, which in these tests is the track save.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        deliver();
    }

    /** Moves the start of the current tracking stretch back by ms. */
    private void startedAgo(long ms) {
        // Writes lastPlayTime into the status preferences, whose name is spelled as the service
        // stores it.
        app.getSharedPreferences("track_service_satus", Context.MODE_PRIVATE).edit()
                .putLong("lastPlayTime", System.currentTimeMillis() - ms).commit();
    }

    /**
     * Each fix has longitude 1.5, on the track's meridian, 10 m accuracy and the current time.
     */
    private static Location fix(double latitude, double altitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(1.5);
        l.setAltitude(altitude);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private Style style() {
        // A one-slot array lets the callback hand back the style, which a lambda cannot assign to
        // a local. The result is null if the callback has not run by the time the work is drained.
        Style[] style = new Style[1];
        ((MapView) ((ViewGroup) nav.findViewById(R.id.rutes_maplayout)).getChildAt(0)).getMapAsync(m -> style[0] = m.getStyle());
        TestData.idle();
        return style[0];
    }

    private void click(int id) {
        nav.findViewById(id).performClick();
        TestData.idle();
    }

    private String text(int id) {
        return ((TextView) nav.findViewById(id)).getText().toString();
    }

    private String notificationText() {
        // service must have been built by deliver first.
        return shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT);
    }

    private static String dialogMessage() {
        // Reads the message of the latest alert dialog, whichever screen showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        TestData.idle();
    }
}
