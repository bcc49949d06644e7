/*
 * Sets a new AdapterListOfApps on binding.rv, switching to the main thread because a view is
 * changed.
 */
package com.cynoto.xpoptimizer.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal val coRefreshSetAdapter: suspend ActivityAppLockManager.() -> Unit =
    { withContext(Dispatchers.Main) { binding.rv.adapter = AdapterListOfApps() } }
