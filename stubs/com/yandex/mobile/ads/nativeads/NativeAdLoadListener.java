// Stand-in for the Yandex Mobile Ads interface NativeAdLoadListener: no ad ever loads here, so only
// onAdFailedToLoad is ever called.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.AdRequestError;

public interface NativeAdLoadListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdFailedToLoad(AdRequestError error);
}
