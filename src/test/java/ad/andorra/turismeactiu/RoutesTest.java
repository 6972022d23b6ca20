/*
 * Drives the route screens under Robolectric. Each screen test seeds an 'activities' collection
 * through TestData and opens the route list from the main menu with the user at a fixed position.
 * The tests then check the type filter, search, map markers and callouts, list order and the
 * length shown on each row, the GPX copy into the cache, GPX parsing and the 300 m distance check.
 * The user's position is set on the activity's LocationManager after create and before start, and
 * each action is followed by TestData.idle() before its asserts.
 */
package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.andorra.turismeactiu.adapters.CustomListActivityAdapter;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.mapa.MapUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /** Three routes: a walk by the lake 2 km from the user, a bike loop farther off, and route 280. */
    private static final String ROUTES = "{"
            + "'a': {'id': 22, 'type': 5, 'name_en': 'Bike loop', 'description_en': 'Forest tracks',"
            + " 'startpointlatitude': 42.46, 'startpointlongitude': 1.49},"
            + "'b': {'id': 11, 'type': 0, 'name_en': 'Lake walk', 'description_en': 'A quiet lake',"
            + " 'startpointlatitude': 42.56, 'startpointlongitude': 1.62, 'trackfilename': 'lake.gpx'},"
            + "'c': {'id': 280, 'type': 0, 'name_en': 'Healthy path', 'startpointlatitude': 42.40, 'startpointlongitude': 1.40}}";

    /** A track of two points a minute apart, with elevations. */
    private static final String TRACK = "<gpx><trk><trkseg>"
            + "<trkpt lat='42.56' lon='1.62'><ele>2010.5</ele><time>2020-07-01T08:00:00Z</time></trkpt>"
            + "<trkpt lat='42.561' lon='1.621'><ele>2104</ele><time>2020-07-01T08:01:00Z</time></trkpt>"
            + "</trkseg></trk></gpx>";

    /** Background tasks (callout bitmaps, the data sync) run at once, on the calling thread. */
    @Before
    public void runBackgroundTasksAtOnce() {
        // With Runnable::run as the executor, work queued through execute() is done by the time
        // TestData.idle() returns, so each assert below sees its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void listFromTheMainMenuNarrowsByTypeAndSearchAndOpensTheRoute() {
        TestData.firebase().collection("activities", ROUTES);
        // The user stands about 1.9 km from Lake walk (0.015 degrees of latitude, 0.01 of
        // longitude) and about 13.6 km from Bike loop.
        Activitats screen = openFromMainMenu(42.545, 1.61);
        ListView list = screen.findViewById(android.R.id.list);
        // Route 280 comes first whatever its distance; the other two follow nearest first.
        assertEquals("[Healthy path, Lake walk, Bike loop]", names(list));

        // One click leaves only Bike loop, the single route of type 5 against type 0 for the other
        // two; a second click on the same button brings all three back.
        screen.findViewById(R.id.rl_filter_btt).performClick();
        TestData.idle();
        assertEquals("[Bike loop]", names(list));
        screen.findViewById(R.id.rl_filter_btt).performClick();
        TestData.idle();
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.act_search_text)).setText("quiet");
        TestData.idle();
        assertEquals("[Lake walk]", names(list));
        screen.findViewById(R.id.act_clear_search).performClick();
        TestData.idle();
        assertEquals(3, list.getAdapter().getCount());

        // Position 1 is Lake walk in the order asserted above, so the started InfoRuta must carry
        // its id 11.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoRuta.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("id_ruta", -1));
    }

    @Test
    public void mapMarkerThenItsCalloutOpensTheRoute() {
        TestData.firebase().collection("activities", ROUTES);
        Activitats screen = openFromMainMenu(42.545, 1.61);
        screen.findViewById(R.id.rl_list_button).performClick();
        TestData.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.act_maplayout).getVisibility());

        MapView view = (MapView) ((ViewGroup) screen.findViewById(R.id.act_maplayout)).getChildAt(0);
        // One-element array because the lambda can only capture an effectively final local; the
        // callback fills it once the map is ready after idle.
        MapboxMap[] map = new MapboxMap[1];
        view.getMapAsync(m -> map[0] = m);
        TestData.idle();
        PointF marker = map[0].getProjection().toScreenLocation(new LatLng(42.56, 1.62));
        tap(view, marker.x, marker.y);
        // A tap on the marker itself starts no activity; only its callout opens the route.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        Bitmap callout = map[0].getStyle().getImage("Lake walk");
        // Taps the centre of a box whose left edge is 20 px left of the marker and whose bottom
        // edge is 20 px above it; a marker at (500, 400) with a 200 by 80 callout gives a tap at
        // (580, 340).
        tap(view, marker.x - 20 + callout.getWidth() / 2f, marker.y - 20 - callout.getHeight() / 2f);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoRuta.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("id_ruta", -1));
    }

    @Test
    public void mapCalloutsNameEveryRouteAndAFilterReloadsTheMap() {
        // route 33 has only its Catalan name and a type that the map has no name for
        TestData.firebase().collection("activities", "{'d': {'id': 33, 'type': 10, 'name_ca': 'Cami ral',"
                + " 'startpointlatitude': 42.5, 'startpointlongitude': 1.5}, " + ROUTES.substring(1));
        Activitats screen = openFromMainMenu(42.545, 1.61);
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) ((ViewGroup) screen.findViewById(R.id.act_maplayout)).getChildAt(0)).getMapAsync(m -> map[0] = m);
        TestData.idle();
        // Route 33 gets a callout under its name_ca, the only name it has.
        assertNotNull(map[0].getStyle().getImage("Cami ral"));
        assertNotNull(map[0].getStyle().getImage("Lake walk"));

        // Cleared so the check below sees only the logs from the filter reload.
        ShadowLog.clear();
        screen.findViewById(R.id.rl_filter_btt).performClick();
        TestData.idle();
        // Only Bike loop stays in the map source; route 33, of type 10, is dropped along with the
        // two type 0 routes.
        assertEquals(1, ((GeoJsonSource) map[0].getStyle().getSource("mapbox.routes")).getFeatures().size());
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Activitats")) assertNotEquals(Log.ERROR, log.type);
    }

    @Test
    public void rowsGoByDistanceWithRoute280FirstAndShowItOnlyNearAndorra() {
        Context app = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(app);
        // Same order as on the screen: 280, then 11 at about 1.9 km, then 22 at about 13.6 km.
        CustomListActivityAdapter near = new CustomListActivityAdapter(app, routes(), "en", at(42.545, 1.61));
        assertEquals("[280, 11, 22]", ids(near));
        TextView length = near.getView(1, null, parent).findViewById(R.id.route_lenght);
        assertEquals(View.VISIBLE, length.getVisibility());
        assertTrue(length.getText().toString().endsWith(" km"));
        // Route 280's row hides the length even near Andorra.
        assertEquals(View.GONE, near.getView(0, null, parent).findViewById(R.id.route_lenght).getVisibility());

        // From Barcelona route 22 (about 132 km) is nearer than route 11 (about 138 km), so their
        // order flips while 280 stays first.
        CustomListActivityAdapter barcelona = new CustomListActivityAdapter(app, routes(), "en", at(41.39, 2.17));
        assertEquals("[280, 22, 11]", ids(barcelona));
        // Far from Andorra the length is hidden on route 22's row as well.
        assertEquals(View.GONE, barcelona.getView(1, null, parent).findViewById(R.id.route_lenght).getVisibility());
    }

    @Test
    public void syncCopiesTheGpxOfTheRoutesIntoTheCache() throws Exception {
        // lake.gpx matches the trackfilename of Lake walk; the other two routes name no track
        // file.
        TestData.firebase().collection("activities", ROUTES).file("storage/gpx/lake.gpx", TRACK.getBytes(StandardCharsets.UTF_8));
        new WorkInBackground(RuntimeEnvironment.getApplication(), false).execute();
        TestData.idle();
        // The copy lands in a gpx folder of the external cache, keeping the file name it had in
        // storage.
        File copy = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "gpx/lake.gpx");
        assertEquals(TRACK, new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void gpxTrackGivesItsPointsWithElevationsAndAMissingFileNone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalCacheDir(), "gpx");
        // GpxReader.getPoints reads by file name from this gpx folder, which may not exist yet in
        // a fresh test environment.
        dir.mkdirs();
        Files.write(new File(dir, "t.gpx").toPath(), TRACK.getBytes(StandardCharsets.UTF_8));
        List<Location> points = GpxReader.getPoints(app, "t.gpx");
        assertEquals(2, points.size());
        assertEquals(42.56, points.get(0).getLatitude(), 1e-9);
        assertEquals(1.62, points.get(0).getLongitude(), 1e-9);
        assertEquals(2010.5, points.get(0).getAltitude(), 1e-9);
        assertEquals(2104, points.get(1).getAltitude(), 1e-9);
        // The two time elements, one minute apart, come back as milliseconds 60 000 apart.
        assertEquals(60000, points.get(1).getTime() - points.get(0).getTime());
        // A file name that does not exist yields an empty list rather than an exception.
        assertTrue(GpxReader.getPoints(app, "none.gpx").isEmpty());
    }

    @Test
    public void within300MetresIsInclusiveOfTheLimitOnly() {
        LatLng start = new LatLng(42.5, 1.5);
        // 0.00269 degrees of latitude is about 299 m and passes; 0.00271 is about 301 m and fails.
        assertTrue(MapUtils.distanceIn(start, new LatLng(42.50269, 1.5), 300));
        assertFalse(MapUtils.distanceIn(start, new LatLng(42.50271, 1.5), 300));
    }

    /** The routes of ROUTES: 22 (bike loop), 11 (lake walk, 2 km from 42.545, 1.61) and 280. */
    private static List<Rutes> routes() {
        List<Rutes> routes = new ArrayList<>();
        // Each row is id, latitude, longitude; the id is cast to int and the coordinates to float
        // for the Rutes setters, and no names are set since these tests read only ids and the
        // length view.
        for (double[] r : new double[][] {{22, 42.46, 1.49}, {11, 42.56, 1.62}, {280, 42.40, 1.40}}) {
            Rutes route = new Rutes();
            route.setId((int) r[0]);
            route.setStartpointlatitude((float) r[1]);
            route.setStartpointlongitude((float) r[2]);
            routes.add(route);
        }
        return routes;
    }

    /**
     * Gives getItemId of every row in List.toString form, which the tests compare with route ids.
     */
    private static String ids(ListAdapter adapter) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItemId(i));
        }
        return ids.toString();
    }

    private static Location at(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        return here;
    }

    /**
     * A down and an up at the same point and time make a tap with no movement; idling afterwards
     * lets click handling and any started activity settle.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        TestData.idle();
    }

    /** Opens the route list from the main menu, the user standing at lat, lon. */
    private static Activitats openFromMainMenu(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The Activitats row starts the list screen; its intent is taken from Main and replayed
        // below.
        main.findViewById(R.id.tableRowActivitats).performClick();
        // Only create() runs first, so the last known location can be set on this activity's own
        // LocationManager before start and resume.
        ActivityController<Activitats> controller =
                Robolectric.buildActivity(Activitats.class, shadowOf(main).getNextStartedActivity()).create();
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, at(lat, lon));
        controller.start().postCreate(null).resume().visible();
        TestData.idle();
        return controller.get();
    }

    private static String names(ListView list) {
        StringBuilder s = new StringBuilder("[");
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Each row is built fresh and its route_name text is joined as List.toString would,
            // giving e.g. [Lake walk].
            s.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.route_name)).getText());
        }
        return s.append("]").toString();
    }
}
