/*
 * Switches to the main dispatcher so the callback runs on the UI thread.
 */
package com.cynoto.xpoptimizer.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportArrayFilesSize(callback: (Long) -> Unit, size: Long) = withContext(Dispatchers.Main) { callback(size) }
