/*
 * Robolectric tests of the route detail screen InfoRuta and of the screens it opens (full
 * description, photo gallery, navigation, the other tracked route), run against Firestore-shaped
 * test data and files written to the external cache. Each test seeds a route with route(), writes
 * any GPX or image files, opens the screen with open() or build(), and then drives it through
 * clicks, pager moves and map taps. After each action the helpers idle the main looper, because
 * the screen loads and reacts through posted work. settle() also polls for results that arrive
 * from background threads.
 */
package ad.andorra.turismeactiu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.andorra.turismeactiu.service.TrackServiceStatus;
import ad.andorra.turismeactiu.util.CalendarHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;


import com.jjoe64.graphview.GraphView;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoRutaTest {

    /**
     * Single-quoted fields of route 5 shared by every test; route() appends each test's fields
     * after them, which is why each extra string starts with a comma.
     */
    private static final String ROUTE = "'id': 5, 'name_ca': 'Estanys', 'name_en': 'Lakes', 'description_ca': 'Camí dels estanys',"
            + " 'parroquia': 'Canillo', 'difficulty': 2, 'trackfilename': 't.gpx', 'startpointlatitude': 42.55, 'startpointlongitude': 1.6";
    /** The page views of the cards, in the adapter's order: distance … price. */
    private static final int[] CARDS = {R.id.rutes_km, R.id.rutes_text_durada, R.id.rutes_text_asc_desc, R.id.rutes_dificultat,
            R.id.rutes_perfil, R.id.max_temprt, R.id.rutes_linies_transpp, R.id.rutes_preu};

    @Test
    public void headerAndCardsShowTheRoute() throws IOException {
        // Every card field is set, so all eight cards are expected, and the photo is read from the
        // cache's media folder.
        route(", 'type': 0, 'length': 1500, 'time': 90, 'ascent': 300, 'descent': 200, 'publictransport': 'L2', 'price': 4,"
                + " 'photoname': 'p.png'");
        // The screen is expected to show this 6×3 image as a bitmap 2 px wide.
        cache("media/p.png", png(6, 3));
        InfoRuta screen = open(5);

        assertEquals("Lakes", text(screen, R.id.rutes_nom));
        // Type 0 is expected as the upper-cased act_senderisme string, a bar, then the upper-cased
        // parish.
        assertEquals(screen.getString(R.string.act_senderisme).toUpperCase() + " | CANILLO", text(screen, R.id.rutes_tipus));
        assertEquals("Camí dels estanys", text(screen, R.id.rutes_descripcio));
        Bitmap photo = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.rutes_img)).getDrawable()).getBitmap();
        assertEquals(2, photo.getWidth());
        // All eight cards in CARDS order, with only the first dot selected because the pager
        // starts at position 0.
        assertEquals("01234567", cards(screen));
        assertEquals("10000000", dots(screen));
        ((ViewPager) screen.findViewById(R.id.rutes_columnes)).setCurrentItem(2);
        // After moving to page 2, only the third dot is selected.
        assertEquals("00100000", dots(screen));
    }

    @Test
    public void profileCardDrawsTheTrackAltitudes() throws IOException {
        // The length of 1500 m sets the horizontal axis, whose fifth label is expected to read
        // 1.5km.
        route(", 'type': 0, 'length': 1500");
        // Three points at 1800, 2000 and 1900 m; the profile plots them in order, with 2000 m as
        // the top label.
        gpx("t.gpx", 1800, 2000, 1900);
        InfoRuta screen = open(5);

        GraphView graph = profile(screen, 2);
        assertArrayEquals(new double[] {1800, 2000, 1900}, altitudes(graph), 0);
        assertEquals("2000m", graph.getVerticalLabels()[0]);
        assertEquals("1.5km", graph.getHorizontalLabels()[4]);
    }

    @Test
    public void weatherCardShowsTodaysMinAndMax() {
        // Three forecast days around today's midnight; only the one dated today should feed the
        // card, so yesterday's 30/20 must not appear.
        long today = CalendarHelper.getTodayMidnightDate();
        route(", 'type': 0").collection("weatherforecast", "{'a': " + day(today - 86400000L, 30, 20)
                + ", 'b': " + day(today, 12.6, -2.4) + ", 'c': " + day(today + 86400000L, 8, 1) + "}");
        InfoRuta screen = open(5);
        ((ViewPager) screen.findViewById(R.id.rutes_columnes)).setCurrentItem(2);
        // The forecast arrives in the background, so the test waits until the min text carries the
        // unit.
        settle(() -> text(screen, R.id.min_temprt).contains("ºC"));

        // 12.6 is expected to round to 13 and -2.4 to -2.
        assertEquals("13ºC", text(screen, R.id.max_temprt));
        assertEquals("-2ºC", text(screen, R.id.min_temprt));
    }

    @Test
    public void readMoreShowsTheWholeDescriptionAndSharesIt() {
        // Type 5 maps to the act_btt string, checked on the description screen below.
        route(", 'type': 5, 'length': 2500, 'time': 135");
        InfoRuta screen = open(5);
        click(screen, R.id.rutes_info_text);
        // The description screen is then built from this captured intent alone, so the intent must
        // carry everything that screen shows.
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(DescriptionRuta.class.getName(), more.getComponent().getClassName());

        DescriptionRuta description = Robolectric.buildActivity(DescriptionRuta.class, more).setup().get();
        assertEquals("Lakes", text(description, R.id.descripcio_nom));
        assertEquals(screen.getString(R.string.act_btt).toUpperCase(), text(description, R.id.descripcio_tipus));
        assertEquals("Camí dels estanys", text(description, R.id.descripcio_text));
        assertEquals("CANILLO", text(description, R.id.descripcio_parroquia));
        click(description, R.id.rl_share_button);
        // The route name appears with a space on each side inside the shared text.
        assertTrue(shared(shadowOf(description).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT).contains(" Lakes "));
    }

    @Test
    public void shareSendsTheTextAndExportTheGpx() throws Exception {
        route(", 'type': 0");
        // The bytes are kept to compare with the size the content provider reports for the
        // exported file.
        byte[] track = gpx("t.gpx", 1800, 1900);
        InfoRuta screen = open(5);

        click(screen, R.id.rl_share_button);
        Intent text = shared(shadowOf(screen).getNextStartedActivity());
        assertEquals("text/plain", text.getType());
        // Expected text: first fragment, route name, second fragment, app name, a full stop, then
        // the URL string.
        assertEquals(screen.getString(R.string.comparteix_text_1) + " Lakes " + screen.getString(R.string.comparteix_text_2) + " "
                + screen.getString(R.string.app_name) + ". " + screen.getString(R.string.comparteix_URL), text.getStringExtra(Intent.EXTRA_TEXT));

        Intent export = shared(export(screen));
        assertEquals("Lakes", export.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri file = export.getParcelableExtra(Intent.EXTRA_STREAM);
        // The cache's gpx folder is served under the app's provider authority, so the file keeps
        // its name.
        assertEquals("content://ad.andorra.turismeactiu.provider/gpx/t.gpx", file.toString());
        try (Cursor c = screen.getContentResolver().query(file, null, null, null, null)) {
            c.moveToFirst();
            // The provider's SIZE column must equal the bytes written, showing it serves the same
            // file.
            assertEquals(track.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void galleryPagesThroughThePhotosFromStorage() throws IOException {
        // The photo names carry upper-case extensions and spaces, while the files are written with
        // lower-case names, so the gallery is expected to match a.JPG to a.jpg; the .jpg files
        // hold PNG data.
        route(", 'type': 0, 'photonames': 'a.JPG, b.jpg'").file("storage/rutes/a.jpg", png(60, 30)).file("storage/rutes/b.jpg", png(30, 60));
        InfoRuta screen = open(5);
        click(screen, R.id.rutes_img);
        Intent open = shadowOf(screen).getNextStartedActivity();

        GaleriaRutes gallery = Robolectric.buildActivity(GaleriaRutes.class, open).setup().get();
        // The title shows the position plus one, then the total.
        assertEquals("1 " + gallery.getString(R.string.galeria_de) + " 2", text(gallery, R.id.galeria_title));
        ViewPager pager = gallery.findViewById(R.id.galeria_page);
        // each page is added in front, so the first page is the last child
        ImageView first = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id._image);
        settle(() -> first.getDrawable() != null);
        Bitmap photo = ((BitmapDrawable) first.getDrawable()).getBitmap();
        // The first photo is the 60×30 one, so a bitmap wider than tall shows the pages load in
        // listed order.
        assertTrue(photo.getWidth() > photo.getHeight());
        pager.setCurrentItem(1);
        assertEquals("2 " + gallery.getString(R.string.galeria_de) + " 2", text(gallery, R.id.galeria_title));
    }

    @Test
    public void routeMapDrawsTheRouteAndCallsTheTappedRefuge() throws IOException {
        // The parking spot adds a third marker, and one refuge with a phone number sits near the
        // route start.
        route(", 'type': 0, 'parkinglatitude': 42.54, 'parkinglongitude': 1.59")
                .collection("refuge", "{'f': {'name': 'Refugi Juclar', 'phone': '376111', 'location': {'latitude': 42.555, 'longitude': 1.605}}}");
        gpx("t.gpx", 1800, 1900);
        // CALL_PHONE is granted so that confirming the dialog can start a direct ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.5);
        here.setLongitude(1.5);
        // The activity is only created here, so the last known location can be set before the
        // later lifecycle steps run.
        ActivityController<InfoRuta> created = build(5).create();
        shadowOf((LocationManager) created.get().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        InfoRuta screen = created.start().postCreate(null).resume().visible().get();
        MapView view = (MapView) ((ViewGroup) screen.findViewById(R.id.rutes_maplayout)).getChildAt(0);
        MapboxMap[] map = new MapboxMap[1];
        view.getMapAsync(m -> map[0] = m);
        // Runs posted work so the map callback has fired and map[0] is set.
        TestData.idle();
        Style style = map[0].getStyle();
        // the refuge callouts are drawn last, in the background
        settle(() -> style.getImage("Refugi Juclar") != null);

        LineString line = (LineString) features(style, "line-source").get(0).geometry();
        // The two GPX points become the line's two coordinates, the first being the track start,
        // given longitude first.
        assertEquals(2, line.coordinates().size());
        assertEquals(Point.fromLngLat(1.6, 42.55), line.coordinates().get(0));
        List<String> markers = new ArrayList<>();
        for (Feature f : features(style, SymbolManager.SOURCE_ID)) markers.add(f.getStringProperty("icon-image"));
        // Symbols are expected in insertion order: start, end, then parking.
        assertEquals("[marker_inici, marker_final, marker_parking]", markers.toString());
        // The user's last known location is drawn in its own source.
        assertEquals(Point.fromLngLat(1.5, 42.5), features(style, "mapbox.user").get(0).geometry());

        // The first tap, on the refuge's own screen point, selects it.
        PointF refuge = tap(view, map[0].getProjection().toScreenLocation(new LatLng(42.555, 1.605)), 0, 0);
        assertTrue(features(style, "mapbox.refugis").get(0).getBooleanProperty("selected"));
        // The second tap, 15 px left of and 25 px above the refuge point, is expected to hit its
        // callout and open the call dialog.
        tap(view, refuge, -15, -25);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message quotes the refuge name.
        assertTrue(shadowOf(ask).getMessage().toString().contains("\"Refugi Juclar\""));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:376111", call.getDataString());
    }

    @Test
    public void startRouteOpensNavigationWithTheId() {
        route(", 'type': 0");
        InfoRuta screen = open(5);
        click(screen, R.id.btn_route);
        Intent nav = shadowOf(screen).getNextStartedActivity();
        assertEquals(NavigationRoute.class.getName(), nav.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check rather than pass as 0.
        assertEquals(5, nav.getIntExtra("id_ruta", -1));
    }

    @Test
    public void startRouteWithGpsOffOrAnotherRouteTrackedDoesNotNavigate() {
        route(", 'type': 0");
        InfoRuta screen = open(5);
        LocationManager gps = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled, the button is expected to open the location settings instead of
        // navigating.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(screen, R.id.btn_route);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // Another route (9) is marked as tracked; the dialog's neutral button is expected to open
        // that route's InfoRuta.
        TrackServiceStatus tracked = new TrackServiceStatus(screen);
        tracked.setTracking(true);
        tracked.setRouteId(9);
        tracked.apply();
        click(screen, R.id.btn_route);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestData.idle();
        Intent other = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoRuta.class.getName(), other.getComponent().getClassName());
        assertEquals(9, other.getIntExtra("id_ruta", -1));
    }

    @Test
    public void cardsAreThoseWithValuesAndThePhotoFallsBackToTheType() {
        route(", 'type': 0, 'length': 1500, 'time': 90, 'ascent': 300, 'publictransport': 'L2'");
        InfoRuta screen = open(5);
        // No descent or price is set; the price card (7) is absent, so seven cards give seven
        // dots.
        assertEquals("0123456", cards(screen));
        assertEquals("1000000", dots(screen));

        // Second route: no length or time, a transport value of 'nul', and a photo that is never
        // written.
        route(", 'type': 5, 'descent': 300, 'publictransport': 'nul', 'photoname': 'absent.jpg'");
        InfoRuta other = open(5);
        // Distance, duration, transport and price drop out, so 'nul' counts as no transport.
        assertEquals("2345", cards(other));
        // The missing photo falls back to the placeholder drawable of type 5.
        assertEquals(R.drawable.img_notfound_btt,
                shadowOf(((ImageView) other.findViewById(R.id.rutes_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void typesOneToThreeUseTheHowToArriveTrack() throws Exception {
        // Types 1 to 3 are expected to use the how-to-arrive track rather than trackfilename; both
        // files exist, so the altitudes show which one was read.
        route(", 'type': 2, 'howtoarrivetrackfilename': 'a.gpx'");
        gpx("t.gpx", 1800, 2000);
        gpx("a.gpx", 1000, 1100);
        InfoRuta screen = open(5);
        // With fewer cards, the profile sits at pager position 1 here.
        GraphView graph = profile(screen, 1);
        assertArrayEquals(new double[] {1000, 1100}, altitudes(graph), 0);
        Uri file = shared(export(screen)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The exported file is a.gpx, not t.gpx.
        assertEquals("/gpx/a.gpx", file.getPath());

        route(", 'type': 3, 'howtoarrivetrackfilename': 'missing.gpx'");
        InfoRuta other = open(5);
        // With the how-to-arrive file missing, export starts nothing and shows the track error
        // toast.
        assertEquals(null, export(other));
        assertEquals(other.getString(R.string.rutes_error_track), ShadowToast.getTextOfLatestToast());
    }

    private static TestData route(String fields) {
        // The route is the single document 'r' of the activities collection; the returned TestData
        // lets a test chain more collections or files.
        return TestData.firebase().collection("activities", "{'r': {" + ROUTE + fields + "}}");
    }

    /** InfoRuta of the route, started as the list starts it, with the location permission granted. */
    private static ActivityController<InfoRuta> build(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(InfoRuta.class, new Intent(RuntimeEnvironment.getApplication(), InfoRuta.class).putExtra("id_ruta", id));
    }

    /** Opens InfoRuta and waits for the route. */
    private static InfoRuta open(int id) {
        InfoRuta screen = build(id).setup().get();
        // The route loads through posted work, so the screen is filled only after idling.
        TestData.idle();
        return screen;
    }

    /** Runs main-thread posts, letting background tasks (Glide, map images) go on, until done (2 s at most). */
    private static void settle(BooleanSupplier done) {
        TestData.idle();
        // Sleeping gives background threads time to post their results; if done never holds, the
        // loop ends and the test goes on to its assertions.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            TestData.idle();
        }
    }

    /**
     * Taps a view and runs what it posts (ButterKnife turns its clicks on again with a post).
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        TestData.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Each card of the pager as its index in CARDS, e.g. "0345". */
    private static String cards(InfoRuta screen) {
        ViewPager pager = screen.findViewById(R.id.rutes_columnes);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is built from the adapter, so the cards of every page can be searched and
            // not only those of attached pages.
            View page = (View) pager.getAdapter().instantiateItem(pager, i);
            for (int c = 0; c < CARDS.length; c++) {
                // A page holding several cards appends several indices, so the string lists cards
                // rather than pages.
                if (page.findViewById(CARDS[c]) != null) s.append(c);
            }
        }
        return s.toString();
    }

    /** The shown indicator dots, 1 for the selected one and 0 for the others. */
    private static String dots(InfoRuta screen) {
        LinearLayout dots = screen.findViewById(R.id.rutes_pagerinficator);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Invisible dots are left out of the string.
            if (dots.getChildAt(i).getVisibility() == View.VISIBLE) s.append(dots.getChildAt(i).isSelected() ? 1 : 0);
        }
        return s.toString();
    }

    /** The graph of the profile card, shown at the given pager position. */
    private static GraphView profile(InfoRuta screen, int position) {
        ((ViewPager) screen.findViewById(R.id.rutes_columnes)).setCurrentItem(position);
        // assertNotNull gives a clear failure if no profile card is on screen at that position.
        LinearLayout card = screen.findViewById(R.id.rutes_perfil);
        assertNotNull(card);
        // The graph is expected to be the card's first child.
        return (GraphView) card.getChildAt(0);
    }

    private static double[] altitudes(GraphView graph) {
        // Only the first series is read; its y values are the altitudes.
        GraphView.GraphViewData[] values = graph.getSeries().get(0).getValues();
        double[] y = new double[values.length];
        for (int i = 0; i < y.length; i++) y[i] = values[i].getY();
        return y;
    }

    /** Taps export and returns what it started; FileProvider keeps the first cache root it saw, each test has its own. */
    private static Intent export(InfoRuta screen) throws ReflectiveOperationException {
        // sCache is FileProvider's private static map of path strategies by authority; clearing it
        // through reflection makes the provider read the roots again for this test's cache
        // directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        click(screen, R.id.btn_export);
        // Null when export started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent shared(Intent chooser) {
        // Share actions are wrapped in a chooser; the inner ACTION_SEND intent is returned for its
        // extras.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static List<Feature> features(Style style, String source) {
        return ((GeoJsonSource) style.getSource(source)).getFeatures();
    }

    /** Taps the view at the point moved by dx, dy; returns the point. */
    private static PointF tap(View view, PointF at, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap, both at the offset point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x + dx, at.y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at.x + dx, at.y + dy, 0));
        TestData.idle();
        // The unmoved point is returned, so a later tap can be offset from the same place.
        return at;
    }

    /** A day of Firestore weatherforecast. */
    private static String day(long date, double tmax, double tmin) {
        // State and wind are fixed; only date, tmax and tmin vary between days.
        return "{'date': " + date + ", 'idstate': 2, 'tmax': " + tmax + ", 'tmin': " + tmin + ", 'winddirection': 'N', 'windspeed': 10}";
    }

    /** Writes a GPX track into <external cache>/gpx/: points 0.01° apart at the given altitudes. */
    private static byte[] gpx(String name, double... altitudes) throws IOException {
        StringBuilder s = new StringBuilder("<gpx><trk><trkseg>");
        for (int i = 0; i < altitudes.length; i++) {
            // Point i lies at latitude 42.55 + i/100 and longitude 1.6 + i/100, so point 0 matches
            // the start point in ROUTE.
            s.append("<trkpt lat='").append(42.55 + i / 100.0).append("' lon='").append(1.6 + i / 100.0)
                    .append("'><ele>").append(altitudes[i]).append("</ele></trkpt>");
        }
        return cache("gpx/" + name, s.append("</trkseg></trk></gpx>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a file under the external cache. */
    private static byte[] cache(String path, byte[] bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), path);
        // Parent folders such as gpx/ or media/ are created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image encoded with desktop ImageIO, giving real PNG bytes of the given size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
