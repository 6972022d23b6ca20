// Stand-in for the Firebase Firestore SDK: a collection of the database that FirebaseFirestore
// reads from firestore/<collection>.json in the firebase.data folder.
package com.google.firebase.firestore;

import java.util.ArrayList;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String collection) {
        super(db, collection, new ArrayList<>(), new ArrayList<>());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, collection, id);
    }
}
