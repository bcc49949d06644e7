/*
 * Attaches a new AdapterListOfApps to rv without passing any apps.
 */
package com.cynoto.xpoptimizer.ui

fun ActivityAppsManager.setAppsAdapter() {
    binding.rv.adapter = AdapterListOfApps()
}
