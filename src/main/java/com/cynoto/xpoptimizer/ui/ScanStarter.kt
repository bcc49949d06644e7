/*
 * Drives a timed, staged scan display. It reports 0 percent at once, then a background coroutine
 * requests the interstitial and appends seven message lines about one second apart, reporting 10
 * to 60 and finally 100 percent on the main thread. It then waits until the ad unit is no longer
 * loading and hands completion to showInterstitialOnComplete.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanStarter(private val manager: ActivityNetworkManager) : (Listener) -> Unit {
    override fun invoke(listener: Listener) {
        // Progress 0 goes out on the caller's thread before any coroutine work starts.
        listener.onUpdateProgress(0, manager.getString(R.string.scanning))

        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // Requested on Main before the stages begin, so the ad can load during the roughly
                // eight seconds of delays.
                preloadInterstitial(manager)
            }
            delay(1000)
            // Holds one line per stage, and each update sends the whole text so far.
            val message = StringBuilder()

            // Helper local sobre listener y mensaje
            suspend fun updateProgress(progress: Int) {
                withContext(Dispatchers.Main) {
                    listener.onUpdateProgress(progress, message.toString())
                }
            }

            message.append(manager.getString(R.string.security_scan_1))
            updateProgress(10)
            delay(1000)

            message.append("\n").append(manager.getString(R.string.security_scan_2))
            updateProgress(20)
            delay(1000)

            message.append("\n").append(manager.getString(R.string.security_scan_3))
            updateProgress(30)
            delay(1000)

            message.append("\n").append(manager.getString(R.string.security_scan_4))
            updateProgress(40)
            delay(1000)

            message.append("\n").append(manager.getString(R.string.security_scan_5))
            updateProgress(50)
            delay(1000)

            message.append("\n").append(manager.getString(R.string.security_scan_6))
            updateProgress(60)
            delay(1000)

            message.append("\n").append(manager.getString(R.string.security_scan_7))
            // The last stage jumps from 60 to 100, so the bar fills when the seventh line appears.
            updateProgress(100)
            delay(1000)

            // Esperar interstitial si está cargando
            while (UtilsAds.isLoadingInterstitial(manager, manager.getString(R.string.admob_ad_unit_id_ia_network_manager))) {
                // espera activa
            }

            // Reached only once the ad unit stops reporting that it is loading; onComplete then
            // runs on Main.
            withContext(Dispatchers.Main) {
                showInterstitialOnComplete(listener, manager)
            }
        }
    }
}
