// Stand-in for Firebase Cloud Messaging: no push server here; it logs whether auto-init is on.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        Log.d("FirebaseMessaging", "setAutoInitEnabled " + enabled);
    }
}
