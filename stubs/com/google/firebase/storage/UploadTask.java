// Stand-in for the Firebase Storage class UploadTask: copies a file, content Uri or byte array into
// the local object store (see FirebaseStorage) on a background thread, telling progress listeners
// on the main thread as it goes. The copy goes to a temporary file first, so a cancelled or failed
// upload leaves the stored object as it was. cancel() makes the task fail with an IOException.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Extends Task directly and offers only progress listeners and cancel. Firebase's UploadTask is a
 * StorageTask that can also pause and resume. Its TaskSnapshot also gives the stored object's
 * metadata and storage reference, which this TaskSnapshot lacks.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    private static final int BUFFER_SIZE = 64 * 1024;
    private static final long PROGRESS_INTERVAL_MS = 100;

    /** How far an upload has come. */
    public static class TaskSnapshot {

        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** The size being uploaded; 0 while it is unknown. */
        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    /** Where the uploaded bytes come from. */
    interface Source {
        InputStream open() throws IOException;

        /** The byte count, or a negative number when unknown. */
        long size() throws IOException;
    }

    private final StorageReference target;
    private final Source source;
    private final Map<String, String> customMetadata;
    private final TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = completion.getTask();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelRequested;

    UploadTask(StorageReference target, Source source, Map<String, String> customMetadata) {
        this.target = target;
        this.source = source;
        this.customMetadata = customMetadata;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** Stops the upload; returns false when it has already finished. */
    public boolean cancel() {
        if (task.isComplete()) return false;
        cancelRequested = true;
        return true;
    }

    /** Runs on a background thread (started by StorageReference.putFile or putBytes). */
    void upload() {
        File temp = null;
        try {
            FirebaseStorage storage = target.storage();
            File object = target.objectFile();
            // A real bucket has no folders that could clash with an object name, so this failure
            // has no counterpart in Firebase.
            if (object.isDirectory()) throw new IOException("A folder exists at " + target.getPath());
            File uploads = storage.uploadsDir();
            if (!uploads.isDirectory() && !uploads.mkdirs()) throw new IOException("Cannot create " + uploads);
            temp = new File(uploads, UUID.randomUUID() + ".tmp");

            long size = source.size();
            long total = Math.max(size, 0);
            long transferred = 0;
            long lastReport = 0;
            try (InputStream in = source.open(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                for (int count; (count = in.read(buffer)) >= 0; ) {
                    if (cancelRequested) throw new IOException("The upload to " + target.getPath() + " was cancelled");
                    out.write(buffer, 0, count);
                    transferred += count;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        reportProgress(new TaskSnapshot(transferred, total));
                    }
                }
            }
            if (cancelRequested) throw new IOException("The upload to " + target.getPath() + " was cancelled");

            TaskSnapshot done = new TaskSnapshot(transferred, transferred);
            synchronized (storage.lock) {
                File folder = object.getParentFile();
                if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
                if (!temp.renameTo(object)) throw new IOException("Cannot store object at " + target.getPath());
                target.writeMetadata(StorageReference.guessContentType(object.getName()),
                        System.currentTimeMillis(), customMetadata);
            }
            reportProgress(done);
            completion.setResult(done);
        } catch (Exception e) {
            if (temp != null) temp.delete();
            // Cancelling fails the task with a plain IOException, and any other error comes
            // through as whatever exception was thrown. Firebase instead fails the task with a
            // StorageException, with ERROR_CANCELED after a cancel, so code that checks for
            // StorageException matches neither case here.
            completion.setException(e);
        }
    }

    private void reportProgress(TaskSnapshot snapshot) {
        mainHandler.post(() -> {
            for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                listener.onProgress(snapshot);
            }
        });
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return cancelRequested && task.isComplete() && !task.isSuccessful();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }
}
