/*
 * Measures download and upload speed for the network manager screen while an interstitial ad
 * preloads. Two speed-test sockets run at the same time, and each one's progress and completion
 * callbacks post a bytes-per-second figure to its own text view on the UI thread. The calling
 * thread then spins for 14 seconds and afterwards until the ad stops loading. Only then does it
 * switch to Main and pass the listener a lambda that shows the ad.
 */
package com.cynoto.xpoptimizer.ui

import android.text.format.Formatter
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import fr.bmartel.speedtest.model.SpeedTestMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Apart from the ad preload and the final callback, everything runs on the caller's dispatcher,
 * which the spin loops below keep busy for at least 14 seconds.
 */
suspend fun ActivityNetworkManager.updateSpeed(listener: Listener) {

    // Preload ad.
    withContext(Dispatchers.Main) {
        // The ad starts loading before the tests, so it loads while they run.
        UtilsAds.loadInterstitial(this@updateSpeed, getString(R.string.admob_ad_unit_id_ia_network_manager))
    }

    // The speed-test host; the JVM setting xpoptimizer.speedtest.url points it at another server.
    val host = System.getProperty("xpoptimizer.speedtest.url", "http://ipv4.ikoula.testdebit.info/")
    val speedTestSocket1 = SpeedTestSocket()
    speedTestSocket1.addSpeedTestListener(object : ISpeedTestListener {
        override fun onCompletion(report: SpeedTestReport?) {
            // Dropping the listeners after completion stops any later callback from overwriting
            // the final figure.
            speedTestSocket1.clearListeners()
            if (report != null && report.speedTestMode == SpeedTestMode.DOWNLOAD) {
                runOnUiThread {
                    // The rate is in bits per second, so dividing by 8 gives bytes. For example,
                    // 80,000,000 bits becomes 10,000,000 bytes, which is formatted as about 10 MB
                    // and then shown with "/s".
                    binding.tvSelectedNetworkDownloadSpeed.text =
                        Formatter.formatFileSize(
                            this@updateSpeed,
                            report.transferRateBit.toLong() / 8,
                        ) + "/s"
                }
            }
        }

        // Errors are ignored, so the view keeps whatever value it last showed.
        override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {}

        override fun onProgress(percent: Float, report: SpeedTestReport?) {
            if (report != null && report.speedTestMode == SpeedTestMode.DOWNLOAD) {
                runOnUiThread {
                    binding.tvSelectedNetworkDownloadSpeed.text =
                        Formatter.formatFileSize(
                            this@updateSpeed,
                            report.transferRateBit.toLong() / 8,
                        ) + "/s"
                }
            }
        }
    })

    // The file name is appended to the host, and the test is capped at 14000 ms, which matches the
    // 14-second wait below.
    speedTestSocket1.startFixedDownload(host + "100M.iso", 14000)

    val speedTestSocket2 = SpeedTestSocket()
    speedTestSocket2.addSpeedTestListener(object : ISpeedTestListener {
        override fun onCompletion(report: SpeedTestReport?) {
            speedTestSocket2.clearListeners()
            if (report != null && report.speedTestMode == SpeedTestMode.UPLOAD) {
                runOnUiThread {
                    binding.tvSelectedNetworkUploadSpeed.text =
                        Formatter.formatFileSize(
                            this@updateSpeed,
                            report.transferRateBit.toLong() / 8,
                        ) + "/s"
                }
            }
        }

        override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {}

        override fun onProgress(percent: Float, report: SpeedTestReport?) {
            if (report != null && report.speedTestMode == SpeedTestMode.UPLOAD) {
                runOnUiThread {
                    binding.tvSelectedNetworkUploadSpeed.text =
                        Formatter.formatFileSize(
                            this@updateSpeed,
                            report.transferRateBit.toLong() / 8,
                        ) + "/s"
                }
            }
        }
    })

    // Uploads 10,000,000 bytes to the host itself under the same 14000 ms cap.
    speedTestSocket2.startFixedUpload(
        host, 10000000, 14000)

    val time = System.currentTimeMillis()
    // The loop waits out the full 14 seconds even if both tests finish sooner.
    while (System.currentTimeMillis() - time <= TimeUnit.SECONDS.toMillis(14L)) {
        // Wait until timeout for speed test to complete.
    }

    // Wait for ad to finish loading.
    while (UtilsAds.isLoadingInterstitial(this,
            getString(R.string.admob_ad_unit_id_ia_network_manager))) {
    }
    // The ad is shown only if the listener invokes the lambda it is given.
    withContext(Dispatchers.Main) {
        // Notify listener.
        listener.onComplete {
            // Show the ad.
            UtilsAds.showInterstitial(this@updateSpeed,
                getString(R.string.admob_ad_unit_id_ia_network_manager))
        }
    }
}
