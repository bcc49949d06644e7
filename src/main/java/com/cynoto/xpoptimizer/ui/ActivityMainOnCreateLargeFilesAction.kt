/*
 * Used as a no-argument function bound to ActivityMain, it calls Prefs.isUsedFunction with the
 * "ActivityLargeFiles" key and true, then starts ActivityLargeFiles.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent

import com.cynoto.xpoptimizer.utils.Prefs

internal class ActivityMainOnCreateLargeFilesAction(
    private val activity: ActivityMain,
) : () -> Unit {
    override fun invoke() {
        Prefs.isUsedFunction(activity, "ActivityLargeFiles", true)
        activity.startActivity(Intent(activity, ActivityLargeFiles::class.java))
    }
}
