/*
 * Loads a native banner into the file manager's container, keeps the returned ad handles on the
 * activity, then signals completion to the listener.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

internal fun ActivityFileManager.loadNativeBannerAd(listener: Listener) {
    UtilsAds.loadAdNativeBanner(
        this,
        getString(R.string.admob_ad_unit_id_native_file_manager),
        binding.flContainerNativeBanner,
        false
    ) { _, naAdMobNew, naYandexNew, nalYandexNew ->
        naAdMob?.destroy()
        naAdMob = naAdMobNew
        naYandex = naYandexNew
        nalYandex = nalYandexNew
        // The action handed over shows the interstitial and refreshes the screen whenever the
        // listener invokes it.
        listener.onComplete {
            UtilsAds.showInterstitial(this, getString(R.string.admob_ad_unit_id_ia_file_manager))
            updateScreen()
        }
    }
}
