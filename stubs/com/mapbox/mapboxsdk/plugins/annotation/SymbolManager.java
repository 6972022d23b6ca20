// Stand-in for the Mapbox annotation plugin (for the native Maps SDK, not loadable on the JVM): places
// symbols through a GeoJSON source and symbol layer of its own in the style, and reports taps on them.
package com.mapbox.mapboxsdk.plugins.annotation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SymbolManager {

    public static final String SOURCE_ID = "mapbox-android-symbol-source";
    public static final String LAYER_ID = "mapbox-android-symbol-layer";

    private final MapboxMap mapboxMap;
    private final GeoJsonSource source;
    private final SymbolLayer layer;
    private final Map<Long, Symbol> symbols = new LinkedHashMap<>();
    private final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
    private final List<OnSymbolLongClickListener> longClickListeners = new ArrayList<>();
    private long nextId;

    /** Adds the manager's source, and its layer on top (or below belowLayerId), to the style. */
    public SymbolManager(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap, @NonNull Style style,
                         @Nullable String belowLayerId, @Nullable GeoJsonOptions geoJsonOptions) {
        this.mapboxMap = mapboxMap;
        source = new GeoJsonSource(SOURCE_ID, null, geoJsonOptions);
        layer = new SymbolLayer(LAYER_ID, SOURCE_ID).withProperties(
                new PropertyValue<>("icon-image", Expression.get("icon-image")),
                new PropertyValue<>("icon-size", Expression.get("icon-size")),
                new PropertyValue<>("icon-offset", Expression.get("icon-offset")),
                new PropertyValue<>("symbol-sort-key", Expression.get("symbol-sort-key")));
        style.addSource(source);
        if (belowLayerId == null) {
            style.addLayer(layer);
        } else {
            style.addLayerBelow(layer, belowLayerId);
        }
        mapboxMap.addOnMapClickListener(point -> {
            List<Feature> hit = mapboxMap.queryRenderedFeatures(mapboxMap.getProjection().toScreenLocation(point), LAYER_ID);
            Symbol symbol = hit.isEmpty() ? null : symbols.get(hit.get(0).getNumberProperty("id").longValue());
            if (symbol != null) {
                for (OnSymbolClickListener listener : clickListeners) {
                    if (listener.onAnnotationClick(symbol)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    public Symbol create(@NonNull SymbolOptions options) {
        Symbol symbol = options.build(nextId++);
        symbols.put(symbol.getId(), symbol);
        update();
        return symbol;
    }

    public void delete(Symbol symbol) {
        symbols.remove(symbol.getId());
        update();
    }

    public void addClickListener(@NonNull OnSymbolClickListener listener) {
        clickListeners.add(listener);
    }

    /** Kept; the stand-in's MapView reports no long presses. */
    public void addLongClickListener(@NonNull OnSymbolLongClickListener listener) {
        // No map long-click listener is registered, so these listeners are stored but never
        // called, whereas the plugin calls them on a long press over a symbol.
        longClickListeners.add(listener);
    }

    public void setIconAllowOverlap(Boolean value) {
        layer.setProperties(PropertyFactory.iconAllowOverlap(value));
    }

    public void setTextAllowOverlap(Boolean value) {
        layer.setProperties(PropertyFactory.textAllowOverlap(value));
    }

    private void update() {
        List<Feature> features = new ArrayList<>();
        for (Symbol symbol : symbols.values()) {
            features.add(symbol.toFeature());
        }
        source.setGeoJson(FeatureCollection.fromFeatures(features));
    }
}
