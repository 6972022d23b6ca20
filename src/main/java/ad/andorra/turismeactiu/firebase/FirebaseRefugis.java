/*
 * Reads every document of the refuge collection from Firestore and turns each into a Refugis
 * holding id, name, optional phone, and the latitude and longitude of its GeoPoint. all() starts
 * the read, and the Firestore task listener completes its future with the converted list or with
 * the error.
 */
package ad.andorra.turismeactiu.firebase;

import ad.andorra.turismeactiu.basicstructures.MenuItem;
import ad.andorra.turismeactiu.basicstructures.Refugis;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class FirebaseRefugis {

    private static final String collection = "refuge";
    private static String TAG = "Firebase-Refugis";
    private List<Refugis> listToDomain = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    private FirebaseFirestore db;

    public FirebaseRefugis() {
        db = FirebaseFirestore.getInstance();
    }

    /**
     * Maps one document. name is required: a missing name makes toString throw a
     * NullPointerException inside the listener, before the promise is completed.
     */
    private Refugis firebaseToDomain(DocumentSnapshot d) {
        Refugis item = new Refugis();
        item.setId(d.getId());
        item.setName(d.get("name").toString());
        // A missing phone stays null rather than becoming an empty string.
        item.setTelefon(d.get("phone") == null ? null : d.get("phone").toString());
        // location must be a GeoPoint. Any other type throws a ClassCastException, and a missing
        // location makes the next line throw a NullPointerException.
        GeoPoint gp = (GeoPoint) d.get("location");
        item.setLatitude(gp.getLatitude());
        item.setLongitude(gp.getLongitude());

        return item;
    }

    /**
     * Each call fills a new list, so repeat calls on the same object return no duplicates.
     */
    public CompletableFuture< List > all() {
        final CompletableFuture< List > promise = new CompletableFuture<>();
        db.collection(collection).get()
            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        listToDomain = new ArrayList<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // A document that fails conversion stops the loop, so no partial list
                            // is returned for that read.
                            listToDomain.add(firebaseToDomain(document));
                        }
                        promise.complete(listToDomain);
                    } else {
                        Log.w(TAG, "Error getting refugis.", task.getException());
                        promise.completeExceptionally(task.getException());
                    }
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // If the complete listener already settled the promise, this call has no
                    // effect.
                    promise.completeExceptionally(e);
                }
            });
        return promise;
    }

}
