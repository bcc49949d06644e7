// Stand-in for the Yandex Mobile Ads class com.yandex.mobile.ads.nativeads.NativeAdLoader: no ad
// ever loads here, so loadAd reports onAdFailedToLoad on the main thread, unless cancelLoading
// comes first.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestError;

public class NativeAdLoader {

    /** The request worked, but there is no ad to show. */
    private static final int ERROR_NO_FILL = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {}

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        AdRequestError error = new AdRequestError(ERROR_NO_FILL,
                "No ad to show for unit \"" + configuration.getAdUnitId() + "\": there is no ad service on this device");
        mainHandler.post(() -> {
            if (listener != null) listener.onAdFailedToLoad(error);
        });
    }

    /** Drops the answers of requests not yet reported. */
    public void cancelLoading() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
