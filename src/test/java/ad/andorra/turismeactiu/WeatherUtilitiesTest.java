package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.andorra.turismeactiu.firebase.FirebaseWeatherforecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilitiesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void staleMeteoDownloadsTheServedForecastAndShowsIt() throws Exception {
        // A fresh, empty data folder, so no days are stored before the download.
        TestData.firebase();
        new File(app.getExternalCacheDir(), "meteo").mkdirs();  // made by the splash
        // Today and tomorrow. The screen rounds to whole degrees: 4.6 shows as 5º and 15.2 as 15º,
        // while -2 stays -2º.
        byte[] xml = ("<forecasts>" + forecast(0, "idstate=\"3\" tmin=\"4.6\" tmax=\"15.2\" wdir=\"NW\" wspd=\"20\"")
                + forecast(1, "idstate=\"7\" tmin=\"-2\" tmax=\"8\" wdir=\"Var\" wspd=\"5\"") + "</forecasts>")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/xml/weather_forecasts.xml", exchange -> {
            // The body length is sent before the body itself.
            exchange.sendResponseHeaders(200, xml.length);
            exchange.getResponseBody().write(xml);
            exchange.close();
        });
        server.start();
        try {
            // No syncr_meteo time is stored here, so the screen fetches the feed.
            Meteo meteo = shown();
            // Day 0 is titled with the "today" string, and later days with their weekday name.
            assertEquals(meteo.getString(R.string.meteo_avui), text(meteo, R.id.meteo_dia0_title));
            assertEquals("5º", text(meteo, R.id.meteo_dia0_wind_tmin));
            assertEquals("15º", text(meteo, R.id.meteo_dia0_wind_tmax));
            assertEquals("20", text(meteo, R.id.meteo_dia0_wind_num));
            assertEquals(dayName(1), text(meteo, R.id.meteo_dia1_title));
            assertEquals("-2º", text(meteo, R.id.meteo_dia1_wind_tmin));
            // The icon follows idstate: 3 gives meteo_state_tres and 7 gives meteo_state_set.
            assertEquals(R.drawable.meteo_state_tres, icon(meteo, R.id.meteo_dia0_icon_state));
            assertEquals(R.drawable.meteo_state_set, icon(meteo, R.id.meteo_dia1_icon_state));
            // Only two days were served, so the third day's block is hidden.
            assertEquals(View.GONE, meteo.findViewById(R.id.meteo_dia2).getVisibility());
        } finally {
            // stop(0) frees the port at once for the next test.
            server.stop(0);
        }
    }

    @Test
    public void staleMeteoShowsTheStoredDaysWhenTheFeedFailsOrDoesNotParse() throws Exception {
        // One stored day, today, with tmin 10.
        TestData.firebase().collection("weatherforecast", "{" + doc("c", 0, 10) + "}");
        new File(app.getExternalCacheDir(), "meteo").mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // No context is registered yet, so the feed request gets 404.
        server.start();
        try {
            assertEquals("10º", text(shown(), R.id.meteo_dia0_wind_tmin));  // 404
            // XML cut off mid-attribute, which cannot parse.
            byte[] xml = "<forecasts><forecast da".getBytes(StandardCharsets.UTF_8);
            server.createContext("/xml/weather_forecasts.xml", exchange -> {
                exchange.sendResponseHeaders(200, xml.length);
                exchange.getResponseBody().write(xml);
                exchange.close();
            });
            // After the parse failure the stored day still shows.
            assertEquals("10º", text(shown(), R.id.meteo_dia0_wind_tmin));  // cut short
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void oneStoreReadTwiceGivesEachDayOnce() {
        // Documents for tomorrow and today, in that order. Both reads from the same store are
        // idled together, and the second still holds two days, today's first.
        TestData.firebase().collection("weatherforecast", "{" + doc("b", 1, 11) + ", " + doc("a", 0, 10) + "}");
        FirebaseWeatherforecast store = new FirebaseWeatherforecast();
        List<List> reads = new ArrayList<>();
        store.getFutureFromDate(0).thenAccept(reads::add);
        store.getFutureFromDate(0).thenAccept(reads::add);
        TestData.idle();

        assertEquals(2, reads.get(1).size());
        assertEquals(10, ((WeatherForecast) reads.get(1).get(0)).getTmin(), 0);
    }

    @Test
    public void clearingTheForecastsAfterAFailedReadLeavesThemAlone() {
        // Malformed collection JSON makes the store's read fail. The test passes when neither the
        // clear nor the idle throws.
        TestData.firebase().collection("weatherforecast", "{not json");
        new FirebaseWeatherforecast().clearAllForecast();
        TestData.idle();
    }

    @Test
    public void utilitiesRowsOpenTheirScreensAndTrafficAlertsOffline() {
        Utilitats menu = Robolectric.buildActivity(Utilitats.class).setup().get();
        // rows and screens are parallel arrays; each click starts its screen at once, and
        // getNextStartedActivity takes it off the queue.
        int[] rows = {R.id.row_util_webcams, R.id.row_util_meteoad, R.id.row_util_transit,
                R.id.row_util_telf_interes, R.id.row_util_consells};
        Class<?>[] screens = {WebcamSelector.class, Meteo.class, TransitAd.class,
                TelefonsInteresSelector.class, Consells.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        // No active network counts as offline. The traffic row then shows an alert titled
        // util_transit instead of starting TransitAd.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.row_util_transit).performClick();
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        assertEquals(app.getString(R.string.util_transit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void parserReadsAFeedWithAByteOrderMarkAndMissingAttributes() throws Exception {
        TestData.firebase();
        File file = new File(app.getExternalCacheDir(), "meteo/meteo_ad.xml");
        file.getParentFile().mkdirs();
        // A byte order mark comes before the XML declaration. tmin and wspd are left out, to check
        // their defaults.
        Files.write(file.toPath(), ("\uFEFF<?xml version=\"1.0\" encoding=\"UTF-8\"?><forecasts>"
                + forecast(0, "idstate=\"2\" tmax=\"11.5\" wdir=\"S\"") + "</forecasts>").getBytes(StandardCharsets.UTF_8));
        List<Boolean> parsed = new ArrayList<>();

        // The constructor starts the parse; the callback receives true on success.
        new MeteoParser(app, parsed::add);
        TestData.idle();
        List<WeatherForecast> days = new ArrayList<>();
        // Reads back what the parser stored.
        new FirebaseWeatherforecast().getFutureFromDate(0).thenAccept(days::addAll);
        TestData.idle();

        assertEquals(List.of(true), parsed);
        assertEquals(1, days.size());
        WeatherForecast day = days.get(0);
        // The date given as today at 00:00:00 is stored as the start of today in local millis.
        assertEquals(millis(0), day.getDate());
        assertEquals(2, day.getIdstate());
        assertEquals(11.5, day.getTmax(), 0.001);
        // Missing attributes are read as zero.
        assertEquals(0, day.getTmin(), 0);
        assertEquals(0, day.getWindspeed());
        assertEquals("S", day.getWind_direction());
    }

    @Test
    public void recentSyncShowsStoredDaysFromTodayInDateOrder() {
        // Yesterday, the day after tomorrow, today and tomorrow, out of order.
        TestData.firebase().collection("weatherforecast", "{" + doc("a", -1, 1) + ", " + doc("b", 2, 12)
                + ", " + doc("c", 0, 10) + ", " + doc("d", 1, 11) + "}");
        // A sync time of now skips the download, so the stored days are used.
        app.getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE).edit()
                .putLong("syncr_meteo", System.currentTimeMillis()).commit();

        Meteo meteo = Robolectric.buildActivity(Meteo.class).setup().get();
        TestData.idle();  // no download: the days show at once

        // Yesterday is dropped; the other three show in date order, so dia3 is hidden.
        assertEquals("10º", text(meteo, R.id.meteo_dia0_wind_tmin));
        assertEquals(dayName(1), text(meteo, R.id.meteo_dia1_title));
        assertEquals("11º", text(meteo, R.id.meteo_dia1_wind_tmin));
        assertEquals(dayName(2), text(meteo, R.id.meteo_dia2_title));
        assertEquals("12º", text(meteo, R.id.meteo_dia2_wind_tmin));
        assertEquals(View.GONE, meteo.findViewById(R.id.meteo_dia3).getVisibility());
    }

    /** Opens the weather screen and waits up to 5 s for its days to show. */
    private Meteo shown() throws InterruptedException {
        Meteo meteo = Robolectric.buildActivity(Meteo.class, new Intent(app, Meteo.class)).setup().get();
        // 100 tries 50 ms apart, about 5 s. The screen is returned even if its layout never shows,
        // and the asserts then fail.
        for (int i = 0; i < 100 && meteo.findViewById(R.id.meteo_layout).getVisibility() != View.VISIBLE; i++) {
            TestData.idle();
            Thread.sleep(50);
        }
        return meteo;
    }

    private static String forecast(int day, String attributes) {
        // LocalDate prints in ISO year-month-day form, followed here by a midnight time.
        return "<forecast date=\"" + LocalDate.now().plusDays(day) + " 00:00:00\" " + attributes + "/>";
    }

    private static String doc(String id, int day, int tmin) {
        // The JSON uses single quotes, which collection() turns into double quotes. Only the date
        // and tmin vary; idstate, tmax and wind are fixed.
        return "'" + id + "': {'date': " + millis(day) + ", 'idstate': 1, 'tmin': " + tmin
                + ", 'tmax': 20, 'winddirection': 'N', 'windspeed': 3}";
    }

    private static long millis(int day) {
        // Start of the day in the system default zone, as epoch millis, matching what the store
        // keeps.
        return LocalDate.now().plusDays(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private String dayName(int day) {
        // getValue runs from 1 for Monday to 7 for Sunday, so minus 1 indexes the array with
        // Monday at 0.
        return app.getResources().getStringArray(R.array.codi_dies_setmana)[LocalDate.now().plusDays(day).getDayOfWeek().getValue() - 1];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(Activity screen, int id) {
        // getCreatedFromResId gives the drawable resource the image was loaded from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
