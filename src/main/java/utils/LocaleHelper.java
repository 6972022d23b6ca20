package utils;

import ad.andorra.turismeactiu.Language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app language: the code saved by Configuracio, else the device's as Language picks it.
 */
public class LocaleHelper {

    private static final String PREFERENCES = "AndorraTurisme";
    private static final String APP_LANGUAGE = "conf_idiomaApp";

    /**
     * Re-applies the saved app language to the default Locale and the application resources.
     */
    public static void onCreate(Context context) {
        // The locale is built from the language code alone, with no country.
        Locale locale = new Locale(getLanguage(context));
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        // This configuration object belongs to the application resources and is changed in place,
        // so every user of those resources sees the new locale.
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * One of ca, es, fr, en.
     */
    public static String getLanguage(Context context) {
        String language = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(APP_LANGUAGE, "");
        // A missing key reads as the "" default, so a missing or empty value falls back to the
        // device's language.
        return language.isEmpty() ? Language.getDefaultLanguage() : language;
    }
}
