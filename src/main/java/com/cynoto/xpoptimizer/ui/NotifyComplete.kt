/*
 * Hands the listener a callback that shows the similar-images interstitial, then switches to
 * screen 2.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

internal fun ActivitySimilarImages.notifyComplete(listener: Listener) {
    listener.onComplete { UtilsAds.showInterstitial(this,getString(R.string.admob_ad_unit_id_ia_similar_images)) }
    updateScreen(2)
}
