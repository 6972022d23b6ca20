// Stand-in for the Firebase Firestore SDK: a query over a collection that FirebaseFirestore reads
// from the firebase.data folder. Filters and orders really apply; get() completes on the main
// thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {

    final FirebaseFirestore db;
    final String collection;
    private final List<Predicate<Map<String, Object>>> filters;
    private final List<String> order;

    Query(FirebaseFirestore db, String collection,
            List<Predicate<Map<String, Object>>> filters, List<String> order) {
        this.db = db;
        this.collection = collection;
        this.filters = filters;
        this.order = order;
    }

    /** Documents whose field equals the value (numbers compared by value). */
    public Query whereEqualTo(String field, Object value) {
        Object v = valueOf(value);
        return where(d -> d.containsKey(field) && compare(d.get(field), v) == 0, null);
    }

    /** Documents whose field is of the value's kind and not below it. */
    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        Object v = valueOf(value);
        return where(d -> d.containsKey(field) && rank(d.get(field)) == rank(v)
                && compare(d.get(field), v) >= 0, null);
    }

    /** Ascending by the field; documents without it are left out, as Firestore does. */
    public Query orderBy(String field) {
        return where(d -> d.containsKey(field), field);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.onMainThread(() -> {
            List<QueryDocumentSnapshot> found = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : db.documents(collection).entrySet()) {
                if (filters.stream().allMatch(f -> f.test(e.getValue()))) {
                    found.add(new QueryDocumentSnapshot(
                            new DocumentReference(db, collection, e.getKey()), e.getValue()));
                }
            }
            Comparator<QueryDocumentSnapshot> by = (a, b) -> 0;
            for (String field : order) {
                by = by.thenComparing((a, b) -> compare(a.get(field), b.get(field)));
            }
            found.sort(by);
            return new QuerySnapshot(found);
        });
    }

    private Query where(Predicate<Map<String, Object>> filter, String orderField) {
        List<Predicate<Map<String, Object>>> f = new ArrayList<>(filters);
        f.add(filter);
        List<String> o = new ArrayList<>(order);
        if (orderField != null) o.add(orderField);
        return new Query(db, collection, f, o);
    }

    private static Object valueOf(Object value) {
        try {
            return FirebaseFirestore.value(value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Firestore's order of kinds: null, booleans, numbers, strings, then the rest. */
    private static int rank(Object v) {
        // Dates, references, GeoPoints, arrays and maps all share rank 4 here; Firestore gives
        // each kind its own rank and order.
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    static int compare(Object a, Object b) {
        if (rank(a) != rank(b)) return Integer.compare(rank(a), rank(b));
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // UTF-16 order; Firestore orders strings by UTF-8 bytes, which can differ outside the
        // Basic Multilingual Plane.
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return a == null || a.equals(b) ? 0 : 1;
    }
}
