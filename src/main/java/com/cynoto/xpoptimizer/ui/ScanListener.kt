/*
 * Plays a timed scan for a Listener. After an interstitial is preloaded on the main thread, an IO
 * coroutine appends six text lines one second apart and reports progress 10, 20, 30, 40, 50 and
 * then 100. It then waits until the interstitial stops loading and calls
 * showInterstitialOnComplete on the main thread.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ScanListener(private val manager: ActivityNetworkManager) :
    (Listener) -> Unit {

    override fun invoke(it: Listener) {
        // Progress 0 is reported at once on the calling thread, before the coroutine starts.
        it.onUpdateProgress(0, manager.getString(R.string.scanning))
        // GlobalScope ties the coroutine to no lifecycle, so it keeps running after the screen
        // goes away.
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                preloadInterstitial(manager)
            }
            delay(1000L)
            // The builder keeps every line, so each update carries all the text so far.
            val builder = StringBuilder()
            builder.append(manager.getString(R.string.fix_netowrk_1))
            updateProgress(it, builder, 10)
            delay(1000L)
            builder.append("\n").append(manager.getString(R.string.fix_netowrk_2))
            updateProgress(it, builder, 20)
            delay(1000L)
            builder.append("\n").append(manager.getString(R.string.fix_netowrk_3))
            updateProgress(it, builder, 30)
            delay(1000L)
            builder.append("\n").append(manager.getString(R.string.fix_netowrk_4))
            updateProgress(it, builder, 40)
            delay(1000L)
            builder.append("\n").append(manager.getString(R.string.fix_netowrk_5))
            updateProgress(it, builder, 50)
            delay(1000L)
            builder.append("\n").append(manager.getString(R.string.fix_netowrk_6))
            updateProgress(it, builder, 100)
            delay(1000L)

            // Wait until the interstitial ad is no longer loading before showing the results
            while (true) {
                // The check repeats without any delay until the ad is no longer loading.
                if (UtilsAds.isLoadingInterstitial(
                        manager, manager.getString(
                            R.string.admob_ad_unit_id_ia_network_manager
                        )
                    )
                ) continue
                withContext(Dispatchers.Main) {
                    showInterstitialOnComplete(it, manager)
                }
                break
            }
        }
    }

    /**
     * Each callback runs on the main thread and gets a toString snapshot, so later appends don't
     * change text already sent.
     */
    private suspend fun updateProgress(
        it: Listener,
        builder: StringBuilder,
        progress: Int
    ) {
        withContext(Dispatchers.Main) {
            it.onUpdateProgress(progress, builder.toString())
        }
    }
}
