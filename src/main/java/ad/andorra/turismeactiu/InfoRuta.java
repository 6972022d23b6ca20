/*
 * Shows the detail screen for one route. It starts a map, loads the route named by the id_ruta
 * extra through FirebaseActivities, and then, in proceed, fills the title, type, description,
 * photo and map buttons. The swipeable info columns are built once FirebaseWebcams reports whether
 * the route has webcams. The map and the route load independently, so whichever of mapReady and
 * proceed runs second draws the route. Timer and pause values in the "AndorraTurisme" shared
 * preferences decide whether going back asks to stop a route, and TrackServiceStatus decides
 * whether navigation may start. Calls confirmed in alertApp go through initCall, a runtime
 * permission request and makeCall, which share the number through a field.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.adapters.CustomColumnesRutaAdapter;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.db.DBVelvidex;
import ad.andorra.turismeactiu.firebase.FirebaseActivities;
import ad.andorra.turismeactiu.firebase.FirebaseWebcams;
import ad.andorra.turismeactiu.mapa.MapBoxActivity;
import ad.andorra.turismeactiu.mapa.MapBoxRouteMapImpl;
import ad.andorra.turismeactiu.service.TrackServiceController;
import ad.andorra.turismeactiu.service.TrackServiceStatus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.mapbox.geojson.Point;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.LocaleHelper;

/**
 * Pantalla informació de ruta
 */
public class InfoRuta extends LocationActivity implements MapBoxActivity, PhoneCaller {

    /**
     * Log tag used by every Log call in this screen.
     */
    private final String TAG = InfoRuta.class.getSimpleName();

    /**
     * Request code passed to requestPermissions in initCall; onRequestPermissionsResult reacts
     * only to this code.
     */
    private static final int CALL_REQUEST = 112;
    /**
     * Zoom level given to map.create at startup, with the map centred on latAndorra and
     * lonAndorra.
     */
    private static int INITIAL_MAP_ZOOM = 10;
    /**
     * Map start coordinates, set in onCreate from integer resources divided by 1E6.
     */
    public static double latAndorra;
    public static double lonAndorra;

    /**
     * Map wrapper. It is created in onCreate and then receives every lifecycle event, the route
     * through setupData, pause markers and the user's position.
     */
    protected MapBoxRouteMapImpl map;
    /**
     * Loaded route. It stays null until proceed runs, which is why mapReady checks it before
     * drawing.
     */
    private Rutes r = null;
    private Bitmap bitmap;
    private ImageView img;
    /**
     * Route name used in the title, the share text, the dialogs and the export subject. It keeps
     * this default until proceed replaces it with the localized name.
     */
    private String nomRuta = "Andorra Turisme";

    @BindView(R.id.rutes_maplayout) RelativeLayout mapView;

    /**
     * Preference file and keys for the route timers, the track name and the pause position.
     * onBackPressed treats both timers being nonzero as a route in progress.
     */
    private final String prefsName = "AndorraTurisme";
    private SharedPreferences myPrefs;
    /**
     * Route id from the launching intent's extras; getInt yields 0 when the key is absent. It is
     * compared with the tracking service's route id before navigation starts.
     */
    private int id_ruta;
    private final String time_route = "time_route";
    private final String play_route = "play_route";
    private final String gpxname_route = "gpxname_route";
    private final String pause_lat = "pause_latitude";
    private final String pause_lon = "pause_longitude";
    private boolean parking = false;

    @BindView(R.id.rutes_share_button)
    ImageView rutesShareButton;
    @BindView(R.id.btn_route)
    RelativeLayout btnRoute;
    @BindView(R.id.btn_export)
    RelativeLayout btnExport;

