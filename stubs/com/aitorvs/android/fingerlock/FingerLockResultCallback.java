// Stand-in for the FingerLock library's callback interface: FingerLockManager reports through it.
// There is no fingerprint reader here, so only onFingerLockReady and onFingerLockError are called.
package com.aitorvs.android.fingerlock;

public interface FingerLockResultCallback {

    void onFingerLockReady();

    void onFingerLockAuthenticationSucceeded();

    void onFingerLockScanning(boolean isSensorActive);

    void onFingerLockError(int errorCode, Exception exception);
}
