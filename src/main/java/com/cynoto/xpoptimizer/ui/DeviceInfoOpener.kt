/*
 * When invoked, passes its screen key and true to Prefs.isUsedFunction, then launches
 * ActivityDeviceInfo through activity.arlForActivityDeviceInfo instead of startActivity.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import com.cynoto.xpoptimizer.utils.Prefs

class DeviceInfoOpener(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() {
        Prefs.isUsedFunction(activity, "ActivityDeviceInfo", true)
        activity.arlForActivityDeviceInfo.launch(Intent(activity, ActivityDeviceInfo::class.java))
    }
}
