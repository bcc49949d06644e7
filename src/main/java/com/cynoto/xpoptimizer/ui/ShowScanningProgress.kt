/*
 * Resets the listener's progress to zero and labels it with the scanning string.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

internal fun showScanningProgress(listener: Listener, cleaner: ActivityMessengersCleaner) {
    val scanning = cleaner.getString(R.string.scanning)
    listener.onUpdateProgress(0, scanning)
}
