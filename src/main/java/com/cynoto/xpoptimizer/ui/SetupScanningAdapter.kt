/*
 * Installs a fresh app-list adapter. Only when the notification listener service is enabled does
 * it also broadcast a request for notification counts, limited to the app's own package.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import com.cynoto.xpoptimizer.services.ServiceNotificationListener

fun ActivityNotificationManager.setupScanningAdapter() {

    val activity: ActivityNotificationManager = this

    binding.rv.adapter = activity.AdapterListOfApps()
    if (ServiceNotificationListener.isEnabled(activity))
        activity.sendBroadcast(
            Intent("com.cynoto.xpoptimizer.ACTION_GET_COUNT_NOTIFICATIONS")
                .setPackage(packageName)
        )
}
