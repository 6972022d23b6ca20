/*
 * Loads the app's bold and regular typefaces from the assets' fonts folder, creating a new
 * Typeface on every call.
 */
package utils;

import android.content.Context;
import android.graphics.Typeface;

public class Utils {

    public static Typeface getAppsBoldFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueBold.ttf");
    }

    public static Typeface getAppsRegularFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf");
    }
}
