/*
 * Sends scanning messages to a listener, with the current app name or path on a second line.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

internal fun updateScanProgress(activity: ActivityCheckApps, listener: Listener, progress: Int, appName: String) {

    listener.onUpdateProgress(progress, activity.getString(R.string.scanning) + "\n" + appName)

}

fun updateScanProgress(listener: Listener, cleaner: ActivityMessengersCleaner, path: String) {
    // This overload always reports zero progress.
    listener.onUpdateProgress(0, cleaner.getString(R.string.scanning) + "\n" + path)
}
