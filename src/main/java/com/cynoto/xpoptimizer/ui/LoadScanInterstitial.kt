/*
 * Requests interstitial ad loads for two screens, each with its own ad unit: an extension on the
 * file manager, and a suspend-function object bound to the large-files activity that can run as a
 * coroutine block.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.CoroutineScope

internal fun ActivityFileManager.loadScanInterstitial() {
    UtilsAds.loadInterstitial(this, getString(R.string.admob_ad_unit_id_ia_file_manager))
}

class LoadScanInterstitial(private val files: ActivityLargeFiles) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        UtilsAds.loadInterstitial(
            files,
            files.getString(R.string.admob_ad_unit_id_ia_large_files)
        )
    }
}
