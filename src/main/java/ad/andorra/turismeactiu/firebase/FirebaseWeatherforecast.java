/*
 * Reads, counts, writes and clears daily forecast documents in the Firestore weatherforecast
 * collection. The two reads complete CompletableFutures from their task listeners, while the write
 * and the clear only issue requests, log, and return at once. Each day is stored under its date as
 * the document id, with the same field names getFutureFromDate reads back. Nothing waits on
 * anything else, so adding a day right after clearAllForecast can be followed by a delete that
 * removes it, since the deletes are issued only once the read returns.
 */
package ad.andorra.turismeactiu.firebase;

import ad.andorra.turismeactiu.WeatherForecast;
import ad.andorra.turismeactiu.basicstructures.MenuItem;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import utils.Numbers;

public final class FirebaseWeatherforecast {

    private static String TAG = "Firebase-Weatherforecast";
    /**
     * Replaced on each successful getFutureFromDate. The future completes with this list itself.
     */
    private List<WeatherForecast> list = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    private FirebaseFirestore db;

    public FirebaseWeatherforecast() {
        db = FirebaseFirestore.getInstance();
    }

    /**
     * Loads forecasts whose date is at least the argument, in ascending date order. The range
     * filter and orderBy use the same field, so no composite index is needed. A date stored as
     * text does not match a numeric bound.
     */
    public CompletableFuture<List> getFutureFromDate(long date) {
        final CompletableFuture<List> promise = new CompletableFuture<>();

        db.collection("weatherforecast").whereGreaterThanOrEqualTo("date", date).orderBy("date").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Each call fills a new list, so a repeat call returns only its own
                            // results.
                            list = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d(TAG, document.getId() + " => " + document.getData());

                                WeatherForecast item = new WeatherForecast();
                                // Every field read here is required: toString on an absent one
                                // throws a NullPointerException in the listener before the promise
                                // completes.
                                item.setDate(Numbers.stringToLong(document.get("date").toString()));
                                item.setIdstate(Numbers.stringToInt(document.get("idstate").toString()));
                                item.setTmax(Numbers.stringToFloat(document.get("tmax").toString()));
                                item.setTmin(Numbers.stringToFloat(document.get("tmin").toString()));
                                // sdate is the date value as text, not a separately stored field,
                                // so a stored 7 gives the string "7".
                                item.setSdate(document.get("date").toString());
                                item.setWind_direction(document.get("winddirection").toString());
                                item.setWindspeed(Numbers.stringToInt(document.get("windspeed").toString()));

                                list.add(item);
                            }
                            promise.complete(list);
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                            promise.completeExceptionally(task.getException());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        promise.completeExceptionally(e);
                    }
                });
        return promise;
    }

    /**
     * Counts by fetching every document of the collection, so the cost grows with its size. An
     * empty collection gives 0.
     */
    public CompletableFuture<Integer> size() {
        final CompletableFuture<Integer> promise = new CompletableFuture<>();

        db.collection("weatherforecast").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d(TAG, document.getId() + " => " + document.getData());
                            }
                            // task.getResult() is only read once the task succeeded. On failure
                            // the else branch passes the exception on instead.
                            promise.complete(task.getResult().size());
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                            promise.completeExceptionally(task.getException());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        promise.completeExceptionally(e);
                    }
                });
        return promise;
    }

    /**
     * Writes one day under a document id made from its date, so a day with date 7 goes to id "7".
     * Writing the same date again makes set replace the whole document rather than add a second
     * one. The call returns before the write finishes and reports the outcome only in the log.
     * sdate is not written; reads rebuild it from date.
     */
    public void addADayToForecast(WeatherForecast day) {
        Map<String, Object> dayMap = new HashMap<>();
        dayMap.put("date", day.getDate());
        dayMap.put("idstate", day.getIdstate());
        dayMap.put("tmax", day.getTmax());
        dayMap.put("tmin", day.getTmin());
        dayMap.put("winddirection", day.getWind_direction());
        dayMap.put("windspeed", day.getWindspeed());

        // set overwrites every field of an existing document with these six, so a field stored
        // earlier under another name does not survive.
        db.collection("weatherforecast").document(String.valueOf(day.getDate())).set(dayMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully written!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing document", e);
                    }
                });
    }

    /**
     * Deletes every forecast document, one delete per document, without waiting for the deletes to
     * finish. If the read fails, nothing is deleted.
     */
    public void clearAllForecast() {
        db.collection("weatherforecast").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A failed read returns here without logging, so nothing is deleted and
                        // the caller is not told.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            Log.d(TAG, "document " + document.getId() + " successfully deleted!");
                            // Each delete is a separate request with no listener attached, so the
                            // outcome of each delete is not observed here.
                            document.getReference().delete();
                        }
                    }
                });
    }
}
