// Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class CollectionReference {
    private final Map<String, DocumentReference> documents = new HashMap<>();

    public DocumentReference document(String documentPath) {
        return documents.computeIfAbsent(documentPath, k -> new DocumentReference());
    }
}
