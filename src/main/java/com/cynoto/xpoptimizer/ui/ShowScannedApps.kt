/*
 * Fills a new adapter with the given apps before attaching it to the list.
 */
package com.cynoto.xpoptimizer.ui

fun ActivityNotificationManager.showScannedApps(apps: List<ActivityAppsManager.Companion.AppInfo>) {
    val adapter = AdapterListOfApps()
    adapter.refreshAppsList(apps)
    binding.rv.adapter = adapter
}
