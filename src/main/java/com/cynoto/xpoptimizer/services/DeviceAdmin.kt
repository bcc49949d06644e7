package com.cynoto.xpoptimizer.services

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import com.cynoto.xpoptimizer.ui.ActivityAntiTheft

/**
 * Device administration for the anti-theft screen: it watches the lock screen and reports each
 * wrong attempt to unlock it. Successful unlocks come from the Receiver (ACTION_USER_PRESENT).
 */
class DeviceAdmin : DeviceAdminReceiver() {
    override fun onPasswordFailed(context: Context, intent: Intent) {
        ActivityAntiTheft.saveStateForSavingReport(context, false)
    }
}
