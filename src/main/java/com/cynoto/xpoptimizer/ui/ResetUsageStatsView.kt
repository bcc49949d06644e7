/*
 * Puts the usage-stats screen back into its loading state by hiding the summary and list, showing
 * the spinner and emptying the adapter.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View

internal class ResetUsageStatsView(private val manager: ActivityNetworkManager) :
    () -> Unit {
    override fun invoke() {
        manager.binding.flUsageStatsProgress.visibility = View.GONE
        manager.binding.pbUsageStatsLoading.visibility = View.VISIBLE
        manager.binding.rvUsageStats.visibility = View.GONE
        manager.binding.rvUsageStats.adapter = manager.AdapterListOfApps(arrayListOf())
    }
}
