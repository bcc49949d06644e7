/*
 * Runs a deferred change of the notifications switch: it saves the choice, asks the app's own
 * package to clear notifications when the stored value reads off, refreshes the list if its
 * adapter is AdapterListOfApps, then sets the switch to match.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.widget.CompoundButton
import com.cynoto.xpoptimizer.utils.Prefs

class NotificationsToggle(
    private val manager: ActivityNotificationManager,
    private val isChecked: Boolean,
    private val buttonView: CompoundButton,
) : () -> Unit {
    override fun invoke() {
        Prefs.isActiveNotifications(manager, isChecked)
        if (!Prefs.isActiveNotifications(manager)) manager.sendBroadcast(
            Intent("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS")
                .setPackage(manager.packageName)
        )
        (manager.binding.rv.adapter as? ActivityNotificationManager.AdapterListOfApps)?.refresh()
        buttonView.isChecked = isChecked
    }
}
