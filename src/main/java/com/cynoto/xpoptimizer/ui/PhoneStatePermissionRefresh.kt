/*
 * Refreshes the manager's network stats, first requesting READ_PHONE_STATE through the
 * request-or-confirm helper if it is not granted, and refreshing in that helper's callback.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.content.pm.PackageManager

class PhoneStatePermissionRefresh(private val manager: ActivityNetworkManager) : () -> Unit {
    override fun invoke() {
        if (manager.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            ActivityRequestOrConfirm.activityRequestOrConfirm(manager, Actions.ACTION_REQUEST_PERMISSION_READ_PHONE_STATE) {
                manager.updateGuiStats()
            }
        else manager.updateGuiStats()
    }
}
