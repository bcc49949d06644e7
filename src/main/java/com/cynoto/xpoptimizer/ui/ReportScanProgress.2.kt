package com.cynoto.xpoptimizer.ui

private suspend fun ActivityFileManager.reportScanProgress(listener: Listener, filePath: String) {
    // Suspending, so callers must invoke this from a coroutine or another suspend function.
    updateProgress(listener, this, filePath)
}
