/*
 * Reads the cached forecast XML written by Meteo.DownloadMeteo, turns each forecast element into a
 * WeatherForecast, and stores the days one by one through FirebaseWeatherforecast. All the work
 * happens in the constructor: it calls parse, converts each day's date text to milliseconds,
 * stores the day, then reports through the callback. The callback gets true whenever parse
 * returned a list, and it is not called at all when the cache file does not exist.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.firebase.FireStoreWeatherForecastResults;
import ad.andorra.turismeactiu.firebase.FirebaseWeatherforecast;

import android.content.Context;
import android.net.ParseException;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.xmlpull.v1.XmlPullParser;

import utils.Numbers;

public class MeteoParser {

    private final String TAG = MeteoParser.class.getSimpleName();
    private final String PATH_METEO = "/meteo/";
    private final String METEO_NAME = "meteo_ad.xml";
    private final String SharedPreferences = "AndorraTurisme";
    private final String item_date = "date";
    private final String item_forecast = "forecast";
    private final String attribute_date = "date";
    private final String attribute_idstate = "idstate";
    private final String attribute_tmin = "tmin";
    private final String attribute_tmax = "tmax";
    private final String attribute_wdir = "wdir";
    private final String attribute_wspd = "wspd";

    /**
     * Used to find the external cache directory, both in the constructor and in parse.
     */
    private final Context cntx;

    public MeteoParser(Context context, FireStoreWeatherForecastResults resultOutput) {

        this.cntx = context;

        if (new File(cntx.getExternalCacheDir() + PATH_METEO + METEO_NAME).exists()) {
            // parse() returns null if reading or parsing fails; nothing is stored then and the
            // callback reports failure.
            List<WeatherForecast> list = parse();
            FirebaseWeatherforecast db = new FirebaseWeatherforecast();

            try {
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // The date text is read as yyyy-MM-dd HH:mm:ss in the device's default
                        // time zone, so the stored milliseconds depend on that zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
                        Calendar cal = Calendar.getInstance();
                        try {
                            // A day whose date is missing or fails to parse is not stored.
                            cal.setTime(sdf.parse(list.get(i).getSdate()));
                            list.get(i).setDate(cal.getTimeInMillis());
                            db.addADayToForecast(list.get(i));
                        } catch (ParseException | NullPointerException e) {
                            Log.e(TAG, "There's an error in the Date!");
                        } catch (java.text.ParseException e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }

                // Success means only that parse returned a list. A document with no forecast
                // elements, or one whose dates all fail, still reports true.
                resultOutput.onParsedCallback(list != null);

            } catch(Exception e) {
                throw e;
            }

        }
    }

    /**
     * Builds one WeatherForecast per forecast element from that element's attributes. An error is
     * logged and ends the parse early, and null is returned.
     */
    public List<WeatherForecast> parse() {
        Log.d(TAG, "parse");
        final XmlPullParser parser = Xml.newPullParser();
        List<WeatherForecast> forecastList = null;
        WeatherForecast forecast = null;
        try (FileInputStream in = new FileInputStream(cntx.getExternalCacheDir() + PATH_METEO + METEO_NAME)) {
            // The BOM stream, with false, drops a leading UTF-8 byte order mark so the parser
            // never sees it before the XML. The reader decodes with the platform default charset.
            parser.setInput(new InputStreamReader(new BOMInputStream(in, false, ByteOrderMark.UTF_8)));

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // The parser starts on START_DOCUMENT, so the list exists before any tag is
                    // handled.
                    case XmlPullParser.START_DOCUMENT:
                        forecastList = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Only forecast elements are read, and every other element is skipped.
                        // Attributes are looked up with no namespace.
                        if (parser.getName().equals(item_forecast)) {
                            forecast = new WeatherForecast();
                            forecast.setSdate(parser.getAttributeValue(null, attribute_date));
                            forecast.setIdstate(Numbers.stringToInt(parser.getAttributeValue(null, attribute_idstate)));
                            forecast.setTmin(Numbers.stringToDouble(parser.getAttributeValue(null, attribute_tmin)));
                            forecast.setTmax(Numbers.stringToDouble(parser.getAttributeValue(null, attribute_tmax)));
                            forecast.setWind_direction(parser.getAttributeValue(null, attribute_wdir));
                            forecast.setWindspeed(Numbers.stringToInt(parser.getAttributeValue(null, attribute_wspd)));
                        }
                        break;
                    // A self-closing forecast element reports START_TAG then END_TAG, so it is
                    // added too; each forecast is added when its end tag is reached.
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals(item_forecast)) {
                            forecastList.add(forecast);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.toString());
            forecastList = null;
        }

        return forecastList;
    }

}
