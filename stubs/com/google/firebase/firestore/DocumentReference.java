// Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore): writes merge fields
// into the document; a read gives a snapshot of it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private Map<String, Object> fields = null;

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        if (fields == null) fields = new LinkedHashMap<>();
        // Top-level fields are replaced whole; a Firestore merge also merges nested maps.
        fields.putAll(data);
        return Task.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Task.forResult(new DocumentSnapshot(fields == null ? null : new LinkedHashMap<>(fields)));
    }
}
