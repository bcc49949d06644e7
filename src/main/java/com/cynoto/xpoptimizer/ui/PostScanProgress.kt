/*
 * Sends zero progress, labelled as scanning, with the current path below.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

internal fun ActivityFileManager.postScanProgress(listener: Listener, filePath: String) {
    listener.onUpdateProgress(0, "${getString(R.string.scanning)}\n${filePath}")
}
