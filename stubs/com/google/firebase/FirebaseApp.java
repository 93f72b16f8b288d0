// Stand-in for FirebaseApp: one a process (an Application), keeping its context and the
// Firebase clients made for it.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /**
     * Gives null before initializeApp, unlike Firebase, which throws IllegalStateException.
     */
    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type, Supplier<T> maker) {
        return (T) components.computeIfAbsent(type, k -> maker.get());
    }
}
