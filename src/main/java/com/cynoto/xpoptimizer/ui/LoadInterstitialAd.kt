/*
 * Loads the network manager interstitial ad unit for ActivityNetworkManager.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

private suspend fun ActivityNetworkManager.loadInterstitialAd() {
    UtilsAds.loadInterstitial(this, getString(R.string.admob_ad_unit_id_ia_network_manager))
}
