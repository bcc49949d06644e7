/*
 * Starts loading the check-apps interstitial ad, then refreshes the activity's content.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

internal fun loadInterstitialThenUpdate(activity: ActivityCheckApps) {

    UtilsAds.loadInterstitial(
        activity,
        activity.getString(R.string.admob_ad_unit_id_ia_check_apps)
    )

    activity.updateContent()

}
