/*
 * Shows route start points on a Mapbox map as clustered markers coloured with the theme colour,
 * and opens a route's detail screen from a tapped callout. create builds the MapView with a
 * starting camera, loadUI attaches it and requests the map, and onMapReady loads the outdoors
 * style before calling the activity's mapReady. setupData then turns the routes into GeoJSON point
 * features, sets up the clustered source, and on the first load also adds the icon images and the
 * cluster, single-icon and callout layers. A background task renders one callout bitmap per route
 * name, which setImageGenResults registers with the style under that name. Taps go through
 * onMapClick, which zooms into a cluster, opens a callout's route, or selects a single marker. The
 * lifecycle methods forward to the MapView.
 */
package ad.andorra.turismeactiu.mapa;

import ad.andorra.turismeactiu.Activitats;
import ad.andorra.turismeactiu.InfoRuta;
import ad.andorra.turismeactiu.PhoneCaller;
import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.POI;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.firebase.FirebaseRefugis;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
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
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.layers.TransitionOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.utils.BitmapUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.util.constants.MapViewConstants;

/**
 * Keeps the map, the route features and a per-feature "selected" flag; map calls assume onMapReady
 * has already stored mapboxMap, and the lifecycle forwards assume create has already built
 * mapView.
 */
public class MapBoxActivitatsMapImpl
        implements MapBoxActivitatsMap, MapViewConstants, OnMapReadyCallback,
        MapboxMap.OnMapClickListener {
    private final String TAG = "MapBoxActivitatsMapImpl";
    FirebaseRefugis firebaseRefugis = new FirebaseRefugis();
    private final int POI_PERILL = 1;
    private final int POI_COMENTARI = 2;
    private final int POI_VISTA = 3;

    // Dades de l'usuari
    private Location userLocation = null;

    /**
     * Stays null until create runs; loadUI and every lifecycle forward dereference it.
     */
    private MapView mapView = null;
    /**
     * Set only in onMapReady, so setupData, click handling and the camera animators all depend on
     * the map having been delivered first.
     */
    private MapboxMap mapboxMap;

    /**
     * Kept so that starting a new camera animation can cancel the one still running.
     */
    private AnimatorSet animatorSet;

    /**
     * Built by setupData; the selection helpers change the "selected" property of these features
     * in place, and refreshSource pushes the whole collection back to the map.
     */
    private FeatureCollection featureCollection;
    /**
     * Null until the first setupData; setupData uses its non-null state to tell a reload, which
     * only swaps data, from a first load that must also add layers.
     */
    private GeoJsonSource source;
    /**
     * Replaced by setImageGenResults with the inflated callout views keyed by route name.
     */
    private HashMap<String, View> viewMap;
    /**
     * Reset to an empty map on every setupData call.
     */
    private HashMap<String, Bitmap> imagesMap;

    // Dades de les rutes
    private ArrayList<Rutes> routes = null;
    private Rutes route = null;
    private List<POI> lpoi = null;

    // Markers de les rutes que es carreguen
    private final List<Overlay> routePOIMarkers = new ArrayList<>();

    // Context de l'activitat
    protected final Context cntx;
    /**
     * Same object as cntx, cast to the app's activity type; the activity's mapReady, hideLoading
     * and setImageGenResults are called through it.
     */
    protected final Activitats activity;

    protected final PhoneCaller phoneCaller;

    private String idioma = null;
    private int themeColor;

    /**
     * GeoJSON property keys written in setupData and read back by the style expressions, the icon
     * task and the click handlers; a key changed here must still match what those readers use.
     */
    private static final String PROPERTY_ID = "id";
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_TYPE = "type";
    private static final String PROPERTY_TYPE_ICON = "type_icon";
    private static final String PROPERTY_TYPE_NAME = "type_name";
    private static final String PROPERTY_SELECTED = "selected";
    private static final String PROPERTY_LOADING = "loading";
    private static final String PROPERTY_LOADING_PROGRESS = "loading_progress";
    private static final String PROPERTY_DESCRIPTION = "description";

    // Identificadors de les icones dels markers
    private static final String MARKER_DEFAULT_TYPE = "marker_inici";
    private static final String MARKER_SENDERISME = "marker_senderisme";
    private static final String MARKER_BARRANQUISME = "marker_barranquisme";
    private static final String MARKER_ESCALADA = "marker_escalada";
    private static final String MARKER_CICLOTURISME = "marker_cicloturisme";
    private static final String MARKER_BTT = "marker_btt";
    private static final String MARKER_RAQUETES = "marker_raquetes";
    private static final String MARKER_VIES_FERRADES = "marker_vies_ferrades";
    private static final String MARKER_FREERIDE = "marker_freeride";
    private static final String MARKER_SKIMO = "marker_skimo";
    private static final String MARKER_TRAILRUN = "marker_trailrun";
    private static final String MARKER_SALUDABLE = "marker_saludable";

    // Noms dels recursos de text dels tipus de rutes
    private static final String ACT_TYPE_SENDERISME = "act_senderisme";
    private static final String ACT_TYPE_BARRANQUISME = "act_barranquisme";
    private static final String ACT_TYPE_ESCALADA = "act_escalada";
    private static final String ACT_TYPE_CICLOTURISME = "act_cicloturisme";
    private static final String ACT_TYPE_BTT = "act_btt";
    private static final String ACT_TYPE_RAQUETES = "act_raquetes";
    private static final String ACT_TYPE_VIES_FERRADES = "act_viesferrades";
    private static final String ACT_TYPE_FREERIDE = "act_freeride";
    private static final String ACT_TYPE_SKIMO = "act_skimo";
    private static final String ACT_TYPE_TRAILRUN = "act_trailrun";

    /**
     * Maps the numeric route type from Rutes.getType to an image id registered in initLayerIcons;
     * only types 0 to 9 have an entry, and a feature whose icon value is not listed in the single
     * layer's match gets MARKER_DEFAULT_TYPE.
     */
    private static Map<Integer, String> symbolLayerTypeIconList = new HashMap<>();
    static {
        symbolLayerTypeIconList.put(0, MARKER_SENDERISME);
        symbolLayerTypeIconList.put(1, MARKER_BARRANQUISME);
        symbolLayerTypeIconList.put(2, MARKER_ESCALADA);
        symbolLayerTypeIconList.put(3, MARKER_VIES_FERRADES);
        symbolLayerTypeIconList.put(4, MARKER_FREERIDE);
        symbolLayerTypeIconList.put(5, MARKER_BTT);
        symbolLayerTypeIconList.put(6, MARKER_CICLOTURISME);
        symbolLayerTypeIconList.put(7, MARKER_RAQUETES);
        symbolLayerTypeIconList.put(8, MARKER_SKIMO);
        symbolLayerTypeIconList.put(9, MARKER_TRAILRUN);
    }

    /**
     * Uses the same type keys as the icon map, but the values are string resource names that the
     * icon task resolves by name to put the localized type under the title.
     */
    private static Map<Integer, String> symbolLayerTypeNameList = new HashMap<>();
    static {
        symbolLayerTypeNameList.put(0, ACT_TYPE_SENDERISME);
        symbolLayerTypeNameList.put(1, ACT_TYPE_BARRANQUISME);
        symbolLayerTypeNameList.put(2, ACT_TYPE_ESCALADA);
        symbolLayerTypeNameList.put(3, ACT_TYPE_VIES_FERRADES);
        symbolLayerTypeNameList.put(4, ACT_TYPE_FREERIDE);
        symbolLayerTypeNameList.put(5, ACT_TYPE_BTT);
        symbolLayerTypeNameList.put(6, ACT_TYPE_CICLOTURISME);
        symbolLayerTypeNameList.put(7, ACT_TYPE_RAQUETES);
        symbolLayerTypeNameList.put(8, ACT_TYPE_SKIMO);
        symbolLayerTypeNameList.put(9, ACT_TYPE_TRAILRUN);
    }

    /**
     * The context must implement both Activitats and PhoneCaller, since the casts below throw
     * ClassCastException otherwise.
     */
    public MapBoxActivitatsMapImpl(Context cntxt, String idioma, String version, int themeColor) {
        super();

        activity = (Activitats) cntxt;
        cntx = cntxt;
        phoneCaller = (PhoneCaller) cntxt;
        this.idioma = idioma;

        this.themeColor = themeColor;
    }

    public Location getUserLocation() {
        return userLocation;
    }

    //
    // Implementació de les funcions de MapBoxActivitatsMap
    //
    @Override
    public void create(int zoomactual, double latact, double logact) {
        // Null attributes give default options; the camera is set before the MapView is
        // constructed, so the map opens at the given point and zoom.
        MapboxMapOptions options = MapboxMapOptions.createFromAttributes(cntx, null);
        options.camera(new CameraPosition.Builder()
                .target(new LatLng(latact, logact))
                .zoom(zoomactual)
                .build());
        // Only builds the view; nothing is shown until loadUI adds it to a layout.
        this.mapView = new MapView(cntx, options);
    }

    @Override
    public void loadUI(RelativeLayout v) {
        // Makes the map fill the container it is added to.
        this.mapView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        v.addView(this.mapView);
        // The map arrives asynchronously in onMapReady; nothing that touches mapboxMap may run
        // before that.
        this.mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(MapboxMap mapboxmap) {
        // The click listener is registered before the style has finished loading, so onMapClick
        // can fire before setupData has built the layers it queries.
        this.mapboxMap = mapboxmap;
        this.mapboxMap.addOnMapClickListener(this);
        // Style loading is asynchronous; the activity learns the map is usable only inside this
        // callback, not when setStyle returns.
        this.mapboxMap.setStyle(
                "mapbox://styles/mapbox/outdoors-v11",
                new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        // Zero-length transitions make style changes, such as the callout
                        // appearing when a feature is selected, show at once instead of fading in.
                        style.setTransition(new TransitionOptions(0, 0, false));
                        mapboxMap.getUiSettings().setLogoEnabled(false);
                        mapboxMap.getUiSettings().setAttributionEnabled(false);
                        // Routes that arrived before the map are put on it now.
                        activity.mapReady();
                    }
                });
    }

    @Override
    public boolean onMapClick(@NonNull LatLng point) {
        // Turns the tapped coordinate into screen pixels and builds a 20 by 20 pixel box around
        // it. For example, a tap at (300, 400) gives the box 290 to 310 by 390 to 410, which gives
        // some slack around the 18-pixel cluster circles.
        PointF pixel = mapboxMap.getProjection().toScreenLocation(point);
        RectF rect = new RectF(pixel.x - 10, pixel.y - 10, pixel.x + 10, pixel.y + 10);

        // Clusters are searched over the box, but the callout only at the exact pixel, so a tap
        // must land on the callout image itself.
        List<Feature> cluster = mapboxMap.queryRenderedFeatures(rect, queryClustersLayerIds);
        List<Feature> callout = mapboxMap.queryRenderedFeatures(pixel, CALLOUT_LAYER_ID);

        // The order decides precedence: a cluster wins over a callout, and a callout wins over a
        // single marker.
        if (!cluster.isEmpty()) {
            // Ha clicat sobre un cluster, amplia els marcadors que conté
            moveCameraToLeavesBounds(source.getClusterLeaves(cluster.get(0), 8000, 0));
        } else if (!callout.isEmpty()) {
            // Ha clicat sobre el callout, mostra la fitxa descriptiva
            PointF iconPosition = mapboxMap.getProjection().toScreenLocation(convertToLatLng(callout.get(0)));
            handleClickActivitatsCallout(callout.get(0), pixel, iconPosition);
        } else {
            // Ha clicat sobre un marcador individual, mostra el callout
            handleClickActivitatsIcon(pixel);
        }

        // Returning false leaves the click unconsumed, so other map click listeners still receive
        // it.
        return false;
    }

    @Override
    public void setupData(List<Rutes> rutes) {
        // A fresh list is built on every call; earlier features and their selection state are not
        // carried over.
        List<Feature> features = new ArrayList<>();

        for (Rutes ruta : rutes) {
            // Start point of the route
            LatLng c = new LatLng(ruta.getStartpointlatitude(), ruta.getStartpointlongitude());
            // Offset the coordinate if another feature already has the same one
            c = MarkerPosition.generate(features, c);

            // GeoJSON points take longitude first, unlike LatLng.
            Feature feature = Feature.fromGeometry(Point.fromLngLat(c.getLongitude(), c.getLatitude()));
            feature.addNumberProperty(PROPERTY_ID, ruta.getId());
            // If any property call throws, the remaining properties are skipped but the feature is
            // still added with its geometry and id.
            try {
                feature.addStringProperty(PROPERTY_NAME, ruta.getNameByLanguage(this.idioma));
                feature.addNumberProperty(PROPERTY_TYPE, ruta.getType());
                feature.addStringProperty(PROPERTY_TYPE_ICON, symbolLayerTypeIconList.get(ruta.getType()));
                // An unmapped type gets an empty type name, which no string resource matches.
                feature.addStringProperty(PROPERTY_TYPE_NAME, symbolLayerTypeNameList.getOrDefault(ruta.getType(), ""));
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
            features.add(feature);
        }

        this.viewMap = new HashMap();
        this.imagesMap = new HashMap();
        this.featureCollection = FeatureCollection.fromFeatures(features);
        // Callout bitmaps are rendered off the main thread and later handed to the activity's
        // setImageGenResults; until then the callout layer has no image for a name.
        new GenerateActivitatsViewIconTask((Activitats) cntx).execute(featureCollection);

        // The source must be added before the layers that reference ROUTES_SOURCE_ID. Layers added
        // later draw on top, so the order is cluster circles and counts, then single icons, then
        // the callout. A reload only updates the source: its layers are there already.
        mapboxMap.getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(Style style) {
                // Must be read before setupSource, which assigns source on the first call and
                // would make every load look like a reload.
                boolean reload = source != null;
                setupSource(style);
                if (!reload) {
                    initLayerIcons(style);
                    setupClusterLayer(style);
                    setupSingleLayer(style);
                    setUpInfoWindowLayer(style);
                }
                // Runs after the source (and on a first load, the layers) are in place, so the
                // loading indicator hides once the markers can render.
                activity.hideLoading();
            }
        });
    }

    private void setupSource(Style style) {
        // On the first call this creates a clustered source; later calls push the new collection
        // into the source already in the style and return early, so no second source with the same
        // id is added. Points within CLUSTER_RADIUS pixels merge into clusters up to zoom
        // CLUSTER_MAX_ZOOM_LEVEL, and above that zoom every point is shown on its own.
        if (source == null || featureCollection == null) {
            source = new GeoJsonSource(ROUTES_SOURCE_ID, featureCollection,
                new GeoJsonOptions().withCluster(true).withClusterMaxZoom(CLUSTER_MAX_ZOOM_LEVEL).withClusterRadius(CLUSTER_RADIUS)
            );
        } else {
            // Looked up through the map's current style rather than the field, so the update goes
            // to the source the style actually holds.
            GeoJsonSource updateSource = mapboxMap.getStyle().getSourceAs(ROUTES_SOURCE_ID);
            if (updateSource != null) {
                updateSource.setGeoJson(featureCollection);
            }
            return;
        }
        style.addSource(source);
    }

    private void initLayerIcons(@NonNull Style loadedMapStyle) {
        // Each marker drawable is a layer list; only its first layer is tinted with the theme
        // colour, and SRC_ATOP keeps that layer's transparency. The bitmap is registered under the
        // same id that setupData writes to the type icon property, and requireNonNull throws if
        // the conversion yields null.
        LayerDrawable d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_inici);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_DEFAULT_TYPE, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_senderisme);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_SENDERISME, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_barranquisme);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_BARRANQUISME, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_escalada);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_ESCALADA, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_vies_ferrades);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_VIES_FERRADES, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_freeride);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_FREERIDE, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_btt);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_BTT, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_cicloturisme);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_CICLOTURISME, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_raquetes);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_RAQUETES, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_skimo);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_SKIMO, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        d = (LayerDrawable) cntx.getResources().getDrawable(R.drawable.marker_trailrun);
        d.getDrawable(0).setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        loadedMapStyle.addImage(MARKER_TRAILRUN, Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(d)));

        // Unlike the others, this marker is not tinted and is not cast to a layer list.
        loadedMapStyle.addImage(
            MARKER_SALUDABLE,
            Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(cntx.getResources().getDrawable(R.drawable.marker_saludable)))
        );
    }

    /**
     * Looks up the image for each feature from its type icon property, with MARKER_DEFAULT_TYPE as
     * the fallback for a value not listed; allowing overlap keeps markers at nearly the same spot
     * from hiding each other.
     */
    private void setupSingleLayer(@NonNull Style loadedMapStyle) {
        // Symbol layer that shows the type icon of every feature that isn't part of a cluster.
        SymbolLayer singleLayer = new SymbolLayer(ROUTES_LAYER_ID, ROUTES_SOURCE_ID)
                .withProperties(
                        PropertyFactory.iconImage(Expression.match(
                                Expression.get(PROPERTY_TYPE_ICON), Expression.literal(MARKER_DEFAULT_TYPE),
                                Expression.stop(MARKER_SENDERISME, MARKER_SENDERISME),
                                Expression.stop(MARKER_BARRANQUISME, MARKER_BARRANQUISME),
                                Expression.stop(MARKER_ESCALADA, MARKER_ESCALADA),
                                Expression.stop(MARKER_VIES_FERRADES, MARKER_VIES_FERRADES),
                                Expression.stop(MARKER_FREERIDE, MARKER_FREERIDE),
                                Expression.stop(MARKER_BTT, MARKER_BTT),
                                Expression.stop(MARKER_CICLOTURISME, MARKER_CICLOTURISME),
                                Expression.stop(MARKER_RAQUETES, MARKER_RAQUETES),
                                Expression.stop(MARKER_SKIMO, MARKER_SKIMO),
                                Expression.stop(MARKER_TRAILRUN, MARKER_TRAILRUN)
                        )),
                        PropertyFactory.iconIgnorePlacement(false),
                        PropertyFactory.iconAllowOverlap(true)
                );
        // Clustering adds a "cluster" property to the features it generates, so this filter keeps
        // only the points that are not part of a cluster.
        singleLayer.setFilter(Expression.all(Expression.not(Expression.has("cluster"))));
        loadedMapStyle.addLayer(singleLayer);
    }

    /**
     * Filled by setupClusterLayer and queried by onMapClick to detect taps on cluster circles; it
     * stays null before the first setupData.
     */
    private String[] queryClustersLayerIds;
    private void setupClusterLayer(@NonNull Style loadedMapStyle) {
        // Lower bounds of point_count in descending order, each with its circle colour. Layer i
        // shows counts of at least layers[i][0] and below layers[i-1][0], so each cluster falls
        // into exactly one layer. For example, 35 points fail cluster-0 (35 < 150), match
        // cluster-1 (20 ≤ 35 < 150) and fail cluster-2 (35 is not below 20). The bounds must stay
        // in descending order for this to hold.
        int[][] layers = new int[][] {
            new int[] { 150, this.themeColor },
            new int[] { 20, this.themeColor },
            new int[] { 0, this.themeColor }
        };
        queryClustersLayerIds = new String[layers.length];

        for (int i = 0; i < layers.length; i++) {
            // Add clusters' circles
            queryClustersLayerIds[i] = "cluster-" + i;
            CircleLayer circles = new CircleLayer(queryClustersLayerIds[i], ROUTES_SOURCE_ID);
            circles.setProperties(
                PropertyFactory.circleColor(layers[i][1]),
                PropertyFactory.circleRadius(18f)
            );
            // point_count is added by the clustering source to each cluster feature only.
            Expression pointCount = Expression.toNumber(Expression.get(POINT_COUNT));
            // Add a filter to the cluster layer that hides the circles based on "point_count"
            circles.setFilter(
                    i == 0
                        ? Expression.all(Expression.has(POINT_COUNT),
                        Expression.gte(pointCount, Expression.literal(layers[i][0])))
                        : Expression.all(Expression.has(POINT_COUNT),
                        Expression.gte(pointCount, Expression.literal(layers[i][0])),
                        Expression.lt(pointCount, Expression.literal(layers[i - 1][0]))
                    )
            );
            loadedMapStyle.addLayer(circles);
        }
        // Add the count labels
        loadedMapStyle.addLayer(new SymbolLayer("count", ROUTES_SOURCE_ID)
                .withProperties(
                        PropertyFactory.textField(Expression.toString(Expression.get(POINT_COUNT))),
                        PropertyFactory.textSize(12f),
                        PropertyFactory.textColor(Color.WHITE),
                        PropertyFactory.textIgnorePlacement(true),
                        PropertyFactory.textOffset(new Float[] {0f, 0f}),
                        PropertyFactory.textAllowOverlap(true)
                ));
    }

    private void setUpInfoWindowLayer(@NonNull Style loadedMapStyle) {
        // "{name}" picks the image registered under the feature's name, which is the key the icon
        // task uses. The filter shows only features whose "selected" property is true, and
        // features never marked selected do not match.
        loadedMapStyle.addLayer(new SymbolLayer(CALLOUT_LAYER_ID, ROUTES_SOURCE_ID).withProperties(
                /* show the image whose id is the value of the name feature property */
                PropertyFactory.iconImage("{name}"),

                /* set anchor of icon to bottom-left */
                PropertyFactory.iconAnchor("bottom-left"),

                /* offset the info window to be above the marker */
                PropertyFactory.iconOffset(new Float[] {-20f, -20f})
        ).withFilter(Expression.eq((Expression.get(PROPERTY_SELECTED)), Expression.literal(true))));
    }

    /**
     * Hides every style layer whose id starts with one of these prefixes by setting its visibility
     * to none; layers are only hidden, not removed.
     */
    private void hideLabelLayers(@NonNull Style style) {
        List<Layer> layers = style.getLayers();
        for (Layer layer : layers) {
            String id = layer.getId();
            if (id.startsWith("place")
                    || id.startsWith("poi")
                    || id.startsWith("marine")
                    || id.startsWith("road-label")) {
                layer.setProperties(PropertyFactory.visibility("none"));
            }
        }
    }

    private void handleClickActivitatsCallout(Feature feature, @NonNull PointF screenPoint,
                                              @NonNull PointF symbolScreenPoint) {
        // The route id comes from the tapped callout feature; requireNonNull throws if it has no
        // id.
        final int id = Objects.requireNonNull(feature.getNumberProperty(PROPERTY_ID)).intValue();

        // The detail screen receives the route id under the "id_ruta" extra.
        Intent intent = new Intent(this.cntx, InfoRuta.class);
        Bundle bndlanimation = new Bundle();
        bndlanimation.putInt("id_ruta", id);
        intent.putExtras(bndlanimation);
        this.cntx.startActivity(intent);
    }

    private void handleClickActivitatsIcon(@NonNull PointF screenPoint) {
        // Only the single-icon layer is queried, so points that are part of a cluster cannot be
        // selected here.
        final List<Feature> actes =
                mapboxMap.queryRenderedFeatures(screenPoint, ROUTES_LAYER_ID);
        if (!actes.isEmpty()) {
            // The flag has to be set on the matching feature in featureCollection, since that
            // collection is what refreshSource sends to the map.
            final int id = Objects.requireNonNull(actes.get(0).getNumberProperty(PROPERTY_ID)).intValue();
            List<Feature> featureList = featureCollection.features();
            for (int i = 0; i < Objects.requireNonNull(featureList).size(); i++) {
                if (Objects.requireNonNull(featureList.get(i).getNumberProperty(PROPERTY_ID)).equals(id)) {
                    setActivitatSelected(i, true);
                }
            }
        }
    }

    /**
     * Clears every flag first, so at most one feature is selected and only one callout is shown;
     * the whole collection is then pushed to the source.
     */
    private void setActivitatSelected(int index, boolean fly) {
        deselectAll();
        Feature feature = featureCollection.features().get(index);
        selectFeature(feature);
        refreshSource();
    }

    private void deselectAll() {
        for (Feature feature : Objects.requireNonNull(featureCollection.features())) {
            // Every feature gets an explicit false, so the callout filter sees a value on all of
            // them.
            feature.properties().addProperty(PROPERTY_SELECTED, false);
        }
    }

    /**
     * Marks the given Feature as selected.
     * @param feature the feature selected
     */
    private void selectFeature(@NonNull Feature feature) {
        feature.properties().addProperty(PROPERTY_SELECTED, true);
    }

    /**
     * Finds the selected feature.
     *
     * @return the selected feature, or null if none is selected
     */
    @Nullable
    private Feature getSelectedFeature() {
        // Returns null when setupData has not yet run, and also when no feature is flagged.
        if (featureCollection != null) {
            for (Feature feature : featureCollection.features()) {
                if (feature.getBooleanProperty(PROPERTY_SELECTED)) {
                    return feature;
                }
            }
        }
        return null;
    }

    /**
     * Animates the camera position, zoom, bearing and tilt to the selected POI.
     *
     * @param newTarget the POI to animate the camera to
     */
    private void animateCameraToSelection(Feature newTarget) {
        // Each animator starts from the camera's current values, so the motion continues from
        // wherever the user left the map.
        CameraPosition currentPosition = mapboxMap.getCameraPosition();
        // Cancelling first keeps two animator sets from driving the camera at the same time.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // All four run together for CAMERA_ANIMATION_TIME with the same interpolator, ending at
        // zoom 18 with bearing and tilt reset to 0; each one moves its own part of the camera on
        // every frame.
        animatorSet.playTogether(
                createLatLngAnimator(currentPosition.target, convertToLatLng(newTarget)),
                createZoomAnimator(currentPosition.zoom, 18d),
                createBearingAnimator(currentPosition.bearing, 0),
                createTiltAnimator(currentPosition.tilt, 0)
        );
        animatorSet.start();
    }

    /**
     * Eases the camera to the bounds of the leaves of a cluster.
     *
     * @param collection the FeatureCollection of the clusters
     */
    private void moveCameraToLeavesBounds(@NonNull FeatureCollection collection) {
        // Collects the coordinates of every leaf that has point geometry.
        List<LatLng> latLngList = new ArrayList<>();
        if (collection.features() != null) {
            for (Feature singleFeature : collection.features()) {
                Point singleFeaturePoint = (Point) singleFeature.geometry();
                if (singleFeaturePoint != null) {
                    latLngList.add(new LatLng(
                            singleFeaturePoint.latitude(), singleFeaturePoint.longitude()));
                }
            }
            // Bounds need at least two points; with zero or one leaf the camera does not move. The
            // bounds are eased into with 230 pixels of padding over 1300 ms.
            if (latLngList.size() > 1) {
                LatLngBounds latLngBounds = new LatLngBounds.Builder()
                        .includes(latLngList)
                        .build();
                mapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(
                        latLngBounds, 230), 1300
                );
            }
        }
    }

    @Override
    public void refreshSource() {
        // Does nothing before the first setupData, when there is no source or collection yet.
        if (source != null && featureCollection != null) {
            source.setGeoJson(featureCollection);
        }
    }

    private void clearSource() {
        if (source != null && featureCollection != null) {
            try {
                // Any exception from the style calls is logged and not rethrown.
                mapboxMap.getStyle().removeSource(ROUTES_SOURCE_ID);
                mapboxMap.getStyle().removeLayer("mapbox.poi.routes");
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * AsyncTask to generate Bitmap from Views to be used as iconImage in a SymbolLayer.
     * <p>
     * Can optionally refresh the underlying data source after execution.
     * </p>
     * <p>
     * Generating Views on background thread since we are not going to be adding them to the view hierarchy.
     * </p>
     */
    private static class GenerateActivitatsViewIconTask extends AsyncTask<FeatureCollection, Void, HashMap<String, Bitmap>> {

        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible to the main thread.
         */
        private final HashMap<String, View> viewMap = new HashMap<>();
        /**
         * A weak reference keeps the task from holding the activity alive while it runs.
         */
        private final WeakReference<Activitats> activityRef;
        /**
         * The one-argument constructor that setupData uses leaves this false.
         */
        private final boolean refreshSource;

        GenerateActivitatsViewIconTask(Activitats activity, boolean refreshSource) {
            this.activityRef = new WeakReference<>(activity);
            this.refreshSource = refreshSource;
        }

        GenerateActivitatsViewIconTask(Activitats activity) {
            this(activity, false);
        }

        @Override
        protected HashMap<String, Bitmap> doInBackground(FeatureCollection... params) {
            // If the activity has been collected, the result is null and onPostExecute does
            // nothing.
            Activitats activity = activityRef.get();
            if (activity != null) {
                HashMap<String, Bitmap> imagesMap = new HashMap<>();
                LayoutInflater inflater = LayoutInflater.from(activity);

                FeatureCollection featureCollection = params[0];

                for (Feature feature : (featureCollection).features()) {
                    // Views are inflated without a parent and never attached, which is why they
                    // can be built off the main thread.
                    View view = inflater.inflate(R.layout.layout_map_infowindow_route, null);
                    String name = feature.getStringProperty(PROPERTY_NAME);
                    TextView textView = view.findViewById(R.id.title);
                    textView.setText(name);

                    String type = feature.getStringProperty(PROPERTY_TYPE_NAME);
                    textView = view.findViewById(R.id.type);
                    // getIdentifier returns 0 for an empty or unknown name, which leaves the type
                    // line blank instead of throwing.
                    int resId = activity.getResources()
                            .getIdentifier(type, "string", activity.getPackageName());
                    if (resId != 0) {
                        textView.setText(resId);
                    } else {
                        textView.setText("");
                    }
                    Bitmap bitmap = SymbolGenerator.generate(view);
                    // Keyed by route name, so two routes with the same name share one entry: the
                    // later bitmap overwrites the earlier one and both callouts show it.
                    imagesMap.put(name, bitmap);
                    viewMap.put(name, view);
                }
                return imagesMap;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, Bitmap> bitmapHashMap) {
            super.onPostExecute(bitmapHashMap);
            // The result only reaches the map if the activity is still alive and rendering
            // succeeded.
            MapBoxActivity activity = activityRef.get();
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
     * <p>
     * Bitmaps can be added to the map with {@link com.mapbox.mapboxsdk.maps.Style#addImage(String, Bitmap)}
     * </p>
     */
    private static class SymbolGenerator {

        /**
         * Generate a Bitmap from an Android SDK View.
         *
         * @param view the View to be drawn to a Bitmap
         * @return the generated bitmap
         */
        static Bitmap generate(@NonNull View view) {
            // An UNSPECIFIED spec lets the view take its natural wrap size; layout then gives it
            // those bounds so draw renders the whole view.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);

            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();

            view.layout(0, 0, measuredWidth, measuredHeight);
            // ARGB_8888 cleared to transparent keeps areas outside the callout shape see-through
            // on the map.
            Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
    }

    @Override
    public void setImageGenResults(HashMap<String, View> viewMap, HashMap<String, Bitmap> imageMap) {
        // Images are added once the style is loaded, and each is registered under its route name,
        // matching the callout layer's "{name}".
        mapboxMap.getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                style.addImages(imageMap);
            }
        });
        this.viewMap = viewMap;
    }

    // ----------------
    // Lifecycle events
    // ----------------
    @Override
    public void onPause() {
        // Each lifecycle method forwards to the MapView of the same name; the map needs these
        // calls to manage its rendering and resources.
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

    /**
     * Offsets a marker position that coincides with the position of an existing feature.
     */
    private static class MarkerPosition {

        /**
         * Returns c unchanged for an empty list. When c equals an existing feature's coordinate
         * exactly, the result is c shifted by up to ±1/3000 degree on each axis. For example,
         * latitude 42.5 becomes a value between about 42.49967 and 42.50033. Each match recomputes
         * the shift from c, so the last match wins, and the shifted point is not checked again.
         */
        static LatLng generate(List<Feature> features, LatLng c) {

            if (features.size() == 0) {
                return c;
            }

            LatLng position = c;
            for (Feature feature : features) {
                // Transform feature into coordinate
                LatLng f = convertToLatLng(feature);
                // Check if both markers share the same position
                if (c.equals(f)) {
                    // Shift the original position by a small random offset
                    double degreeOffsetLatitude = c.getLatitude() + (Math.random() - 0.5) / 1500d;
                    double degreeOffsetLongitude = c.getLongitude() + (Math.random() - 0.5) / 1500d;
                    position = new LatLng(degreeOffsetLatitude, degreeOffsetLongitude);
                }
            }

            return position;
        }
    }

    /**
     * Converts a Feature of type Point to a coordinate Position.
     *
     * @param feature the feature to convert to a coordinate
     * @return the coordinate result of the Feature conversion
     */
    private static LatLng convertToLatLng(@NonNull Feature feature) {
        // Casts the geometry to Point, which throws for any other geometry type; every feature
        // built in setupData is a point.
        Point symbolPoint = (Point) feature.geometry();
        return new LatLng(symbolPoint.latitude(), symbolPoint.longitude());
    }

    /**
     * Set up a Property animator between the current position of the camera and the new target POI location.
     *
     * @param currentTarget current camera target position
     * @param newTarget position to animate the camera location change to
     * @return the camera location animator
     */
    private Animator createLatLngAnimator(LatLng currentTarget, LatLng newTarget) {
        // Interpolates between the two coordinates with LatLngEvaluator and recentres the camera
        // on each frame.
        ValueAnimator latLngAnimator = ValueAnimator.ofObject(
                new LatLngEvaluator(), currentTarget, newTarget);
        latLngAnimator.setDuration(CAMERA_ANIMATION_TIME);
        latLngAnimator.setInterpolator(new FastOutSlowInInterpolator());
        latLngAnimator.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    mapboxMap.moveCamera(CameraUpdateFactory.newLatLng((LatLng) animation.getAnimatedValue()));
                }
        });
        return latLngAnimator;
    }

    /**
     * Set up a Property animator between the current zoom level of the camera and the new target POI camera zoom
     * level.
     *
     * @param zoom the current camera zoom level
     * @param markerSelectedZoom the new POI camera zoom level
     * @return the camera zoom animator
     */
    private Animator createZoomAnimator(double zoom, double markerSelectedZoom) {
        // The zoom values are narrowed to float, as ValueAnimator.ofFloat requires.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat((float) zoom, (float) markerSelectedZoom);
        valueAnimator.setDuration(CAMERA_ANIMATION_TIME);
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        mapboxMap.moveCamera(CameraUpdateFactory.zoomTo((Float) animation.getAnimatedValue()));
                    }
        });
        return valueAnimator;
    }

    /**
     * Creates an animator that controls the bearing aspect of the camera transform.
     *
     * @param bearing the current bearing of the camera
     * @param bearingAdjustment the new bearing for the camera
     * @return the bearing animator
     */
    private Animator createBearingAnimator(double bearing, double bearingAdjustment) {
        // Animates toward the target bearing; the camera is rotated on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat((float) bearing, (float) bearingAdjustment);
        valueAnimator.setDuration(CAMERA_ANIMATION_TIME);
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        mapboxMap.moveCamera(CameraUpdateFactory.bearingTo((Float) animation.getAnimatedValue()));
                    }
        });
        return valueAnimator;
    }

    /**
     * Creates a camera tilt animator, to invoke after a new POI is selected on the map.
     *
     * @param tilt the current camera tilt
     * @param tiltAdjustment the new camera tilt
     * @return the tilt animator
     */
    private Animator createTiltAnimator(double tilt, double tiltAdjustment) {
        // Animates toward the target tilt; the camera is tilted on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat((float) tilt, (float) tiltAdjustment);
        valueAnimator.setDuration(CAMERA_ANIMATION_TIME);
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        mapboxMap.moveCamera(CameraUpdateFactory.tiltTo((Float) animation.getAnimatedValue()));
                    }
        });
        return valueAnimator;
    }

    /**
     * Evaluator for LatLng pairs that provides a linear interpolation between
     * the starting and ending values.
     */
    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {

        /**
         * A single instance is reused and mutated on every evaluate call, so callers must use the
         * returned value at once rather than keep it.
         */
        private final LatLng latLng = new LatLng();

        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            // Linear in degrees. For example, a fraction of 0.5 between latitude 42.0 and 43.0
            // gives 42.5. The longitude is interpolated the same way, with no special handling for
            // wrapping around the antimeridian.
            latLng.setLatitude(startValue.getLatitude()
                    + ((endValue.getLatitude() - startValue.getLatitude()) * fraction));
            latLng.setLongitude(startValue.getLongitude()
                    + ((endValue.getLongitude() - startValue.getLongitude()) * fraction));
            return latLng;
        }
    }

    /**
     * These ids tie the source, the layers and the click queries together; changing one means
     * changing every place it is used.
     */
    private static final String ROUTES_SOURCE_ID = "mapbox.routes";
    private static final String ROUTES_LAYER_ID = "mapbox.poi.routes";
    private static final String CALLOUT_LAYER_ID = "mapbox.poi.callout";

    // Path dels gpx
    private static final String PATH_GPX = "/gpx/";
    private static final String PATH_GPX_USER = "/gpx_user/";

    private static final String LOADING_LAYER_ID = "mapbox.poi.loading";

    private static final String POINT_COUNT = "point_count";

    /**
     * Zoom level for each step: 11 initial, 13.5 loading and 18 ready.
     */
    private static final Map<Integer, Double> stepZoomMap = new HashMap<>();
    private static final int STEP_INITIAL = 0;
    private static final int STEP_LOADING = 1;
    private static final int STEP_READY = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityStep {
    }

    private int currentStep;
    /**
     * Duration in milliseconds shared by all four camera animators.
     */
    private final static long CAMERA_ANIMATION_TIME = 3950;
    static {
        stepZoomMap.put(STEP_INITIAL, 11.0);
        stepZoomMap.put(STEP_LOADING, 13.5);
        stepZoomMap.put(STEP_READY, 18.0);
    }

    private static final int LOADING_STEP_DURATION = 50;
    private static final int LOADING_PROGRESS_STEPS = 25;
    /**
     * Clusters form up to zoom 16 and merge points within 50 pixels of each other.
     */
    private static final int CLUSTER_MAX_ZOOM_LEVEL = 16;
    private static final int CLUSTER_RADIUS = 50;

    private static final float LOADING_CIRCLE_RADIUS = 60f;
}
