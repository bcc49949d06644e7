// Stand-in for the UMP SDK type com.google.android.ump.ConsentForm: ad consent is not required
// here, so no form is ever loaded and nothing implements this.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    void show(Activity activity, OnConsentFormDismissedListener onDismissed);
}
