// Stand-in for the Firebase Firestore SDK: a document of the in-memory copy of the firebase.data
// folder's collections. set and delete change that copy for the rest of the run, not the files.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String collection;
    final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    /** Replaces the document with these fields (ints stored as Long, floats as Double). */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Map<String, Object> data) {
        // Nested lists are stored here; Firestore rejects arrays inside arrays.
        return FirebaseFirestore.onMainThread(() -> {
            db.documents(collection).put(id, (Map<String, Object>) FirebaseFirestore.value(data));
            return null;
        });
    }

    public Task<Void> delete() {
        return FirebaseFirestore.onMainThread(() -> {
            db.documents(collection).remove(id);
            return null;
        });
    }
}
