// Stand-in for the Yandex Mobile Ads class com.yandex.mobile.ads.common.MobileAds: no ad ever loads
// here; there is nothing to set up, so initialize reports completion at once (on the main thread).
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

    private MobileAds() {}

    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }
}
