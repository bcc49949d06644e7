// Stand-in for the UMP SDK class com.google.android.ump.UserMessagingPlatform: ad consent is not
// required here, so there is one shared consent state and loading a consent form always fails.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    /** Error code reported when a form is asked for although none is available. */
    private static final int ERROR_FORM_UNAVAILABLE = 1;

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /** Reports on the main thread that no consent form is available. */
    public static void loadConsentForm(
            Context context,
            OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> onFailure.onConsentFormLoadFailure(
                new FormError(ERROR_FORM_UNAVAILABLE, "No consent form is available: consent is not required")));
    }
}
