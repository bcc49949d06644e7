/*
 * Loads the similar-images interstitial with the same ad unit id that notifyComplete later shows.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

internal fun ActivitySimilarImages.loadSimilarImagesInterstitial() =
    UtilsAds.loadInterstitial(this,getString(R.string.admob_ad_unit_id_ia_similar_images))
