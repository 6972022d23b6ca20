/*
 * Builds a context whose resources resolve against a single locale, copying the current
 * configuration so the given context's own configuration is left unchanged.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public class ContextUtils {

    /**
     * A context whose resources use the given locale.
     */
    public static Context updateLocale(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(config);
    }
}
