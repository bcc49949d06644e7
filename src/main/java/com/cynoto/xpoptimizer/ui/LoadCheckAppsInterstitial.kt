/*
 * Starts loading the interstitial under the check-apps ad unit id read from string resources.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

internal fun loadCheckAppsInterstitial(activity: ActivityCheckApps) {

    UtilsAds.loadInterstitial(activity, activity.getString(R.string.admob_ad_unit_id_ia_check_apps))
}
