// Stand-in for the Mapbox annotation plugin (for the native Maps SDK, not loadable on the JVM): what
// a new Symbol looks like.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class SymbolOptions {

    private final JsonObject properties = new JsonObject();
    private LatLng latLng;
    private boolean draggable;

    public SymbolOptions withLatLng(LatLng latLng) {
        this.latLng = new LatLng(latLng.getLatitude(), latLng.getLongitude());
        return this;
    }

    public SymbolOptions withIconImage(String iconImage) {
        properties.addProperty("icon-image", iconImage);
        return this;
    }

    public SymbolOptions withIconSize(Float iconSize) {
        properties.addProperty("icon-size", iconSize);
        return this;
    }

    public SymbolOptions withIconOffset(Float[] iconOffset) {
        JsonArray offset = new JsonArray();
        for (Float value : iconOffset) {
            offset.add(value);
        }
        properties.add("icon-offset", offset);
        return this;
    }

    public SymbolOptions withSymbolSortKey(Float symbolSortKey) {
        properties.addProperty("symbol-sort-key", symbolSortKey);
        return this;
    }

    public SymbolOptions withDraggable(boolean draggable) {
        // build ignores this flag, so no symbol here can be dragged, unlike the plugin, where this
        // option makes a symbol draggable.
        this.draggable = draggable;
        return this;
    }

    Symbol build(long id) {
        return new Symbol(id, latLng, properties.deepCopy());
    }
}
