/*
 * Loads webcam menu entries and webcams from Cloud Firestore and returns each result through a
 * CompletableFuture that the Firestore task listeners complete. getMenu reads every document of
 * the menu-webcams collection into MenuItem objects. getWebcamsByCategory reads the webcams whose
 * category field equals the given number into Webcam objects. Each successful query replaces the
 * matching instance field with a fresh list and completes its future with that list. getByRouteId
 * queries nothing: it hands back whatever list the latest successful getWebcamsByCategory stored,
 * which is an empty list before any has succeeded.
 */
package ad.andorra.turismeactiu.firebase;

import ad.andorra.turismeactiu.basicstructures.MenuItem;
import ad.andorra.turismeactiu.basicstructures.Webcam;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import utils.Numbers;

public final class FirebaseWebcams {

    private static final String collection = "webcams";
    /**
     * Assigned once in the constructor from FirebaseFirestore.getInstance(), the shared instance
     * for the default Firebase app.
     */
    private FirebaseFirestore db;

    /**
     * The last results: each call fills a new list, so repeated calls return only their own.
     */
    private List<Webcam> listToDomain = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    private static String TAG = "Firebase-Webcams";

    public FirebaseWebcams() {
        db = FirebaseFirestore.getInstance();
    }

    /**
     * Completes with a raw List of MenuItem on success, or exceptionally with the task's
     * exception; each call issues a new get rather than reusing menuItems.
     */
    public CompletableFuture<List> getMenu(){
        final CompletableFuture<List> promise = new CompletableFuture();

        db.collection("menu-webcams").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // A fresh list keeps a list already handed to an earlier future from
                            // gaining this read's items.
                            menuItems = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d(TAG, document.getId() + " => " + document.getData());

                                try {
                                    MenuItem menuItem = new MenuItem();
                                    menuItem.setId(document.getId());
                                    // get returns null for a missing field, so toString then
                                    // throws NullPointerException; the category passes through its
                                    // text form, so a stored 3 reads "3" and parses, while text
                                    // such as "3.0" makes parseInt throw NumberFormatException.
                                    menuItem.setName(document.get("name").toString());
                                    menuItem.setCategory(Integer.parseInt(document.get("category").toString()));
                                    menuItems.add(menuItem);
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                            // Completes with the field itself, a list that later calls replace
                            // rather than add to.
                            promise.complete(menuItems);
                        } else {
                            Log.w(TAG, "Error getting menu items.", task.getException());
                            promise.completeExceptionally(task.getException());
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // This listener can fire for the same failed task as the complete listener;
                // CompletableFuture keeps only the first completion, so the second call has no
                // effect.
                promise.completeExceptionally(e);
            }
        });;
        return promise;
    }

    /**
     * Matches documents whose category field equals the int sent as a number, so a category stored
     * as text does not match.
     */
    public CompletableFuture<List> getWebcamsByCategory(int category) {
         final CompletableFuture<List> promise = new CompletableFuture();

        db.collection("webcams").whereEqualTo("category", category).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            listToDomain = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d(TAG, document.getId() + " => " + document.getData());

                                Webcam w = new Webcam();
                                w.setId(document.getId());
                                // Reads the category as text and converts it with
                                // Numbers.stringToInt rather than Integer.parseInt; a missing
                                // field throws NullPointerException at toString.
                                w.setCategory(Numbers.stringToInt(document.get("category").toString()));
                                w.setName(document.getString("name"));
                                w.setUrl(document.getString("url"));
                                listToDomain.add(w);
                            }
                            // The future and listToDomain now share one list, which getByRouteId
                            // also returns until the next successful category query.
                            promise.complete(listToDomain);
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                            promise.completeExceptionally(task.getException());
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        promise.completeExceptionally(e);
                    }
                });;
        return promise;
    }

    /**
     * Ignores route_id and completes at once with the last category query's webcams, possibly an
     * empty list.
     */
    public CompletableFuture<List> getByRouteId(int route_id) {
        // The future is already complete when returned, so callbacks the caller attaches run at
        // once on the caller's thread.
        CompletableFuture<List> promise = new CompletableFuture();
        promise.complete(listToDomain);
        return promise;
    }
}
