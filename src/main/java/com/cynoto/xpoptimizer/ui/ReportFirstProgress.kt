/*
 * Passes the message and this activity to updateProgress, suspending until it returns.
 */
package com.cynoto.xpoptimizer.ui

internal suspend fun ActivitySimilarImages.reportFirstProgress(listener: Listener, s: String) =
    updateProgress(listener, this, s)
