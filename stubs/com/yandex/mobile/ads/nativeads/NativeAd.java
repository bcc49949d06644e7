// Stand-in for the Yandex Mobile Ads type com.yandex.mobile.ads.nativeads.NativeAd: no ad ever
// loads here, so nothing implements it.
package com.yandex.mobile.ads.nativeads;

public interface NativeAd {

    /** Shows the ad in the views of the binder. */
    void bindNativeAd(NativeAdViewBinder binder);
}
