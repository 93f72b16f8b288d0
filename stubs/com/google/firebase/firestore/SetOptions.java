// Stand-in for Cloud Firestore's SetOptions: the stand-in writes only by merging.
package com.google.firebase.firestore;

public class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    public static SetOptions merge() {
        return MERGE;
    }
}
