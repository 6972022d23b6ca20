/*
 * Shows a screen of outdoor activity routes that the user can browse as a list or on a map. Routes
 * come from FirebaseActivities: all routes when nothing is selected, otherwise a query built from
 * the app language, the set of selected activity-type indices and the search text. Each result is
 * passed both to a fresh list adapter and to the map; mapReady passes the same list again, so the
 * map gets data whichever of the two is ready last. The screen also asks for call permission and
 * places phone calls, and it forwards each activity lifecycle event to the map object once that
 * object exists.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.adapters.CustomListActivityAdapter;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.firebase.FirebaseActivities;
import ad.andorra.turismeactiu.mapa.MapBoxActivitatsMap;
import ad.andorra.turismeactiu.mapa.MapBoxActivitatsMapImpl;
import ad.andorra.turismeactiu.mapa.MapBoxActivity;
import ad.andorra.turismeactiu.service.TrackServiceStatus;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for the route list and map. It acts as the map's host through MapBoxActivity and as the
 * target for phone calls through PhoneCaller.
 */
public class Activitats extends LocationActivity implements MapBoxActivity, PhoneCaller {
    private static String TAG = "Activitats";
    /**
     * Created in onCreate and only read there, for two log lines about a paused route.
     */
    private TrackServiceStatus mStatus = null;
    private CustomListActivityAdapter adapter;
    /**
     * Centre coordinates in degrees. They are read from integer resources and divided by 1E6
     * before being passed to the map.
     */
    private double latAndorra;
    private double lonAndorra;
    /**
     * Latest query result. It starts as an empty list, so a mapReady call that comes before any
     * data arrives hands the map an empty list.
     */
    private List<Rutes> routes = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * True while the map layout is showing and false while the list is showing. prepareViews and
     * changeListType both read it.
     */
    private boolean mapType = false;
    @BindView(R.id.act_list) RelativeLayout listView;
    @BindView(R.id.act_maplayout) RelativeLayout mapView;
    @BindView(R.id.act_list_button) ImageView listButton;
    @BindView(R.id.act_map_button) ImageView mapButton;
    @BindView(android.R.id.list) ListView routeListView;
    /**
     * Source of every route query. Both of its calls return results asynchronously through
     * thenAccept.
     */
    FirebaseActivities activitiesDatasource = new FirebaseActivities();
    // Filtres
    @BindView(R.id.rl_filter_senderisme) RelativeLayout filterSenderisme;
    @BindView(R.id.act_filter_senderisme) ImageView fltrSenderisme;
    private TextView ta_senderisme;
    @BindView(R.id.rl_filter_escalada) RelativeLayout filterEscalada;
    @BindView(R.id.act_filter_escalada) ImageView fltrEscalada;
    private TextView ta_escalada;
    @BindView(R.id.rl_filter_barranquisme) RelativeLayout filterBarranquisme;
    @BindView(R.id.act_filter_barranquisme) ImageView fltrBarrenquisme;
    private TextView ta_barrenquisme;
    @BindView(R.id.rl_filter_viesferrades) RelativeLayout filtreViesFerrades;
    @BindView(R.id.act_filter_viesferrades) ImageView fltrViesferrades;
    private TextView ta_viesferrades;
    @BindView(R.id.rl_filter_cicloturisme) RelativeLayout filtreCicloturisme;
    @BindView(R.id.act_filter_cicloturisme) ImageView fltrCicloturisme;
    private TextView ta_cicloturisme;
    @BindView(R.id.rl_filter_btt) RelativeLayout filterBtt;
    @BindView(R.id.act_filter_btt) ImageView fltrBtt;
    private TextView ta_btt;
    @BindView(R.id.rl_filter_freeride) RelativeLayout filtreFreeride;
    @BindView(R.id.act_filter_freeride) ImageView fltrFreeride;
    private TextView ta_freeride;
    @BindView(R.id.rl_filter_raquetes) RelativeLayout filtreRaquetes;
    @BindView(R.id.act_filter_raquetes) ImageView fltrRaquetes;
    private TextView ta_raquetes;
    @BindView(R.id.rl_filter_skimo) RelativeLayout filtreSkimo;
    @BindView(R.id.act_filter_skimo) ImageView fltrSkimo;
    private TextView ta_skymo;
    @BindView(R.id.rl_filter_trailrun) RelativeLayout filterTrailrun;
    @BindView(R.id.act_filter_trailrun) ImageView fltrTrailrun;
    private TextView ta_trailrun;

