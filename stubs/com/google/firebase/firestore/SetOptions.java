// Stand-in for the Cloud Firestore class SetOptions: merge() is the one option the app uses, so a
// set() with it keeps the document's other fields (see DocumentReference.set).
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {}

    public static SetOptions merge() {
        return MERGE;
    }
}
