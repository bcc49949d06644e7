// Stand-in for the Firebase Dynamic Links class FirebaseDynamicLinks: links are shortened locally,
// with no network (see DynamicLink.Builder).
package com.google.firebase.dynamiclinks;

public final class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {}

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