    /**
     * Assigned in onCreate. The lifecycle overrides check it for null before forwarding.
     */
    protected MapBoxActivitatsMap map;
    /**
     * Indices of the selected activity types, from 0 to 9, with no duplicates. controlFilter adds
     * or removes one index per tap.
     */
    private final ArrayList<Integer> filters = new ArrayList<>();
    /**
     * Current search term. An empty string means no text filter, and the search watcher stores
     * only trimmed text longer than two characters.
     */
    private String search = "";
    // PhoneCaller
    private static final int CALL_REQUEST = 112;
    /**
     * Number saved by initCall, so makeCall can still use it after the permission dialog returns.
     */
    private String phoneCallTelf;

    /**
     * Swaps the two layouts and the two toggle icons. In list mode the map button is visible, and
     * in map mode the list button is visible, so the visible button always leads to the other
     * view.
     */
    @OnClick(R.id.act_list_button)
    public void changeListType() {
        if(mapType){
            mapView.setVisibility(View.INVISIBLE);
            listButton.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            mapButton.setVisibility(View.VISIBLE);

            mapType = false;
        }
        else{
            listView.setVisibility(View.INVISIBLE);
            mapButton.setVisibility(View.INVISIBLE);
            mapView.setVisibility(View.VISIBLE);
            listButton.setVisibility(View.VISIBLE);

            mapType = true;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activitats;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    public boolean isUserCentered() {
        return false;
    }

    @Override
    public void setRouteCoordinates(List<Point> routeCoordinates) {
    }

    /**
     * Location callbacks for this screen. Only position changes do real work; provider events are
     * logged and nothing more.
     */
    public class MiLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            // A null fix is ignored. Otherwise it goes to the inherited updateLocation, which
            // adapters created later read back through location().
            if (loc != null) {
                updateLocation(loc);

                double lat = loc.getLatitude();
                double lon = loc.getLongitude();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.v(TAG, "MiLocationListener: onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.v(TAG, "MiLocationListener: onStatusChanged");
        }

    }

    @Override
    protected LocationListener locationListener() {
        return new MiLocationListener();
    }

    @Override
    public void onBackPressed() {
        // Location tracking is stopped before the normal back handling closes the screen.
        stopTrackingLocation(locationListener());

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bound views, themeColor and hn are all used right after this call, so they must be
        // ready once super.onCreate returns.
        super.onCreate(savedInstanceState);

        mStatus = new TrackServiceStatus(this);

        Log.v(TAG, "Ruta paused? id : " +  mStatus.getRouteId());
        Log.v(TAG, "Ruta paused? : " +  mStatus.isPaused());


        // Both view-toggle icons take the theme colour.
        mapButton.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        listButton.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        createPermissionListeners();

        // The background and the first visible layout must be set before the map is loaded into
        // mapView.
        prepareViews();

        Resources res = getResources();
        // Each resource holds degrees times one million. For example, 1234567 becomes 1.234567
        // after the division below.
        latAndorra = (res.getInteger(R.integer.latitud_centre_andorra));
        lonAndorra = (res.getInteger(R.integer.longitud_centre_andorra));
        latAndorra = latAndorra/1E6;
        lonAndorra = lonAndorra/1E6;

        // The map gets the app language, the access token string and the theme colour. It then
        // receives 10 and the centre point, and finally draws its UI into the map layout.
        map = new MapBoxActivitatsMapImpl(this, appLanguage(getApplicationContext()), getString(R.string.mapbox_access_token), themeColor);
        map.create(10, latAndorra, lonAndorra);
        map.loadUI(mapView);

        // This must run before filtres, because the filter click handlers recolour the ta_ text
        // views that it assigns.
        textFont();

        HorizontalScrollView hscroll = findViewById(R.id.horizontalScrollViewAct);
        hscroll.setHorizontalScrollBarEnabled(false);

        // The listeners are wired first, then the first load starts. With no filters and an empty
        // search, that load fetches all routes.
        search();
        filtres();
        doFilterList();
    }

    private void doFilterList() {
        doFilterList(true);
    }

    /**
     * Shows the loading indicator, then picks one of two datasource calls. Any exception raised
     * while the call is being issued is thrown again to the caller. The boolean argument plays no
     * part in the choice.
     */
    private void doFilterList(boolean data) {
        showLoading();
        try {
            // A filtered query is used when at least one type is selected or the search term is
            // non-empty. For example, filters [3] with search "" goes to the filtered call, and
            // filters [] with "" goes to all().
            if (filters.size() > 0 || !search.equals("")) {
                activitiesDatasource.getActListFilterRoutes(appLanguage(getApplicationContext()), filters, search)
                        .thenAccept(originalList -> {
                            list(originalList);
                        });
            } else {
                activitiesDatasource.all()
                        .thenAccept(originalList -> {
                            list(originalList);
                        });
            }
        } catch (Exception e) {
            throw e;
        }

    }


    /**
     * Handles each result: it stores the list, rebuilds the adapter with the current location,
     * resets the row click handler and hands the routes to the map. This runs once per query, so
     * an old adapter is simply replaced.
     */
    private void list(List list) {
        Log.d(TAG, "Activities results size: " + list.size());
        this.routes = list;
        // The adapter receives the location saved by updateLocation. Routes loaded before any
        // position fix get whatever location() returns at that moment.
        adapter = new CustomListActivityAdapter(this, list, appLanguage(getApplicationContext()), location());
        routeListView.setAdapter(adapter);
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Intent i = new Intent(getApplicationContext(), InfoRuta.class);
                Bundle extras = new Bundle();

                // The row id that the adapter reports is narrowed to int and sent to InfoRuta
                // under the key "id_ruta".
                int myId = (int) id;

                extras.putInt("id_ruta", myId);

                i.putExtras(extras);
                startActivity(i);
            }
        });

