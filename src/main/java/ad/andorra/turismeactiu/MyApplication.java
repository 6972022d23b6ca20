/*
 * Application class that, on each launch, works out the season from the current date and saves it
 * with the matching theme color in ProjectSharedPreferences. It keeps static handles to itself and
 * its context, and these return null until onCreate has run. It also provides a lazily created
 * Volley request queue and reads the version of an SQLite database.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.karumi.dexter.Dexter;

import java.util.Date;

import models.ProjectSharedPreferences;

public class MyApplication extends Application {

    private RequestQueue mRequestQueue;
    private static MyApplication mInstance;
    private static Context context;

    private int themeColor;
    private static ProjectSharedPreferences sessionData;



    /**
     * Returns null before onCreate has set mInstance.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        installDexter();

        SolsticeHelper solsticeHelper = new SolsticeHelper();
        sessionData = new ProjectSharedPreferences(this);

        // The season is computed from the current date on every launch and saved before the
        // theme color is derived from it.
        sessionData.setDeviceSolstice(solsticeHelper.dateValidator(new Date()));
        sessionData.apply();
        // Summer gives summer_orange; any other result gives winter_blue.
        sessionData.setDeviceThemeColor(getColor(SolsticeHelper.isSummer(this) ? R.color.summer_orange : R.color.winter_blue));
        sessionData.apply();

        MyApplication.context = getApplicationContext();
        mInstance = this;
    }

    public int getThemeColor() {
        return sessionData.getDeviceThemeColor();
    }

    private void installDexter() {
        Dexter.initialize(this);
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    public static String getResourceString(int res) {

        return getAppContext().getResources().getString(res);
    }

    /**
     * Opens the database at the bc_db_path string read-only, reads its version and closes it. A
     * failure in getVersion yields 0, but a failure to open is passed to the caller. It relies on
     * getAppContext, so it works only after onCreate.
     */
    public static int getDBVersion() {

        SQLiteDatabase db_00 = SQLiteDatabase.openDatabase(getResourceString(R.string.bc_db_path), null, SQLiteDatabase.OPEN_READONLY);
        int v = 0;
        try {
            v = db_00.getVersion();
        } catch (Exception e) {

        }
        db_00.close();

        Log.v("DatabaseHelper", "DATABASE version:" + v);
        return v;
    }

    /**
     * Created on first use, then reused for every request added afterwards.
     */
    public RequestQueue getReqQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToReqQueue(Request<T> req, String tag) {
        getReqQueue().add(req);
    }

    public <T> void addToReqQueue(Request<T> req) {
        getReqQueue().add(req);
    }

    /**
     * Cancels pending requests matching the given tag.
     */
    public void cancelPendingReq(Object tag) {
        // If the queue was never created, nothing was ever queued, so there is nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }


}
