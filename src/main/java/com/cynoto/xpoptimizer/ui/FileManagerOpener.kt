/*
 * When invoked, passes its screen key and true to Prefs.isUsedFunction, then starts
 * ActivityFileManager from the given ActivityMain.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import com.cynoto.xpoptimizer.utils.Prefs

class FileManagerOpener(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() {
        Prefs.isUsedFunction(activity, "ActivityFileManager", true)
        activity.startActivity(Intent(activity, ActivityFileManager::class.java))
    }
}
