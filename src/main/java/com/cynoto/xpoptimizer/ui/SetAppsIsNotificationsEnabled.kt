/*
 * The plain overload runs its callback at once. The suspending overload writes each app's
 * notification flag to the database and then runs the callback on the main thread.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun setAppsIsNotificationsEnabled(callback: () -> Unit) {
    callback()
}

suspend fun setAppsIsNotificationsEnabled(manager: ActivityNotificationManager,
                                          apps: List<ActivityAppsManager.Companion.AppInfo>,
                                          isNotificationsEnabled: Boolean,
                                          callback: () -> Unit) {

    // Each package is looked up by name. A missing row is inserted with the flag and an existing
    // row is updated, so every app ends up with exactly the requested value. An empty list goes
    // straight to the callback.
    for (i in apps.indices) {
        val appInfo = Database
            .getInstance(manager.applicationContext)
            .daoApps()
            .findByPackageName(apps[i].applicationInfo.packageName)

        if (appInfo == null) {
            EntityApps(apps[i].applicationInfo.packageName).let {
                it.isAppNotificationsEnabled = isNotificationsEnabled
                Database.getInstance(manager.applicationContext).daoApps().insert(it)
            }
        }
        else {
            appInfo.isAppNotificationsEnabled = isNotificationsEnabled
            Database.getInstance(manager.applicationContext).daoApps().update(appInfo)
        }
    }

    withContext(Dispatchers.Main) {
        callback()
    }
}
