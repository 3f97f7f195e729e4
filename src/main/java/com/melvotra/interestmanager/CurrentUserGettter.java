/*
 * Returns the ID of the user currently signed in with Firebase Authentication, read fresh from the
 * shared FirebaseAuth instance on every call.
 */
package com.melvotra.interestmanager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class CurrentUserGettter {
    public CurrentUserGettter() {
        //empty constructor
    }
    public String getCurrentUserID(){
        FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser mFirebaseUser = mFirebaseAuth.getCurrentUser();
        return mFirebaseUser.getUid();
    }
}
