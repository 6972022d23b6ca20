/*
 * Turns a GPX file into a list of Location objects in one streaming pass of a pull parser. A trkpt
 * or rtept start tag opens a point from its lat and lon attributes. Text inside ele or time then
 * fills its altitude or time, and the matching end tag appends it. The open point and the name of
 * the last opened element are the only state carried between events. Any parse or I/O error is
 * logged, and the points finished so far are returned.
 */
package ad.andorra.turismeactiu;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the points of a GPX file kept in the external cache's gpx folder.
 */
public class GpxReader {

    private static final String TAG = "GpxReader";
    private static final String PATH_GPX = "/gpx/";

    /**
     * The track and route points of <external cache>/gpx/<name>, with latitude, longitude, and
     * altitude and time when the file gives them. Empty for a null name or a missing file.
     */
    public static List<Location> getPoints(Context context, String name) {
        List<Location> points = new ArrayList<>();
        if (name == null) {
            return points;
        }
        File file = new File(context.getExternalCacheDir() + PATH_GPX + name);
        if (!file.isFile()) {
            return points;
        }
        // Only the first 19 characters of a time are parsed, so fractional seconds and a zone
        // suffix such as ".500Z" are dropped, and the rest is read as UTC.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(in, null);
            Location point = null;
            String element = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // Remembers the latest opened tag so the next TEXT event knows which field it
                    // belongs to.
                    element = parser.getName();
                    if (element.equals("trkpt") || element.equals("rtept")) {
                        point = new Location(TAG);
                        // A missing lat or lon attribute makes parseDouble throw, which ends the
                        // read through the catch below.
                        point.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
                        point.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
                    }
                } else if (event == XmlPullParser.TEXT && point != null && element != null) {
                    // Trimmed because the text often carries the file's indentation and line
                    // breaks.
                    String text = parser.getText().trim();
                    if (element.equals("ele") && !text.isEmpty()) {
                        point.setAltitude(Double.parseDouble(text));
                    } else if (element.equals("time") && text.length() >= 19) {
                        point.setTime(iso.parse(text.substring(0, 19)).getTime());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    // Cleared on every end tag, so whitespace between </ele> and </trkpt> is not
                    // taken as more ele text.
                    element = null;
                    // Only a point's own end tag closes it; nested end tags such as </time> leave
                    // it open.
                    if (point != null && (parser.getName().equals("trkpt") || parser.getName().equals("rtept"))) {
                        points.add(point);
                        point = null;
                    }
                }
            }
        } catch (Exception e) {
            // A point opened but not yet closed when the error hits is not added.
            Log.w(TAG, "Error reading " + file, e);
        }
        return points;
    }
}
