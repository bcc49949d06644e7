/*
 * Hands the listener a completion callback that shows the similar-images interstitial ad and then
 * closes the activity.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

class DeleteCompleteTask constructor(private val listener: Listener, private val images: ActivitySimilarImages) {

    fun run() {
        listener.onComplete {
            UtilsAds.showInterstitial(images, images.getString(R.string.admob_ad_unit_id_ia_similar_images))
            images.finish()
        }
    }

}
