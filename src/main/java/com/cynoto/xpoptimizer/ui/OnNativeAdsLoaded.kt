/*
 * Stores newly loaded Google and Yandex native ads on the cleaner activity. When the listener
 * reports completion, it updates the screen and shows an interstitial.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.google.android.gms.ads.nativead.NativeAd as GoogleNativeAd
import com.yandex.mobile.ads.nativeads.NativeAd as YandexNativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader

fun onNativeAdsLoaded(
    isMd: Boolean,
    cleaner: ActivityMessengersCleaner,
    listener: Listener,
    nativeAdGoogle: GoogleNativeAd?,
    nativeAdYandex: YandexNativeAd?,
    nativeAdLoader: NativeAdLoader?
) {
    // The old Google ad is destroyed first because its reference is overwritten on the next line.
    cleaner.naAdMob?.destroy()
    cleaner.naAdMob = nativeAdGoogle
    cleaner.naYandex = nativeAdYandex
    cleaner.nalYandex = nativeAdLoader
    listener.onComplete {
        cleaner.updateScreen(11)
        UtilsAds.showInterstitial(
            cleaner,
            cleaner.getString(R.string.admob_ad_unit_id_ia_messengers_cleaner)
        )
    }
}
