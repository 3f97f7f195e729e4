// Stand-in for the Firebase Firestore SDK (see FirebaseFirestore): reads and writes one document of
// the in-memory database, answering with completed play-services Tasks as the real SDK's do.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (db) {
            if (db.offline) {
                // Firestore reports this as a FirebaseFirestoreException with code UNAVAILABLE,
                // not an IllegalStateException, so code that checks the exception type behaves
                // differently here.
                return Tasks.forException(new IllegalStateException("Failed to get document because the client is offline."));
            }
            Map<String, Object> data = db.documents.get(path);
            return Tasks.forResult(new DocumentSnapshot(data == null ? null : (Map<String, Object>) copy(data)));
        }
    }

    public Task<Void> set(Map<String, Object> data) {
        synchronized (db) {
            db.documents.put(path, (Map<String, Object>) copy(data));
            return Tasks.forResult(null);
        }
    }

    public Task<Void> update(String field, Object value) {
        synchronized (db) {
            Map<String, Object> data = db.documents.get(path);
            if (data == null) {
                // Firestore also fails an update of a missing document, but with a
                // FirebaseFirestoreException of code NOT_FOUND.
                return Tasks.forException(new IllegalStateException("No document to update: " + path));
            }
            data.put(field, value instanceof FieldValue ? ((FieldValue) value).applyTo(data.get(field)) : copy(value));
            return Tasks.forResult(null);
        }
    }

    public Task<Void> delete() {
        synchronized (db) {
            db.documents.remove(path);
            return Tasks.forResult(null);
        }
    }

    /** A deep copy as the server would store or send it: whole numbers become Long. */
    static Object copy(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        return value;
    }
}
