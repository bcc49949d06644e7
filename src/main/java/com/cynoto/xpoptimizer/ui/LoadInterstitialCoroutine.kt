/*
 * Starts loading the images-compression interstitial for the activity, so that
 * CompressImagesCoroutine can show it once loading has ended.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.CoroutineScope

class LoadInterstitialCoroutine(
    private val compression: ActivityImagesCompression
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        UtilsAds.loadInterstitial(compression, compression.getString(R.string.admob_ad_unit_id_ia_images_compression))
    }
}
