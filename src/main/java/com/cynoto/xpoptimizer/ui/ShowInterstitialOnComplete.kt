/*
 * Reports completion to the listener with a callback that, when invoked, shows the network-manager
 * interstitial through UtilsAds.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

suspend fun showInterstitialOnComplete(listener: Listener, manager: ActivityNetworkManager) {
    listener.onComplete {
        UtilsAds.showInterstitial(
            manager,
            manager.getString(R.string.admob_ad_unit_id_ia_network_manager)
        )
    }
}
