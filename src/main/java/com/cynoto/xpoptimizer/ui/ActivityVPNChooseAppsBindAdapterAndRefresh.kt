/*
 * Puts a new AdapterListOfApps on rv and hands it the given apps; the cast holds because that
 * adapter was just assigned.
 */
package com.cynoto.xpoptimizer.ui

fun ActivityVPNChooseApps.bindAdapterAndRefresh(apps: MutableList<ActivityAppsManager.Companion.AppInfo>) {
    binding.rv.adapter = AdapterListOfApps()
    (binding.rv.adapter as ActivityVPNChooseApps.AdapterListOfApps).refreshAppsList(apps)
}
