/*
 * Exercises the SOS screen, the navigation screen's buttons and the HoldMeUp camera overlay. SOS
 * shows the last known position and starts an ACTION_CALL to 112, first asking for CALL_PHONE when
 * it lacks it. NavigationRoute opens SOS or HoldMeUp, or alerts when there is no camera or no
 * location. The HoldMeUp tests place the user 0.01 degrees of latitude south of a one-point track
 * and set 60 and 45 degree camera view angles. They feed accelerometer and magnetometer readings
 * through the activity's SensorManager, then read the place and visibility of the overlay's three
 * children.
 */
package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import selraNix.FourSqareVenue;
import where4.HoldMeUp;

@RunWith(RobolectricTestRunner.class)
public class SosPathFinderTest {

    /**
     * Shared application, used to grant permissions and to reach the external cache.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Location at(double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The activity's own location manager (Robolectric keeps one per context). */
    private static ShadowLocationManager locations(Activity activity) {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private static void sense(Activity activity, int type, float... values) {
        // The event carries a new shadow sensor of the given type and goes to every listener
        // registered on the activity's SensorManager.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
    }

    private static String latestAlert() {
        return ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** NavigationRoute on route 7, with a location when one is given. */
    private NavigationRoute navigation(Location location) throws Exception {
        // Route 7 has no track file here; the navigation tests need only its id.
        TestData.firebase().collection("activities", "{'r7': {'id': 7, 'type': 1, 'name_en': 'Lake path'}}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<NavigationRoute> screen = Robolectric.buildActivity(NavigationRoute.class, new Intent().putExtra("id_ruta", 7));
        // A null location leaves no last known position, as the no-location test needs.
        locations(screen.get()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        NavigationRoute nav = screen.setup().get();
        TestData.idle();
        return nav;
    }

    /**
     * HoldMeUp on route 7, whose only point lies 1.1 km north of the user, held upright with the
     * given magnetometer reading; gives its overlay layer [venue, turn-right arrow, turn-left arrow].
     */
    private ViewGroup pathFinder(float... magnetic) throws Exception {
        TestData.firebase().collection("activities", "{'r7': {'id': 7, 'type': 1, 'name_en': 'Lake path', 'trackfilename': 'r7.gpx'}}");
        // The track goes where GpxReader.getPoints looks, the gpx folder of the external cache.
        File gpx = new File(app.getExternalCacheDir(), "gpx/r7.gpx");
        gpx.getParentFile().mkdirs();
        // One point at 42.51, 1.5: 0.01 degree of latitude, about 1.1 km, due north of the user
        // set below.
        Files.write(gpx.toPath(), "<gpx><trk><trkseg><trkpt lat=\"42.51\" lon=\"1.5\"/></trkseg></trk></gpx>".getBytes(StandardCharsets.UTF_8));
        Camera.Parameters p = Camera.open().getParameters();
        // The assertions below take 45 degrees across the width and 60 along the height, so the
        // camera's horizontal angle runs along the screen height.
        p.set("horizontal-view-angle", "60");
        p.set("vertical-view-angle", "45");
        ActivityController<HoldMeUp> screen = Robolectric.buildActivity(HoldMeUp.class, new Intent().putExtra("id_ruta", 7));
        locations(screen.get()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(42.50, 1.5, 5));
        HoldMeUp finder = screen.setup().get();
        TestData.idle();
        // Gravity all on the y axis: the phone stands upright with its screen vertical.
        sense(finder, Sensor.TYPE_ACCELEROMETER, 0, 9.81f, 0);
        sense(finder, Sensor.TYPE_MAGNETIC_FIELD, magnetic);
        // The overlay layer is the second child of the content view's root.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) finder.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void sosShowsTheLocationAndCalls112() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        ActivityController<SOS> screen = Robolectric.buildActivity(SOS.class);
        locations(screen.get()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(42.5063, 1.5218, 12.6f));
        SOS sos = screen.setup().get();
        assertEquals("42.50630", ((TextView) sos.findViewById(R.id.sos_num_latitude)).getText().toString());
        assertEquals("1.52180", ((TextView) sos.findViewById(R.id.sos_num_longitude)).getText().toString());
        // An accuracy of 12.6 m is shown rounded to 13m.
        assertEquals(sos.getString(R.string.sos_precisio) + " 13m", ((TextView) sos.findViewById(R.id.sos_precisio)).getText().toString());

        sos.findViewById(R.id.sos_button).performClick();
        Intent call = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:112", call.getDataString());
    }

    @Test
    public void sosWithoutCallPermissionAsksForItAndCallsOnceGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SOS sos = Robolectric.buildActivity(SOS.class).setup().get();
        sos.findViewById(R.id.sos_button).performClick();
        // Drains every started activity; none may be a call before the permission is granted.
        for (Intent i; (i = shadowOf(sos).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, i.getAction());
        }
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(sos).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("tel:112", callOnceGranted(sos).getDataString());
    }

    /** Grants the permission that the screen asked for, answers it as the system dialog does, and gives the call started then. */
    static Intent callOnceGranted(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Granted at application level first so the screen's permission check passes when it
        // handles the result.
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        // Handing back the request code lets the screen match its request, after which it starts
        // the call.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
    }

    @Test
    public void pathFinderFacingTheRouteShowsItsLabelAtTheCentre() throws Exception {
        // (0, -40, -20) faces north with the phone upright, straight at the route point.
        ViewGroup layer = pathFinder(0, -40, -20);
        FourSqareVenue venue = (FourSqareVenue) layer.getChildAt(0);
        assertEquals(View.VISIBLE, venue.getVisibility());
        assertEquals(View.INVISIBLE, layer.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, layer.getChildAt(2).getVisibility());
        assertTrue(venue.name, venue.name.startsWith("Lake path "));
        // Left and top lie within a tenth of the layer size from its centre.
        assertTrue(Math.abs(venue.getLeft() - layer.getWidth() / 2) < layer.getWidth() / 10);
        assertTrue(Math.abs(venue.getTop() - layer.getHeight() / 2) < layer.getHeight() / 10);
    }

    @Test
    public void pathFinderLabelMovesAgainstTheTurnAndTilt() throws Exception {
        ViewGroup layer = pathFinder(0, -40, -20);
        HoldMeUp finder = (HoldMeUp) layer.getContext();
        // Facing 15 degrees east of north, the route lies left of centre by 15 of the 45 degrees across.
        double a = Math.toRadians(15);
        // x = -20 sin 15 = -5.18 and z = -20 cos 15 = -19.32 turn the same horizontal field by 15
        // degrees.
        sense(finder, Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(a)), -40, (float) (-20 * Math.cos(a)));
        // Expected left is one sixth of the width, e.g. 180 px of 1080, within 2 px.
        assertEquals(layer.getWidth() * (0.5 - 15 / 45.0), layer.getChildAt(0).getLeft(), 2);
        // Looking 10 degrees up, the horizon moves down by 10 of the 60 degrees along the height.
        sense(finder, Sensor.TYPE_MAGNETIC_FIELD, 0, -40, -20);
        a = Math.toRadians(10);
        // y = 9.81 cos 10 = 9.66 and z = -9.81 sin 10 = -1.70 tilt gravity by 10 degrees.
        sense(finder, Sensor.TYPE_ACCELEROMETER, 0, (float) (9.81 * Math.cos(a)), (float) (-9.81 * Math.sin(a)));
        // Expected top is two thirds of the height, e.g. 1280 px of 1920.
        assertEquals(layer.getHeight() * (0.5 + 10 / 60.0), layer.getChildAt(0).getTop(), 2);
    }

    @Test
    public void pathFinderFacingAwayShowsTheArrowOfTheSideToTurnTo() throws Exception {
        ViewGroup layer = pathFinder(-20, -40, 0);  // facing east: turn left
        // Child 2 is the left arrow; the label and the right arrow stay hidden while the route is
        // off screen.
        assertEquals(View.INVISIBLE, layer.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, layer.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, layer.getChildAt(2).getVisibility());

        sense((Activity) layer.getContext(), Sensor.TYPE_MAGNETIC_FIELD, 20, -40, 0);  // west: turn right
        assertEquals(View.VISIBLE, layer.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, layer.getChildAt(2).getVisibility());

        // Moved north of the route point while facing west, the route lies behind on the left.
        locations((Activity) layer.getContext()).simulateLocation(at(42.52, 1.5, 5));
        TestData.idle();
        assertEquals(View.INVISIBLE, layer.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, layer.getChildAt(2).getVisibility());
    }

    @Test
    public void navigationOpensSosAndThePathFinderWithTheRoute() throws Exception {
        // The camera feature and permission are both in place, so the path finder may open.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        NavigationRoute nav = navigation(at(42.50, 1.5, 5));

        nav.findViewById(R.id.btn_sos).performClick();
        TestData.idle();
        assertEquals(SOS.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

        // The route id is passed on to HoldMeUp, and a toast carries the path-finder message.
        nav.findViewById(R.id.rl_navbar_pathfinder).performClick();
        Intent started = shadowOf(nav).getNextStartedActivity();
        assertEquals(HoldMeUp.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("id_ruta", 0));
        assertEquals(nav.getString(R.string.nav_info_path_finder_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationPathFinderAlertsWithoutCameraOrLocation() throws Exception {
        // Without a camera the no-AR alert shows, even though the location is also unknown.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        NavigationRoute nav = navigation(null);
        View button = nav.findViewById(R.id.rl_navbar_pathfinder);
        button.performClick();
        assertEquals(nav.getString(R.string.nav_info_alert_no_ar), latestAlert());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With a camera but no last known location, the screen alerts that it is still getting a
        // location and starts nothing.
        button.performClick();
        assertEquals(nav.getString(R.string.nav_info_alert_getting_location), latestAlert());
        assertNull(shadowOf(nav).getNextStartedActivity());
    }
}
