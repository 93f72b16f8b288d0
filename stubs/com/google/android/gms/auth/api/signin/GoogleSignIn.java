// Stand-in for Google Sign-In. Google's account picker is not here: whoever plays that screen
// (a test or a run) answers the sign-in intent with pickAccount's result, an account with a
// Google ID token (a JWT whose claims name it). The last account signed in is kept for silentSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null)
            return Task.forException(new ApiException(12501));
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"));
        return Task.forResult(lastAccount);
    }

    /** The account picker's answer when the person picks this account. */
    public static Intent pickAccount(String id, String name, String email) throws Exception {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String claims = new JSONObject().put("sub", id).put("name", name).put("email", email).toString();
        String idToken = encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        return new Intent().putExtra("id", id).putExtra("idToken", idToken);
    }
}
