/*
 * When invoked, passes its screen key and true to Prefs.isUsedFunction, then starts
 * ActivityImagesCompression from the given ActivityMain.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import com.cynoto.xpoptimizer.utils.Prefs

class ImagesCompressionOpener(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() {
        Prefs.isUsedFunction(activity, "ActivityImagesCompression", true)
        activity.startActivity(Intent(activity, ActivityImagesCompression::class.java))
    }
}
