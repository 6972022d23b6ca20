// Stand-in for the Firebase Firestore SDK and its server. The "server" is the folder named by the
// system property firebase.data: firestore/<collection>.json holds { "<document id>": { fields } }.
// A collection is read the first time it is touched and then kept in memory for the rest of the
// run (one database per folder); set and delete change that copy. Tasks complete on the main
// thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class FirebaseFirestore {

    private static final Map<String, FirebaseFirestore> databases = new HashMap<>();

    private final String folder;
    /** Collection name to its documents by id (ids in order, as Firestore returns them). */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore(String folder) {
        this.folder = folder;
    }

    /** The database of the folder that firebase.data names now (no property: an empty one). */
    public static synchronized FirebaseFirestore getInstance() {
        // One instance per firebase.data folder, kept for the run; Firestore's getInstance gives
        // one per app.
        String folder = System.getProperty("firebase.data", "");
        FirebaseFirestore db = databases.get(folder);
        if (db == null) {
            db = new FirebaseFirestore(folder);
            databases.put(folder, db);
        }
        return db;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    /** The documents of a collection, read from its file the first time (main thread only). */
    @SuppressWarnings("unchecked")
    TreeMap<String, Map<String, Object>> documents(String name) throws Exception {
        TreeMap<String, Map<String, Object>> docs = collections.get(name);
        if (docs == null) {
            docs = new TreeMap<>();
            File file = new File(folder, "firestore/" + name + ".json");
            if (!folder.isEmpty() && file.isFile()) {
                JSONObject json = new JSONObject(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> ids = json.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    docs.put(id, (Map<String, Object>) value(jsonMap(json.getJSONObject(id))));
                }
            }
            collections.put(name, docs);
        }
        return docs;
    }

    private static Map<String, Object> jsonMap(JSONObject o) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, o.get(key));
        }
        return map;
    }

    /**
     * A value as Firestore stores it: whole numbers as Long, decimals as Double, JSON objects as
     * Map (or GeoPoint when they hold exactly latitude and longitude), arrays as List.
     */
    static Object value(Object v) throws Exception {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            if (o.length() == 2 && o.has("latitude") && o.has("longitude")) {
                return new GeoPoint(o.getDouble("latitude"), o.getDouble("longitude"));
            }
            return value(jsonMap(o));
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(((JSONArray) v).get(i));
            return value(list);
        }
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                map.put(String.valueOf(e.getKey()), value(e.getValue()));
            }
            return map;
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) v) list.add(value(item));
            return list;
        }
        return v;
    }

    /** Runs the work on the main thread and completes the task there with its result. */
    static <T> Task<T> onMainThread(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
