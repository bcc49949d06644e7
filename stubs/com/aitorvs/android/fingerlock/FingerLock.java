// Stand-in for the FingerLock library's entry point: it makes the manager for one key. There is no
// fingerprint reader here, so the manager's start() always reports an error (see FingerLockManager).
package com.aitorvs.android.fingerlock;

import android.content.Context;

public final class FingerLock {

    private FingerLock() {}

    /**
     * The context must implement FingerLockResultCallback; it is told on the main thread when the
     * manager is ready to be started.
     */
    public static FingerLockManager initialize(Context context, String keyName) {
        if (!(context instanceof FingerLockResultCallback)) {
            throw new IllegalArgumentException("The context must implement FingerLockResultCallback");
        }
        FingerLockManager manager = new FingerLockManager((FingerLockResultCallback) context, keyName);
        manager.announceReady();
        return manager;
    }
}
