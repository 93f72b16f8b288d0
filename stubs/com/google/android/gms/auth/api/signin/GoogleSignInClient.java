// Stand-in for Google Sign-In's client (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        // Only an action, unlike Google's intent, which opens its sign-in screen.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastAccount == null) return Task.forException(new ApiException(4));
        return Task.forResult(GoogleSignIn.lastAccount);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Task.forResult(null);
    }
}
