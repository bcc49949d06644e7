// Stand-in for the Firebase SDK class com.google.firebase.FirebaseApp: it only keeps the
// application Context that the local Storage and Firestore stand-ins store their data under.
// Until initializeApp has been called, their operations fail with an IllegalStateException.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static volatile FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Sets up the default app once per application; later calls return the same app. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (FirebaseApp.class) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // a test runner may start a new application in the same JVM; the data follows it
            if (instance == null || instance.applicationContext != app) {
                instance = new FirebaseApp(app);
            }
            return instance;
        }
    }

    /** The default app; throws IllegalStateException before initializeApp. */
    public static FirebaseApp getInstance() {
        FirebaseApp app = instance;
        if (app == null) {
            throw new IllegalStateException(
                    "FirebaseApp is not initialized: call FirebaseApp.initializeApp(context) first");
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
