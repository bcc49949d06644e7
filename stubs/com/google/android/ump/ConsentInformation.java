// Stand-in for the UMP SDK class com.google.android.ump.ConsentInformation: ad consent is not
// required here, so an update always succeeds with status NOT_REQUIRED and no form available.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {

    /** Consent states as int constants. */
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {}
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {}

    /**
     * Updates the consent state and reports success on the main thread. No consent form is
     * needed here, so the status becomes NOT_REQUIRED whatever the parameters say.
     */
    public void requestConsentInfoUpdate(
            Activity activity,
            ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        mainHandler.post(() -> {
            consentStatus = ConsentStatus.NOT_REQUIRED;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    /** No consent form exists here. */
    public boolean isConsentFormAvailable() {
        return false;
    }

    /** UNKNOWN until an update has run, NOT_REQUIRED after it. */
    public int getConsentStatus() {
        return consentStatus;
    }
}
