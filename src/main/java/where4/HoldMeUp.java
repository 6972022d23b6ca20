package where4;

import ad.andorra.turismeactiu.GpxReader;
import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.firebase.FirebaseActivities;
import ad.andorra.turismeactiu.util.RouteHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import selraNix.Arrow;
import selraNix.FourSqareVenue;
import utils.LocaleHelper;

/**
 * Path finder: the camera view with the route's label placed in the direction of the route's
 * nearest point, or an arrow at the screen's edge on the side to turn to while that direction is
 * out of view. Started by NavigationRoute with the route's "id_ruta".
 */
public class HoldMeUp extends Activity implements SensorEventListener, LocationListener, SurfaceHolder.Callback {

    private static final String TAG = "HoldMeUp";

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * The preview needs both an open camera (onResume) and a created surface. Whichever comes
     * second starts it through startPreview().
     */
    private boolean surfaceReady;
    /** The camera's view angles across the screen's width and height, in degrees. */
    private float widthAngle, heightAngle;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private float[] gravity, geomagnetic;
    private String routeName;
    private List<Location> track;
    private Location user, target;
    private ViewGroup layer;
    private FourSqareVenue venue;
    private Arrow turnRight, turnLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation maths below is for a phone held upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SurfaceView preview = new SurfaceView(this);
        holder = preview.getHolder();
        holder.addCallback(this);
        layer = new ARLayer(this);
        venue = new FourSqareVenue(this, 1, null);
        // Rotation 0 draws the arrow at the right edge, 1 at the left edge.
        turnRight = new Arrow(this, 0, getWindowManager().getDefaultDisplay());
        turnRight.setContentDescription(getString(R.string.holdmeup_gira_dreta));
        turnLeft = new Arrow(this, 1, getWindowManager().getDefaultDisplay());
        turnLeft.setContentDescription(getString(R.string.holdmeup_gira_esquerra));
        // The layer draws its children in the order they were added, so the arrows are drawn over
        // the label.
        for (View v : new View[] {venue, turnRight, turnLeft}) {
            layer.addView(v);
        }
        FrameLayout screen = new FrameLayout(this);
        screen.addView(preview);
        screen.addView(layer);
        setContentView(screen);
        // With no sensor readings or target yet, this first call hides the label and both arrows.
        place();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        new FirebaseActivities().getAllDataFromRoute(getIntent().getIntExtra("id_ruta", 0)).thenAccept(r -> {
            routeName = r.getNameByLanguage(LocaleHelper.getLanguage(this));
            track = GpxReader.getPoints(this, r.getTrackfilename());
            // Locations that came before the route loaded had no track to search, so the nearest
            // point is found again for the last location received.
            onLocationChanged(user);
        });
    }

    // NavigationRoute starts this screen only once it has a location, so the permission is held.
    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() throws while another app holds the camera and returns null when there
            // is no back-facing camera. Both cases end this screen below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera not available", e);
        }
        if (camera == null) {
            Toast.makeText(this, R.string.nav_info_alert_no_ar, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Held upright, the camera's horizontal (long side) angle runs along the screen's height.
        Camera.Parameters params = camera.getParameters();
        widthAngle = params.getVerticalViewAngle();
        heightAngle = params.getHorizontalViewAngle();
        startPreview();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        // The last fix is placed at once, so the label can show before the first new GPS update.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            onLocationChanged(last);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listeners and the camera are released on every pause so that none run in the background
        // and other apps can open the camera. onResume opens it again.
        sensorManager.unregisterListener(this);
        locationManager.removeUpdates(this);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            // A 90° turn makes the sensor's landscape image upright in the forced portrait
            // orientation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Camera preview failed", e);
        }
    }

    /**
     * Places the label in the target's direction: across the screen by how far the camera must
     * turn to face it, down the screen by the tilt (the target taken on the horizon). Out of view,
     * the arrow on the side to turn to shows instead.
     */
    private void place() {
        float[] r = new float[9], cam = new float[9], orientation = new float[3];
        boolean known = target != null && gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(r, null, gravity, geomagnetic);
        float turn = 0;
        if (known) {
            // Remapped so that the azimuth is where the camera looks and the pitch is 0 upright.
            SensorManager.remapCoordinateSystem(r, SensorManager.AXIS_X, SensorManager.AXIS_Z, cam);
            SensorManager.getOrientation(cam, orientation);
            // Degrees to turn right to face the target, from -180 to 180.
            turn = ((user.bearingTo(target) - (float) Math.toDegrees(orientation[0])) % 360 + 540) % 360 - 180;
        }
        // The target is in view within half the width angle on either side, for example ±30° for a
        // 60° angle.
        boolean inView = known && Math.abs(turn) <= widthAngle / 2;
        venue.setVisibility(inView ? View.VISIBLE : View.INVISIBLE);
        turnRight.setVisibility(known && !inView && turn > 0 ? View.VISIBLE : View.INVISIBLE);
        turnLeft.setVisibility(known && !inView && turn < 0 ? View.VISIBLE : View.INVISIBLE);
        if (inView) {
            // The pitch is negative when the camera looks up, and the horizon then moves down.
            float pitch = (float) Math.toDegrees(orientation[1]);
            // turn = 0 is the centre and turn = ±widthAngle/2 is an edge. With a 1080 px width, a
            // 60° angle and a 15° turn, x = 1080 × 0.75 = 810.
            int x = (int) (layer.getWidth() * (0.5f + turn / widthAngle));
            // With a 1920 px height, a 45° angle and a pitch of -9 (looking up), y = 1920 × 0.7 =
            // 1344, below the centre.
            int y = (int) (layer.getHeight() * (0.5f - pitch / heightAngle));
            venue.inclination = pitch;
            venue.name = routeName + " " + RouteHelper.formatDist(user.distanceTo(target));
            // A zero-size layout only sets the label's left and top, which is where ARLayer has it
            // draw.
            venue.layout(x, y, x, y);
        }
        layer.invalidate();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied because the system may reuse the event object between
            // callbacks.
            gravity = event.values.clone();
        } else {
            geomagnetic = event.values.clone();
        }
        place();
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onLocationChanged(Location location) {
        user = location;
        target = RouteHelper.findNearest(track, user);
        place();
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
    @Override public void onProviderEnabled(String provider) {}
    @Override public void onProviderDisabled(String provider) {}

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        surfaceReady = true;
        startPreview();
    }

    @Override public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        // With this false, a later onResume does not start the preview until surfaceCreated runs
        // again.
        surfaceReady = false;
    }

    /**
     * Holds the AR views where place() lays them out, and draws them in its own coordinates, as
     * they draw themselves at their left and top.
     */
    private static class ARLayer extends ViewGroup {
        ARLayer(Context context) {
            super(context);
        }

        /**
         * The layout pass is empty, so the framework never moves the children; only place()
         * positions the label.
         */
        @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {}

        @Override
        protected void dispatchDraw(Canvas canvas) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).getVisibility() == View.VISIBLE) {
                    // Each child draws on the layer's own canvas without being translated to its
                    // position, and hidden children are skipped.
                    getChildAt(i).draw(canvas);
                }
            }
        }
    }
}
