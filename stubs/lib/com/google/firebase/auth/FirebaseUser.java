// Stand-in for firebase-auth's FirebaseUser: a signed-in (anonymous) user and its id.
package com.google.firebase.auth;

public final class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
