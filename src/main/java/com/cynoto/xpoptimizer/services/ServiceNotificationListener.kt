/*
 * Watches notifications posted by other apps and cancels them based on a per-app database flag and
 * the stored preferences. On request, it also clears or counts the active notifications. A
 * receiver registered in onCreate and unregistered in onDestroy handles the two request actions.
 * It answers each with a broadcast, limited to this package, that carries the result.
 * onNotificationPosted looks up the app on the IO dispatcher, then switches to the main thread to
 * read preferences and cancel. All three paths skip ongoing notifications, this app's own
 * notifications, and packages whose name contains a fixed substring, ignoring case.
 */
package com.cynoto.xpoptimizer.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteException
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationManagerCompat
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
~ Listens for posted notifications and cancels them depending on the app settings.
~ On request clears or counts the active notifications of other apps.
*/
class ServiceNotificationListener: NotificationListenerService() {

    /**
     * If reading or cancelling throws SecurityException, the loop stops but the reply is still
     * sent with the count reached so far, for example 0 when nothing was read.
     */
    private val brNotificationsManager = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            if (intent.action == ACTION_CLEAR_NOTIFICATIONS) {
                var count = 0
                try {
                    for (sbn in activeNotifications) {
                        // The same filter is used by every path, so ongoing, own-package and
                        // substring-matched notifications are never cancelled or counted here.
                        if (!sbn.isOngoing && !sbn.packageName.contains("anchorfree", true) && sbn.packageName != packageName) {
                            cancelNotification(sbn.key)
                            count++
                        }
                    }
                } catch (exception: SecurityException) {}
                // The reply is sent even when count is 0, so the requester always gets an answer;
                // setPackage keeps the broadcast inside this app.
                Intent(ACTION_CLEAR_NOTIFICATIONS_SHOW_MESSAGE).apply {
                    putExtra(EXTRA_INT_count_DEFAULT_0, count)
                    setPackage(packageName)
                }.also { intent -> sendBroadcast(intent) }
            }
            else if (intent.action == ACTION_GET_COUNT_NOTIFICATIONS) {
                // A package is added once per matching notification, so an app with three
                // notifications appears three times and count always equals the list size.
                val appsListNotifications = mutableListOf<String>()
                var count = 0
                try {
                    for (sbn in activeNotifications) {
                        if (!sbn.isOngoing && !sbn.packageName.contains("anchorfree", true) && sbn.packageName != packageName) {
                            count++
                            appsListNotifications.add(sbn.packageName)
                        }
                    }
                } catch (exception: SecurityException) {}
                Intent(ACTION_GET_COUNT_NOTIFICATIONS_ADD_TO_FOUNDED).apply {
                    putExtra(EXTRA_INT_count_DEFAULT_0, count)
                    putExtra(EXTRA_ARRAY_STRING_apps, appsListNotifications.toTypedArray())
                    setPackage(packageName)
                }.also { intent -> sendBroadcast(intent) }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // One receiver serves both request actions, and onDestroy unregisters this same instance.
        IntentFilter(ACTION_CLEAR_NOTIFICATIONS).apply{
            this.addAction(ACTION_GET_COUNT_NOTIFICATIONS)
        }.also {
            Utils.registerReceiverNotExported(this, brNotificationsManager, it)
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)
        if (!sbn.isOngoing && !sbn.packageName.contains("anchorfree", true) && sbn.packageName != packageName) {
            // The database read runs on IO; a SQLiteException yields null, which takes the same
            // path as an app missing from the table.
            GlobalScope.launch(Dispatchers.IO) {
                var currentApp: EntityApps? = try {
                    Database.getInstance(applicationContext).daoApps().findByPackageName(sbn.packageName)
                } catch (e: SQLiteException){
                    null
                }
                // Unknown apps count as having notifications enabled
                val isAppNotificationsEnabled = currentApp == null || currentApp.isAppNotificationsEnabled
                // Preferences are read and the cancel happens on main. If notifications are active
                // and the app is allowed, the notification is cancelled only when both the booster
                // and disable-other-apps prefs are on. If either the global pref is off or the
                // app's flag is false, it is always cancelled.
                withContext(Dispatchers.Main){
                    if (Prefs.isActiveNotifications(this@ServiceNotificationListener) && isAppNotificationsEnabled) {
                        if (Prefs.isActiveAppsBooster(this@ServiceNotificationListener) && Prefs.isDisableNotificationsFromOtherApps(this@ServiceNotificationListener)) {
                            try {
                                cancelNotification(sbn.key)
                            } catch (exception: SecurityException) {}
                        }
                    } else {
                        try {
                            cancelNotification(sbn.key)
                        } catch (exception: SecurityException) {}
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(brNotificationsManager)
    }

    companion object{
        const val ACTION_CLEAR_NOTIFICATIONS = "com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS"
        const val ACTION_GET_COUNT_NOTIFICATIONS = "com.cynoto.xpoptimizer.ACTION_GET_COUNT_NOTIFICATIONS"
        const val ACTION_GET_COUNT_NOTIFICATIONS_ADD_TO_FOUNDED = "com.cynoto.xpoptimizer.ACTION_GET_COUNT_NOTIFICATIONS_ADD_TO_FOUNDED"
        const val EXTRA_ARRAY_STRING_apps = "apps"
        const val EXTRA_INT_count_DEFAULT_0 = "count"
        const val ACTION_CLEAR_NOTIFICATIONS_SHOW_MESSAGE = "com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS_SHOW_MESSAGE"
        /**
         * True when the system's list of enabled notification listener packages contains this
         * app's package.
         */
        fun isEnabled(context: Context): Boolean {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
        }
    }
}
