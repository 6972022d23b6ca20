/*
 * Shows a hiking route on a Mapbox map inside a LocationActivity, with start, end, parking and
 * pause markers, mountain huts with tappable callouts, and the user's position. The host calls
 * create, then loadUI, and the map loads asynchronously. Once the outdoors style is ready,
 * onMapReady tells the activity through mapReady. setupData then reads the route's GPX file on a
 * background task and hands the points back to the activity. setupRouteCoordinates builds the
 * symbol manager, route line, icons and layers in a fixed order and hides the loading screen. Hut
 * data comes from FirebaseRefugis, a second background task draws its callout bitmaps, and taps
 * toggle a "selected" property on the shared hut collection, which the callout layer filters on.
 */
package ad.andorra.turismeactiu.mapa;

import ad.andorra.turismeactiu.GpxReader;
import ad.andorra.turismeactiu.LocationActivity;
import ad.andorra.turismeactiu.NavigationRoute;
import ad.andorra.turismeactiu.PhoneCaller;
import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.POI;
import ad.andorra.turismeactiu.basicstructures.Refugis;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.firebase.FirebaseRefugis;
import ad.andorra.turismeactiu.service.TrackServiceStatus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.layers.TransitionOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.utils.BitmapUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;
import static com.mapbox.mapboxsdk.style.expressions.Expression.literal;
import static com.mapbox.mapboxsdk.style.layers.Property.ICON_ANCHOR_BOTTOM_LEFT;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOffset;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineDasharray;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineJoin;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;

/**
 * Plays three roles: it is the map object the activity drives, the callback passed to getMapAsync
 * in loadUI, and the click listener registered in onMapReady.
 */
public class MapBoxRouteMapImpl implements MapBoxRouteMap, OnMapReadyCallback, MapboxMap.OnMapClickListener {

    /**
     * Duration in milliseconds shared by all four camera animators in animateCameraToSelection, so
     * the pan, zoom, bearing and tilt changes finish together.
     */
    private static final long CAMERA_ANIMATION_TIME = 3950;
    /**
     * Scale factors passed to iconSize: route, parking, pause and user markers draw at 70% of
     * their bitmap size, hut markers at 50%.
     */
    private static final float ICON_SIZE = 0.7f;
    private static final float SMALL_ICON_SIZE = 0.5f;
    /**
     * Upper zoom of the route line's GeoJSON source, chosen in setupRoute: 14 when the host is
     * NavigationRoute, 12 for any other activity.
     */
    private static final int INFO_RUTA_MAX_ZOOM_LEVEL = 12;
    private static final int NAVIGATION_MAX_ZOOM_LEVEL = 14;
    private static final float LOADING_CIRCLE_RADIUS = 60.0f;
    private static final int LOADING_PROGRESS_STEPS = 25;
    private static final int LOADING_STEP_DURATION = 50;

    private static final int STEP_INITIAL = 0;
    private static final int STEP_LOADING = 1;
    private static final int STEP_READY = 2;

    private static final Map<Integer, Double> stepZoomMap = new HashMap<>();

    static {
        stepZoomMap.put(STEP_INITIAL, 11.0);
        stepZoomMap.put(STEP_LOADING, 13.5);
        stepZoomMap.put(STEP_READY, 18.0);
    }

    /**
     * Image ids registered on the style by initLayerIcons; symbols and layers name their icons
     * with these strings, so each must match between addImage and withIconImage or iconImage.
     */
    private static final String MARKER_INICI = "marker_inici";
    private static final String MARKER_FINAL = "marker_final";
    private static final String MARKER_PARKING = "marker_parking";
    private static final String MARKER_PAUSE = "marker_pause";
    private static final String MARKER_USER_LOCATION = "marker_user_location";
    private static final String MARKER_REFUGI = "marker_refugi";

    /**
     * Feature property keys; the click handlers and the callout task read "id", "name" and "phone"
     * as literals, so renaming these constants does not change those reads.
     */
    private static final String PROPERTY_ID = "id";
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_DESCRIPTION = "description";
    private static final String PROPERTY_PHONE = "phone";
    private static final String PROPERTY_TYPE = "type";
    private static final String PROPERTY_TYPE_ICON = "type_icon";
    private static final String PROPERTY_TYPE_NAME = "type_name";
    /**
     * The callout layer renders a hut only while this property is true.
     */
    private static final String PROPERTY_SELECTED = "selected";
    private static final String PROPERTY_LOADING = "loading";
    private static final String PROPERTY_LOADING_PROGRESS = "loading_progress";
    private static final String POINT_COUNT = "point_count";
    /**
     * Style source and layer ids; getSourceAs returns null for an id until its source has been
     * added to the style.
     */
    private static final String CALLOUT_LAYER_ID = "mapbox.poi.callout";
    private static final String LOADING_LAYER_ID = "mapbox.poi.loading";
    private static final String USER_SOURCE_ID = "mapbox.user";
    private static final String USER_LAYER_ID = "mapbox.poi.user";
    private static final String ROUTES_SOURCE_ID = "mapbox.routes";
    private static final String ROUTES_LAYER_ID = "mapbox.poi.routes";
    private static final String REFUGIS_SOURCE_ID = "mapbox.refugis";
    private static final String REFUGIS_LAYER_ID = "mapbox.poi.refugis";

