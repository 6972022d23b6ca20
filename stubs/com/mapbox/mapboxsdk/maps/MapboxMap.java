// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): the map behind a
// MapView. It keeps the camera and style, hands taps to the click listeners and finds the features
// the style's layers would draw under a point or box.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapboxMap {

    private static final double MAX_ZOOM = 25.5;
    /** Half the side, in pixels, of the box a point drawn without an icon can be hit in. */
    private static final float POINT_TOLERANCE = 3;

    private final MapView view;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final List<Style.OnStyleLoaded> styleWaiters = new ArrayList<>();
    private CameraPosition camera;
    private Style style;

    MapboxMap(MapView view, CameraPosition camera) {
        this.view = view;
        this.projection = new Projection(this, view);
        this.camera = clamp(camera == null ? new CameraPosition(new LatLng(0, 0), 0, 0, 0) : camera);
    }

    public interface OnMapClickListener {

        boolean onMapClick(@NonNull LatLng point);
    }

    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeOnMapClickListener(@NonNull OnMapClickListener listener) {
        clickListeners.remove(listener);
    }

    /** Hands a tap at the view pixel to the listeners, in order, until one consumes it. */
    void onTap(PointF pixel) {
        LatLng point = projection.fromScreenLocation(pixel);
        for (OnMapClickListener listener : clickListeners) {
            if (listener.onMapClick(point)) {
                return;
            }
        }
    }

    /**
     * Replaces the style by an empty one with this URI; it loads on the main thread, then the
     * callback and every getStyle callback waiting for it run.
     */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        Style next = new Style(uri);
        style = next;
        view.runLater(() -> {
            if (style != next) {
                return;
            }
            next.loaded = true;
            if (callback != null) {
                callback.onStyleLoaded(next);
            }
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(styleWaiters);
            styleWaiters.clear();
            for (Style.OnStyleLoaded waiter : waiting) {
                waiter.onStyleLoaded(next);
            }
        });
    }

    /** The loaded style, or null while none is loaded. */
    public Style getStyle() {
        return style != null && style.loaded ? style : null;
    }

    /** Runs the callback at once if the style is loaded, otherwise when it loads. */
    public void getStyle(@NonNull Style.OnStyleLoaded callback) {
        if (getStyle() != null) {
            callback.onStyleLoaded(style);
        } else {
            styleWaiters.add(callback);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        camera = clamp(update.getCameraPosition(this));
    }

    /** Animations end at once: the camera is moved to the final position. */
    public void animateCamera(@NonNull CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The duration is ignored, where the SDK animates over it.
     */
    public void animateCamera(@NonNull CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    /**
     * The duration is ignored, where the SDK eases over it.
     */
    public void easeCamera(@NonNull CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    /** The camera showing the bounds as large as fits the view less the padding (left, top, right, bottom). */
    public CameraPosition getCameraForLatLngBounds(@NonNull LatLngBounds bounds, @NonNull int[] padding) {
        double x0 = Projection.x(bounds.getLonWest());
        double x1 = Projection.x(bounds.getLonEast());
        double y0 = Projection.y(bounds.getLatNorth());
        double y1 = Projection.y(bounds.getLatSouth());
        double width = Math.max(1, view.getWidth() - padding[0] - padding[2]);
        double height = Math.max(1, view.getHeight() - padding[1] - padding[3]);
        double scale = Math.min(width / ((x1 - x0) * Projection.TILE_SIZE), height / ((y1 - y0) * Projection.TILE_SIZE));
        LatLng centre = new LatLng(Projection.latitude((y0 + y1) / 2), Projection.longitude((x0 + x1) / 2));
        return new CameraPosition(centre, Math.log(scale) / Math.log(2), 0, 0);
    }

    private static CameraPosition clamp(CameraPosition c) {
        LatLng target = c.target == null ? new LatLng(0, 0) : c.target;
        double zoom = Math.max(0, Math.min(MAX_ZOOM, c.zoom));
        return new CameraPosition(target, zoom, Math.max(0, Math.min(60, c.tilt)), ((c.bearing % 360) + 360) % 360);
    }

    /** The features of the named layers (all layers if none named) drawn under the pixel, topmost first. */
    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull PointF coordinates, String... layerIds) {
        return query(new RectF(coordinates.x, coordinates.y, coordinates.x, coordinates.y), layerIds);
    }

    /** The features of the named layers (all layers if none named) drawn inside the box, topmost first. */
    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull RectF coordinates, String... layerIds) {
        return query(coordinates, layerIds);
    }

    /**
     * Goes through the visible layers from the top down; each GeoJSON source's point features (or
     * clusters, at the camera zoom) that pass the layer's filter are hit where their icon, circle or
     * point is drawn.
     */
    private List<Feature> query(RectF box, String[] layerIds) {
        List<Feature> found = new ArrayList<>();
        Style current = getStyle();
        if (current == null) {
            return found;
        }
        List<String> wanted = Arrays.asList(layerIds == null ? new String[0] : layerIds);
        List<Layer> layers = current.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            Source source = current.getSource(layer.getSourceId());
            if ((!wanted.isEmpty() && !wanted.contains(layer.getId())) || !(source instanceof GeoJsonSource)
                    || "none".equals(value(layer, "visibility", null))) {
                continue;
            }
            for (Feature feature : ((GeoJsonSource) source).getFeatures(camera.zoom)) {
                Expression filter = layer.getFilter();
                // Only points are hit; the SDK also returns rendered lines and polygons.
                if (feature.geometry() instanceof Point
                        && (filter == null || Boolean.TRUE.equals(filter.evaluate(feature)))
                        && hits(current, layer, feature, box)) {
                    found.add(feature);
                }
            }
        }
        return found;
    }

    private boolean hits(Style current, Layer layer, Feature feature, RectF box) {
        Point point = (Point) feature.geometry();
        PointF p = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
        if (layer instanceof CircleLayer) {
            float radius = number(value(layer, "circle-radius", feature), 5);
            float nearX = Math.max(box.left, Math.min(box.right, p.x));
            float nearY = Math.max(box.top, Math.min(box.bottom, p.y));
            return Math.hypot(p.x - nearX, p.y - nearY) <= radius;
        }
        // Text labels are not measured, so a symbol without an icon is hit only near its point,
        // unlike in the SDK.
        RectF drawn = new RectF(p.x - POINT_TOLERANCE, p.y - POINT_TOLERANCE, p.x + POINT_TOLERANCE, p.y + POINT_TOLERANCE);
        // Collision is not modelled: every icon counts as drawn, where the SDK leaves out symbols
        // hidden by overlap.
        if (layer instanceof SymbolLayer && layer.getProperty("icon-image") != null) {
            // An icon is drawn only if the style has its image: the image's box, scaled by
            // icon-size, placed by icon-anchor and moved by icon-offset (scaled by icon-size too).
            Bitmap icon = current.getImage(imageId(value(layer, "icon-image", feature), feature));
            if (icon == null) {
                return false;
            }
            float size = number(value(layer, "icon-size", feature), 1);
            float w = icon.getWidth() * size;
            float h = icon.getHeight() * size;
            float[] offset = pair(value(layer, "icon-offset", feature));
            Object anchorValue = value(layer, "icon-anchor", feature);
            String anchor = anchorValue instanceof String ? (String) anchorValue : "center";
            float left = p.x + offset[0] * size - (anchor.contains("left") ? 0 : anchor.contains("right") ? w : w / 2);
            float top = p.y + offset[1] * size - (anchor.startsWith("top") ? 0 : anchor.startsWith("bottom") ? h : h / 2);
            drawn = new RectF(left, top, left + w, top + h);
        }
        return drawn.left <= box.right && box.left <= drawn.right && drawn.top <= box.bottom && box.top <= drawn.bottom;
    }

    /** The layer's property for this feature: the plain value, or what its expression gives. */
    private static Object value(Layer layer, String name, Feature feature) {
        PropertyValue<?> property = layer.getProperty(name);
        if (property == null) {
            return null;
        }
        return property.value instanceof Expression ? ((Expression) property.value).evaluate(feature) : property.value;
    }

    /** An image name; "{key}" tokens are replaced by the feature's properties. */
    private static String imageId(Object name, Feature feature) {
        if (!(name instanceof String)) {
            return null;
        }
        String id = (String) name;
        int open;
        while ((open = id.indexOf('{')) >= 0 && id.indexOf('}', open) > open) {
            int close = id.indexOf('}', open);
            String key = id.substring(open + 1, close);
            String text = feature.hasNonNullValueForProperty(key) ? feature.getProperty(key).getAsString() : "";
            id = id.substring(0, open) + text + id.substring(close + 1);
        }
        return id;
    }

    private static float number(Object value, float fallback) {
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    private static float[] pair(Object value) {
        List<?> list = value instanceof Object[] ? Arrays.asList((Object[]) value) : value instanceof List ? (List<?>) value : null;
        return list == null || list.size() < 2 ? new float[2] : new float[] {number(list.get(0), 0), number(list.get(1), 0)};
    }
}
