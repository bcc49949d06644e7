/*
 * Sends the listener zero progress labelled only with the localized scanning text.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

internal fun ActivityFileManager.announceScanning(listener: Listener) {
    listener.onUpdateProgress(0, getString(R.string.scanning))
}
