/*
 * Writes one locked flag to the stored row of each app in a list, looking each app up by package
 * name, then invokes the callback on the main thread after the loop ends.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.ui.ActivityAppsManager.Companion.AppInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stores the locked state of every app in the list, inserting apps not yet in the database. */
internal suspend fun ActivityAppLockManager.setAppsIsLocked(
        apps: List<AppInfo>,
        isAppLocked: Boolean,
        callback: () -> Unit
    ) {
        for (i in apps.indices) {
            val findApp =
                Database.getInstance(applicationContext)
                    .daoApps().findByPackageName(apps[i].applicationInfo.packageName)
            // A null lookup means there is no row for this package yet, so a new row is built
            // instead of updated.
            if (findApp == null) {
                val insertApp = EntityApps(apps[i].applicationInfo.packageName)
                insertApp.isAppLocked = isAppLocked
                Database.getInstance(applicationContext).daoApps()

                    .insert(insertApp)
            } else {
                findApp.isAppLocked = isAppLocked
                // Only isAppLocked changes; the row's other fields are written back as they were
                // found.
                Database.getInstance(applicationContext).daoApps().update(findApp)
            }
        }
        // Callback after end
        withContext(Dispatchers.Main) {
            callback()
        }
    }
