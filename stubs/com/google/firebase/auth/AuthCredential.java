// Stand-in for Firebase Authentication's AuthCredential: a Google ID token (see FirebaseAuth).
package com.google.firebase.auth;

public class AuthCredential {
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