    @Override
    protected LocationListener locationListener() {
        // Supplies the listener that LocationActivity uses for location updates.
        return new MiLocationListener();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.info_ruta;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    // Gestió des de LocationActivity.java
    @Override
    public boolean isUserCentered() {return false;}

    /**
     * Set when the map reports ready; proceed reads it to know whether it must draw the route
     * itself.
     */
    private boolean mapLoaded = false;

    // The route line is drawn by whichever comes last: the map or the route (see proceed).
    @Override
    public void mapReady() {
        mapLoaded = true;
        if (r != null) map.setupData(r, null);
    }

    /**
     * Ordered slide codes chosen by sliderManagement and handed to the pager adapter: 0 length, 1
     * time, 2 ascent/descent, 3 difficulty, 4 season, 5 parking, 6 webcam, 7 public transport, 8
     * price.
     */
    private List sliders;

    /**
     * Tracking service controller. serviceStatus is read at click time in botonsMapa and
     * alertRutaPausada to see which route, if any, is being tracked.
     */
    private TrackServiceController serviceController;
    private TrackServiceStatus serviceStatus;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // hide background
        hideBackground();

        // service tracks
        serviceController = new TrackServiceController(this);
        // The status object is taken once here; its isTracking and getRouteId are queried later,
        // when buttons are pressed.
        serviceStatus = (TrackServiceStatus) serviceController.getStatus();

        myPrefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
        // Reads the current timer values and track name so they can be written back unchanged; the
        // two pause reads below discard their results.
        Long timeValue = myPrefs.getLong(time_route, 0);
        Long playValue = myPrefs.getLong(play_route, 0);
        String gpxname_value = myPrefs.getString(gpxname_route, null);
        myPrefs.getString(pause_lat, "");
        myPrefs.getString(pause_lon, "");
        //restauro els valors dels cronometres i esborro les pauses
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putLong(time_route, timeValue);
        editor.putLong(play_route, playValue);
        // Blanking the pause coordinates means onResume draws a pause marker only if one is
        // written to preferences after this screen was created.
        editor.putString(pause_lat, "");
        editor.putString(pause_lon, "");
        editor.putString(gpxname_route, gpxname_value);
        // apply writes to disk in the background, but the in-memory values are already updated for
        // the reads in onResume.
        editor.apply();

        // prepare map
        final Resources res = getResources();
        // The resources hold degrees times one million, so a resource value of 42500000 becomes
        // 42.5 degrees.
        latAndorra = (double) res.getInteger(R.integer.latitud_centre_andorra) / 1E6;
        lonAndorra = (double) res.getInteger(R.integer.longitud_centre_andorra) / 1E6;

        // show loading
        showLoading();
        // The wrapper gets the app language, the access token and the theme colour. create runs
        // before loadUI attaches the map to the bound rutes_maplayout view.
        map = new MapBoxRouteMapImpl(this, appLanguage(getApplicationContext()), getString(R.string.mapbox_access_token), this.themeColor);
        map.create(INITIAL_MAP_ZOOM, latAndorra, lonAndorra);
        map.loadUI(mapView);

        // get id_ruta
        try {
            Bundle extras = getIntent().getExtras();
            // Without extras the route is never requested, so proceed and the info columns never
            // run and r stays null.
            if (extras != null) {
                // The route arrives asynchronously; everything that needs r starts from proceed.
                id_ruta = extras.getInt("id_ruta");
                // firebase for activities/routes
                new FirebaseActivities().getAllDataFromRoute(id_ruta).thenAccept(rutes -> proceed(rutes));
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Called with the loaded route. It stores the route, localizes the name and wires the photo
     * gallery, then requests webcams. Next it fills text and photo and wires the read-more and map
     * buttons, and finally draws the route if the map is ready. textFont reads nomRuta, so the
     * name is set first.
     */
    private void proceed(Rutes r) {
        this.r = r;
        nomRuta = this.r.getNameByLanguage(appLanguage(getApplicationContext()));
        // The gallery opens only when the photo names hold real content; null, empty, "nul" and a
        // single space all count as no photos.
        if (this.r.getPhotonames() != null && !this.r.getPhotonames().isEmpty() && !this.r.getPhotonames().equals("nul") && !this.r.getPhotonames().equals(" ")) {
            ImageView ll = findViewById(R.id.rutes_img);
            // manejador dels clicks.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery receives the raw photonames string, style 0 and the route id.
                    Intent intent = new Intent(getApplicationContext(), GaleriaRutes.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("noms_fotos", r.getPhotonames());
                    bundle.putInt("style", 0);
                    bundle.putInt("route_id", r.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        //Firebase for webcams
        new FirebaseWebcams().getByRouteId(this.r.getId()).thenAccept(webcams->proceedWithWebcams(webcams));
        // text font
        try {
            // An IOException from textFont is printed, and the rest of the setup still runs.
            textFont();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // llegir més button
        this.botoLlegirMes();
        // botons mapa
        botonsMapa();

        //call mapbox setupData(route), or mapReady will
        if (mapLoaded) map.setupData(r, null);
    }
    
    /**
     * Runs when the webcam lookup completes. The slide list is built before pager hands it to the
     * adapter, and an empty result leaves out the webcam slide.
     */
    private void proceedWithWebcams(List webcams){
        sliderManagement(!webcams.isEmpty());
        pager();
    }

    @OnClick(R.id.rutes_share_button)
    public void shareActivity() {
        // Opens a chooser so the user picks which app shares the text.
        startActivity(createShareIntent());
    }

    /**
     * Crear intent per enviar a compartir activitat
     *
     * @return
     */
    private Intent createShareIntent() {
        // Create the share Intent.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String wellformedText = getString(R.string.comparteix);
        String comparteixText1 = getString(R.string.comparteix_text_1);
        String comparteixText2 = getString(R.string.comparteix_text_2);
        String app_name = getString(R.string.app_name);
        String url = getString(R.string.comparteix_URL);

        // The text is comparteix_text_1, the route name, comparteix_text_2 and the app name, then
        // a period and the URL. Before the route loads, the default name is used.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                comparteixText1 + " " + nomRuta +
                        " " + comparteixText2 +
                        " " + app_name + ". "+ url);
        // The chooser title is the comparteix string.
        return Intent.createChooser(shareIntent, wellformedText);
    }

    /**
     * Slider Management, mostrar només les requerides
     * @param hasWebcam
     */
    private void sliderManagement(boolean hasWebcam){

        // slidecount is always the current list size, so each add(slidecount, x) appends, and the
        // list order is the page order.
        int slidecount = 0;
        sliders = new ArrayList<>();

        // The length, time, ascent/descent and price slides appear only when their values are
        // nonzero; ascent and descent share slide 2.
        if (r.getLength() != (float)0.0) {
            sliders.add(slidecount, 0);
            slidecount++;
        }

        if (r.getTime() != (float)0.0) {
            sliders.add(slidecount, 1);
            slidecount++;
        }

        if (r.getAscent() != (float)0.0 || r.getDescent() != (float)0.0) {
            sliders.add(slidecount, 2);
            slidecount++;
        }
        // The difficulty, season and parking slides are always added, so the list holds at least
        // three entries.
        sliders.add(slidecount, 3); // Difficulty
        slidecount++;

        sliders.add(slidecount, 4); // Season
        slidecount++;

        sliders.add(slidecount, 5); // parking arrive
        slidecount++;

        // The webcam slide depends on the lookup result passed in from proceedWithWebcams.
        if(hasWebcam){
            sliders.add(slidecount, 6); // Webcam
            slidecount++;
        }

        // Public transport is shown unless its text is null, empty or "nul".
        if (!(r.getPublictransport() == null || r.getPublictransport().isEmpty() || r.getPublictransport().equals("nul"))) {
            sliders.add(slidecount, 7);
            slidecount++;
        }

        // The price slide is last, so slidecount is not advanced after it.
        if (r.getPrice() != (float)0.0) {
            sliders.add(slidecount, 8);
        }

        // Nine indicator dots, one for each possible slide.
        ImageView col1 = (ImageView) findViewById(R.id.rutes_columna1);
        ImageView col2 = (ImageView) findViewById(R.id.rutes_columna2);
        ImageView col3 = (ImageView) findViewById(R.id.rutes_columna3);
        ImageView col4 = (ImageView) findViewById(R.id.rutes_columna4);
        ImageView col5 = (ImageView) findViewById(R.id.rutes_columna5);
        ImageView col6 = (ImageView) findViewById(R.id.rutes_columna6);
        ImageView col7 = (ImageView) findViewById(R.id.rutes_columna7);
        ImageView col8 = (ImageView) findViewById(R.id.rutes_columna8);
        ImageView col9 = (ImageView) findViewById(R.id.rutes_columna9);

        //init all Gone
        col1.setVisibility(View.GONE);
        col2.setVisibility(View.GONE);
        col3.setVisibility(View.GONE);
        col4.setVisibility(View.GONE);
        col5.setVisibility(View.GONE);
        col6.setVisibility(View.GONE);
        col7.setVisibility(View.GONE);
        col8.setVisibility(View.GONE);
        col9.setVisibility(View.GONE);

        // Dots are shown by count, not by slide code. For example, with length 0, time set, no
        // ascent or descent, no webcam, no transport and no price, sliders is [1, 3, 4, 5] and
        // dots col1 to col4 become visible.
        for (int i = 0; i < sliders.size(); i++) {
            switch (i) {
                case 0:
                    col1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    col2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    col3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    col4.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    col5.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    col6.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    col7.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    col8.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    col9.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        // The first dot starts selected to match page 0, which pager sets.
        col1.setSelected(true);
    }


    /**
     * Pagina l'scroll on
     */
    private void pager() {
        // The adapter builds one page per entry in sliders from the data in r, so sliderManagement
        // must have filled sliders already.
        CustomColumnesRutaAdapter adapter = new CustomColumnesRutaAdapter(this.getApplicationContext(), r, sliders);
        ViewPager myPager = (ViewPager) findViewById(R.id.rutes_columnes);
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(0);
        // Each page change moves the selected dot through setPageBola.
        myPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageBola(position);
            }

        });
    }

    /**
     * Cargolada
     *
     * @param i
     */
    public void setPageBola(int i) {
        LinearLayout pager_indicator = (LinearLayout) findViewById(R.id.rutes_pagerinficator);
        int childCount = pager_indicator.getChildCount();

        // Selects the indicator child at index i and deselects every other child; an i outside 0
        // to childCount-1 leaves all of them unselected.
        for (int j = 0; j < childCount; j++) {
            View inactive_bola = pager_indicator.getChildAt(j);
            if (j == i) {
                inactive_bola.setSelected(true);
            } else {
                inactive_bola.setSelected(false);
            }
        }
    }

    /**
     * Onclick boto  i de relative layout descripcio ruta
     */
    private void botoLlegirMes() {

        // Both the read-more button and the description block open the same full-description
        // screen.
        ImageButton readMore = (ImageButton) findViewById(R.id.rutes_llegir_mes);
        RelativeLayout llegir_mes = (RelativeLayout) findViewById(R.id.rutes_info_text);
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accioLlegirMes();
            }
        });
        llegir_mes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accioLlegirMes();
            }
        });
    }

    /**
     *  Accio del boto Llegir mes i Relative layout descripcio ruta
     */
    void accioLlegirMes(){

        // Builds the description screen's extras: the name, the localized description, the type
        // code and its label, the formatted length and duration, style 0 and the upper-cased
        // parish (empty when null).
        Intent intent = new Intent(getApplicationContext(), DescriptionRuta.class);
        Bundle bundle = new Bundle();
        // The Catalan description is the value kept when the language lookup throws.
        String descripcio = r.getDescription_ca();

        try {
            descripcio = r.getDescriptionByLanguage(appLanguage(getApplicationContext()));
        } catch (Exception _e) {
        }

        bundle.putString("nom_ruta", nomRuta);
        bundle.putString("descrp_ruta", descripcio);
        bundle.putInt("tipus_ruta", r.getType());
        String tipus = null;
        // Type codes 0 to 9 map to activity-name strings; textFont repeats the same mapping.
        switch (r.getType()) {
            case 0:
                tipus = getResources().getString(R.string.act_senderisme);
                break;
            case 1:
                tipus = getResources().getString(R.string.act_barranquisme);
                break;
            case 2:
                tipus = getResources().getString(R.string.act_escalada);
                break;
            case 3:
                tipus = getResources().getString(R.string.act_viesferrades);
                break;
            case 4:
                tipus = getResources().getString(R.string.act_freeride);
                break;
            case 5:
                tipus = getResources().getString(R.string.act_btt);
                break;
            case 6:
                tipus = getResources().getString(R.string.act_cicloturisme);
                break;
            case 7:
                tipus = getResources().getString(R.string.act_raquetes);
                break;
            case 8:
                tipus = getResources().getString(R.string.act_skimo);
                break;
            case 9:
                tipus = getResources().getString(R.string.act_trailrun);
                break;
        }
        bundle.putString("stipus_ruta", tipus.toUpperCase());

        // Length and duration go through lenghtToString and minutesToString, giving texts such as
        // "...: 2.5km" and "...: 2h 15m".
        String longitud = getResources().getString(R.string.rutes_longitud).toUpperCase() + ": " + lenghtToString(r.getLength());
        String durada = getResources().getString(R.string.rutes_durada).toUpperCase() + ": " + minutesToString(r.getTime());
        bundle.putString("longitud_ruta", longitud);
        bundle.putString("durada_ruta", durada);

        bundle.putInt("style", 0);
        if (r.getParroquia() != null) {
            bundle.putString("parroquia", r.getParroquia().toUpperCase());
        } else {
            bundle.putString("parroquia", "");
        }

        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Text Font
     *
     * @throws IOException
     */
    private void textFont() throws IOException {
        LocaleHelper.onCreate(getApplicationContext());

        TextView title = (TextView) findViewById(R.id.rutes_nom);
        // By the time this runs, proceed has already localized nomRuta.
        title.setText(nomRuta);
        title.setTypeface(hnb);

        TextView tipus = (TextView) findViewById(R.id.rutes_tipus);
        tipus.setTextColor(themeColor);
        tipus.setTypeface(hnb);
        String submenus_tipus = "";
        // An unmapped type code leaves the label empty, so the line reads " | PARISH".
        switch (r.getType()) {
            case 0:
                submenus_tipus = getResources().getString(R.string.act_senderisme);
                break;
            case 1:
                submenus_tipus = getResources().getString(R.string.act_barranquisme);
                break;
            case 2:
                submenus_tipus = getResources().getString(R.string.act_escalada);
                break;
            case 3:
                submenus_tipus = getResources().getString(R.string.act_viesferrades);
                break;
            case 4:
                submenus_tipus = getResources().getString(R.string.act_freeride);
                break;
            case 5:
                submenus_tipus = getResources().getString(R.string.act_btt);
                break;
            case 6:
                submenus_tipus = getResources().getString(R.string.act_cicloturisme);
                break;
            case 7:
                submenus_tipus = getResources().getString(R.string.act_raquetes);
                break;
            case 8:
                submenus_tipus = getResources().getString(R.string.act_skimo);
                break;
            case 9:
                submenus_tipus = getResources().getString(R.string.act_trailrun);
                break;
        }
        // A null parish becomes an empty string, so the line still shows "TYPE | ".
        String parroquia = r.getParroquia() != null ? r.getParroquia().toUpperCase() : "";
        tipus.setText(submenus_tipus.toUpperCase() + " | " + parroquia);

        TextView descrp = (TextView) findViewById(R.id.rutes_descripcio);
        descrp.setTypeface(hn);
        // Same fallback as in accioLlegirMes: Catalan unless the localized lookup succeeds.
        String descripcio = r.getDescription_ca();

        try {
            descripcio = r.getDescriptionByLanguage(appLanguage(getApplicationContext()));
        } catch (Exception _e) {
        }

        descrp.setText(descripcio);

        img = (ImageView) findViewById(R.id.rutes_img);
        // The cached photo lives in the media folder of the external cache. It is decoded only
        // when the name is non-empty and the file exists; otherwise the type's default image is
        // shown.
        String path = getExternalCacheDir() + "/media/" + r.getPhotoname();
        File fitxer = new File(path);
        if (r.getPhotoname() != null && !r.getPhotoname().equals("") && fitxer.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Subsampling makes the decoder produce a smaller bitmap than the file to lower
                // memory use. The bitmap is kept in a field so onDestroy can recycle it.
                options.inSampleSize = 3;

                bitmap = BitmapFactory.decodeFile(path, options);

                img.setImageBitmap(bitmap);

            } catch (OutOfMemoryError outOfMemoryE) {
                // sense memòria: imatge per defecte
                setNotDefaultNoImage(r.getType());
                // After the default image is set, any bitmap still held is recycled.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } else {

            setNotDefaultNoImage(r.getType());
        }
    }

    /**
     * Imatge per defecte segons el tipus d'activitat
     *
     * @param r
     */
    private void setNotDefaultNoImage(int r) {
        // img is normally set by textFont; this lookup covers a call made before that.
        if (img == null) {
            img = (ImageView) findViewById(R.id.rutes_img);
        };

        // Here r is the activity type code, not the route field. Codes outside 0 to 9 leave the
        // image as it was.
        switch (r) {
            case 0:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.img_notfound_senderisme, null));
                break;
            case 1:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.img_notfound_barranquisme, null));
                break;
            case 2:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.img_notfound_escalada, null));
                break;
            case 3:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.img_notfound_viesferrades, null));
                break;
            case 4:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.img_notfound_freeride, null));
                break;
            case 5:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.img_notfound_btt, null));
                break;
            case 6:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.img_notfound_cicloturisme, null));
                break;
            case 7:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.img_notfound_raquetes, null));
                break;
            case 8:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.img_notfound_skimo, null));
                break;
            case 9:
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.boto_trailrun, null));
                break;
        }
    }

    /**
     * Controls if exists an asset
     *
     * @param assetManager
     * @param path
     * @return
     */
    private static boolean assetExists(AssetManager assetManager, String path) {
        // Splits the path into parent folder and file name and lists that asset folder. For
        // example, "fonts/a.ttf" lists "fonts" and looks for "a.ttf", while a bare name lists the
        // asset root "".
        try {
            File file = new File(path);
            String dirPath = file.getParent();
            String name = file.getName();
            if (dirPath == null) {
                dirPath = "";
            }

            String[] list = assetManager.list(dirPath);
            if ((list != null) && (list.length > 0)) {
                for (String s : list) {
                    if (name.equals(s)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {

        }

        // Reached when the folder is empty, when it lacks the name, or when listing throws
        // IOException.
        return false;
    }

    // només per llegir més
    private String minutesToString(float minutes) {
        // Whole hours plus leftover minutes, both truncated: 135.0 gives "2h 15m" and 59.9 gives
        // "0h 59m".
        return (int) (minutes / 60) + "h " + (int) (minutes % 60) + "m";
    }

    private String lenghtToString(float length) {
        // Only lengths strictly above 1000 switch to kilometres via Float.toString, so 2500 gives
        // "2.5km" while exactly 1000 gives "1000m". Metres are rounded to a whole number by the
        // "0" pattern.
        if (length > 1000) return Float.toString(length / 1000) + "km";
        else return new DecimalFormat("0").format(length) + "m";
    }

    /**
     * Botons mapa
     */
    private void botonsMapa() {
        // The font is loaded from assets on each call; createFromAsset throws if the file is
        // missing.
        Typeface tipografia = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
        TextView boto_ruta = (TextView) findViewById(R.id.rutes_botomapa_ruta);
        TextView boto_compartir = (TextView) findViewById(R.id.rutes_botomapa_track);

        boto_ruta.setTextColor(themeColor);
        boto_compartir.setTextColor(themeColor);

        boto_ruta.setTypeface(tipografia);
        boto_compartir.setTypeface(tipografia);
        //onclick boto ruta
        btnRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //comprovo estat de servei de tracking per veure si esta en una ruta anterior o no.
                if (serviceStatus.isTracking() && serviceStatus.getRouteId() != id_ruta) {
                    // Another route is being tracked, so the user must go to it or stop it first.
                    // When the tracked route is this same route, navigation opens normally.
                    alertRutaPausada();

                } else {

                    // Navigation starts only with the GPS provider on; otherwise the system
                    // location settings open, and the user must press the button again afterwards.
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Intent intent = new Intent(getApplicationContext(), NavigationRoute.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id_ruta", id_ruta);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                }
            }
        });

        // enviar el track de la ruta
        btnExport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                // message/rfc822 targets apps that handle email messages; the route name becomes
                // the subject.
                shareintent.setType("message/rfc822");
                shareintent.putExtra(Intent.EXTRA_SUBJECT, nomRuta);

                // FITXER GPX
                File path = getExternalCacheDir();

                File fitxer;
                // barranquisme, escalada i vies ferrades: track de com arribar
                if (r.getType() == 1 ||
                        r.getType() == 2 ||
                        r.getType() == 3) {

                    // Both track names are resolved under the gpx folder of the external cache.
                    fitxer = new File(path, "/gpx/" + r.getHowtoarrivetrackfilename());

                } else {
                    fitxer = new File(path, "/gpx/" + r.getTrackfilename());
                }

                // A missing or unreadable file shows an error toast instead of opening the
                // chooser.
                if (!fitxer.exists() || !fitxer.canRead()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.rutes_error_track), Toast.LENGTH_SHORT).show();
                } else {

                    // FileProvider turns the cached file into a content URI. The authority must
                    // match a provider declared for this package, or getUriForFile throws
                    // IllegalArgumentException.
                    final Uri adjuntUri = FileProvider.getUriForFile(InfoRuta.this, getPackageName() + ".provider", fitxer);

                    // Compartir el fitxer
                    shareintent.putExtra(Intent.EXTRA_STREAM, adjuntUri);
                    startActivity(Intent.createChooser(shareintent, getString(R.string.rutes_enviar_track)));
                }

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Both timers nonzero means a route is in progress, and the user must confirm in alertStop
        // before leaving. Otherwise location updates stop and the screen closes at once.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE);
        Long timeValue = prefs.getLong(time_route, 0);
        Long playValue = prefs.getLong(play_route, 0);
        SharedPreferences.Editor editor = prefs.edit();
        Log.v(TAG, "timeValue=" + timeValue + " playValue="+ playValue);

        if ((timeValue == 0) || (playValue == 0)) {
            stopTrackingLocation(locationListener());
            // Solo llamar onBackPressed si no hay navegación en curso.
            super.onBackPressed();
        } else
            alertStop();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (map != null) {
            map.onResume();
        }
        LocaleHelper.onCreate(getApplicationContext());

        // Pause coordinates are stored as decimal text and drawn only when both are non-empty;
        // Double.valueOf throws on text that is not a number.
        String pause_lat_value = myPrefs.getString(pause_lat, "");
        String pause_lon_value = myPrefs.getString(pause_lon, "");
        if (!pause_lat_value.equals("") && !pause_lon_value.equals("") ) {
            Location hereIam = new Location("AndorraTurisme App");
            hereIam.setLatitude(Double.valueOf(pause_lat_value));
            hereIam.setLongitude(Double.valueOf(pause_lon_value));
            // map is built in onCreate, which runs before onResume.
            map.addPause(hereIam);
        }
    }

    @Override
    protected void onDestroy() {
        if (map != null) {
            map.onDestroy();
        }

        //liberar memoria
        if (img != null && img.getDrawable() != null) {
            // Detaching the callback stops the drawable from keeping a reference back to the view.
            img.getDrawable().setCallback(null);
        }

        if (bitmap != null) {
            // Frees the decoded photo's pixel memory as the screen goes away.
            bitmap.recycle();
        }

        super.onDestroy();
    }

    private void doStopRoute() {
        // Only tells the service to stop; no preference keys are cleared here.
        serviceController.stopTracking();
    }

    // dialeg informació de ruta en curs
    private void alertRutaPausada() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(nomRuta);
        builder.setIcon(R.drawable.icon);

        SharedPreferences preferences = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        builder.setMessage(getString(R.string.nav_info_alter_stop_first));

        // The positive button is labelled cancel and only closes the dialog.
        builder.setPositiveButton(getString(R.string.cancel),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }});

        builder.setNeutralButton(getString(R.string.pause_stop_alert_go_option), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Aqui anire a la ruta en curs
                if (serviceStatus.getRouteId() != -1) {
                    Intent intent = new Intent(getApplicationContext(), InfoRuta.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id_ruta", serviceStatus.getRouteId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Log.d(TAG, "pause_stop_alert_go_option click no id_ruta in serviceStatus");
                }
            }});

        builder.setNegativeButton(getString(R.string.pause_stop_alert_stop_option), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doStopRoute();
            }});

        builder.show();

    }
    // dialeg informació de NavigationRoute.
    private void alertStop() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(nomRuta);
        builder.setIcon(R.drawable.icon);

        SharedPreferences preferences = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        builder.setMessage(getString(R.string.nav_info_stop_ok));

        // Yes removes the timers, the track name and the pause keys, so a later back press no
        // longer asks, and then closes the screen.
        builder.setPositiveButton(getString(R.string.dialog_yes),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editor.remove(time_route);
                editor.remove(play_route);
                editor.remove(gpxname_route);
                editor.remove(pause_lat);
                editor.remove(pause_lon);
                editor.apply();
                // InfoRuta.super calls the base class's back handling directly, bypassing this
                // class's override.
                InfoRuta.super.onBackPressed();
            }});

        builder.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }});

        builder.show();

    }

    private boolean maxDistance(List<Location> track, final Location myLocation) {
        // Opens the database, checks whether the location lies within maxDistanceTo() of the
        // track, and closes the database in finally, even when a SQLException propagates.
        DBVelvidex db = new DBVelvidex(this);
        try {
            db.openDataBase();
            return db.distanceInMax(track, myLocation, maxDistanceTo());
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            db.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CALL_REQUEST:
                // Only the first result is checked, because initCall requests a single permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                } else {
                    Toast.makeText(this.getApplicationContext(),
                            this.getApplicationContext().getText(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private static boolean hasPermissions(Context context, String... permissions) {
        // With a null context or permission array nothing is checked and true is returned; any
        // single permission not granted returns false.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private String phoneCallTelf;

    @Override
    public void initCall(String telf) {
        // The number is kept in a field because the permission result callback does not carry it.
        // makeCall reads it either right away or after the grant.
        phoneCallTelf = telf;
        // checar si tinc permisos si no els demanem
        String permis = Manifest.permission.CALL_PHONE;
        String[] arrPermissos = new String[]{permis};
        if (!hasPermissions(getApplicationContext(), arrPermissos))
            ActivityCompat.requestPermissions(this, arrPermissos, CALL_REQUEST);
        else makeCall();
    }

    void makeCall() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneCallTelf));

        // Checked again just before the call, because ACTION_CALL needs CALL_PHONE to be granted
        // at runtime.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // sense permís no es truca
            return;
        }
        startActivity(intent);
    }

    @Override
    public void setImageGenResults(HashMap<String, View> imageViews, HashMap<String, Bitmap> imageMap) {
        // Forwards the generated images to the map. Any exception is logged rather than shown, and
        // String.valueOf turns a null message into "null".
        try {
            map.setImageGenResults(imageViews, imageMap);
        } catch (Exception e) {
            // no poso dialeg simplement warn just in case
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void alertApp(String name, String telf) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(getString(R.string.trucada_alert_title));
        // The message holds the name text, the quoted name, the phone text and the number, ending
        // with a question mark; yes continues to initCall with the same number.
        builder.setMessage(getString(R.string.trucada_alert_msg_nom) + " \"" + name + "\" " + getString(R.string.trucada_alert_msg_telf) + " " + telf + " ?");
        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                initCall(telf);
            }
        });

        builder.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();

    }

    @Override
    public void refreshSource() {

        try {
            // Same pattern as setImageGenResults: forward to the map and log any exception.
            map.refreshSource();
        } catch (Exception e) {
            // no poso dialeg simplement warn just in case
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void setRouteCoordinates(List<com.mapbox.geojson.Point> routeCoordinates) {

        try {
            // Passes the route's coordinates to the map; failures are only logged.
            map.setupRouteCoordinates(routeCoordinates);
        } catch (Exception e) {
            // no poso dialeg simplement warn just in case
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

    }

    @Override
    protected void onStart() {
        // Each lifecycle override calls the base first and then forwards the event to the map when
        // it exists.
        super.onStart();
        if (map != null) {
            map.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (map != null) {
            map.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (map != null) {
            map.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (map != null) {
            // The map's state is saved into the same Bundle as the activity's state.
            map.onSave(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (map != null) {
            map.onLowMemory();
        }
    }

    /**
     * Listener given to LocationActivity. Each non-null fix goes to updateLocation, and then the
     * map marks the position returned by location().
     */
    public class MiLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {
            // Null fixes are ignored.
            if (loc != null) {
                updateLocation(loc);

                double latitud = loc.getLatitude();
                double longitud = loc.getLongitude();

                if (map != null) {
                    map.hereIam(location());
                }
            }
        }

        /**
         * Provider and status changes need no handling on this screen.
         */
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {

        }
    }
}
