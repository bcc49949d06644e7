// Stand-in for the Firebase Storage class ListResult: the folders and objects directly under one
// path of the local store (see StorageReference.listAll).
package com.google.firebase.storage;

import java.util.Collections;
import java.util.List;

public final class ListResult {

    private final List<StorageReference> prefixes;
    private final List<StorageReference> items;

    ListResult(List<StorageReference> prefixes, List<StorageReference> items) {
        this.prefixes = Collections.unmodifiableList(prefixes);
        this.items = Collections.unmodifiableList(items);
    }

    /** Sub-folders that hold at least one object, by name. */
    public List<StorageReference> getPrefixes() {
        return prefixes;
    }

    /** Objects, by name. */
    public List<StorageReference> getItems() {
        return items;
    }
}
