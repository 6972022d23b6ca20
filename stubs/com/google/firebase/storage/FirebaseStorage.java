// Stand-in for the Firebase Storage SDK and its server. The "server" is the folder named by the
// system property firebase.data: storage/<path> holds the file that the reference <path> names.
package com.google.firebase.storage;

public class FirebaseStorage {

    final String folder;

    private FirebaseStorage(String folder) {
        this.folder = folder;
    }

    /** The storage of the folder that firebase.data names now (no property: nothing stored). */
    public static FirebaseStorage getInstance() {
        // Fresh per call; Firebase's is shared.
        return new FirebaseStorage(System.getProperty("firebase.data", ""));
    }

    /** The root reference. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
