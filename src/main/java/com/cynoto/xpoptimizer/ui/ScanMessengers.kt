/*
 * Starts a messengers scan by storing the given set on the activity, showing scan progress,
 * waiting for the interstitial to finish loading and then loading the native banner. The banner's
 * result goes to onNativeAdsLoaded.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivityMessengersCleaner.Companion.Messengers
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scanMessengers(
    cleaner: ActivityMessengersCleaner,
    listener: Listener,
    msn: Messengers
) {
    // This is set before anything else, so code reading cleaner.messengers, such as
    // UpdateScreenSizeCallback, sees this set.
    cleaner.messengers = msn

    withContext(Dispatchers.Main) { showScanningProgress(listener, cleaner) }

    // wait until the interstitial is no longer loading
    while (true) {
        if (!UtilsAds.isLoadingInterstitial(cleaner, cleaner.getString(R.string.admob_ad_unit_id_ia_messengers_cleaner))) {
            break
        }
    }

    withContext(Dispatchers.Main) {
        UtilsAds.loadAdNativeBanner(
            cleaner,
            cleaner.getString(R.string.admob_ad_unit_id_native_messengers_cleaner),
            cleaner.binding.flContainerNativeBanner,
            true,
            { isMd, g, y, l -> onNativeAdsLoaded(isMd, cleaner, listener, g, y, l) }
        )
    }

}
