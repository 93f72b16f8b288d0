// Stand-in for Cloud Firestore, the client and its database: the collections are kept in memory.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private final Map<String, CollectionReference> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return FirebaseApp.getInstance().get(FirebaseFirestore.class, FirebaseFirestore::new);
    }

    public CollectionReference collection(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, k -> new CollectionReference());
    }
}
