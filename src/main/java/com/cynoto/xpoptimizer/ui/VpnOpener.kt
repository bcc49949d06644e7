/*
 * Starts ActivityVPN from the given ActivityMain when invoked as a no-argument function.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent

class VpnOpener(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, ActivityVPN::class.java))
    }
}
