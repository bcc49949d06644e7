package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

private fun updateScanProgress(activity: ActivityCheckApps, listener: Listener, progress: Int, appName: String) {

    // The status shows the scanning label with the app name on its own line.
    listener.onUpdateProgress(progress, activity.getString(R.string.scanning) + "\n" + appName)

}
