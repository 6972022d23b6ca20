package ad.andorra.turismeactiu.firebase;

import ad.andorra.turismeactiu.basicstructures.Rutes;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Loads the routes of the "activities" collection into Rutes objects. Each document field is named
 * as the Rutes property it fills; "search_<lang>" holds the route's name and description merged
 * and lowercased, the text that the route search matches. Futures complete on the main thread.
 */
public final class FirebaseActivities {

    private static final String collection = "activities";
    private static final String SEARCH = "search_";
    private static final String[] languages = {"ca", "es", "fr", "en"};
    private static String TAG = "Firebase-Activities";
    private FirebaseFirestore db;

    public FirebaseActivities() {
        db = FirebaseFirestore.getInstance();
    }

    /** Every route, in a new list. */
    public CompletableFuture<List<Rutes>> all() {
        // An empty type list and an empty search match every route, so the language does not
        // change the result here.
        return getActListFilterRoutes("ca", new ArrayList<>(), "");
    }

    /**
     * The routes whose type is among types (all when empty) and whose name or description in lang
     * contains search, ignoring case (all when empty), in a new list.
     */
    public CompletableFuture<List<Rutes>> getActListFilterRoutes(String lang, ArrayList<Integer> types, String search) {
        final CompletableFuture<List<Rutes>> promise = new CompletableFuture<>();
        // Locale.ROOT keeps lowercasing independent of the device language, matching how the
        // stored search text is built. A null search throws here, before any query runs.
        final String text = search.toLowerCase(Locale.ROOT);
        // The caller keeps changing its filter list; the query uses the types asked for now.
        final List<Integer> wanted = new ArrayList<>(types);
        // Firestore cannot match substrings, so the whole collection is fetched and both filters
        // run on the device.
        db.collection(collection).get().addOnCompleteListener((Task<QuerySnapshot> task) -> {
            try {
                if (!task.isSuccessful()) throw task.getException();
                List<Rutes> routes = new ArrayList<>();
                for (QueryDocumentSnapshot d : task.getResult()) {
                    Rutes r = toRutes(d);
                    if ((wanted.isEmpty() || wanted.contains(r.getType())) && searchText(d, lang).contains(text)) {
                        routes.add(r);
                    }
                }
                promise.complete(routes);
            } catch (Exception e) {
                Log.w(TAG, "Error getting activities.", e);
                promise.completeExceptionally(e);
            }
        });
        return promise;
    }

    /** The route whose "id" field is id; completes exceptionally when there is none. */
    public CompletableFuture<Rutes> getAllDataFromRoute(int id) {
        final CompletableFuture<Rutes> promise = new CompletableFuture<>();
        db.collection(collection).whereEqualTo("id", id).get().addOnCompleteListener((Task<QuerySnapshot> task) -> {
            try {
                if (!task.isSuccessful()) throw task.getException();
                if (task.getResult().size() == 0) throw new IllegalArgumentException("No route " + id);
                // When several documents share the id, the first one returned is used.
                promise.complete(toRutes(task.getResult().iterator().next()));
            } catch (Exception e) {
                Log.w(TAG, "Error getting route " + id, e);
                promise.completeExceptionally(e);
            }
        });
        return promise;
    }

    /** Stores on each route document its merged search text per language (search_ca, …). */
    public void mergeDescriptionAndNameForSearch() {
        // Run this again after editing a name or description, because searchText prefers the
        // stored field to a fresh merge. set replaces each document with the data read plus the
        // search fields.
        db.collection(collection).get().addOnSuccessListener(result -> {
            for (QueryDocumentSnapshot d : result) {
                Map<String, Object> data = d.getData();
                for (String lang : languages) {
                    data.put(SEARCH + lang, merge(data, lang));
                }
                d.getReference().set(data);
            }
        });
    }

    /** The stored search text in lang, or the same text merged now when it is not stored yet. */
    private static String searchText(DocumentSnapshot d, String lang) {
        Object stored = d.get(SEARCH + lang);
        // Routes stored before mergeDescriptionAndNameForSearch ran still match through this
        // fallback.
        return stored != null ? stored.toString() : merge(d.getData(), lang);
    }

    private static String merge(Map<String, Object> data, String lang) {
        // For example, name "Coll Blanc" and description "Pas Alt" give "coll blanc pas alt". A
        // missing part counts as empty text, and a search may span both parts.
        return (text(data.get("name_" + lang)) + " " + text(data.get("description_" + lang))).toLowerCase(Locale.ROOT);
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    /** Missing strings stay null and missing numbers 0; numbers may be stored as Long or Double. */
    private static Rutes toRutes(DocumentSnapshot d) {
        // Whole-number fields truncate, so a stored difficulty of 3.9 becomes 3.
        Rutes r = new Rutes();
        r.setId((int) number(d, "id"));
        r.setType((int) number(d, "type"));
        r.setName_ca(string(d, "name_ca"));
        r.setName_es(string(d, "name_es"));
        r.setName_fr(string(d, "name_fr"));
        r.setName_en(string(d, "name_en"));
        r.setDescription_ca(string(d, "description_ca"));
        r.setDescription_es(string(d, "description_es"));
        r.setDescription_fr(string(d, "description_fr"));
        r.setDescription_en(string(d, "description_en"));
        r.setDifficulty((int) number(d, "difficulty"));
        r.setAlpinedifficulty((int) number(d, "alpinedifficulty"));
        r.setSkidifficulty((int) number(d, "skidifficulty"));
        r.setClimbingdifficulty(string(d, "climbingdifficulty"));
        r.setLength((float) number(d, "length"));
        r.setTime((float) number(d, "time"));
        r.setAscent((float) number(d, "ascent"));
        r.setDescent((float) number(d, "descent"));
        r.setPrice((float) number(d, "price"));
        r.setCalories(number(d, "calories"));
        r.setOrientation(string(d, "orientation"));
        r.setParroquia(string(d, "parroquia"));
        r.setHowtoarrive(string(d, "howtoarrive"));
        r.setPublictransport(string(d, "publictransport"));
        r.setStartpointlatitude((float) number(d, "startpointlatitude"));
        r.setStartpointlongitude((float) number(d, "startpointlongitude"));
        r.setParkingLatitude((float) number(d, "parkinglatitude"));
        r.setParkingLongitude((float) number(d, "parkinglongitude"));
        r.setTrackfilename(string(d, "trackfilename"));
        r.setReturntrackfilename(string(d, "returntrackfilename"));
        r.setHowtoarrivetrackfilename(string(d, "howtoarrivetrackfilename"));
        r.setElevationprofilefilename(string(d, "elevationprofilefilename"));
        r.setPhotoname(string(d, "photoname"));
        r.setPhotonames(string(d, "photonames"));
        return r;
    }

    private static String string(DocumentSnapshot d, String field) {
        Object v = d.get(field);
        // Non-text values become their text form: a Long 3 gives "3" and a Double 3.0 gives "3.0".
        return v == null ? null : v.toString();
    }

    private static double number(DocumentSnapshot d, String field) {
        Object v = d.get(field);
        // A number stored as text reads as 0, the same as a missing one.
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }
}
