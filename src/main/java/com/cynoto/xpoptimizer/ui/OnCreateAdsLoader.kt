/*
 * Loads the app lock manager's ads in order. It starts loading the interstitial on Main, then
 * spins on the calling dispatcher until that load is no longer in progress. It then loads the
 * native banner into the screen's container on Main. The banner callback stores the new ad objects
 * on the manager and hands the listener a lambda that shows the interstitial.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OnCreateAdsLoader(
    private val manager: ActivityAppLockManager,
    private val listener: Listener
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            UtilsAds.loadInterstitial(
                manager,
                manager.getString(R.string.admob_ad_unit_id_ia_app_lock_manager)
            )
        }

        // Busy-wait until the interstitial has finished loading
        while (UtilsAds.isLoadingInterstitial(
                manager,
                manager.getString(R.string.admob_ad_unit_id_ia_app_lock_manager)
            )
        ) Unit

        // This step runs only after the interstitial load has stopped, so the interstitial is not
        // showable before the banner callback can offer it.
        withContext(Dispatchers.Main) {
            UtilsAds.loadAdNativeBanner(
                manager,
                manager.getString(R.string.admob_ad_unit_id_native_app_lock_manager),
                manager.binding.flContainerNativeBanner,
                true
            ) { _, naAdMob, naYandex, nalYandex ->
                manager.naAdMob?.destroy()
                // The previous AdMob native ad is destroyed on the line above before these
                // references overwrite it.
                manager.naAdMob = naAdMob
                manager.naYandex = naYandex
                manager.nalYandex = nalYandex
                // The interstitial is shown only if and when the listener invokes this lambda.
                listener.onComplete {
                    UtilsAds.showInterstitial(
                        manager,
                        manager.getString(R.string.admob_ad_unit_id_ia_app_lock_manager)
                    )
                }
            }
        }
    }
}
