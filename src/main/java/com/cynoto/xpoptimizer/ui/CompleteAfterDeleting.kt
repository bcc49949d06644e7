/*
 * Hands the listener a completion block that shows the check-apps interstitial ad over the given
 * activity.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

internal fun completeAfterDeleting(activity: ActivityCheckApps, listener: Listener) {

    listener.onComplete {
        UtilsAds.showInterstitial(
            activity,
            activity.getString(R.string.admob_ad_unit_id_ia_check_apps)
        )
    }

}
