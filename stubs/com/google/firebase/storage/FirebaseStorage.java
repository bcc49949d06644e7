// Stand-in for the Firebase Storage class FirebaseStorage: a small working local object store.
// Objects are files under <app filesDir>/firebase-storage/objects/<path>; each object's metadata
// is a JSON side file under firebase-storage/metadata/<path>.json. Operations run on background
// threads and their Tasks call listeners on the main thread. Until FirebaseApp.initializeApp has
// been called, every operation fails.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** Guards changes to objects and their metadata files. */
    final Object lock = new Object();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "storage-local");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseStorage() {}

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the store. */
    public StorageReference getReference() {
        return new StorageReference(this, Collections.emptyList());
    }

    /** Runs work on a background thread; its result or exception completes the Task. */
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

    void execute(Runnable work) {
        executor.execute(work);
    }

    /** Throws IllegalStateException while FirebaseApp is not initialized. */
    File baseDir() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");
    }

    File objectsDir() {
        return new File(baseDir(), "objects");
    }

    File metadataDir() {
        return new File(baseDir(), "metadata");
    }

    File uploadsDir() {
        return new File(baseDir(), "uploads");
    }
}
