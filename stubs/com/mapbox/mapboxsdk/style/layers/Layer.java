// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): a style layer that
// draws one source's features, keeping its properties by name and its filter.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {

    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    private Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    /** A property set again replaces the earlier value. */
    public void setProperties(@NonNull PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value);
        }
    }

    /** The property under its style name (such as "icon-image"), or null if never set. */
    public PropertyValue<?> getProperty(String name) {
        return properties.get(name);
    }

    /** Only features for which the filter gives true are drawn. */
    public void setFilter(@NonNull Expression filter) {
        this.filter = filter;
    }

    public Expression getFilter() {
        return filter;
    }
}
