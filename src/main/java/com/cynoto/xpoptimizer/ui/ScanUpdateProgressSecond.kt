/*
 * Suspend callback passing each progress text, listener and activity on to updateProgress.
 */
package com.cynoto.xpoptimizer.ui

class ScanUpdateProgressSecond(
    private val listener: Listener, private val files: ActivityLargeFiles
) : suspend (String?) -> Unit {
    override suspend fun invoke(text: String?) {
        updateProgress(listener, files, text)
    }
}
