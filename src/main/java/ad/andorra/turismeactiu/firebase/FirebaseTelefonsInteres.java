/*
 * Loads a menu and, for a chosen category, phone entries from Firestore, each through a
 * CompletableFuture completed by the Firestore task listener. getMenu builds menu items with
 * per-language names and an integer category. getByCategory returns the Agenda entries whose
 * category matches. The two methods use separate lists, so they can be called in any order.
 */
package ad.andorra.turismeactiu.firebase;

import ad.andorra.turismeactiu.basicstructures.Agenda;
import ad.andorra.turismeactiu.basicstructures.MenuItem;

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

public final class FirebaseTelefonsInteres {

    private static final String collection = "telefons-interes";
    private static String TAG = "Firebase-TelefonsInteres";
    /**
     * Replaced on every successful getByCategory. The future completes with this list object
     * itself.
     */
    private List<Agenda> listToDomain = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    private FirebaseFirestore db;

    public FirebaseTelefonsInteres() {
        db = FirebaseFirestore.getInstance();
    }

    public CompletableFuture<List> getMenu() {
        final CompletableFuture<List> promise = new CompletableFuture<>();
        // The menu collection name is written inline here, while the entry collection uses the
        // constant.
        db.collection("menu-telefons-interes").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            menuItems = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d(TAG, document.getId() + " => " + document.getData());
                                try {
                                    MenuItem mi = new MenuItem();
                                    mi.setId(document.getId());
                                    // Absent language names become empty strings. The generic name
                                    // is then copied from name_ca, so it is empty when name_ca is
                                    // missing.
                                    mi.setName_ca(document.get("name_ca") != null ? document.get("name_ca").toString() : "");
                                    mi.setName_es(document.get("name_es") != null ? document.get("name_es").toString() : "");
                                    mi.setName_fr(document.get("name_fr") != null ? document.get("name_fr").toString() : "");
                                    mi.setName_en(document.get("name_en") != null ? document.get("name_en").toString() : "");
                                    mi.setName(mi.getName_ca());
                                    // category is required. A stored 3 gives "3" and then 3, a
                                    // stored 3.0 gives "3.0", which parseInt rejects, and a
                                    // missing field makes toString throw. Each of these happens
                                    // inside the listener before the promise completes.
                                    mi.setCategory(Integer.parseInt(document.get("category").toString()));
                                    menuItems.add(mi);
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                            // Each successful call builds a new list, so a second call returns
                            // only its own items.
                            promise.complete(menuItems);
                        } else {
                            Log.w(TAG, "Error getting menu items.", task.getException());
                            promise.completeExceptionally(task.getException());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Whichever listener settles the promise first wins. A later
                        // completeExceptionally has no effect.
                        promise.completeExceptionally(e);
                    }
                });
        return promise;
    }

    /**
     * Completes with every entry whose category field equals the argument, in a new list each call.
     */
    public CompletableFuture<List> getByCategory(int category) {
        final CompletableFuture<List> promise = new CompletableFuture<>();
        // The int argument matches only documents whose category is stored as a number. A category
        // saved as the text "3" is not returned for 3.
        db.collection(collection).whereEqualTo("category", category).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            listToDomain = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d(TAG, document.getId() + " => " + document.getData());
                                Agenda agenda = new Agenda();
                                agenda.setId(document.getId());
                                // category must be present, because toString on a missing field
                                // throws. getString returns null for an absent name or phone, and
                                // throws if the stored value is not a string.
                                agenda.setCategory(Numbers.stringToInt(document.get("category").toString()));
                                agenda.setName_ca(document.getString("name_ca"));
                                agenda.setName_es(document.getString("name_es"));
                                agenda.setName_fr(document.getString("name_fr"));
                                agenda.setName_en(document.getString("name_en"));
                                agenda.setPhone(document.getString("phone"));
                                listToDomain.add(agenda);
                            }
                            promise.complete(listToDomain);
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
}
