/*
 * Reads the transit collection from Firestore and returns, through a CompletableFuture, one
 * TransitEntity holding the document id and four language-specific URL strings. The Firestore task
 * listener completes the future with the first document, with a NoSuchElementException when the
 * collection is empty, or with the query error.
 */
package ad.andorra.turismeactiu.firebase;

import ad.andorra.turismeactiu.basicstructures.MenuItem;
import ad.andorra.turismeactiu.firebase.model.TransitEntity;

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
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;

public final class FirebaseTransit {

    private static final String collection = "transit";
    private static String TAG = "Firebase-Transit";
    private List<MenuItem> menuItems = new ArrayList<>();
    private FirebaseFirestore db;

    public FirebaseTransit() {
        db = FirebaseFirestore.getInstance();
    }

    /**
     * Only the first document counts. Later calls to complete on an already completed future are
     * ignored. With an empty collection the promise fails.
     */
    public CompletableFuture<TransitEntity> getUrl() {
        final CompletableFuture<TransitEntity> promise = new CompletableFuture<>();
        db.collection(collection).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // The loop still visits every document. Each later document is built
                            // and passed to complete, which returns false and leaves the first
                            // result in place.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                TransitEntity te = new TransitEntity(document.getId());
                                // All four URL fields are required. A missing one makes toString
                                // throw a NullPointerException in the listener, before this
                                // document can complete the promise.
                                te.setUrl_ca(document.get("url_ca").toString());
                                te.setUrl_es(document.get("url_es").toString());
                                te.setUrl_fr(document.get("url_fr").toString());
                                te.setUrl_en(document.get("url_en").toString());
                                promise.complete(te);
                            }
                            // No effect once a document completed it.
                            promise.completeExceptionally(new NoSuchElementException("No " + collection + " document"));
                        } else {
                            Log.w(TAG, "Error getting refugis.", task.getException());
                            promise.completeExceptionally(task.getException());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // If the complete listener already settled the promise, this has no
                        // effect.
                        promise.completeExceptionally(e);
                    }
                });
        return promise;
    }
}
