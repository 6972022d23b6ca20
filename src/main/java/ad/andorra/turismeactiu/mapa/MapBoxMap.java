package ad.andorra.turismeactiu.mapa;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * MapBoxMap
 * interface to implement to handle mapbox maps in the differents activities
 */

public interface MapBoxMap {

    /**
     * Builds the map at the given zoom, centred on the given latitude and longitude.
     */
    void create(int zoom, double latitude, double longitude);
    void onSave(Bundle outState);
    void onLowMemory();
    void onDestroy();
    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void refreshSource();
    void loadUI(RelativeLayout rl);
    void setImageGenResults(HashMap<String, View> viewMap, HashMap<String, Bitmap> stringBitmapHashMap);

}
