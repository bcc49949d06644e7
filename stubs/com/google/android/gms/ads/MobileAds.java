// Stand-in for the AdMob SDK class com.google.android.gms.ads.MobileAds: no ad ever loads here;
// there is nothing to set up, so initialize reports completion at once (on the main thread).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }
}
