/*
 * Forwards a file path to updateProgress with this activity and the listener.
 */
package com.cynoto.xpoptimizer.ui

private suspend fun ActivityFileManager.reportScanProgressAlt(
    listener: Listener,
    filePath: String,
) {
    updateProgress(listener, this, filePath)
}
