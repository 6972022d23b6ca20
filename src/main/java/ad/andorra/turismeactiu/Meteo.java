/*
 * Shows a five-day weather forecast from a forecast store (FirebaseWeatherforecast) and refreshes
 * that store from a remote XML feed when the last successful sync is more than 8 hours old.
 * onCreate hides the layout and calls getMeteoDBData, whose asynchronous result reaches
 * proceedWithWeather. That method then draws the days through textFont and meteoPictures, shows an
 * alert, or starts DownloadMeteo. A download is written to the cache file that MeteoParser reads
 * and stored, and getMeteoDBData runs again, so fresh data reaches the screen only through the
 * store. The forecasts and client fields carry state between these steps: forecasts holds the
 * current days, and a non-null client marks that a download has already started.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.firebase.FireStoreWeatherForecastResults;
import ad.andorra.turismeactiu.firebase.FirebaseWeatherforecast;
import ad.andorra.turismeactiu.util.CalendarHelper;
import ad.andorra.turismeactiu.util.MeteoHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import helper.ConnectivityHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class Meteo extends BaseActivity {

    private final String TAG = Meteo.class.getSimpleName();
    /**
     * Name of the preferences file that holds the sync time; MeteoParser declares the same name.
     */
    private final String SharedPreferences = "AndorraTurisme";
    private final String token = "token";
    private final String user_id = "user_id";
    /**
     * Key for the time, in milliseconds, of the last successful parse; it reads as 0 when never
     * written.
     */
    private final String syncr_meteo = "syncr_meteo";
    /**
     * PATH_METEO and METEO_NAME name the file under the external cache directory. They must match
     * the pair in MeteoParser, which reads the file that DownloadMeteo writes here.
     */
    private final String PATH_METEO = "/meteo/";
    private final String METEO_NAME = "meteo_ad.xml";

    /**
     * Address of the forecast XML that DownloadMeteo fetches.
     */
    private static final String URL_METEO = "http://www.meteo.ad/xml/weather_forecasts.xml";

    /**
     * Days read from the store, with index 0 drawn as today. It is null until the first load and
     * replaced by each later load, and the drawing methods check its size before every read up to
     * index 4.
     */
    private ArrayList<WeatherForecast> forecasts;
    /**
     * Null until DownloadMeteo runs. From then on it stops proceedWithWeather from starting
     * another download for the life of this activity, and onPause uses it to cancel requests.
     */
    private AsyncHttpClient client;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.meteo;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // The layout stays hidden until textFont shows it, so nothing is visible while loading or
        // when only the alert appears.
        LinearLayout meteo_layout = findViewById(R.id.meteo_layout);
        meteo_layout.setVisibility(View.GONE);

        Log.d(TAG, "onCreate");

        // Exceptions from getMeteoDBData are printed only, leaving the activity with its hidden
        // layout.
        try {
            getMeteoDBData();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts an asynchronous read of the days from today's midnight onward and hands the result to
     * proceedWithWeather through the future's thenAccept, so it returns before anything is drawn.
     * It is called from onCreate and again after every parse in DownloadMeteo.
     */
    public void getMeteoDBData() throws ExecutionException, InterruptedException {

        // Emptying the old list means code that reads forecasts before the new list arrives sees
        // zero days, not the previous ones.
        if (forecasts != null) {
            forecasts.clear();
        }

        new FirebaseWeatherforecast()
                .getFutureFromDate(CalendarHelper.getTodayMidnightDate())
                .thenAccept(list -> Meteo.this.proceedWithWeather(list));
    }

    private void proceedWithWeather(List list) {
        Log.d(TAG, "proceed");

        // The list is cast to ArrayList and becomes forecasts, which textFont and meteoPictures
        // read.
        forecasts = (ArrayList<WeatherForecast>) list;

        SharedPreferences getPrefs = getSharedPreferences(SharedPreferences, MODE_PRIVATE);
        // With no stored sync the default 0 is used: 0 plus 8 hours lies far in the past, so the
        // first opening always counts as stale.
        long ms = getPrefs.getLong(syncr_meteo, 0);

        Date date = new Date(ms);
        // The last sync time plus 8 hours. For example, a sync at 09:00 stays fresh until 17:00.
        Date staleAfter = CalendarHelper.addHoursToJavaUtilDate(date, 8);

        // The data is stale and a network is available. The download re-enters getMeteoDBData, so
        // the screen is drawn after the parse, not here. It is tried once per opening (client is
        // set by then): after a failed download or parse the stored days show as when offline.
        if (System.currentTimeMillis() > staleAfter.getTime()) {
            // The connectivity check comes first. A null client means no download has been started
            // in this activity yet.
            if (ConnectivityHelper.isConnected(Meteo.this) && client == null) {
                Log.d(TAG, "DOWNLOAD METEO again in meteo ");
                DownloadMeteo();
            } else {
                Log.d(TAG, "l.size(): " + forecasts.size());
                // Offline, or the download failed, with nothing stored: the alert's OK button
                // closes the activity.
                if (forecasts.size() == 0) {
                    alert(getString(R.string.meteo_alert_dies_network));
                } else {
                    textFont();
                    meteoPictures();
                }
            }
        } else {
            // Fresh data is drawn directly even when the list is empty; textFont then hides all
            // five rows, leaving only the visible but empty layout.
            Log.d(TAG, "No han passat 8hores i tenim dades per mostrar que ja estan descarregades");
            textFont();
            meteoPictures();
        }
    }

    /**
     * Makes the layout visible and fills five day rows: row k shows item k only when the list has
     * more than k items, and is hidden otherwise. For example, with 3 days, rows 3 and 4 are
     * hidden and rows 0 to 2 get a title, min and max temperature, and wind speed. Fonts and
     * colors are set on every row, shown or not.
     */
    public void textFont() {
        LinearLayout meteo_layout = findViewById(R.id.meteo_layout);
        meteo_layout.setVisibility(View.VISIBLE);

        RelativeLayout ll_dia0 = findViewById(R.id.meteo_dia0);
        RelativeLayout ll_dia1 = findViewById(R.id.meteo_dia1);
        RelativeLayout ll_dia2 = findViewById(R.id.meteo_dia2);
        RelativeLayout ll_dia3 = findViewById(R.id.meteo_dia3);
        RelativeLayout ll_dia4 = findViewById(R.id.meteo_dia4);

        Log.d(TAG, "l.size(): " + forecasts.size());
        if (forecasts.size() < 1)
            ll_dia0.setVisibility(View.GONE);
        if (forecasts.size() < 2)
            ll_dia1.setVisibility(View.GONE);
        if (forecasts.size() < 3)
            ll_dia2.setVisibility(View.GONE);
        if (forecasts.size() < 4)
            ll_dia3.setVisibility(View.GONE);
        if (forecasts.size() < 5)
            ll_dia4.setVisibility(View.GONE);

        TextView dia0_title = findViewById(R.id.meteo_dia0_title);
        TextView dia1_title = findViewById(R.id.meteo_dia1_title);
        TextView dia2_title = findViewById(R.id.meteo_dia2_title);
        TextView dia3_title = findViewById(R.id.meteo_dia3_title);
        TextView dia4_title = findViewById(R.id.meteo_dia4_title);

        // Row 0's title is always the fixed today string, whatever the date of item 0.
        dia0_title.setTypeface(hn);
        dia0_title.setText(getString(R.string.meteo_avui));
        dia0_title.setTextColor(themeColor);
        dia1_title.setTypeface(hn);
        dia2_title.setTypeface(hn);
        dia3_title.setTypeface(hn);
        dia4_title.setTypeface(hn);


        dia1_title.setTextColor(themeColor);
        dia2_title.setTextColor(themeColor);
        dia3_title.setTextColor(themeColor);
        dia4_title.setTextColor(themeColor);

        // Row 0 gets the today string again here. Each row k from 1 to 4 gets a weekday code from
        // dayStringFormat, applied to item k's millisecond date.
        if (forecasts.size() >= 1) {
            dia0_title.setText(getString(R.string.meteo_avui));
        }
        if (forecasts.size() >= 2) {
            dia1_title.setText(dayStringFormat(this, forecasts.get(1).getDate()));
        }
        if (forecasts.size() >= 3) {
            dia2_title.setText(dayStringFormat(this, forecasts.get(2).getDate()));
        }
        if (forecasts.size() >= 4) {
            dia3_title.setText(dayStringFormat(this, forecasts.get(3).getDate()));
        }
        if (forecasts.size() >= 5) {
            dia4_title.setText(dayStringFormat(this, forecasts.get(4).getDate()));
        }

        // The *_wind_min and *_wind_max views only get a typeface; the numbers go into the
        // *_wind_tmin and *_wind_tmax views.
        TextView dia0_wind_min = findViewById(R.id.meteo_dia0_wind_min);
        TextView dia1_wind_min = findViewById(R.id.meteo_dia1_wind_min);
        TextView dia2_wind_min = findViewById(R.id.meteo_dia2_wind_min);
        TextView dia3_wind_min = findViewById(R.id.meteo_dia3_wind_min);
        TextView dia4_wind_min = findViewById(R.id.meteo_dia4_wind_min);

        dia0_wind_min.setTypeface(hnl);
        dia1_wind_min.setTypeface(hnl);
        dia2_wind_min.setTypeface(hnl);
        dia3_wind_min.setTypeface(hnl);
        dia4_wind_min.setTypeface(hnl);

        TextView dia0_wind_min_n = findViewById(R.id.meteo_dia0_wind_tmin);
        TextView dia1_wind_min_n = findViewById(R.id.meteo_dia1_wind_tmin);
        TextView dia2_wind_min_n = findViewById(R.id.meteo_dia2_wind_tmin);
        TextView dia3_wind_min_n = findViewById(R.id.meteo_dia3_wind_tmin);
        TextView dia4_wind_min_n = findViewById(R.id.meteo_dia4_wind_tmin);

        // Each temperature passes through MeteoHelper.cutTemperatureDecimals before display.
        // getTmin feeds the tmin views and getTmax the tmax views.
        if (forecasts.size() >= 1) {
            dia0_wind_min_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(0).getTmin()));
        }
        if (forecasts.size() >= 2) {
            dia1_wind_min_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(1).getTmin()));
        }
        if (forecasts.size() >= 3) {
            dia2_wind_min_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(2).getTmin()));
        }
        if (forecasts.size() >= 4) {
            dia3_wind_min_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(3).getTmin()));
        }
        if (forecasts.size() >= 5) {
            dia4_wind_min_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(4).getTmin()));
        }

        TextView dia0_wind_max = findViewById(R.id.meteo_dia0_wind_max);
        TextView dia1_wind_max = findViewById(R.id.meteo_dia1_wind_max);
        TextView dia2_wind_max = findViewById(R.id.meteo_dia2_wind_max);
        TextView dia3_wind_max = findViewById(R.id.meteo_dia3_wind_max);
        TextView dia4_wind_max = findViewById(R.id.meteo_dia4_wind_max);

        dia0_wind_max.setTypeface(hnl);
        dia1_wind_max.setTypeface(hnl);
        dia2_wind_max.setTypeface(hnl);
        dia3_wind_max.setTypeface(hnl);
        dia4_wind_max.setTypeface(hnl);

        TextView dia0_wind_max_n = findViewById(R.id.meteo_dia0_wind_tmax);
        TextView dia1_wind_max_n = findViewById(R.id.meteo_dia1_wind_tmax);
        TextView dia2_wind_max_n = findViewById(R.id.meteo_dia2_wind_tmax);
        TextView dia3_wind_max_n = findViewById(R.id.meteo_dia3_wind_tmax);
        TextView dia4_wind_max_n = findViewById(R.id.meteo_dia4_wind_tmax);

        if (forecasts.size() >= 1) {
            dia0_wind_max_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(0).getTmax()));
        }
        if (forecasts.size() >= 2) {
            dia1_wind_max_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(1).getTmax()));
        }
        if (forecasts.size() >= 3) {
            dia2_wind_max_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(2).getTmax()));
        }
        if (forecasts.size() >= 4) {
            dia3_wind_max_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(3).getTmax()));
        }
        if (forecasts.size() >= 5) {
            dia4_wind_max_n.setText(MeteoHelper.cutTemperatureDecimals(forecasts.get(4).getTmax()));
        }

        TextView dia0_wind = findViewById(R.id.meteo_dia0_wind_num);
        TextView dia1_wind = findViewById(R.id.meteo_dia1_wind_num);
        TextView dia2_wind = findViewById(R.id.meteo_dia2_wind_num);
        TextView dia3_wind = findViewById(R.id.meteo_dia3_wind_num);
        TextView dia4_wind = findViewById(R.id.meteo_dia4_wind_num);

        // Wind speed is shown as String.valueOf of the stored value, with no unit added.
        if (forecasts.size() >= 1) {
            dia0_wind.setText(String.valueOf(forecasts.get(0).getWindspeed()));
        }
        if (forecasts.size() >= 2) {
            dia1_wind.setText(String.valueOf(forecasts.get(1).getWindspeed()));
        }
        if (forecasts.size() >= 3) {
            dia2_wind.setText(String.valueOf(forecasts.get(2).getWindspeed()));
        }
        if (forecasts.size() >= 4) {
            dia3_wind.setText(String.valueOf(forecasts.get(3).getWindspeed()));
        }
        if (forecasts.size() >= 5) {
            dia4_wind.setText(String.valueOf(forecasts.get(4).getWindspeed()));
        }

    }


    /**
     * Maps a millisecond time, read in the device's default time zone, to an entry of the
     * codi_dies_setmana array, with Monday at index 0 and Sunday at 6. Calendar numbers Sunday 1
     * and Monday 2, hence the explicit switch: a Sunday gives DAY_OF_WEEK 1 and returns entry 6.
     * The array needs at least seven entries.
     */
    public static String dayStringFormat(Context ctx, long l) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date(l));
        String[] codes_dies = ctx.getResources().getStringArray(R.array.codi_dies_setmana);
        switch (gc.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return codes_dies[0];
            case Calendar.TUESDAY:
                return codes_dies[1];
            case Calendar.WEDNESDAY:
                return codes_dies[2];
            case Calendar.THURSDAY:
                return codes_dies[3];
            case Calendar.FRIDAY:
                return codes_dies[4];
            case Calendar.SATURDAY:
                return codes_dies[5];
            case Calendar.SUNDAY:
                return codes_dies[6];
            // Not reached for real dates, since DAY_OF_WEEK is always one of the seven constants
            // above.
            default:
                return "Unknown";
        }
    }

    /**
     * Sets each shown day's state icon and wind icons, reading item k only when the list has more
     * than k items, as textFont does. Drawable ids come from MeteoHelper, given the day's state id
     * or wind direction.
     */
    public void meteoPictures() {
        ImageView dia0_p = findViewById(R.id.meteo_dia0_icon_state);
        ImageView dia1_p = findViewById(R.id.meteo_dia1_icon_state);
        ImageView dia2_p = findViewById(R.id.meteo_dia2_icon_state);
        ImageView dia3_p = findViewById(R.id.meteo_dia3_icon_state);
        ImageView dia4_p = findViewById(R.id.meteo_dia4_icon_state);

        if (forecasts.size() >= 1) {
            dia0_p.setImageDrawable(getResources().getDrawable(MeteoHelper.getTemperatureState(forecasts.get(0).getIdstate())));
        }
        if (forecasts.size() >= 2) {
            dia1_p.setImageDrawable(getResources().getDrawable(MeteoHelper.getTemperatureState(forecasts.get(1).getIdstate())));
        }
        if (forecasts.size() >= 3) {
            dia2_p.setImageDrawable(getResources().getDrawable(MeteoHelper.getTemperatureState(forecasts.get(2).getIdstate())));
        }
        if (forecasts.size() >= 4) {
            dia3_p.setImageDrawable(getResources().getDrawable(MeteoHelper.getTemperatureState(forecasts.get(3).getIdstate())));
        }
        if (forecasts.size() >= 5) {
            dia4_p.setImageDrawable(getResources().getDrawable(MeteoHelper.getTemperatureState(forecasts.get(4).getIdstate())));
        }

        // Only day 0 has this icon: the variable-wind drawable when its direction is exactly
        // "Var", otherwise the wind-speed drawable. equals is called on the direction, so day 0
        // needs a non-null direction.
        ImageView dia0_v = findViewById(R.id.meteo_dia0_variable_wind);
        if (forecasts.size() >= 1) {
            if (forecasts.get(0).getWind_direction().equals("Var")) {
                dia0_v.setImageDrawable(getResources().getDrawable(R.drawable.meteo_wind_variable));
            } else {
                dia0_v.setImageDrawable(getResources().getDrawable(R.drawable.meteo_wind_speed));
            }
        }

        // Day 0's direction drawable comes from getWindStateToday and is set as a layout's
        // background. Days 1 to 4 use getWindStateDays on an ImageView.
        RelativeLayout dia0_wd = findViewById(R.id.meteo_dia0_wind);
        ImageView dia1_wd = findViewById(R.id.meteo_dia1_wind_direction);
        ImageView dia2_wd = findViewById(R.id.meteo_dia2_wind_direction);
        ImageView dia3_wd = findViewById(R.id.meteo_dia3_wind_direction);
        ImageView dia4_wd = findViewById(R.id.meteo_dia4_wind_direction);
        if (forecasts.size() >= 1) {
            dia0_wd.setBackgroundDrawable(getResources().getDrawable(MeteoHelper.getWindStateToday(forecasts.get(0).getWind_direction())));
        }
        if (forecasts.size() >= 2) {
            dia1_wd.setImageDrawable(getResources().getDrawable(MeteoHelper.getWindStateDays(forecasts.get(1).getWind_direction())));
        }
        if (forecasts.size() >= 3) {
            dia2_wd.setImageDrawable(getResources().getDrawable(MeteoHelper.getWindStateDays(forecasts.get(2).getWind_direction())));
        }
        if (forecasts.size() >= 4) {
            dia3_wd.setImageDrawable(getResources().getDrawable(MeteoHelper.getWindStateDays(forecasts.get(3).getWind_direction())));
        }
        if (forecasts.size() >= 5) {
            dia4_wd.setImageDrawable(getResources().getDrawable(MeteoHelper.getWindStateDays(forecasts.get(4).getWind_direction())));
        }

    }

    /**
     * Shows a titled dialog whose OK button finishes the activity. Because it is cancelable,
     * dismissing it another way leaves the activity open with its hidden layout.
     */
    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.meteo_title);
        builder.setIcon(R.drawable.icon);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // An exception from showing the dialog is printed and not rethrown.
        try {
            builder.setCancelable(true);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the XML once, writes it to the cache file, then lets MeteoParser store the days and
     * report back. Every outcome ends in proceedWithWeather, either directly or through
     * getMeteoDBData. Setting client here is what stops proceedWithWeather from starting a second
     * download.
     */
    public void DownloadMeteo() {
        Log.v(TAG, "downloadMeteo");

        final SharedPreferences prefs = getSharedPreferences(SharedPreferences, MODE_PRIVATE);
        prefs.getLong(syncr_meteo, 0);

        client = new AsyncHttpClient();
        client.setTimeout(30000); // timeout 30seg

        client.get(URL_METEO, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "DownloadMeteo onSuccess");
                try {
                    // Each write replaces the earlier file. The /meteo/ directory must already
                    // exist under the external cache, or FileNotFoundException is thrown and the
                    // days already loaded are shown.
                    try (FileOutputStream fOut_res = new FileOutputStream(getExternalCacheDir() + PATH_METEO + METEO_NAME)) {
                        fOut_res.write(bytes);
                    }

                    // The MeteoParser constructor parses, stores and calls onParsedCallback within
                    // itself, so this callback runs before the constructor returns.
                    new MeteoParser(getApplicationContext(), new FireStoreWeatherForecastResults() {

                        @Override
                        public void onParsedCallback(boolean success) {
                            Log.d(TAG, "parsed results: " + success);

                            // Only a successful parse moves the sync time to now, opening a new
                            // 8-hour window; on failure the old time stays, so the data remains
                            // stale.
                            if (success) {
                                final SharedPreferences.Editor prefsEditor = prefs.edit();
                                final long current_time = System.currentTimeMillis();

                                prefsEditor.putLong(syncr_meteo, current_time);
                                prefsEditor.apply();
                            }

                            try {
                                // Reloads from the store. If the sync time was not updated, the
                                // stored days show without another download.
                                getMeteoDBData();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } catch (FileNotFoundException nfe) {
                    Log.e(TAG, "FileNotFoundException downloadMeteo " + nfe.toString());
                    nfe.printStackTrace();
                    // forecasts is still the list from the earlier load. Because client is now
                    // set, proceedWithWeather shows that list, or the alert, rather than
                    // downloading again.
                    proceedWithWeather(forecasts);
                } catch (IOException ioe) {
                    Log.e(TAG, "IOException downloadMeteo " + ioe.toString());
                    ioe.printStackTrace();
                    proceedWithWeather(forecasts);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed download shows the stored days, or the alert when there are none.
                Log.e(TAG, "onFailure downloadMeteo " + throwable.toString());
                proceedWithWeather(forecasts);
            }
        });

    }

    @Override
    public void onPause() {
        // A client exists only after a download started. Passing true allows a request already
        // running to be interrupted.
        if (client != null) {
            client.cancelRequests(this, true);
        }
        super.onPause();
    }
}
