// Stand-in for the Firebase Firestore SDK (see FirebaseFirestore): a collection's path.
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String name) {
        return new DocumentReference(db, path + "/" + name);
    }
}
