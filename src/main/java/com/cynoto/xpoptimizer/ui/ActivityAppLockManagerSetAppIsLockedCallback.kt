/*
 * Runs a completion callback on the main thread for a suspending caller, then returns.
 */
package com.cynoto.xpoptimizer.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setAppIsLockedCallback(callback: () -> Unit) {
        // Callback after end
        withContext(Dispatchers.Main) {
            callback()
        }
    }
