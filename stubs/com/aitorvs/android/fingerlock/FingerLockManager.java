// Stand-in for the FingerLock library's manager: the fingerprint reader is ABSENT here, so start()
// reports onFingerLockError(ERROR_NO_FINGERPRINT_READER, exception) and no scan ever succeeds.
package com.aitorvs.android.fingerlock;

import android.os.Handler;
import android.os.Looper;

public final class FingerLockManager {

    /** Error code passed to onFingerLockError when a scan is started: there is no reader. */
    static final int ERROR_NO_FINGERPRINT_READER = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FingerLockResultCallback callback;
    private final String keyName;

    FingerLockManager(FingerLockResultCallback callback, String keyName) {
        this.callback = callback;
        this.keyName = keyName;
    }

    void announceReady() {
        mainHandler.post(callback::onFingerLockReady);
    }

    /** Starts a scan; with no reader it fails at once (reported on the main thread). */
    public void start() {
        Exception error = new UnsupportedOperationException(
                "No fingerprint reader on this device; cannot authenticate key \"" + keyName + "\"");
        mainHandler.post(() -> callback.onFingerLockError(ERROR_NO_FINGERPRINT_READER, error));
    }
}
