/*
 * Loads the apps-manager interstitial on the main thread, polls UtilsAds until its loading flag
 * clears, then shows it on Main with the listener.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActivityAppsManager.awaitInterstitialAndShow(listener: Listener) {
    withContext(Dispatchers.Main) { loadInterstitial() }
    // Spin until the interstitial has finished loading
    while (UtilsAds.isLoadingInterstitial(this, getString(R.string.admob_ad_unit_id_ia_apps_manager))) { }
    withContext(Dispatchers.Main) { showInterstitial(listener) }
}
