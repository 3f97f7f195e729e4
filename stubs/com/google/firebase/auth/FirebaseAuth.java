// Stand-in for the Firebase Auth SDK and its sign-in service, which can't be had here: the app is
// always signed in as one local user.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final FirebaseUser user = new FirebaseUser("local-user");

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, while Firebase returns null when no one is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return user;
    }
}
