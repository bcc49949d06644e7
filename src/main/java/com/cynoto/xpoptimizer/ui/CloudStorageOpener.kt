/*
 * When invoked, passes its screen key and true to Prefs.isUsedFunction, then starts
 * ActivityCloudStorage from the given ActivityMain.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import com.cynoto.xpoptimizer.utils.Prefs

class CloudStorageOpener(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() {
        Prefs.isUsedFunction(activity, "ActivityCloudStorage", true)
        activity.startActivity(Intent(activity, ActivityCloudStorage::class.java))
    }
}
