/*
 * Hands the listener a completion callback that, when invoked, shows the network manager
 * interstitial ad.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

private suspend fun ActivityNetworkManager.notifyListenerAfterInterstitial(listener: Listener) {
    listener.onComplete {
        UtilsAds.showInterstitial(
            this,
            getString(R.string.admob_ad_unit_id_ia_network_manager)
        )
    }
}
