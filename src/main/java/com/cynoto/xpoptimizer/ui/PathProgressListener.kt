/*
 * Wraps updateScanProgress as a suspend callback that receives each path.
 */
package com.cynoto.xpoptimizer.ui

private fun pathProgressListener(
    listener: Listener,
    cleaner:ActivityMessengersCleaner
): suspend (path: String) -> Unit {
    return { path: String ->
        updateScanProgress(listener, cleaner, path)
    }
}
