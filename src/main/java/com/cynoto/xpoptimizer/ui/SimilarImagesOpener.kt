/*
 * When invoked, passes its screen key and true to Prefs.isUsedFunction, then starts
 * ActivitySimilarImages from the given ActivityMain.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import com.cynoto.xpoptimizer.utils.Prefs

class SimilarImagesOpener(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() {
        Prefs.isUsedFunction(activity, "ActivitySimilarImages", true)
        activity.startActivity(Intent(activity, ActivitySimilarImages::class.java))
    }
}
