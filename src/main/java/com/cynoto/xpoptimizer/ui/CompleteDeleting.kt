/*
 * On the main thread, gives the listener a completion action that prunes vanished entries.
 */
package com.cynoto.xpoptimizer.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ActivityListFiles.completeDeleting(listener: Listener) = withContext(Dispatchers.Main) { listener.onComplete { removeMissingAndShowAd() } }
