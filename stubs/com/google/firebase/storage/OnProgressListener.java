// Stand-in for the Firebase Storage listener OnProgressListener: told on the main thread as an
// UploadTask copies its data.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
