/*
 * Forwards each progress message, with its listener and activity, to the top-level updateProgress
 * function.
 */
package com.cynoto.xpoptimizer.ui

class ProgressMessageCallback(
    private val listener: Listener,
    private val compression: ActivityImagesCompression
) : suspend (String) -> Unit {

    override suspend fun invoke(progressMessage: String) {

        updateProgress(listener, compression, progressMessage)
    }
}
