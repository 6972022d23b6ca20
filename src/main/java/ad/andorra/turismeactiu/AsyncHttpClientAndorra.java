/*
 * Downloads the weather forecast XML and GPX route files into the external cache directory with
 * the async HTTP client library. The constructor loads the stored token and user id from the
 * shared preferences file. DownloadMeteo downloads at most once every eight hours, going by the
 * stored syncr_meteo timestamp. It writes the response to meteo/meteo_ad.xml, passes it to
 * MeteoParser, and records a new timestamp only when the parser reports success. The static
 * DownloadGpx saves a response under gpx/, named after the URL's last path segment. Both save
 * inside the response callbacks, and failures are only logged.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.firebase.FireStoreWeatherForecastResults;
import ad.andorra.turismeactiu.util.CalendarHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class AsyncHttpClientAndorra {

	/**
	 * Base address that the other server URLs append paths to; changing it moves every endpoint
	 * except URL_METEO.
	 */
	public final static String URL_SERVER = "http://activeapp.example:8000";
	public final static String URL_USERS = URL_SERVER + "/users.json";
	public final static String URL_REGISTER = URL_SERVER + "/register";
	public final static String URL_RANKINGS = URL_SERVER + "/ranks.json";
	public final static String URL_ROUTE_IMAGES = URL_SERVER + "/images.json";
	final static private String URL_POIS = URL_SERVER + "/pois.json";
	final static private String URL_ACTIVITIES = URL_SERVER + "/activities.json";
	public final static String URL_METEO = "http://www.meteo.ad/xml/weather_forecasts.xml";
	public final static String URL_MEDIA = URL_SERVER + "/media/";
	public final static String URL_FOTO = "photos/";

	/**
	 * Cache subdirectory DownloadGpx writes into; slashes on both sides allow direct concatenation
	 * with the cache path and file name.
	 */
	private static final String PATH_GPX = "/gpx/";
	public static final String PATH_METEO = "/meteo/";
	/**
	 * File name under PATH_METEO; each successful download overwrites the previous forecast.
	 */
	public static final String METEO_NAME= "meteo_ad.xml";

 	/**
 	 * Shared static clients: SyncHttpClient blocks the calling thread until the response is
 	 * handled, AsyncHttpClient returns at once and calls back later; getClient picks one and sets
 	 * its timeout on each call.
 	 */
 	public static AsyncHttpClient syncHttpClient = new SyncHttpClient();
 	public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	private static String TAG = AsyncHttpClientAndorra.class.getSimpleName();
	private final Context cntx;
	private final String CUSTOM_INTENT_HTTP = "ad.androrra.turismeactiu.http";
	private final String INTENT_HTTP_SUCCES = CUSTOM_INTENT_HTTP + ".success";
	/**
	 * Same preferences file name as the splash and legal-notice screens, so all three read the
	 * same stored values.
	 */
	private final String SharedPreferences  = "AndorraTurisme";
	private final String token    			= "token";
	private final String user_id    		= "user_id";
	private final String user_validated 	= "user_validated";
    private final String syncr_pois         = "syncr_pois";
    private final String syncr_users        = "syncr_users";
    private final String syncr_meteo        = "syncr_meteo";

	public final String PATH_MEDIA = "/media/";

	/**
	 * Loaded once in the constructor; an empty string and -1 mean nothing was stored.
	 */
	public String userToken;
	public int userID;

	private final String users_id			= "id";
	private final String users_firstname 	= "first_name";
	private final String users_lastname 	= "last_name";

	private final String poi_id				= "id";
	private final String poi_name			= "name";
	private final String poi_lat			= "lat";
	private final String poi_lon			= "lon";
	private final String poi_validated_at	= "validated_at";
	private final String poi_created_at	    = "created_at";
	private final String poi_submited_at	= "submited_at";
	private final String poi_description	= "description";
	private final String poi_activity		= "activity";
	private final String poi_type			= "type";
	private final String poi_user			= "user";
	private final String poi_image			= "image";

	private final String user_act_id		= "id";
	private final String user_act_user		= "user";
	private final String user_act_route		= "route";
	private final String user_act_total_distance		= "total_distance";
	private final String user_act_total_time		= "total_time";
	private final String user_act_total_height		= "total_height";
	private final String user_act_total_calories		= "total_calories";
	private final String user_act_polygon		= "polygon";

	public String rankList = null;


	public AsyncHttpClientAndorra(final Context _cntx) {
		super();

    	this.cntx = _cntx;

		final SharedPreferences fitxer = _cntx.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
		userToken = fitxer.getString(token, "");
		userID = fitxer.getInt(user_id, -1);
    }
	
	
	/**
     * Instancia un nou objecte connector que serà usat per connectar-se amb el servidor remot
     * @return AsyncHttpClient
	 */
    private static AsyncHttpClient getClient() {

		// Looper.prepare throws if the current thread already has a looper, so this may run only
		// once per thread.
		Looper.prepare();  // Evita que falli UNCAUGHT LOOP EXCEPTION
    	if (Looper.myLooper() == null){
    		Log.d(TAG, "syncHttpClient");
    		// Timeout of 3000 ms, set on the shared instance, so it also applies to every later
    		// request through that client.
    		syncHttpClient.setTimeout(3000); // 3 segons
    		return syncHttpClient;
    	}
    	else {
			Log.d(TAG, "asyncHttpClient");
    		asyncHttpClient.setTimeout(3000); // 3 segons
    	    return asyncHttpClient;
    	}
    }



	/**
	 * Descarrega el xml de la meteo
	 */
	public void DownloadMeteo() {

		Log.v(TAG, "downloadMeteo");

		final SharedPreferences fitxer = cntx.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
		// Defaults to 0 when no sync was ever stored, putting the threshold eight hours after the
		// epoch, so the first call always downloads.
		long lastSyncr = fitxer.getLong(syncr_meteo, 0);
		Log.d(TAG, String.valueOf( lastSyncr ) );
		// Next allowed download time: a last sync at 10:00 gives 18:00, so a call at 17:59 does
		// nothing.
		long maxHour = CalendarHelper.addHoursToJavaUtilDate(new Date(lastSyncr), 8).getTime();
		if (System.currentTimeMillis() > maxHour) {

			Log.d(TAG, String.valueOf(System.currentTimeMillis()));
			Log.d(TAG, String.valueOf(CalendarHelper.addHoursToJavaUtilDate(new Date(lastSyncr), 8).getTime()));

			// Same once-per-thread rule as in getClient: a thread that already has a looper throws
			// here.
			Looper.prepare();  // Evita que falli UNCAUGHT LOOP EXCEPTION
			// A new client per call rather than the shared ones, so the 3-second timeout set in
			// getClient does not apply.
			AsyncHttpClient client = new AsyncHttpClient();
			client.get( URL_METEO, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					Log.d(TAG, "URL_METEO onStart");
				}

				@Override
				public void onRetry(int retryNo) {
					Log.d(TAG, "URL_METEO onRetry");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.d(TAG, "URL_METEO onSuccess");

					/** Guardar el archivo del meteo
					 */
					try {
						// The stream is closed before MeteoParser is built, so the whole response
						// is on disk when parsing starts; a missing meteo folder gives
						// FileNotFoundException, caught below.
						try (FileOutputStream fos = new FileOutputStream(cntx.getExternalCacheDir() + PATH_METEO + METEO_NAME)) {
							fos.write(responseBody);
						}

						// The timestamp is saved only when parsed is true, so a failed parse keeps
						// the old time and the next call downloads again.
						new MeteoParser(cntx, new FireStoreWeatherForecastResults() {
							@Override
							public void onParsedCallback(boolean parsed) {
								Log.d(TAG, "parsed results: " + parsed);

								if (parsed) {
									// Desem el moment de la darrera sincronització
									SharedPreferences.Editor editor = fitxer.edit();
									// apply updates the in-memory preferences at once and writes
									// to disk in the background.
									editor.putLong(syncr_meteo, System.currentTimeMillis() );
									editor.apply();
								}
							}
						});

					} catch (FileNotFoundException fnfe) {
						Log.e(TAG, "FileNotFoundException downloadMeteo " + fnfe.toString());
						fnfe.printStackTrace();
					} catch (IOException ioe) {
						Log.e(TAG, "IOException downloadMeteo " + ioe.toString());
						ioe.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// No timestamp is stored on failure, so the next call retries the download.
					Log.e(TAG, "onFailure downloadMeteo "+  error.toString());
				}
			});
		}
	}



	/**
	 * Descàrrega d'un gpx
	 */
	public static void DownloadGpx( final Context cntx, final String url) {

		Log.v(TAG, "DownloadGpx");
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// called before request is started
					Log.d(TAG, url);
				}

				@Override
				public void onRetry(int retryNo) {
					// called when request is retried
					Log.d(TAG, "onRetry");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// called when response HTTP status is "200 OK"
					Log.d(TAG, "onSuccess");

					/** Guardar el archivo GPX
					 */
					try {
						File gpxDir = new File(cntx.getExternalCacheDir() + PATH_GPX);
						// The file takes the last segment of the URL's path as its name.
						File gpxFile = new File(cntx.getExternalCacheDir() + PATH_GPX + Uri.parse(url).getLastPathSegment());
						// Canonical paths resolve '..' and links, so a last segment such as '..'
						// that points outside gpx/ is refused with a log line and nothing is
						// written; the appended separator stops a sibling folder like gpx2 from
						// matching the prefix.
						if (!gpxFile.getCanonicalPath().startsWith(gpxDir.getCanonicalPath() + File.separator)) {
							Log.e(TAG, "DownloadGpx invalid file name " + url);
							return;
						}
						// Replaces any earlier file of the same name; throws
						// FileNotFoundException, logged below, when the gpx folder does not exist.
						try (FileOutputStream fos = new FileOutputStream(gpxFile)) {
							fos.write(responseBody);
						}
					} catch (FileNotFoundException fnfe) {
						Log.e(TAG, "FileNotFoundException DownloadGpx " + fnfe.toString());
						fnfe.printStackTrace();
					} catch (IOException ioe) {
						Log.e(TAG, "IOException DownloadGpx " + ioe.toString());
						ioe.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// called when response HTTP status is "4XX" (eg. 401, 403, 404)
					Log.e(TAG, "onFailure DownloadGpx "+  error.toString());
				}
			});
	}


}
