/*
 * Rebuilds the adapter's flat item list from appsOriginal, sorting apps into blocked and unblocked
 * by their stored VPN flag. It then lays out two sections, each headed by app-less marker entries,
 * and calls updateItems. Only the updateItems calls are switched to Dispatchers.Main. The database
 * lookups run in the caller's coroutine context.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.databases.Database
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActivityVPNChooseApps.AdapterListOfApps.refreshItems(activity: ActivityVPNChooseApps) {
    // Clearing all three lists first keeps repeated refreshes from piling up duplicate entries.
    apps.clear()
    blockedApps.clear()
    unblockedApps.clear()
    // With no source apps, updateItems still runs so the view reflects the cleared list.
    if (appsOriginal.isEmpty()) {
        withContext(Dispatchers.Main) {
            updateItems()
        }
        return
    }

    appsOriginal.forEach { app ->
        val daoApps = Database.getInstance(activity.applicationContext).daoApps()
        val entity = daoApps.findByPackageName(app.applicationInfo.packageName)
        // Apps without a stored entry count as VPN-enabled
        if (entity == null || entity.isAppVPNEnabled) {
            unblockedApps.add(app)
        } else {
            blockedApps.add(app)
        }
    }
    apps.add(App(null, 1))
    apps.add(App(null, 3))
    for (app in blockedApps) apps.add(App(app, 0))
    // Keep the item count even before the second header
    if (apps.size % 2 == 1) apps.add(App(null, 3))
    // Example: with 3 blocked apps there are 2 markers plus 3 apps, 5 items, so an extra 3 marker
    // makes it 6 before this marker.
    apps.add(App(null, 2))
    apps.add(App(null, 3))
    // Unblocked apps close the list, with no padding after them.
    for (app in unblockedApps) apps.add(App(app, 0))
    withContext(Dispatchers.Main) {
        updateItems()
    }

}
