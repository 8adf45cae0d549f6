/*
 * Stand-in for Firebase's instance id, which no registry here serves. A token comes from the push
 * server, which isn't here, so there is none.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Always null here; Firebase returns null only until a token exists.
        return null;
    }
}
