/*
 * Covers the settings, About and safety-tips screens and the season rule. Choosing a language in
 * Configuracio stores its code in shared preferences and restarts the screen in that language, and
 * About loads an asset page chosen by that code. SolsticeHelper picks summer or winter from a
 * date, which also sets the app's theme colour.
 */
package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void choosingSpanishStoresItReloadsInSpanishAndAboutFollows() {
        Configuracio settings = Robolectric.buildActivity(Configuracio.class).setup().get();
        settings.findViewById(R.id.row_conf_idioma).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the language list is Spanish, as the stored code shows.
        shadowOf(dialog).clickOnItem(1);

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("es", app.getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE).getString("conf_idiomaApp", ""));
        Intent reload = shadowOf(settings).getNextStartedActivity();
        // The restart intent is replayed into a new Configuracio to see the stored language on its
        // label and title.
        Configuracio reloaded = Robolectric.buildActivity(Configuracio.class, reload).setup().get();
        assertEquals("Español", ((TextView) reloaded.findViewById(R.id.conf_select_idioma)).getText().toString());
        assertEquals("Configuración", ((TextView) reloaded.findViewById(R.id.title)).getText().toString());

        reloaded.findViewById(R.id.row_conf_about).performClick();
        Intent about = shadowOf(reloaded).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        About aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        // The About page is chosen from assets by the language code.
        assertEquals("file:///android_asset/about/about_es.html",
                shadowOf((android.webkit.WebView) aboutScreen.findViewById(R.id.about_webview)).getLastLoadedUrl());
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
        // Noon keeps each check away from midnight: summer runs from 21 March through 22
        // September, with winter on either side.
        assertEquals(SolsticeHelper.SOLSTICE_WINTER, helper.dateValidator(noon(Calendar.MARCH, 20)));
        assertEquals(SolsticeHelper.SOLSTICE_SUMMER, helper.dateValidator(noon(Calendar.MARCH, 21)));
        assertEquals(SolsticeHelper.SOLSTICE_SUMMER, helper.dateValidator(noon(Calendar.SEPTEMBER, 22)));
        assertEquals(SolsticeHelper.SOLSTICE_WINTER, helper.dateValidator(noon(Calendar.SEPTEMBER, 23)));
    }

    @Test
    public void themeColourIsTheSeasonsColourValue() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Compares against today's season by the same rule, so the test passes in either season.
        boolean summer = new SolsticeHelper().dateValidator(new Date()) == SolsticeHelper.SOLSTICE_SUMMER;
        assertEquals(summer, SolsticeHelper.isSummer(app));
        assertEquals(app.getColor(summer ? R.color.summer_orange : R.color.winter_blue), app.getThemeColor());
    }

    private static Date noon(int month, int day) {
        Calendar c = Calendar.getInstance();
        // The month is a zero-based Calendar constant; the current year is kept and milliseconds
        // stay as getInstance left them.
        c.set(c.get(Calendar.YEAR), month, day, 12, 0, 0);
        return c.getTime();
    }
}