    private final static String ACT_TYPE_BTT = "act_btt";
    private final static String ACT_TYPE_SENDERISME = "act_senderisme";
    private final static String ACT_TYPE_RAQUETES = "act_raquetes";
    private final static String ACT_TYPE_ESCALADA = "act_escalada";
    private final static String ACT_TYPE_VIES_FERRADES = "act_viesferrades";
    private final static String ACT_TYPE_CICLOTURISME = "act_cicloturisme";
    private final static String ACT_TYPE_FREERIDE = "act_freeride";
    private final static String ACT_TYPE_SKIMO = "act_skimo";

    private final static String ACT_TYPE_TRAILRUN = "act_trailrun";

    private final static String ACT_TYPE_BARRANQUISME = "act_barranquisme";
    private static final String MARKER_SALUDABLE = "marker_saludable";

    /**
     * Created in setupSymbolManager during setupRouteCoordinates. The route, parking and pause
     * markers need it, and updateUserPosition returns early while it is null.
     */
    private SymbolManager symbolManager;
    private MapboxMap mapboxMap;
    private int currentStep;
    /**
     * Handles of symbols created through symbolManager; removePause deletes the marker through
     * pauseSymbol.
     */
    private Symbol pauseSymbol;
    private Symbol parkingSymbol;
    private Symbol endRouteSymbol;
    private Symbol startRouteSymbol;
    private Symbol userSymbol;
    private Symbol refugiSymbol;
    /**
     * Callout views and bitmaps keyed by hut name; setupData resets both and setImageGenResults
     * replaces viewMap.
     */
    private HashMap<String, View> viewMap;
    private HashMap<String, Bitmap> imagesMap;
    /**
     * Kept so a new camera animation can cancel one that is still running.
     */
    private AnimatorSet animatorSet;
    /**
     * Hut features whose "selected" property is changed in place; refreshSource pushes the changes
     * to refugisSource.
     */
    private FeatureCollection refugisCollection;
    /**
     * Source behind both the hut icon layer and the callout layer.
     */
    private GeoJsonSource refugisSource;
    private String[] queryClustersLayerIds;


    private static final String PATH_GPX = "/gpx/";
    private static final String PATH_GPX_USER = "/gpx_user/";
    private final String TAG="MapBoxRouteMapImpl";
    //Create FirebaseRefugis object
    FirebaseRefugis firebaseRefugis = new FirebaseRefugis();
    // Steps of the map loading state
    @IntDef( {STEP_INITIAL, STEP_LOADING, STEP_READY} )
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityStep {
    }

    protected final Context cntx;
    protected final LocationActivity activity;
    private MapView mapView = null;
    private Location userLocation=null;
    private ArrayList<Rutes> routes=null;
    private Rutes route=null;
    private List<POI> lpoi=null;
    protected final PhoneCaller phoneCaller;
    private String idioma=null;
    protected TrackServiceStatus serviceStatus;
    private int themeColor;
    private final int POI_PERILL=1;
    private final int POI_COMENTARI=2;
    private final int POI_VISTA=3;

    /**
     * cntx is cast to both LocationActivity and PhoneCaller, so a context that is not both throws
     * ClassCastException here. serviceStatus stays null until setupData.
     */
    public MapBoxRouteMapImpl(Context cntx, String idioma, String part, int themeACtual) {

        this.activity=(LocationActivity) cntx;
        this.cntx=cntx;
        this.phoneCaller=(PhoneCaller)cntx;
        this.idioma=idioma;
        this.themeColor=themeACtual;
        this.serviceStatus = null;

    }

    /**
     * Needs symbolManager, so it works only after setupRouteCoordinates has run; a null location
     * draws nothing.
     */
    public void addPause(Location location)
    {
        setupPause(location);
    }

    /**
     * Does nothing when no pause marker was drawn (a track started for the first time).
     */
    public void removePause()
    {
        if (pauseSymbol != null) symbolManager.delete(pauseSymbol);
    }

    /**
     * Last fix passed to hereIam, or null if none has arrived yet.
     */
    public Location getUserLocation(){ return userLocation;}

    @Override
    public void create(int zoomVal, double latVal, double lonVal) {

        // Must run before loadUI, which adds and uses the MapView built here; the camera starts at
        // the given point and zoom.
        MapboxMapOptions options = MapboxMapOptions.createFromAttributes(cntx, null)
                .camera(new CameraPosition.Builder()
                        .target(new LatLng(latVal, lonVal))
                        .zoom(zoomVal)
                        .build());

        mapView = new MapView(cntx, options);

    }

    @Override
    public void loadUI(RelativeLayout rl) {

        // The map fills its parent. getMapAsync returns at once, and onMapReady later receives the
        // map.
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(layoutParams);
        rl.addView(mapView);
        mapView.getMapAsync(this);

    }


