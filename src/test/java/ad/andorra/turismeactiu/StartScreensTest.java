/*
 * Robolectric tests of the start-up flow: the splash in AndorraTurisme, the legal notice, the main
 * menu and its season video, recreation after a language change, and the alerts for unusable
 * storage. Each activity is built with setup, so it runs through create to resume. prefs() opens
 * the same "AndorraTurisme" preferences file the screens read, and the tests set or check
 * legalTerms and conf_idiomaApp there. TestData supplies the data folder, runs main-looper posts
 * and polls for the next activity started.
 */
package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartSyncsRoutesAndOpensLegalNoticeThenWithTermsAcceptedMain() throws Exception {
        // One route document whose trackfilename points at a gpx file placed in storage, so the
        // sync has one track to copy into the gpx cache folder.
        TestData.firebase().collection("activities", "{'r': {'id': 1, 'type': 0, 'trackfilename': 'illa.gpx'}}")
                .file("storage/gpx/illa.gpx", "<gpx/>".getBytes(StandardCharsets.UTF_8));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 total, free and available blocks, so the splash's free-space check passes.
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 100000, 100000, 100000);

        // With no legalTerms stored, the splash leads to AvisLegal.
        Intent next = TestData.nextScreen(Robolectric.buildActivity(AndorraTurisme.class).setup().get(), 10000);
        assertEquals(AvisLegal.class.getName(), next.getComponent().getClassName());
        // The splash has made these cache folders by the time it starts the next screen.
        for (String dir : new String[] {"media", "meteo", "gpx_user"}) {
            assertTrue(dir, new File(app.getExternalCacheDir(), dir).isDirectory());
        }
        File gpx = new File(app.getExternalCacheDir(), "gpx/illa.gpx");
        // The track copy can finish after the next screen has started, so this polls for up to 5
        // s, idling every 20 ms.
        for (long end = System.currentTimeMillis() + 5000; !gpx.exists() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            TestData.idle();
        }
        assertTrue(gpx.exists());

        // commit writes synchronously, so the second splash reads the acceptance.
        prefs().edit().putString("legalTerms", "OK").commit();
        next = TestData.nextScreen(Robolectric.buildActivity(AndorraTurisme.class).setup().get(), 10000);
        // With the terms accepted, the same splash goes straight to Main.
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void legalOkStoresAcceptanceAndOpensMainWhileBackLeavesWithout() {
        AvisLegal legal = Robolectric.buildActivity(AvisLegal.class).setup().get();
        // Back closes the notice without opening anything, and legalTerms stays absent, so the
        // default "" comes back.
        legal.onBackPressed();
        assertTrue(legal.isFinishing());
        assertNull(shadowOf(legal).getNextStartedActivity());
        assertEquals("", prefs().getString("legalTerms", ""));

        legal = Robolectric.buildActivity(AvisLegal.class).setup().get();
        // OK stores "OK", finishes the notice and starts Main. Main is then built from that intent
        // to check it starts.
        legal.findViewById(R.id.legal_ok).performClick();
        assertEquals("OK", prefs().getString("legalTerms", ""));
        assertTrue(legal.isFinishing());
        Intent main = shadowOf(legal).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(Main.class, main).setup();
    }

    @Test
    public void mainPlaysTheSeasonsVideoAndItsRowsAndSettingsOpenTheirScreens() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The expected clip follows the season on the day the test runs, so the check holds all
        // year.
        int video = SolsticeHelper.isSummer(main) ? R.raw.sumer_andorra_loop : R.raw.winter_andorra_loop;
        assertEquals("android.resource://" + main.getPackageName() + "/" + video,
                shadowOf((VideoView) main.findViewById(R.id.vw_video)).getVideoURIString());

        // views and screens are parallel arrays: a click on views[i] should open screens[i].
        int[] views = {R.id.tableRowActivitats, R.id.tableRowServeis, R.id.tableRowUtilitats, R.id.rl_settings};
        Class<?>[] screens = {Activitats.class, Serveis.class, Utilitats.class, Configuracio.class};
        for (int i = 0; i < views.length; i++) {
            main.findViewById(views[i]).performClick();
            TestData.idle();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            // Each opened screen is built from the intent it was given, to check it starts.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), open).setup();
        }
    }

    @Test
    public void nextYearsSummerIsSummer() {
        Calendar july = Calendar.getInstance();
        // Any day of the month exists in July, which has 31 days, so setting the month never rolls
        // into August.
        july.add(Calendar.YEAR, 1);
        july.set(Calendar.MONTH, Calendar.JULY);
        assertEquals(SolsticeHelper.SOLSTICE_SUMMER, new SolsticeHelper().dateValidator(july.getTime()));
    }

    @Test
    public void mainRecreatesItselfOnlyWhenBackFromALanguageChange() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main first = controller.get();
        // A plain stop and restart with no language change keeps the same instance.
        controller.pause().stop().restart().start().resume();
        assertSame(first, controller.get());

        // After a new language is stored, the restart makes Main recreate itself. Once idled, the
        // controller holds a new instance with the French locale.
        prefs().edit().putString("conf_idiomaApp", "fr").commit();
        controller.pause().stop().restart().start().resume();
        TestData.idle();
        assertNotSame(first, controller.get());
        assertEquals("fr", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void unusableStorageGivesAnAlertThatClosesTheAppAndNoNextScreen() throws Exception {
        // Read-only, missing, and mounted but full (no free blocks registered).
        String[] states = {Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_REMOVED, Environment.MEDIA_MOUNTED};
        // Parallel to states: read-only, removed, then full.
        int[] messages = {R.string.splash_lectura_sdcard, R.string.splash_falta_sdcard, R.string.splash_espai_sdcard};
        for (int i = 0; i < states.length; i++) {
            ShadowEnvironment.setExternalStorageState(states[i]);
            AndorraTurisme splash = Robolectric.buildActivity(AndorraTurisme.class).setup().get();
            // The latest alert is the one this splash just showed.
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(messages[i]), shadowOf(alert).getMessage().toString());
            // The positive button closes the app; idling lets any posted finish run.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestData.idle();
            assertTrue(splash.isFinishing());
            // A 300 ms poll confirms no next screen was started.
            assertNull(TestData.nextScreen(splash, 300));
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE);
    }
}
