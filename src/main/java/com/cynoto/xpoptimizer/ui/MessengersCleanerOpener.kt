/*
 * When invoked, passes its screen key and true to Prefs.isUsedFunction, then starts
 * ActivityMessengersCleaner from the given ActivityMain.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import com.cynoto.xpoptimizer.utils.Prefs

class MessengersCleanerOpener(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() {
        Prefs.isUsedFunction(activity, "ActivityMessengersCleaner", true)
        activity.startActivity(Intent(activity, ActivityMessengersCleaner::class.java))
    }
}
