package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ad.andorra.turismeactiu.service.TrackService;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void choosingSpanishStoresItReloadsInSpanishAndAboutFollows() {
        Configuracio settings = Robolectric.buildActivity(Configuracio.class).setup().get();
        settings.findViewById(R.id.row_conf_idioma).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("es", app.getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE).getString("conf_idiomaApp", ""));
        Intent reload = shadowOf(settings).getNextStartedActivity();
        Configuracio reloaded = Robolectric.buildActivity(Configuracio.class, reload).setup().get();
        assertEquals("Español", ((TextView) reloaded.findViewById(R.id.conf_select_idioma)).getText().toString());
        assertEquals("Configuración", ((TextView) reloaded.findViewById(R.id.title)).getText().toString());

        reloaded.findViewById(R.id.row_conf_about).performClick();
        Intent about = shadowOf(reloaded).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        About aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        assertEquals("file:///android_asset/about/about_es.html",
                shadowOf((android.webkit.WebView) aboutScreen.findViewById(R.id.about_webview)).getLastLoadedUrl());
    }

    @Test
    public void savedSpanishStaysOnTheNavigationOnceTheTrackStarts() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE).edit().putString("conf_idiomaApp", "es").commit();
        TestData.firebase().collection("activities", "{'r': {'id': 7, 'type': 0, 'name_es': 'Collado', 'startpointlatitude': 42.5, 'startpointlongitude': 1.5}}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Location start = new Location(LocationManager.GPS_PROVIDER);
        start.setLatitude(42.5);
        start.setLongitude(1.5);
        ActivityController<NavigationRoute> screen = Robolectric.buildActivity(NavigationRoute.class, new Intent().putExtra("id_ruta", 7));
        shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, start);
        NavigationRoute nav = screen.setup().get();
        TestData.idle();
        nav.findViewById(R.id.navbar_play).performClick();
        TestData.idle();
        Robolectric.buildService(TrackService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestData.idle();
        assertEquals("Detener", ((TextView) nav.findViewById(R.id.navbar_controls_label)).getText().toString());

        // The path finder's camera permission refused: the toast is read from the application's texts.
        nav.findViewById(R.id.rl_navbar_pathfinder).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(nav).getLastRequestedPermission();
        nav.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Se necesita el permiso de cámara para el buscador de camino.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void safetyTipsShowTheirTexts() {
        Consells tips = Robolectric.buildActivity(Consells.class).setup().get();
        TextView text = tips.findViewById(R.id.consells_text);
        assertEquals(tips.getString(R.string.consells_text), text.getText().toString());
        assertEquals(tips.getString(R.string.consells_telf), ((TextView) tips.findViewById(R.id.consells_telf)).getText().toString());
    }

    @Test
    public void seasonBoundsAre21MarchAnd23September() {
        SolsticeHelper helper = new SolsticeHelper();
        assertEquals(SolsticeHelper.SOLSTICE_WINTER, helper.dateValidator(noon(Calendar.MARCH, 20)));
        assertEquals(SolsticeHelper.SOLSTICE_SUMMER, helper.dateValidator(noon(Calendar.MARCH, 21)));
        assertEquals(SolsticeHelper.SOLSTICE_SUMMER, helper.dateValidator(noon(Calendar.SEPTEMBER, 22)));
        assertEquals(SolsticeHelper.SOLSTICE_WINTER, helper.dateValidator(noon(Calendar.SEPTEMBER, 23)));
    }

    @Test
    public void themeColourIsTheSeasonsColourValue() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        boolean summer = new SolsticeHelper().dateValidator(new Date()) == SolsticeHelper.SOLSTICE_SUMMER;
        assertEquals(summer, SolsticeHelper.isSummer(app));
        assertEquals(app.getColor(summer ? R.color.summer_orange : R.color.winter_blue), app.getThemeColor());
    }

    private static Date noon(int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), month, day, 12, 0, 0);
        return c.getTime();
    }
}
