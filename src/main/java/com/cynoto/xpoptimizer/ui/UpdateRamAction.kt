/*
 * A no-argument callback that marks an optimization as running and restarts the app at
 * ActivitySplash with the boost action.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent

class UpdateRamAction(private val activity: ActivityDeviceInfo) : () -> Unit {
    override fun invoke() {
        ActivityOptimizationBoost.isRunningProcessOptimization = true
        // NEW_TASK together with CLEAR_TASK discards the current task, so the splash screen
        // becomes its root.
        activity.startActivity(Intent(activity, ActivitySplash::class.java)
            .setAction("com.cynoto.xpoptimizer.ACTION_START_BOOST")
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
