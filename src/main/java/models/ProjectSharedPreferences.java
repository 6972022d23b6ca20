/*
 * Wraps one private SharedPreferences file with typed getters and setters. The setters write into
 * a single editor that is created lazily and shared across calls. Nothing is saved until apply()
 * commits that editor and drops it, so the next setter starts a fresh one.
 */
package models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's device settings (season and theme colour), kept in the "AndorraTurisme" shared
 * preferences. The setters are saved together by apply().
 */
public class ProjectSharedPreferences {

    private static final String PREFERENCES = "AndorraTurisme";
    private static final String DEVICE_SOLSTICE = "device_solstice";
    private static final String DEVICE_THEME_COLOR = "device_theme_color";

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ProjectSharedPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The same editor is reused until apply(), so several setters are saved in one batch.
     */
    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void setDeviceSolstice(int solstice) {
        editor().putInt(DEVICE_SOLSTICE, solstice);
    }

    /**
     * Reads only applied values; a set but not yet applied value is not seen here, and a key never
     * saved gives 0.
     */
    public int getDeviceSolstice() {
        return preferences.getInt(DEVICE_SOLSTICE, 0);
    }

    public void setDeviceThemeColor(int color) {
        editor().putInt(DEVICE_THEME_COLOR, color);
    }

    public int getDeviceThemeColor() {
        return preferences.getInt(DEVICE_THEME_COLOR, 0);
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
