/*
 * Forwards to updateProgress with this activity, exactly as reportFirstProgress does.
 */
package com.cynoto.xpoptimizer.ui

internal suspend fun ActivitySimilarImages.reportSecondProgress(listener: Listener, s: String) =
    updateProgress(listener, this, s)
