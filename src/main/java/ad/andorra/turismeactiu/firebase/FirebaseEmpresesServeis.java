/*
 * Loads a company-services menu and, for one category, its sections and their entries from
 * Firestore, and hands the results back through CompletableFutures that the Firestore task
 * listeners complete. getCategory reads the category's section documents and resets the shared
 * list. It then calls getByTypes once per section, and each of those queries appends a section
 * header followed by its entries to that same list. getCategory completes only after every section
 * query has finished. Positions stored on items are their indices in the shared list, so calling
 * getByTypes on its own appends to whatever list the last load left.
 */
package ad.andorra.turismeactiu.firebase;

import ad.andorra.turismeactiu.basicstructures.Agenda;
import ad.andorra.turismeactiu.basicstructures.AgendaItem;
import ad.andorra.turismeactiu.basicstructures.AgendaSection;
import ad.andorra.turismeactiu.basicstructures.MenuItem;

import android.content.Context;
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

import utils.LocaleHelper;
import utils.Numbers;

/**
 * Loads a menu, the category sections and each section's entries from Firestore, and returns them
 * through CompletableFutures. Each menu or category load starts a new list, which the category's
 * section loads fill.
 */
public final class FirebaseEmpresesServeis {

    private static final String collectionMenu = "menu-empreses-serveis";
    private static final String collectionCategories = "empreses-serveis-categories";
    private static final String collectionItems = "empreses-serveis";
    private static String TAG = "Firebase-EmpresesServeis";
    /**
     * Replaced at the start of each successful category read and appended to by every getByTypes
     * callback. The futures complete with this same list object, not a copy.
     */
    private List<AgendaItem> listToDomain = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    private FirebaseFirestore db;
    List<CompletableFuture<AgendaItem>> completableFutures = new ArrayList<>();
    private String language;

    public FirebaseEmpresesServeis(Context context) {
        // The language is read once, here. getCategory orders sections by the field "name_"
        // followed by this value, so a later locale change needs a new instance to take effect.
        language = LocaleHelper.getLanguage(context);
        db = FirebaseFirestore.getInstance();
    }

    public CompletableFuture<List> getMenu() {
        final CompletableFuture<List> promise = new CompletableFuture<>();
        // Firestore task listeners run on the main thread by default, so the promise is completed
        // there, along with any dependent stage chained without an executor.
        db.collection(collectionMenu).get()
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
                                    // Each absent name field becomes an empty string rather than
                                    // null. "name" is read as its own field, independent of the
                                    // language-specific ones.
                                    mi.setName(document.get("name") != null ? document.get("name").toString() : "");
                                    mi.setName_ca(document.get("name_ca") != null ? document.get("name_ca").toString() : "");
                                    mi.setName_es(document.get("name_es") != null ? document.get("name_es").toString() : "");
                                    mi.setName_fr(document.get("name_fr") != null ? document.get("name_fr").toString() : "");
                                    mi.setName_en(document.get("name_en") != null ? document.get("name_en").toString() : "");
                                    // category is required. A stored number 3 gives "3" and then
                                    // 3, but a stored 3.0 gives "3.0", which parseInt rejects. A
                                    // missing field makes toString throw a NullPointerException.
                                    // Either exception is thrown inside the listener before the
                                    // promise is completed.
                                    mi.setCategory(Integer.parseInt(document.get("category").toString()));
                                    menuItems.add(mi);
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                            // Each call fills a new list, so a second call on the same object
                            // returns only its own items.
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
                        // Whichever of the two listeners settles the promise first wins. A later
                        // completeExceptionally on an already completed future has no effect.
                        promise.completeExceptionally(e);
                    }
                });
        return promise;
    }

    /**
     * Loads one section's entries: documents whose category equals the argument and whose type
     * equals the section's type. The int filter matches only numeric category fields, not numbers
     * stored as text. The future completes with the whole shared list, not just this section's
     * rows.
     */
    public CompletableFuture<List> getByTypes(AgendaSection section, int category) {
        final CompletableFuture<List> promise = new CompletableFuture<>();
        db.collection(this.collectionItems)
                .whereEqualTo("category", category)
                .whereEqualTo("type", section.getType())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // section header
                            section.setPosition(listToDomain.size());
                            listToDomain.add(section);

                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d(TAG, document.getId() + " => " + document.getData());
                                Agenda agenda = new Agenda();
                                agenda.setId(document.getId());
                                // type and category are read with toString, so a document lacking
                                // either field throws a NullPointerException inside the callback.
                                // getString returns null for an absent name or phone.
                                agenda.setType(Numbers.stringToInt(document.get("type").toString()));
                                agenda.setCategory(Numbers.stringToInt(document.get("category").toString()));
                                agenda.setName(document.getString("name"));
                                agenda.setPhone(document.getString("phone"));
                                agenda.setPosition(listToDomain.size());
                                listToDomain.add(agenda);
                            }
                            // This completes with the shared list itself, and sections whose
                            // queries finish later keep appending to it after this future is done.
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

    /**
     * Loads the sections of one category, ordered by their name field in the current language, and
     * starts each section's entry query. It completes with the shared list once every section
     * query has finished. An equality filter on category combined with ordering on another field
     * needs a Firestore composite index.
     */
    public CompletableFuture<List> getCategory(int cat) {
        final CompletableFuture<List> promise = new CompletableFuture<>();
        db.collection(this.collectionCategories)
                .whereEqualTo("category", cat)
                .orderBy("name_" + this.language)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // The reset happens before any getByTypes is started, so every section
                            // of this load appends to a fresh list. Because the reset happens only
                            // after the query succeeds, a failed read leaves the previous results
                            // in place.
                            listToDomain = new ArrayList<>();
                            List<CompletableFuture<List>> cf = new ArrayList<>();

                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d(TAG, document.getId() + " => " + document.getData());

                                AgendaSection item = new AgendaSection();
                                item.setId(document.getId());
                                item.setType(Numbers.stringToInt(document.get("type").toString()));
                                item.setCategory(Numbers.stringToInt(document.get("category").toString()));
                                // The generic name is taken from name_ca, not from the current
                                // language.
                                item.setName(document.getString("name_ca"));
                                item.setName_ca(document.getString("name_ca"));
                                item.setName_es(document.getString("name_es"));
                                item.setName_fr(document.getString("name_fr"));
                                item.setName_en(document.getString("name_en"));

                                // getByTypes only issues its query here. Its callback runs later,
                                // so all section queries are in flight at once.
                                CompletableFuture<List> asyncFuture = getByTypes(item, cat);
                                cf.add(asyncFuture);
                            }
                            // If there are no sections, allOf over an empty array completes at
                            // once with an empty list. If any section query fails, this promise
                            // fails with it.
                            CompletableFuture.allOf(cf.toArray(new CompletableFuture[cf.size()]))
                                    .whenComplete((__, e) -> {
                                        // On success the promise gets the shared list, which by
                                        // now holds every section header and entry of this load.
                                        if (e == null) promise.complete(listToDomain);
                                        else promise.completeExceptionally(e);
                                    });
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
