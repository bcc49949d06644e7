/*
 * Drops entries whose files no longer exist from the shared list, rebuilds the screen, then shows
 * the interstitial.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

internal fun ActivityListFiles.removeMissingAndShowAd() {
    var i = 0
    while (i < ActivityListFiles.arrayFilesWithSelectMark.size) {
        if (!ActivityListFiles.arrayFilesWithSelectMark[i].file.exists()) {
            ActivityListFiles.arrayFilesWithSelectMark.removeAt(i)
        } else {
            // Advance only when the entry is kept, because a removal shifts the next entry into
            // index i.
            i++
        }
    }

    recreateScreen()

    UtilsAds.showInterstitial(this, getString(R.string.admob_ad_unit_id_ia_list_files))
}
