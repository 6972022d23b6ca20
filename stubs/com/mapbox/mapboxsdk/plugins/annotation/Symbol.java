// Stand-in for the Mapbox annotation plugin (for the native Maps SDK, not loadable on the JVM): one
// icon placed by a SymbolManager.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Unlike the SDK's Symbol, this one has no setters.
 */
public class Symbol {

    private final long id;
    private final LatLng latLng;
    private final JsonObject properties;

    Symbol(long id, LatLng latLng, JsonObject properties) {
        this.id = id;
        this.latLng = latLng;
        this.properties = properties;
        properties.addProperty("id", id);
    }

    public long getId() {
        return id;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getIconImage() {
        return properties.has("icon-image") ? properties.get("icon-image").getAsString() : null;
    }

    /** The feature the manager's source draws: the position and the options under their style names. */
    Feature toFeature() {
        return Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), properties.deepCopy());
    }
}
