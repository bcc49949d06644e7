package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

fun updateScanProgress(listener: Listener, cleaner: ActivityMessengersCleaner, path: String) {
    // Progress is always 0 here; the path goes on a second line under the scanning label.
    listener.onUpdateProgress(0, cleaner.getString(R.string.scanning) + "\n" + path)
}
