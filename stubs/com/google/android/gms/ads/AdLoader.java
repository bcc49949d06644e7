// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdLoader: no ad ever loads here, so
// loadAd reports onAdFailedToLoad (no fill) on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {

    private static final int ERROR_CODE_NO_FILL = 3;

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener == null) return;
        LoadAdError error = new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show: there is no ad service on this device");
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(error));
    }

    public static final class Builder {

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {}

        /** The listener would get each loaded native ad; none loads here. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
