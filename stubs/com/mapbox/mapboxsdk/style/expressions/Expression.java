// Stand-in for the Mapbox Maps SDK (native renderer, not loadable on the JVM): style expressions,
// evaluated here against a feature's properties.
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Expression {

    private final String operator;
    private final Object[] arguments;

    Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression has(String key) {
        return new Expression("has", key);
    }

    public static Expression literal(Object value) {
        return new Expression("literal", value);
    }

    public static Expression eq(Expression left, Expression right) {
        return new Expression("==", left, right);
    }

    public static Expression not(Expression input) {
        return new Expression("!", input);
    }

    public static Expression all(Expression... inputs) {
        return new Expression("all", (Object[]) inputs);
    }

    public static Expression gte(Expression left, Expression right) {
        return new Expression(">=", left, right);
    }

    public static Expression lt(Expression left, Expression right) {
        return new Expression("<", left, right);
    }

    public static Expression toNumber(Expression input) {
        return new Expression("to-number", input);
    }

    public static Expression toString(Expression input) {
        return new Expression("to-string", input);
    }

    /** The output of the first stop whose input equals the input's value, else the default. */
    public static Expression match(Expression input, Expression defaultOutput, Stop... stops) {
        Object[] arguments = new Object[stops.length + 2];
        arguments[0] = input;
        arguments[1] = defaultOutput;
        System.arraycopy(stops, 0, arguments, 2, stops.length);
        return new Expression("match", arguments);
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    /**
     * The value for this feature: Boolean, Double, String, List (a JSON array), a JsonObject or
     * null. Comparisons with a missing or non-number value are false.
     */
    public Object evaluate(Feature feature) {
        // The public Expression class has no evaluate method, since the native renderer evaluates
        // expressions; this switch exists only in the stub.
        switch (operator) {
            case "get":
                return feature.properties() == null ? null : plain(feature.properties().get((String) arguments[0]));
            case "has":
                return feature.properties() != null && feature.properties().has((String) arguments[0]);
            case "literal":
                return arguments[0] instanceof Number ? (Object) ((Number) arguments[0]).doubleValue() : arguments[0];
            case "==":
                return same(argument(0, feature), argument(1, feature));
            case "!":
                return !Boolean.TRUE.equals(argument(0, feature));
            case "all":
                for (int i = 0; i < arguments.length; i++) {
                    if (!Boolean.TRUE.equals(argument(i, feature))) {
                        return false;
                    }
                }
                return true;
            case ">=":
            case "<":
                Object a = argument(0, feature);
                Object b = argument(1, feature);
                // Two strings give false here too, whereas the style specification compares two
                // strings lexically.
                if (!(a instanceof Number) || !(b instanceof Number)) {
                    return false;
                }
                int order = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
                return operator.equals(">=") ? order >= 0 : order < 0;
            case "to-number":
                return number(argument(0, feature));
            case "to-string":
                Object v = argument(0, feature);
                if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
                    return String.valueOf(((Double) v).longValue());
                }
                return v == null ? "" : String.valueOf(v);
            case "match":
                Object input = argument(0, feature);
                for (int i = 2; i < arguments.length; i++) {
                    Stop stop = (Stop) arguments[i];
                    if (same(input, stop.input instanceof Number ? ((Number) stop.input).doubleValue() : stop.input)) {
                        return stop.output instanceof Expression ? ((Expression) stop.output).evaluate(feature) : stop.output;
                    }
                }
                return argument(1, feature);
            default:
                throw new IllegalStateException("Unknown expression " + operator);
        }
    }

    private Object argument(int index, Feature feature) {
        Object argument = arguments[index];
        return argument instanceof Expression ? ((Expression) argument).evaluate(feature) : argument;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    /** As to-number does: null and false are 0, true is 1, a string is parsed (null if it fails). */
    private static Double number(Object value) {
        if (value == null || value instanceof Boolean) {
            return Boolean.TRUE.equals(value) ? 1.0 : 0.0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            // A failed conversion gives null in this stub, while the style specification makes it
            // an evaluation error.
            return null;
        }
    }

    private static Object plain(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(plain(item));
            }
            return list;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            return primitive.isBoolean() ? (Object) primitive.getAsBoolean()
                    : primitive.isNumber() ? (Object) primitive.getAsDouble() : primitive.getAsString();
        }
        return element;
    }

    @Override
    public String toString() {
        return "[\"" + operator + "\", " + Arrays.deepToString(arguments).replaceAll("^\\[|\\]$", "") + "]";
    }

    public static class Stop {

        private final Object input;
        private final Object output;

        public Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }

        @Override
        public String toString() {
            return input + ", " + output;
        }
    }
}
