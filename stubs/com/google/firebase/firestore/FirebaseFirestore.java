// Stand-in for the Firebase Firestore SDK and its server, which can't be had here: one in-memory
// database for the process, documents kept by their full path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** Each document's fields by its path, such as "user/member_data/Ann-nnA/Ann". */
    final Map<String, Map<String, Object>> documents = new HashMap<>();
    /** Set by disableNetwork: with no cache here, every read then fails as offline. */
    boolean offline;

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    public synchronized Task<Void> disableNetwork() {
        offline = true;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> enableNetwork() {
        offline = false;
        return Tasks.forResult(null);
    }
}
