/*
 * A no-argument callback that runs updateROM, then opens ActivityOptimizationClean through the
 * activity's result launcher.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent

class UpdateRomAction(private val activity: ActivityDeviceInfo) : () -> Unit {
    override fun invoke() {
        activity.updateROM()
        activity.arlForActivityOptimizationMainOptimization.launch(
            Intent(activity, ActivityOptimizationClean::class.java)
        )
    }
}
