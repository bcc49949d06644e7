/*
 * Keeps only the apps whose stored database record marks them as whitelisted, preserving input
 * order. The filtered list is then handed to the callback on the main thread.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.ui.ActivityAppsManager.Companion.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAppsInWhitelist(
    appsAll: List<AppInfo>,
    manager: ActivityAppsManager,
    callback: (List<AppInfo>) -> Unit
) {
    val apps = ArrayList<AppInfo>()

    for (i in appsAll.indices) {
        val entity = Database.getInstance(manager.applicationContext)
            .daoApps()
            .findByPackageName(appsAll[i].applicationInfo.packageName)

        // An app with no stored record counts as not whitelisted.
        if (entity != null && entity.isAppInWhiteList) {
            apps += appsAll[i]
        }
    }

    // The lookups run on the caller's dispatcher; only the callback is switched to Main.
    withContext(Dispatchers.Main) { callback.invoke(apps) }
}
