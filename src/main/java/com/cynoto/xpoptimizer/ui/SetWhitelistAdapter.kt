/*
 * Attaches a new whitelist adapter built from apps to rvWhitelist.
 */
package com.cynoto.xpoptimizer.ui

fun ActivityAppsManager.setWhitelistAdapter(apps: List<ActivityAppsManager.Companion.AppInfo>) {
    binding.rvWhitelist.adapter = AdapterListOfAppsInWhitelist(apps)
}
