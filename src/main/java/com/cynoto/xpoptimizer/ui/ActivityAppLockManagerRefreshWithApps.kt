/*
 * Gives binding.rv a new AdapterListOfApps on the main thread, then fills it with the given apps.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.ui.ActivityAppsManager.Companion.AppInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal val coRefreshWithApps: suspend ActivityAppLockManager.(List<AppInfo>) -> Unit = { apps ->
    withContext(Dispatchers.Main) {
        // This is set first so that the cast on the next line finds this very adapter.
        binding.rv.adapter = AdapterListOfApps()
        (binding.rv.adapter as ActivityAppLockManager.AdapterListOfApps).refreshAppsList(apps)
    }
}
