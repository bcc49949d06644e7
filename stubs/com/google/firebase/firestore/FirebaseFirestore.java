// Stand-in for the Cloud Firestore class FirebaseFirestore: a small working local document store.
// Each document is a JSON file <app filesDir>/firebase-firestore/<collection>/<document>.json.
// Reads and writes run one after another on a background thread; their Tasks call listeners on the
// main thread. Until FirebaseApp.initializeApp has been called, every operation fails.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "firestore-local");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Runs work on the store's thread; its result or exception completes the Task. */
    <T> Task<T> run(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** The folder holding all collections; throws while FirebaseApp is not initialized. */
    File rootDir() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-firestore");
    }
}
