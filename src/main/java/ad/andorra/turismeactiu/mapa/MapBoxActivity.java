/*
 * Callbacks a screen hosting a map exposes: map readiness, whether the user is centred, route
 * coordinates, source refresh, and string-keyed generated views and bitmaps.
 */
package ad.andorra.turismeactiu.mapa;

import android.graphics.Bitmap;
import android.view.View;

import com.mapbox.geojson.Point;

import java.util.HashMap;
import java.util.List;

/**
 * MapBoxActivity
 * interface to implement in the activities with maps
 */

public interface MapBoxActivity {
    void mapReady();
    boolean isUserCentered();
    void setRouteCoordinates(List<Point> routeCoordinates);
    void refreshSource();
    void setImageGenResults(HashMap<String, View> viewMap, HashMap<String, Bitmap> stringBitmapHashMap);
}
