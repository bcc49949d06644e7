/*
 * Reports zero progress to the listener, labelled scanning when the activity has apps and
 * device-safe when it has none.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

internal fun reportScanProgress(activity: ActivityCheckApps, listener: Listener) {

    val progress = 0
    if (activity.apps.isNotEmpty()) {
        listener.onUpdateProgress(progress, activity.getString(R.string.scanning))
    } else {
        listener.onUpdateProgress(progress, activity.getString(R.string.your_device_is_safe))
    }
}

/**
 * Delegates to updateProgress, passing this file manager.
 */
private suspend fun ActivityFileManager.reportScanProgress(listener: Listener, filePath: String) {
    updateProgress(listener, this, filePath)
}
