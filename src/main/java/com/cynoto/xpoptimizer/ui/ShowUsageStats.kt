/*
 * Fills the usage-stats screen with traffic totals and an app list, and swaps the loading spinner
 * for the summary bar and the list.
 */
package com.cynoto.xpoptimizer.ui

import android.text.format.Formatter
import android.view.View
import com.cynoto.xpoptimizer.R

internal class ShowUsageStats(
    private val manager: ActivityNetworkManager,
    private val apps: List<ActivityNetworkManager.AppNetworkUsage>
) : () -> Unit {

    override fun invoke() {
        // The bar shows Wi-Fi's share of total bytes as a whole percent, truncated. With no
        // traffic at all it shows 100. For example, 300 Wi-Fi and 700 mobile bytes give 30000 /
        // 1000 = 30.
        val progress = if (manager.bytesWiFi + manager.bytesMobileData == 0L) 100 else {
            ((manager.bytesWiFi * 100) / (manager.bytesWiFi + manager.bytesMobileData)).toInt()
        }
        manager.binding.pbUsageStatsProgress.progress = progress
        manager.binding.tvUsageStatsProgressWifi.text =
            "${manager.getString(R.string.wi_fi)}: ${Formatter.formatFileSize(manager, manager.bytesWiFi)}"
        manager.binding.tvUsageStatsProgressMobileData.text =
            "${manager.getString(R.string.mobile_data)}: ${
                Formatter.formatFileSize(manager,
                    manager.bytesMobileData
                )
            }"
        manager.binding.flUsageStatsProgress.visibility = View.VISIBLE
        manager.binding.pbUsageStatsLoading.visibility = View.GONE
        manager.binding.rvUsageStats.visibility = View.VISIBLE
        manager.binding.rvUsageStats.adapter = manager.AdapterListOfApps(apps)
    }
}
