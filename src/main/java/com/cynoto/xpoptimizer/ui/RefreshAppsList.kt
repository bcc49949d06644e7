/*
 * Replaces the apps list adapter with a fresh one holding apps.
 */
package com.cynoto.xpoptimizer.ui

import android.text.format.Formatter

fun ActivityAppsManager.refreshAppsList(apps: List<ActivityAppsManager.Companion.AppInfo>) {
    binding.rv.adapter = AdapterListOfApps()
    (binding.rv.adapter as ActivityAppsManager.AdapterListOfApps).refresh(apps)
    // The size text comes from sizeApps, not from the passed list.
    binding.tvCountAndSize.text = "${apps.size} - ${Formatter.formatFileSize(this, sizeApps)}"
}
