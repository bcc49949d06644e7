/*
 * Scans internal storage and then any removable card through scanFiles, posting each reported path
 * to the main thread as progress. The interstitial load, scan announcement and native banner run
 * on Dispatchers.Main. The banner is requested only after the interstitial stops loading.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scanStorage(manager: ActivityFileManager,listener: Listener){
    withContext(Dispatchers.Main){
        manager.loadScanInterstitial();
    }
    val internalSDCard: String? = UtilsStorage.pathInternalSDCard(manager)
    if(internalSDCard != null){
        // Avoids a doubled separator, e.g. "/storage/x/" becomes "/storage/x/Android/data".
        val androidDataPath = if(internalSDCard.endsWith("/")) "${internalSDCard}Android/data" else "${internalSDCard}/Android/data"
        val internalSDCardDirectory = File(internalSDCard)
        manager.scanFiles(internalSDCardDirectory, 12, androidDataPath) { path ->
            updateProgress(listener,manager,path)
        }
    }
    val removingSDCard: String? = UtilsStorage.pathRemovingSDCard(manager)
    // A null path skips the removable-card scan.
    if(removingSDCard != null){
        val androidDataPath = if(removingSDCard.endsWith("/")) "${removingSDCard}Android/data" else "${removingSDCard}/Android/data"
        val internalSDCardDirectory = File(removingSDCard)
        manager.scanFiles(internalSDCardDirectory, 13, androidDataPath) { path ->
            updateProgress(listener,manager,path)
        }
    }
    withContext(Dispatchers.Main){
        manager.announceScanning(listener);
    }
    // Wait until the interstitial ad is no longer loading
    while (UtilsAds.isLoadingInterstitial(
            manager,manager.getString(R.string.admob_ad_unit_id_ia_file_manager))){ }
    withContext(Dispatchers.Main){
        manager.loadNativeBannerAd(listener)
    }
}

/**
 * The suspending switch waits until postScanProgress has run on the main thread.
 */
suspend fun updateProgress(listener: Listener,manager: ActivityFileManager,path: String) {
    withContext(Dispatchers.Main){
        manager.postScanProgress(listener,path)
    }
}
