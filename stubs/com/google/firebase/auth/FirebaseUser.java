// Stand-in for the Firebase Auth SDK's signed-in user: the one local user that FirebaseAuth gives.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
