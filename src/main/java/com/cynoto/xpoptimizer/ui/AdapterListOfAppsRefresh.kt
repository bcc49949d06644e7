/*
 * Rebuilds the adapter's display list from appsOriginal. Each app's package is looked up in the
 * database and the app is sorted into the locked or unlocked list. The display list is then laid
 * out as a locked header plus a filler, the locked apps, a locked-apps padding filler when needed,
 * an unlocked header plus a filler, and the unlocked apps. The database lookups run on the
 * caller's dispatcher, and only the adapter's show calls are switched to Main.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.databases.Database
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdapterListOfAppsRefresh(
    private val adapter: ActivityAppLockManager.AdapterListOfApps,
    private val manager: ActivityAppLockManager
) {
    suspend fun run() {
        adapter.apps.clear()
        adapter.blockedApps.clear()
        adapter.unblockedApps.clear()

        // With no source apps, the three lists stay cleared and the empty view is shown instead.
        if (adapter.appsOriginal.isEmpty()) {
            withContext(Dispatchers.Main) {
                adapter.showEmptyAppList()
            }
            return
        }

        for (app in adapter.appsOriginal) {
            val findByPackageNameDb =
                Database.getInstance(manager.applicationContext)
                    .daoApps().findByPackageName(app.applicationInfo.packageName)
            // A missing database row counts as unlocked, the same as a row with isAppLocked false.
            if (findByPackageNameDb?.isAppLocked == true) {
                adapter.blockedApps.add(app)
            } else {
                adapter.unblockedApps.add(app)
            }
        }

        // Item types: 0 app, 1 header of locked apps, 2 header of unlocked apps, 3 filler cell
        adapter.apps.add(adapter.App(null, 1))
        adapter.apps.add(adapter.App(null, 3))
        for (app in adapter.blockedApps) {
            adapter.apps.add(adapter.App(app, 0))
        }

        // With three locked apps the list holds 2 + 3 = 5 items, so one filler is added and the
        // unlocked header starts at even index 6.
        if (adapter.apps.size % 2 == 1) {
            adapter.apps.add(adapter.App(null, 3))
        }
        adapter.apps.add(adapter.App(null, 2))
        adapter.apps.add(adapter.App(null, 3))
        for (blockedApp in adapter.unblockedApps) {
            adapter.apps.add(adapter.App(blockedApp, 0))
        }

        withContext(Dispatchers.Main) {
            adapter.showAppList()
        }
    }
}