    /**
     * 	When map is touched
     */
    @Override
    public boolean onMapClick(@NonNull LatLng point) {
    // A tap on a visible callout wins and opens the call alert for that hut. Otherwise the same
    // point is tested against the hut icons, where it may select one.
    PointF screenPoint = mapboxMap.getProjection().toScreenLocation(point);
    RectF rectF = new RectF(
            screenPoint.x - 10,
            screenPoint.y - 10,
            screenPoint.x + 10,
            screenPoint.y + 10);
    List<Feature> feature = mapboxMap.queryRenderedFeatures(screenPoint, CALLOUT_LAYER_ID);
    if (!feature.isEmpty()) {
        handleClickRefugisCallout(feature.get(0),screenPoint,mapboxMap.getProjection().toScreenLocation(convertToLatLng(feature.get(0))));
    }else
    {
        handleClickRefugisIcon(screenPoint);
    }

    // Returning false leaves the click unconsumed, so other map click listeners also receive it.
    return false;
}


    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        // The map is stored first because every later method reaches it through this field. The
        // activity is told only after the outdoors style loads, so work on sources and layers
        // should start from mapReady.
        this.mapboxMap = mapboxMap;
        mapboxMap.addOnMapClickListener(this);
       // Set the custom style to the MapView
        mapboxMap.setStyle(Style.OUTDOORS, new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                // Zero-duration transitions make style changes, such as a newly shown callout,
                // appear at once instead of fading in.
                style.setTransition(new TransitionOptions(0,0,false));
                mapboxMap.getUiSettings().setLogoEnabled(false);
                mapboxMap.getUiSettings().setAttributionEnabled(false);
                activity.mapReady();
            }
        });
    }

    @Override
    public void setupData(Rutes r,TrackServiceStatus ts) {
            // Resets the callout caches and reads the route's GPX file off the main thread; the
            // resulting points go back to the activity through setRouteCoordinates.
            this.serviceStatus=ts;
            this.route = r;
            this.viewMap = new HashMap<>();
            this.imagesMap = new HashMap<>();
            new GenerateGeoJsonFromGPXTask(this.activity).execute(route.getTrackfilename());
    }

    private void setupRefugis() {
        fetchRefugis();
    }


    public void setupRouteCoordinates(List<Point> routeCoordinates) {
        // Order matters here. The symbol manager must exist before setupRoute and setupParking
        // create markers. initRefugiSymbolLayer must add the hut source before prepareRefugis
        // looks it up. The user source must exist before hereIam, or updateUserPosition returns
        // without drawing.
        mapboxMap.getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                setupSymbolManager(style);
                setupRoute(routeCoordinates);
                setupCamera();
                initLayerIcons(style);
                setupParking();
                initRefugiSymbolLayer(style);
                setupRefugis();
                setUpRefugiInfoWindowLayer(style);
                initUserSymbolLayer(style);
                hereIam(activity.location());

                // A track resumed while paused gets its pause marker redrawn at the stored pause
                // location.
                if ((serviceStatus!=null) && (serviceStatus.isPaused()))
                    setupPause(serviceStatus.getPauseLocation());
                // Hide loading screen
                activity.hideLoading();
            }
        });
    }
    private void initRefugiSymbolLayer(@NonNull Style style) {
        // The source starts empty; prepareRefugis fills it once the hut list arrives.
        style.addSource(new GeoJsonSource(REFUGIS_SOURCE_ID));
        SymbolLayer markers = new SymbolLayer(REFUGIS_LAYER_ID, REFUGIS_SOURCE_ID);
        markers.withProperties(
                iconImage(MARKER_REFUGI),
                iconIgnorePlacement(true),
                iconAllowOverlap(true),
                iconSize(SMALL_ICON_SIZE));
        style.addLayer(markers);
    }

    private void setupSymbolManager(@NonNull Style style) {
        // 0.4 is the simplification tolerance of the GeoJSON source the symbol manager keeps for
        // its own symbols.
        GeoJsonOptions options = new GeoJsonOptions().withTolerance(0.4f);
        // Create the symbol manager instance
        symbolManager = new SymbolManager(mapView, mapboxMap, style, null, options);
        symbolManager.addClickListener(symbol -> {

            return false; // Not consuming this event so that mapbox also handles it.
        });
        symbolManager.addLongClickListener(symbol -> {
            return false; // Not consuming this event so that mapbox also handles it.
        });
        // Markers stay drawn even when they collide, so start and end both show on a route whose
        // first and last points coincide.
        symbolManager.setIconAllowOverlap(true);
        symbolManager.setTextAllowOverlap(true);

    }


    private void setupCamera() {
        // Pans to the route's stored start point over one second; newLatLng keeps the current
        // zoom.
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(
                new LatLng(route.getStartpointlatitude(),route.getStartpointlongitude())
                ),1000);
    }

    /**
     * Draws start and end markers from the first and last GPX points, then adds the whole track as
     * one LineString in its own source and line layer.
     */
    private void setupRoute(List<Point> routeCoordinates) {
        // create symbol at start location of the route
        Location locaux = new Location("");
        // The first and last points become the start and end markers. The GPX task returns an
        // empty list when the file is absent: such a route gets no markers and no line.
        if (routeCoordinates.isEmpty()) return;
        locaux.setLatitude(routeCoordinates.get(0).latitude());
        locaux.setLongitude(routeCoordinates.get(0).longitude());
        SymbolOptions symbolOptions = new SymbolOptions()
                .withLatLng(new LatLng(locaux.getLatitude(), locaux.getLongitude()))
                .withIconImage(MARKER_INICI)
                .withIconSize(ICON_SIZE)
                .withSymbolSortKey(10.0f)
                .withIconOffset(new Float[]{0f, -30f})
                .withDraggable(false);
        startRouteSymbol = symbolManager.create(symbolOptions);

        // create symbol at end location of the route
        locaux = new Location("");
        // With a single-point list, the start and end markers land on the same spot.
        locaux.setLatitude(routeCoordinates.get(routeCoordinates.size() - 1).latitude());
        locaux.setLongitude(routeCoordinates.get(routeCoordinates.size() - 1).longitude());
        symbolOptions = new SymbolOptions()
                .withLatLng(new LatLng(locaux.getLatitude(), locaux.getLongitude()))
                .withIconImage(MARKER_FINAL)
                .withIconSize(ICON_SIZE)
                .withSymbolSortKey(10.0f)
                .withIconOffset(new Float[]{0f, -30f})
                .withDraggable(false);
        endRouteSymbol = symbolManager.create(symbolOptions);

        if(mapboxMap!=null) {
            mapboxMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NonNull Style style) {

                    // Create a list of features from the route coordinate list
                    List<Feature> features = new ArrayList<>();
                    features.add(Feature.fromGeometry(
                            LineString.fromLngLats(routeCoordinates))
                    );

                    // Create a GeoJSON feature collection from the route features
                    FeatureCollection routeFeatureCollection = FeatureCollection.fromFeatures(features);

                    // Create a GeoJSON source including the map data
                    GeoJsonSource routeGeoJsonSource = new GeoJsonSource("line-source", routeFeatureCollection,
                            new GeoJsonOptions().withMaxZoom(activity.getClass().getName().equals(NavigationRoute.class.getName())?NAVIGATION_MAX_ZOOM_LEVEL:INFO_RUTA_MAX_ZOOM_LEVEL));

                    style.addSource(routeGeoJsonSource);

                    // The dash array is in line widths: a dash of 0.01 plus a gap of 2, at width
                    // 5, repeats roughly every 10 pixels. Round caps turn each tiny dash into a
                    // dot, so the route draws as a dotted line.
                    LineLayer routeLineLayer = new LineLayer("linelayer", "line-source")
                            .withProperties(
                                    lineDasharray(new Float[] {0.01f, 2f}),
                                    lineCap(Property.LINE_CAP_ROUND),
                                    lineJoin(Property.LINE_JOIN_ROUND),
                                    lineWidth(5f),
                                    lineColor(Color.parseColor("#e55e5e"))
                            );
                    // Add layer to the map
                    style.addLayer(routeLineLayer);
                }
            });
        }
    }

    private void setupParking() {
        // A stored value of 0.0 on either axis counts as no parking, and no marker is drawn.
        if ((route.getParkingLatitude()!=0.0)&&(route.getParkingLongitude()!=0.0))
        {
            Location locaux = new Location("");
            locaux.setLatitude(route.getParkingLatitude());
            locaux.setLongitude(route.getParkingLongitude());
            SymbolOptions symbolOptions = new SymbolOptions()
                    .withLatLng(new LatLng(locaux.getLatitude(), locaux.getLongitude()))
                    .withIconImage(MARKER_PARKING)
                    .withIconSize(ICON_SIZE)
                    .withSymbolSortKey(10.0f)
                    .withIconOffset(new Float[]{0f, -30f})
                    .withDraggable(false);
            parkingSymbol = symbolManager.create(symbolOptions);
        }
    }

    private void setupPause(Location pauseLocation) {
        // A null location, such as a paused service without a pause point, draws nothing. Each
        // call creates a new symbol and overwrites pauseSymbol, so removePause deletes only the
        // most recent one.
        if (pauseLocation!=null)
        {
            Location locaux = new Location("");
            locaux.setLatitude(pauseLocation.getLatitude());
            locaux.setLongitude(pauseLocation.getLongitude());
            SymbolOptions symbolOptions = new SymbolOptions()
                    .withLatLng(new LatLng(locaux.getLatitude(), locaux.getLongitude()))
                    .withIconImage(MARKER_PAUSE)
                    .withIconSize(ICON_SIZE)
                    .withSymbolSortKey(10.0f)
                    .withIconOffset(new Float[]{0f, -30f})
                    .withDraggable(false);
            pauseSymbol = symbolManager.create(symbolOptions);
        }
    }

    private void fetchRefugis() {
        // all() delivers the hut list as a CompletionStage; prepareRefugis runs in its thenAccept
        // callback, once the list is available.
        this.firebaseRefugis.all().thenAccept(
                refugis -> {prepareRefugis(refugis);}

        );
    }

    /**
     * Turns each hut into a Point feature carrying id, phone and name. It keeps the collection for
     * selection, starts callout bitmap generation and pushes the collection into the hut source if
     * that source has been added.
     */
    private void prepareRefugis(List<Refugis> refugis)
    {

                List<Feature> features = new ArrayList<>();
                for (Refugis refugi : refugis) {

                        // GeoJSON points take longitude first; passing latitude first would swap
                        // the axes on the map.
                        Feature feature = Feature.fromGeometry(
                                Point.fromLngLat(
                                    refugi.getLongitude(),
                                        refugi.getLatitude()
                                )
                        );
                        feature.addStringProperty(PROPERTY_ID,refugi.getId());
                        feature.addStringProperty(PROPERTY_PHONE,refugi.getTelefon());
                        feature.addStringProperty(PROPERTY_NAME,refugi.getName());
                        features.add(feature);
                }
                FeatureCollection featureCollection = FeatureCollection.fromFeatures(features);
                refugisCollection = featureCollection;
            // The true flag makes the task call the activity's refreshSource once the bitmaps have
            // been handed over.
            new GenerateInfoRefugiViewIconTask(activity,true).execute(refugisCollection);
                // requireNonNull throws if the map has no style at this moment. A missing source
                // only skips the update, though refugisSource is still overwritten with null.
                GeoJsonSource source = Objects.requireNonNull(mapboxMap.getStyle()).getSourceAs(REFUGIS_SOURCE_ID);
                this.refugisSource=source;
                    if (source != null) {
                        source.setGeoJson(refugisCollection);
                    }
    }

    private void setUpRefugiInfoWindowLayer(@NonNull Style loadedMapStyle) {
                // Callout layer, shown only for the selected feature
                SymbolLayer symbolLayer = new SymbolLayer(CALLOUT_LAYER_ID, REFUGIS_SOURCE_ID);
                symbolLayer.setProperties(
                        iconImage("{name}"),
                        iconAnchor(ICON_ANCHOR_BOTTOM_LEFT),
                        iconOffset(new Float[]{-20f, -20f})
                );

                // Only features with selected equal to true are drawn, so toggling that property
                // and refreshing the source shows or hides a callout.
                symbolLayer.setFilter(eq(get(PROPERTY_SELECTED), literal(true)));
                loadedMapStyle.addLayer(symbolLayer);
    }

    private void initLayerIcons(Style loadedStyle) {
        // Registers every marker image tinted with the theme colour. For the layered markers only
        // layer 0 is tinted; SRC_ATOP recolours just its opaque pixels, so the other layers keep
        // their colours. The user icon is a single drawable tinted whole.
        Drawable iconUserd = cntx.getResources().getDrawable(R.drawable.hereiam);
        iconUserd.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedStyle.addImage(MARKER_USER_LOCATION,
                Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable((iconUserd))));

        LayerDrawable iconIniciLD = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_inici);
        Drawable iconInicid = iconIniciLD.getDrawable(0);
        iconInicid.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedStyle.addImage(MARKER_INICI,
                Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(iconIniciLD)));

        LayerDrawable iconFinalLD = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_final);
        Drawable iconFinald = iconFinalLD.getDrawable(0);
        iconFinald.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedStyle.addImage(MARKER_FINAL,
                Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(iconFinalLD)));

        LayerDrawable iconParkingLD = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_parking);
        Drawable iconParkingd = iconParkingLD.getDrawable(0);
        iconParkingd.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedStyle.addImage(MARKER_PARKING,
                Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(iconParkingLD)));

        LayerDrawable iconPauseLD = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_pause);
        Drawable iconPaused = iconPauseLD.getDrawable(0);
        iconPaused.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedStyle.addImage(MARKER_PAUSE,
                Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(iconPauseLD)));

        LayerDrawable iconDrawable = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_refugi);
        iconDrawable.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedStyle.addImage(MARKER_REFUGI,
                Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(iconDrawable)));
    }

    /**
     * Opens the activity's alert with the hut's name and phone number. A missing or empty phone
     * number, or an exception while reading it, shows nothing.
     */
    private void handleClickRefugisCallout(@NonNull Feature feature,PointF coordinates,PointF buttonCoordinates) {
        String name = feature.getStringProperty("name");
        try{
            String telefon = feature.getStringProperty("phone");
            if (!((telefon==null)||(telefon.equals(""))))
                activity.alertApp(name,telefon);
        }catch(Exception ex)
        {
        }

    }

    private void handleClickRefugisIcon(@NonNull PointF screenPoint) {

        // Hit-tests the hut icon layer at the tap point, then finds the tapped hut in
        // refugisCollection by id. That layer has features only after prepareRefugis has set
        // refugisCollection, so the collection is in place whenever a hut is hit.
        List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint, REFUGIS_LAYER_ID);
        if (!features.isEmpty()) {
            String id = features.get(0).getStringProperty("id");
            List<Feature> featureList = refugisCollection.features();
            for (int i = 0; i < featureList.size(); i++) {
                // If several entries share the id, each match re-runs the selection, and the last
                // match stays selected.
                if (featureList.get(i).getStringProperty("id").equals(id)) {
                    setRefugiSelected(i,true);
                }
            }
        }
    }

    /**
     * Only one hut is selected at a time: all flags are cleared, the chosen one is set, and the
     * source is pushed so the callout layer re-filters.
     */
    private void setRefugiSelected(int index,boolean animate) {
        Feature feature = refugisCollection.features().get(index);
        deselectAll();
        selectFeature(feature);
        refreshSource();
    }

    private void deselectAll() {
        for (Feature feature : refugisCollection.features()) {
            // Writes false rather than removing the key, so after the first selection every
            // feature carries the property.
            feature.properties().addProperty(PROPERTY_SELECTED, false);
        }
    }

    private void selectFeature(@NonNull Feature feature) {
        feature.properties().addProperty(PROPERTY_SELECTED, true);
    }

    /**
     * Scans in collection order and returns the first feature flagged selected. It returns null
     * when refugisCollection is null or the loop ends without a match.
     */
    private Feature getSelectedFeature() {
        if (refugisCollection != null) {
            for (Feature feature : refugisCollection.features()) {
                if (feature.getBooleanProperty(PROPERTY_SELECTED)) {
                    return feature;
                }
            }
        }
        return null;
    }

    private void animateCameraToSelection(final Feature feature) {
        // Cancelling first stops two animator sets from driving the camera at once.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        CameraPosition cameraPosition = mapboxMap.getCameraPosition();

        animatorSet = new AnimatorSet();
        // All four run together for CAMERA_ANIMATION_TIME: the centre moves to the feature, zoom
        // goes to 18, bearing to 0 (north up) and tilt to 0 (straight down).
        animatorSet.playTogether(
                createLatLngAnimator(cameraPosition.target, convertToLatLng(feature)),
                createZoomAnimator(cameraPosition.zoom, 18f),
                createBearingAnimator(cameraPosition.bearing, 0),
                createTiltAnimator(cameraPosition.tilt, 0)
        );
        animatorSet.start();
    }

    /**
     * Gathers the point coordinates of the given features and eases the camera over 1.3 seconds to
     * fit them, with 230 pixels of padding. Features without geometry are skipped. With fewer than
     * two points no bounds are built, and the camera stays where it is.
     */
    private void moveCameraToLeavesBounds(FeatureCollection fc) {
        List<LatLng> latLngList = new ArrayList<>();
        if (fc.features() != null) {
            for (Feature singleLeafFeature : fc.features()) {
                Point singleLeafCoordinate = (Point) singleLeafFeature.geometry();
                if (singleLeafCoordinate == null) {
                    continue;
                }
                latLngList.add(new LatLng(singleLeafCoordinate.latitude(),
                        singleLeafCoordinate.longitude()));
            }
            if (latLngList.size() > 1) {
                LatLngBounds latLngBounds = new LatLngBounds.Builder()
                        .includes(latLngList).build();
                mapboxMap.easeCamera(
                      CameraUpdateFactory.newLatLngBounds(latLngBounds, 230),
                      1300);
            }
        }
    }



    @Override
    public void refreshSource() {
        // Changes to the features are made in place and reach the map only when the collection is
        // set on the source again. Before prepareRefugis has run, the fields it needs are null and
        // nothing happens.
        if (refugisSource != null && refugisCollection != null) {
            refugisSource.setGeoJson(refugisCollection);
        }
    }

    @Override
    public void setImageGenResults(HashMap<String, View> viewMap, HashMap<String, Bitmap> imageMap) {
        // Adds the callout bitmaps once the style is loaded; their keys are hut names, matching
        // the "{name}" icon of the callout layer.
        mapboxMap.getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                style.addImages(imageMap);
            }
        });
        this.viewMap = viewMap;
    }
    @Override
    public void onPause() {
        // The host must forward each of its lifecycle callbacks to the MapView through these
        // methods. All of them need create to have built mapView first.
        mapView.onPause();
    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onResume() {

        mapView.onResume();

    }

    @Override
    public void onStop() {

        mapView.onStop();

    }

    @Override
    public void onSave(Bundle outState) {
        mapView.onSaveInstanceState(outState);

    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();

    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    // Feature to LatLng
    private LatLng convertToLatLng(Feature feature) {
        // Swaps GeoJSON's longitude-latitude order into LatLng's latitude-longitude; the feature
        // must have a Point geometry, or the cast throws.
        Point symbolPoint = (Point) feature.geometry();
        return new LatLng(symbolPoint.latitude(), symbolPoint.longitude());
    }

    private Animator createLatLngAnimator(LatLng currentPosition, LatLng targetPosition) {
        // Each animator moves one camera property per frame with moveCamera. LatLngEvaluator
        // supplies the centres in between.
        ValueAnimator latLngValueAnimator = ValueAnimator.ofObject(new LatLngEvaluator(),
                currentPosition, targetPosition);
        latLngValueAnimator.setDuration(CAMERA_ANIMATION_TIME);
        latLngValueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        latLngValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mapboxMap.moveCamera(CameraUpdateFactory
                        .newLatLng((LatLng) animation.getAnimatedValue()));
            }
        });
        return latLngValueAnimator;
    }

    private Animator createZoomAnimator(double currentZoom, double targetZoom) {
        // ofFloat takes floats, so the double camera values are narrowed, and the listener reads
        // each frame back as a Float.
        ValueAnimator zoomAnimator = ValueAnimator.ofFloat((float) currentZoom, (float) targetZoom);
        zoomAnimator.setDuration(CAMERA_ANIMATION_TIME);
        zoomAnimator.setInterpolator(new FastOutSlowInInterpolator());
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mapboxMap.moveCamera(CameraUpdateFactory
                        .zoomTo((Float) animation.getAnimatedValue()));
            }
        });
        return zoomAnimator;
    }

    private Animator createBearingAnimator(double currentBearing, double targetBearing) {
        // Values are interpolated linearly, so animating from 350 to 0 turns through 350 degrees
        // rather than 10.
        ValueAnimator bearingAnimator = ValueAnimator.ofFloat((float) currentBearing, (float) targetBearing);
        bearingAnimator.setDuration(CAMERA_ANIMATION_TIME);
        bearingAnimator.setInterpolator(new FastOutSlowInInterpolator());
        bearingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mapboxMap.moveCamera(CameraUpdateFactory
                        .bearingTo((Float) animation.getAnimatedValue()));
            }
        });
        return bearingAnimator;
    }

    private Animator createTiltAnimator(double currentTilt, double targetTilt) {
        // Same pattern for tilt; a target of 0 gives a straight-down view.
        ValueAnimator tiltAnimator = ValueAnimator.ofFloat((float) currentTilt, (float) targetTilt);
        tiltAnimator.setDuration(CAMERA_ANIMATION_TIME);
        tiltAnimator.setInterpolator(new FastOutSlowInInterpolator());
        tiltAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mapboxMap.moveCamera(CameraUpdateFactory
                        .tiltTo((Float) animation.getAnimatedValue()));
            }
        });
        return tiltAnimator;
    }

    /**
     * AsyncTask that reads the route points from a GPX file stored locally and returns them
     * as a List<Point> when doInBackground() completes.
     */
    private static class GenerateGeoJsonFromGPXTask extends AsyncTask<String, Void, List<Point>> {

        /**
         * A weak reference keeps the task from holding a finished activity alive; both steps check
         * it before use.
         */
        private final WeakReference<LocationActivity> activityRef;
        /**
         * When true, onPostExecute also asks the activity to refresh the hut source; the
         * one-argument constructor used by setupData passes false.
         */
        private final boolean refreshSource;

        GenerateGeoJsonFromGPXTask(final LocationActivity activity, boolean refreshSource) {
            this.activityRef = new WeakReference<>(activity);
            this.refreshSource = refreshSource;
        }

        GenerateGeoJsonFromGPXTask(final LocationActivity activity ) {
            this(activity, false);
        }

        @Override
        protected List<Point> doInBackground(String... params) {
            // If the activity is gone, the task returns null, and onPostExecute ignores it.
            final Activity activity = activityRef.get();
            if (activity != null) {
                String file = params[0]; //get the GPX file name
                List<Point> finallatlonglist = new ArrayList<>();
                // The file is looked up under the app's external cache directory plus /gpx/; for
                // example, route.gpx resolves to that cache directory's gpx/route.gpx. GpxReader
                // is given only the name.
                File gpx_file = new File(activity.getApplicationContext().getExternalCacheDir() + PATH_GPX + file);
                if (gpx_file.exists()) {
                    List<Location> coordinates = GpxReader.getPoints(activity,file);
                    for (int i=0; i<coordinates.size(); i++) {
                        Location punt= coordinates.get(i);
                        // Point takes longitude first, so a fix at latitude 10, longitude 20
                        // becomes Point.fromLngLat(20, 10).
                        Point latlong = Point.fromLngLat(punt.getLongitude(), punt.getLatitude());
                        finallatlonglist.add(latlong);


                    }
                }
                return finallatlonglist;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Point> latlongs) {
            super.onPostExecute(latlongs);
            final LocationActivity activity = activityRef.get();
            // Runs on the main thread. An empty list from a missing file is still passed on; only
            // null is dropped.
            if (activity != null && latlongs != null) {
                activity.setRouteCoordinates(latlongs);
                if (refreshSource) {
                    activity.refreshSource();
                }
            }
        }
    }
    /**
     * Renders one callout bitmap per hut from layout_map_infowindow_refugi and returns them keyed
     * by hut name; the inflated views go into viewMap under the same keys.
     */
    private static class GenerateInfoRefugiViewIconTask extends AsyncTask<FeatureCollection, Void, HashMap<String, Bitmap>> {


        /**
         * Filled in doInBackground and handed to the activity, together with the bitmaps, in
         * onPostExecute.
         */
        private final HashMap<String, View> viewMap = new HashMap<>();
        private final WeakReference<LocationActivity> activityRef;
        private final boolean refreshSource;


        GenerateInfoRefugiViewIconTask(final LocationActivity activity, boolean refreshSource) {
            this.activityRef = new WeakReference<>(activity);
            this.refreshSource = refreshSource;
        }

        GenerateInfoRefugiViewIconTask(final LocationActivity activity ) {
            this(activity, false);
        }

        @Override
        protected HashMap<String, Bitmap> doInBackground(FeatureCollection... params) {
            final LocationActivity activity = activityRef.get();
            if (activity != null) {
                HashMap<String, Bitmap> imagesMap = new HashMap<>();
                LayoutInflater inflater = LayoutInflater.from(activity);
                TextView phone=null;
                ImageView logoph=null;
                View layout=null;
                for (Feature f : params[0].features()) {
                    // Each hut gets a freshly inflated view, because each view becomes its own
                    // bitmap and its own viewMap entry.
                    layout = inflater.inflate(R.layout.layout_map_infowindow_refugi, null);

                    String name = f.getStringProperty("name");

                    TextView nameText = layout.findViewById(R.id.title);
                    nameText.setText(name);
                    phone = layout.findViewById(R.id.type);
                    logoph = layout.findViewById(R.id.logoPhone);
                    try {
                        String telefon = f.getStringProperty("phone");
                        // With no phone number, the phone text and icon are set to GONE, so the
                        // measured callout is shorter. An exception while reading the number does
                        // the same.
                        if (!((telefon==null)||(telefon.equals("")))) {
                            phone.setText(telefon);
                            logoph.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            phone.setVisibility(View.GONE);
                            logoph.setVisibility(View.GONE);

                        }

                    } catch (Exception ex) {
                        if (phone != null)
                            phone.setVisibility(View.GONE);
                        if (logoph != null)
                            logoph.setVisibility(View.GONE);

                    }
                    // Keyed by name, so two huts with the same name share one entry, and the later
                    // one wins.
                    imagesMap.put(name, SymbolGenerator.generate(layout));
                    viewMap.put(name, layout);
                }

                return imagesMap;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, Bitmap> bitmapHashMap) {
            super.onPostExecute(bitmapHashMap);
            final LocationActivity activity = activityRef.get();
            if (activity != null && bitmapHashMap != null) {
                activity.setImageGenResults(viewMap, bitmapHashMap);
                if (refreshSource) {
                    activity.refreshSource();
                }
            }
        }
    }

    /**
     * Utility class to generate Bitmaps for Symbol.
     */
    private static class SymbolGenerator {

        /**
         * Generate a Bitmap from an Android SDK View.
         *
         * @param view the View to be drawn to a Bitmap
         * @return the generated bitmap
         */
        static Bitmap generate(@NonNull View view) {
            // Measuring with UNSPECIFIED lets the view take its natural size. It is laid out at
            // that size and drawn onto a transparent ARGB_8888 bitmap of the same dimensions. A
            // view that measures zero in either direction makes createBitmap throw
            // IllegalArgumentException.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);

            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();

            view.layout(0, 0, measuredWidth, measuredHeight);
            Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Evaluator for LatLng pairs which provides linear interpolation between one pair and another.
     */
    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {

        /**
         * A single LatLng is reused for every frame, so each returned value is overwritten by the
         * next call; the update listener passes it to moveCamera at once.
         */
        private final LatLng latLng = new LatLng();

        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            // Each axis is interpolated on its own: from (10, 20) to (12, 24) at fraction 0.25,
            // the result is (10.5, 21).
            latLng.setLatitude(startValue.getLatitude()
                    + ((endValue.getLatitude() - startValue.getLatitude()) * fraction));
            latLng.setLongitude(startValue.getLongitude()
                    + ((endValue.getLongitude() - startValue.getLongitude()) * fraction));
            return latLng;
        }
    }

    public void hereIam(Location present) {
        // Stores the fix even before the map is ready. setupRouteCoordinates calls this again with
        // activity.location() once the user layer exists. A null fix clears userLocation and draws
        // nothing.
        userLocation=present;
        updateUserPosition(present);
    }

    private void initUserSymbolLayer(@NonNull Style loadedMapStyle) {
        // The source starts empty; updateUserPosition replaces its contents with a single point.
        loadedMapStyle.addSource(new GeoJsonSource(USER_SOURCE_ID));
        SymbolLayer symbolLayer = new SymbolLayer(USER_LAYER_ID,USER_SOURCE_ID).withProperties(
                iconImage(MARKER_USER_LOCATION),
                iconIgnorePlacement(true),
                iconAllowOverlap(true),
                iconSize(ICON_SIZE)
        );
        loadedMapStyle.addLayer(symbolLayer);
    }

    private void updateUserPosition(@NonNull Location loc) {
        // Returns quietly until route setup has created the symbol manager and the user source.
        // Calls that arrive earlier only record the location in hereIam.
        if ((userLocation == null)||(symbolManager==null))
            return;
        if ((mapboxMap.getStyle() == null))
            return;
        GeoJsonSource source = mapboxMap.getStyle().getSourceAs(USER_SOURCE_ID);
        if (source == null)
            return;
                    FeatureCollection fc;
                    fc = FeatureCollection.fromFeature(
                            Feature.fromGeometry(Point.fromLngLat(loc.getLongitude(),loc.getLatitude()))
                    );
                    // Replacing the whole collection keeps exactly one user marker on the map.
                    source.setGeoJson(fc);
                    // The camera follows only when the activity reports the view as centred on the
                    // user. newLatLng keeps the zoom, and animateCamera uses its default duration.
                    if (activity.isUserCentered()) {
                        CameraPosition position = new CameraPosition.Builder()
                                .target(new LatLng(loc.getLatitude(), loc.getLongitude()))
                                .build(); // Creates a CameraPosition from the builder
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(
                                new LatLng(loc.getLatitude(),loc.getLongitude())));
                    }

                }
}
