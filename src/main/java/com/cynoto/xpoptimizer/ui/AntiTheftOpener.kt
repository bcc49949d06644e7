/*
 * Starts ActivityAntiTheft from the given ActivityMain whenever this function object is invoked.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent

class AntiTheftOpener(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, ActivityAntiTheft::class.java))
    }
}
