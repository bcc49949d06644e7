/*
 * Loads an interstitial, polls every 100 ms until it has stopped loading, then loads a native
 * banner into the activity's container. When the banner callback fires, the new ad objects replace
 * the ones stored on the activity. The listener then receives a block that shows the interstitial,
 * so the caller decides when it appears.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun ActivityNotificationManager.loadNotificationAds(
    listener: Listener
) {

    val activity: ActivityNotificationManager = this

    val iaIdInNotificationManager = getString(R.string.admob_ad_unit_id_ia_notification_manager)

    withContext(Dispatchers.Main) {
        UtilsAds.loadInterstitial(
            activity,
            iaIdInNotificationManager
        )
    }
    // Waits until the interstitial has finished loading, checking every 100 ms
    while (UtilsAds.isLoadingInterstitial(activity, iaIdInNotificationManager)) {
        delay(100)
    }

    withContext(Dispatchers.Main) {

        val idInNotificationManager =
            getString(R.string.admob_ad_unit_id_native_notification_manager)

        UtilsAds.loadAdNativeBanner(
            activity,
            idInNotificationManager,
            binding.flContainerNativeBanner,
            true
        ) { _, nativeAd: NativeAd?, yandexNativeAd: com.yandex.mobile.ads.nativeads.NativeAd?, nativeAdLoader: NativeAdLoader? ->


            naAdMob?.destroy()
            // The previous AdMob ad has just been destroyed, so these fields now hold only the
            // newest ads.
            naAdMob = nativeAd
            naYandex = yandexNativeAd
            nalYandex = nativeAdLoader

            // The show call is handed over rather than run, so the interstitial appears only if
            // the listener invokes it.
            listener.onComplete {

                UtilsAds.showInterstitial(
                    activity,
                    iaIdInNotificationManager
                )
            }
        }
    }
}
