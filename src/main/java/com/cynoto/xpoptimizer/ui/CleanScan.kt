/*
 * Runs the cleanup scan and hands the result to the screen. It prepares Founded, loads the
 * clipboard, and asks for the notification count when the listener service is enabled. It then
 * walks the internal and removable storage roots, reporting each visited path as progress. After
 * waiting for the interstitial to load, it requests the native banner and shows what was found. UI
 * work is switched to Dispatchers.Main, while scanning runs in the caller's context.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.ui.ActivityOptimizationClean.Founded
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cleanScan(clean: ActivityOptimizationClean, listener: Listener) {
    val activity: AppCompatActivity = clean

    Founded.prepare()

    withContext(Dispatchers.Main) {
        clean.loadClipboard()
    }

    if (ServiceNotificationListener.isEnabled(clean)) {
        // setPackage limits delivery to receivers in this app's own package.
        clean.sendBroadcast(Intent("com.cynoto.xpoptimizer.ACTION_GET_COUNT_NOTIFICATIONS").setPackage(clean.packageName))
    }

    UtilsStorage.pathInternalSDCard(clean)?.let {
        // Adds exactly one slash, so "/storage/emulated/0/" and "/storage/emulated/0" both give
        // "/storage/emulated/0/Android/data".
        val pathInternalSDCardAndroidData = if (it.endsWith("/")) "${it}Android/data" else "$it/Android/data"

        Founded.scanFiles(activity, File(it), pathInternalSDCardAndroidData) { path -> updateProgressScanFiles(listener, clean, path) }
    }

    // A null removable path skips this scan.
    UtilsStorage.pathRemovingSDCard(clean)?.let {
        val pathRemovingSDCardAndroidData = if (it.endsWith("/")) "${it}Android/data" else "$it/Android/data"

        Founded.scanFiles(activity, File(it), pathRemovingSDCardAndroidData) { path -> updateProgressScanFiles(listener, clean, path) }
    }

    withContext(Dispatchers.Main) {
        // Drops the last scanned path, leaving only the scanning text.
        listener.onUpdateProgress(0, clean.getString(R.string.scanning))
    }

    // Wait until the interstitial ad has finished loading
    while (UtilsAds.isLoadingInterstitial(activity, clean.getString(R.string.admob_ad_unit_id_ia_optimization_clean))) {

    }

    withContext(Dispatchers.Main) {
        UtilsAds.loadAdNativeBanner(activity, clean.getString(R.string.admob_ad_unit_id_native_optimization_clean), clean.binding.flContainerNativeBanner, false) { isLoaded, naAdMob, naYandex, nalYandex ->
            clean.naAdMob?.destroy()
            clean.naAdMob = naAdMob
            clean.naYandex = naYandex
            clean.nalYandex = nalYandex

            if (isLoaded) {
                clean.binding.flContainerNativeBanner.isVisible = true
            }

            // The interstitial shows only when the listener runs this lambda.
            listener.onComplete {
                UtilsAds.showInterstitial(activity, clean.getString(R.string.admob_ad_unit_id_ia_optimization_clean))
            }
        }

        // Runs right after the banner request, not inside its callback.
        clean.showFounded()
    }
}

/**
 * Shows the scanning text, a newline, then the path.
 */
internal suspend fun updateProgressScanFiles(listener: Listener, clean: ActivityOptimizationClean, path: String) {
    withContext(Dispatchers.Main) {
        listener.onUpdateProgress(0, clean.getString(R.string.scanning) + "\n" + path)
    }
}