        // Map errors are logged and the loading indicator is hidden, so the list still shows its
        // results.
        try {
            map.setupData(routes);
        } catch (Exception e) {
            hideLoading();
            e.printStackTrace();
            Log.e(TAG, "Error setupData to Map.\nERROR:" + e);
        }
    }

    private void prepareViews() {
        // The list background depends on the season: the orange drawable when SolsticeHelper
        // reports summer, and the blue one otherwise.
        boolean eltiempoestaloco = SolsticeHelper.isSummer(this);

        listView.setBackground(this.getDrawable(eltiempoestaloco ? R.drawable.bg_orange : R.drawable.bg_blue));

        // On first launch mapType is false, so the list is visible and the map layout is hidden.
        mapView.setVisibility(mapType?View.VISIBLE:View.INVISIBLE);
        listView.setVisibility(mapType?View.INVISIBLE:View.VISIBLE);
    }


    @SuppressWarnings("ConstantConditions")// Busquem el punter del layout
    private void textFont() {
        // Senderisme filtre
        ta_senderisme = (TextView) findViewById(R.id.act_text_senderisme);
        ta_senderisme.setTypeface(hn);
        // Esclada filtre
        ta_escalada = (TextView) findViewById(R.id.act_text_escalada);
        ta_escalada.setTypeface(hn);
        // Barranquisme filtre
        ta_barrenquisme = (TextView) findViewById(R.id.act_text_barranquisme);
        ta_barrenquisme.setTypeface(hn);
        // Vies Ferrades filtre
        ta_viesferrades = (TextView) findViewById(R.id.act_text_viesferrades);
        ta_viesferrades.setTypeface(hn);
        // Cicloturisme filtre
        ta_cicloturisme = (TextView) findViewById(R.id.act_text_cicloturisme);
        ta_cicloturisme.setTypeface(hn);
        // BTT filtre
        ta_btt = (TextView) findViewById(R.id.act_text_btt);
        ta_btt.setTypeface(hn);
        // Free Ride filtre
        ta_freeride = (TextView) findViewById(R.id.act_text_freeride);
        ta_freeride.setTypeface(hn);
        // Raquetes filtre
        ta_raquetes = (TextView) findViewById(R.id.act_text_raquetes);
        ta_raquetes.setTypeface(hn);
        // Skymo filtre
        ta_skymo = (TextView) findViewById(R.id.act_text_skimo);
        ta_skymo.setTypeface(hn);
        // Trail filtre
        ta_trailrun = (TextView) findViewById(R.id.act_text_trailrun);
        ta_trailrun.setTypeface(hn);
    }

    /**
     * Sets how the ten filter icons look at startup, marks every icon unselected, then attaches a
     * toggle handler to each filter row. Every handler flips its index through controlFilter,
     * recolours its label, white when selected and grisclar when not, and reloads the list.
     */
    private void filtres() {
        int ink = ContextCompat.getColor(this, R.color.blanc);
        //Senderisme
        this.fltrSenderisme.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
        //Escalada
        this.fltrEscalada.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
        //Barranquisme
        this.fltrBarrenquisme.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
        //Via Ferres
        this.fltrViesferrades.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
        //Cicloturisme
        this.fltrCicloturisme.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
        //BTT
        this.fltrBtt.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
        //Free Ride
        this.fltrFreeride.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
        //Raquetes
        this.fltrRaquetes.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
        //Skymo
        this.fltrSkimo.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
        //TrailRUn
        ink = ContextCompat.getColor(this, R.color.grisclar);
        this.fltrTrailrun.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);

        //Posem tots els filtres sense seleccionar
        fltrSenderisme.setSelected(false);
        fltrEscalada.setSelected(false);
        fltrBarrenquisme.setSelected(false);
        fltrViesferrades.setSelected(false);
        fltrCicloturisme.setSelected(false);
        fltrBtt.setSelected(false);
        fltrFreeride.setSelected(false);
        fltrRaquetes.setSelected(false);
        fltrSkimo.setSelected(false);
        fltrTrailrun.setSelected(false);


        // Each index is fixed per row: senderisme 0, barranquisme 1, escalada 2, vies ferrades 3,
        // freeride 4, BTT 5, cicloturisme 6, raquetes 7, skimo 8, trail run 9. Note that this is
        // not the order of the fields.
        filterSenderisme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True means the index was just added, so the row shows as selected.
                if (controlFilter(0)) {
                    fltrSenderisme.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    ta_senderisme.setTextColor(ink);
                } else {
                    fltrSenderisme.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    ta_senderisme.setTextColor(ink);
                }
                doFilterList();
            }
        });

        filterBarranquisme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlFilter(1)) {
                    fltrBarrenquisme.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    ta_barrenquisme.setTextColor(ink);
                } else {
                    fltrBarrenquisme.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    ta_barrenquisme.setTextColor(ink);
                }
                doFilterList();
            }
        });

        filterEscalada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlFilter(2)) {
                    fltrEscalada.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    ta_escalada.setTextColor(ink);
                } else {
                    fltrEscalada.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    ta_escalada.setTextColor(ink);
                }
                doFilterList();
            }
        });

        filtreViesFerrades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlFilter(3)) {
                    fltrViesferrades.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    ta_viesferrades.setTextColor(ink);
                } else {
                    fltrViesferrades.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    ta_viesferrades.setTextColor(ink);
                }
                doFilterList();
            }
        });

        filtreFreeride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlFilter(4)) {
                    fltrFreeride.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    ta_freeride.setTextColor(ink);
                } else {
                    fltrFreeride.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    ta_freeride.setTextColor(ink);
                }
                doFilterList();
            }
        });

        filterBtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlFilter(5)) {
                    fltrBtt.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    ta_btt.setTextColor(ink);
                } else {
                    fltrBtt.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    ta_btt.setTextColor(ink);
                }
                doFilterList();
            }
        });

        filtreCicloturisme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlFilter(6)) {
                    fltrCicloturisme.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    ta_cicloturisme.setTextColor(ink);
                } else {
                    fltrCicloturisme.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    ta_cicloturisme.setTextColor(ink);
                }
                doFilterList();
            }
        });

        filtreRaquetes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlFilter(7)) {
                    fltrRaquetes.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    ta_raquetes.setTextColor(ink);
                } else {
                    fltrRaquetes.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    ta_raquetes.setTextColor(ink);
                }
                doFilterList();
            }
        });

        filtreSkimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlFilter(8)) {
                    fltrSkimo.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    ta_skymo.setTextColor(ink);
                } else {
                    fltrSkimo.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    ta_skymo.setTextColor(ink);
                }
                doFilterList();
            }
        });

        filterTrailrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Som pintem a mà, la imatge TPuff. Quan sigui correcte fer com la resta
                if (controlFilter(9)) {
                    fltrTrailrun.setSelected(true);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.blanc);
                    fltrTrailrun.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
                    ta_trailrun.setTextColor(ink);
                } else {
                    fltrTrailrun.setSelected(false);
                    int ink = ContextCompat.getColor(Activitats.this, R.color.grisclar);
                    fltrTrailrun.getDrawable().setColorFilter(ink, PorterDuff.Mode.SRC_ATOP);
                    ta_trailrun.setTextColor(ink);
                }
                doFilterList();
            }
        });
    }

    /**
     * Connects the search box and its clear button. Typing updates search and may start a query;
     * clearing resets everything and reloads.
     */
    private void search() {
        final EditText t_search = (EditText) findViewById(R.id.act_search_text);
        Button b_clear_search = (Button) findViewById(R.id.act_clear_search);
        b_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText also fires the TextWatcher below, which sets search to "" without
                // querying and hides the button. The lines that follow repeat both steps and start
                // the reload.
                t_search.setText("");
                search = "";
                //Troba totes les rutes que coincideixen amb el filtre
                doFilterList();
                Button b = (Button) findViewById(R.id.act_clear_search);
                b.setVisibility(View.INVISIBLE);
            }
        });
        // Each edit reaches onTextChanged first and afterTextChanged after it.
        t_search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // One or two characters, after trimming, do not trigger a query, so the previous
                // results stay on screen. Going back under three characters by deleting also
                // leaves them as they are. Such short text is not kept, so a filter sends none.
                String text = t_search.getText().toString().trim();
                search = text.length() > 2 ? text : "";
                if(search.length() > 2){
                    doFilterList(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The button depends on the untrimmed length, so a field holding only spaces still
            // shows the clear button.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Button b = (Button) findViewById(R.id.act_clear_search);
                if (s.length() > 0) {
                    b.setVisibility(View.VISIBLE);
                } else {
                    b.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Toggles one type index in filters and returns whether it is now selected. For example, with
     * filters [3, 0], tapping 0 finds position 1 and removes it, which leaves [3] and returns
     * false; tapping 0 again gives [3, 0] and returns true.
     */
    private boolean controlFilter(int id) {
        if (filters.contains(id)) {
            // The removal goes through indexOf because remove(int) removes by position. Passing
            // the id directly would therefore drop the wrong element, or throw when id is past the
            // end of the list.
            filters.remove(filters.indexOf(id));
            return false;
        } else {
            filters.add(id);
            return true;
        }
    }

    @Override
    public void setImageGenResults(HashMap<String, View> viewMap, HashMap<String, Bitmap> imageMap) {
        try {
            map.setImageGenResults(viewMap, imageMap);
        } catch (Exception exception) {
            // String.valueOf turns a null message into "null", so Log.e always receives a string.
            Log.e(TAG, String.valueOf(exception.getMessage()));
        }
    }

    @Override
    public void refreshSource() {
        try {
            map.refreshSource();
        } catch (Exception exception) {
            Log.e(TAG, String.valueOf(exception.getMessage()));
        }
    }

    @Override
    public void mapReady() {
        try {
            map.setupData(routes);
        } catch (Exception e) {
            hideLoading();
            e.printStackTrace();
            Log.e(TAG, "Error setupData to Map.\nERROR:" + e);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        super.onRequestPermissionsResult(requestCode, permissions, result);
        if (requestCode == CALL_REQUEST) {
            // An empty result array counts as a denial.
            if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
                makeCall();
            } else {
                Toast.makeText(getApplicationContext(), getApplicationContext().getText(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Adapter Call Phone

    private static boolean hasPermissions(Context context, String... permissions) {
        // Returns false at the first permission that is not granted. A null context, a null array
        // or an empty array all give true.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void initCall(String phoneNumber) {
        phoneCallTelf = phoneNumber;
        String[] PERMISSIONS = {android.Manifest.permission.CALL_PHONE};
        if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, CALL_REQUEST);
        } else {
            makeCall();
        }
    }

    // Call Phone
    @SuppressLint("MissingPermission")
    void makeCall() {
        // Dials phoneCallTelf through ACTION_CALL, with the number built into a tel: URI.
        Intent phIntent = new Intent(Intent.ACTION_CALL);
        phIntent.setData(Uri.parse("tel:" + phoneCallTelf));

        // Permission is checked again right before the call. Without it the method returns and no
        // message is shown.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(phIntent);
    }

    // LifeCircleMap

    @Override
    public void alertApp(String tittle, String msg) {
    }
    /**
     * Each lifecycle override below calls the superclass first and then the map method of the same
     * name.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // This guard covers any lifecycle call that comes before onCreate has assigned map.
        if (null != map) {
            map.onStart();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (null != map) {
            map.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        if (null != map) {
            map.onPause();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (null != map) {
            map.onStop();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map's state is written into the same bundle after the superclass has added its own.
        super.onSaveInstanceState(outState);

        if (null != map) {
            map.onSave(outState);
        }
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (null != map) {
            map.onLowMemory();
        }
    }
    @Override
    protected void onDestroy() {
        // The map is destroyed last, after the activity's own teardown.
        super.onDestroy();

        if (null != map) {
            map.onDestroy();
        }
    }
}
