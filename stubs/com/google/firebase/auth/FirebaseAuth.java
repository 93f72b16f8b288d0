// Stand-in for Firebase Authentication: a Google credential signs in the user that its ID token
// names (the token's claims: sub, name, email); Google's servers are not asked.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseAuth {
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return FirebaseApp.getInstance().get(FirebaseAuth.class, FirebaseAuth::new);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        try {
            // Signature and expiry go unchecked here; Firebase's servers verify both.
            String payload = credential.getIdToken().split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("name"), claims.optString("email"));
            return Task.forResult(currentUser);
        } catch (Exception e) {
            return Task.forException(e);
        }
    }
}
