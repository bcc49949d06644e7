package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

private fun ActivityFileManager.loadScanInterstitial() {
    // Same ad unit id that loadNativeBannerAd later shows after completion.
    UtilsAds.loadInterstitial(this, getString(R.string.admob_ad_unit_id_ia_file_manager))
}
