// Stand-in for the Firebase Firestore SDK: the fields of a document read from the firebase.data
// folder (or written by set), as they were when the query ran.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = new HashMap<>(data);
    }

    public String getId() {
        return reference.id;
    }

    /**
     * Never null here; Firestore gives null for a missing document.
     */
    public Map<String, Object> getData() {
        return new HashMap<>(data);
    }

    public Object get(String field) {
        return data.get(field);
    }

    /** The field as a String; null when absent; throws when it holds another kind of value. */
    public String getString(String field) {
        Object v = data.get(field);
        if (v != null && !(v instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) v;
    }

    public DocumentReference getReference() {
        return reference;
    }
}
