/*
 * Asks UtilsAds to load the network-manager interstitial ad unit, for display after a scan.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

suspend fun preloadInterstitial(manager: ActivityNetworkManager) {
    UtilsAds.loadInterstitial(
        manager,
        manager.getString(R.string.admob_ad_unit_id_ia_network_manager)
    )
}
