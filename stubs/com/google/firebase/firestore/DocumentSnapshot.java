// Stand-in for the Cloud Firestore class DocumentSnapshot: the fields of one document read from
// the local store (see DocumentReference.get).
package com.google.firebase.firestore;

import java.util.Map;

public final class DocumentSnapshot {

    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    /** The field's value (whole numbers as Long), or null when the field is missing or null. */
    public Object get(String field) {
        return fields.get(field);
    }
}
