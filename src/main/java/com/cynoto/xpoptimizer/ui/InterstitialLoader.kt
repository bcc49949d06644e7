/*
 * Starts loading the apps-manager interstitial through UtilsAds, using the ad unit id from string
 * resources.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

fun loadInterstitialAd(manager: ActivityAppsManager) {
    UtilsAds.loadInterstitial(
        manager,
        manager.getString(R.string.admob_ad_unit_id_ia_apps_manager)
    )
}
