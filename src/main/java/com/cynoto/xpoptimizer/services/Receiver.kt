/*
 * Reacts to system broadcasts and to two app-defined actions by updating stored preferences,
 * posting or cancelling notifications, rescheduling a daily alarm and starting the foreground
 * service. onReceive filters out null input and package-replacement broadcasts, then hands the
 * rest to a coroutine on the IO dispatcher that branches on the action. Battery broadcasts are
 * compared with the last saved percentage in Prefs, so a notification is raised only when the
 * level changes and meets a condition. After a boot-type broadcast,
 * delayNotificationOptimizationNeeded arms a repeating alarm whose broadcast comes back to this
 * same receiver and posts the optimization-needed notification. The four notification builders
 * differ only in channel, text, target intent and notification id, and the power branches cancel
 * two of those ids.
 */
package com.cynoto.xpoptimizer.services

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivityAntiTheft
import com.cynoto.xpoptimizer.ui.ActivitySplash
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils

import java.util.concurrent.TimeUnit

import kotlin.random.Random

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@DelicateCoroutinesApi
class Receiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any broadcast carrying EXTRA_REPLACING=true is dropped along with
        // ACTION_PACKAGE_REPLACED, so the removed-then-added pair sent during an app update
        // reaches neither the package-added nor the package-removed branch; only real installs and
        // uninstalls raise notifications.
        if (context == null || intent == null || intent.action == Intent.ACTION_PACKAGE_REPLACED ||
            intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
        )
            return
        // The work runs in a GlobalScope coroutine on Dispatchers.IO, so onReceive returns before
        // any of the branches below has finished.
        GlobalScope.launch(Dispatchers.IO) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    /////////////////////////////////////////////////////////////////////
                    //temperature
                    var temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                        .toFloat() / 10
                    // fall back to a random plausible value when the reported one is unusable
                    if (temperature < 1) temperature = Random.nextInt(27, 34).toFloat()
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so a reported 312
                    // becomes 31.2. A missing extra defaults to 0, gives 0.0 and takes the
                    // fallback; Random.nextInt(27, 34) excludes 34, so the fallback is a whole
                    // number from 27 to 33.
                    Prefs.temperatureReal(context, temperature)
                    /////////////////////////////////////////////////////////////////////
                    //battery level
                    val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    // Level is scaled to 0..100 and truncated: level 45 with scale 50 gives 90,
                    // and level 7 with scale 9 gives 77.7, stored as 77. If both extras are
                    // missing, -1 * 100 / -1 yields 100.
                    val levelPercents = (level.toFloat() * 100 / scale.toFloat()).toInt()
                    // EXTRA_PLUGGED reports the power source, not a charging state. The three
                    // flags below are each true for exactly one source and false when the extra is
                    // missing (-1) or 0 (unplugged).
                    val status: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                    // In spite of its name, isCharging is true only on AC; charging from any
                    // source is the OR of all three flags in the check below.
                    val isCharging: Boolean = status == BatteryManager.BATTERY_PLUGGED_AC
                    val isUSB: Boolean = status == BatteryManager.BATTERY_PLUGGED_USB
                    val isWireless: Boolean = status == BatteryManager.BATTERY_PLUGGED_WIRELESS
                    // ACTION_BATTERY_CHANGED also arrives for changes other than the level, so
                    // comparing with the last saved percentage keeps a notification from being
                    // posted again while the level stays the same.
                    if (levelPercents != Prefs.batteryLastSavedPercents(context)) {
                        if (isCharging || isUSB || isWireless) {
                            // On any power source the full-charge notification is posted each time
                            // the level changes to 100 or more; it is not posted again while the
                            // level stays there.
                            if (levelPercents >= 100)
                                showNotificationBatteryIsFullyCharged(context)
                        } else {
                            // Exact equality: with a threshold of 15, a drop straight from 16 to
                            // 14 skips the warning. Going 16, 15, 15 posts it once, because the
                            // repeated 15 fails the change check.
                            if (levelPercents == Prefs.batteryLowPercents(context))
                                showNotificationBatteryLow(
                                    context, levelPercents
                                )
                        }
                    }
                    // The level is saved after the checks and on every broadcast, so the next
                    // comparison always sees the latest value; saving it before the checks would
                    // make the change test always false.
                    Prefs.batteryLastSavedPercents(context, levelPercents)
                }

                Intent.ACTION_PACKAGE_ADDED -> {
                    // Data is a "package:" URI, so "package:com.example.app" becomes
                    // "com.example.app". A null data value would turn into the text "null" through
                    // Kotlin's nullable toString.
                    val packageName = intent.data.toString().replace("package:", "")
                    Prefs.installedPackageName(context, packageName)
                    showNotificationCheckApps(context)
                }

                Intent.ACTION_PACKAGE_REMOVED -> {
                    // Because replacements were filtered out at the top, this fires only when a
                    // package is actually uninstalled.
                    showNotificationOptimizationNeeded(context)
                }

                Intent.ACTION_SCREEN_OFF -> {
                    Prefs.timeLastScreenOff(context, System.currentTimeMillis())
                    // Screen-off records when it happened and arms the alarm flag, which the
                    // ACTION_USER_PRESENT branch clears again.
                    Prefs.isActivatedAlarm(context, true)
                }

                Intent.ACTION_POWER_CONNECTED -> {
                    val mNotificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Id 8 is the low-battery notification posted by showNotificationBatteryLow,
                    // which stops applying once power is connected.
                    mNotificationManager.cancel(8)
                }

                Intent.ACTION_POWER_DISCONNECTED -> {
                    val mNotificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Id 7 is the full-charge notification posted by
                    // showNotificationBatteryIsFullyCharged, which no longer applies once the
                    // charger is unplugged.
                    mNotificationManager.cancel(7)
                }

                Intent.ACTION_REBOOT, Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_LOCKED_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON", "com.htc.intent.action.QUICKBOOT_POWERON" -> {
                    // AlarmManager alarms do not survive a reboot, so each boot-type broadcast
                    // reschedules the daily optimization reminder before the foreground service is
                    // checked.
                    delayNotificationOptimizationNeeded(context)
                    // The service is started only if Utils reports it is not already running, so
                    // duplicate boot broadcasts (several of the listed actions can arrive in one
                    // boot) do not start it again.
                    if (!Utils.isServiceRunning(context, ServiceForeground::class.java)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val handler = Handler(Looper.getMainLooper())
                            // On Android O and later the start is posted to the main looper, not
                            // made from the IO coroutine. A service started with
                            // startForegroundService must call startForeground shortly after it
                            // starts.
                            handler.post {
                                // This local intent shadows the broadcast intent inside the
                                // lambda.
                                val intent = Intent(context, ServiceForeground::class.java)
                                context.startForegroundService(intent)
                            }
                        } else {
                            context.startService(Intent(context, ServiceForeground::class.java))
                        }
                    }
                }

                Intent.ACTION_USER_PRESENT -> {
                    Prefs.timeLastScreenUnblocked(context, System.currentTimeMillis())
                    // Unlocking disarms the move alarm that the screen going off armed.
                    Prefs.isActivatedAlarm(context, false)
                    // The anti-theft activity's state is updated with true on every unlock.
                    ActivityAntiTheft.saveStateForSavingReport(context, true)
                }

                "com.cynoto.xpoptimizer.ACTION_CANCEL_AUTO_BACKUP" -> {
                    // Only the stored flag is cleared here; nothing else in this receiver stops an
                    // auto-backup.
                    Prefs.isWorkingAutoBackup(context, false)
                }

                "com.cynoto.xpoptimizer.ACTION_SHOW_NOTIFICATION_OPTIMIZATION_NEEDED" -> {
                    // This action arrives from the repeating alarm set in
                    // delayNotificationOptimizationNeeded, which targets this receiver.
                    showNotificationOptimizationNeeded(context)
                }
            }
        }
    }

    /**
     * The helpers are static so that delayNotificationOptimizationNeeded can be called with only a
     * Context; the notification builders are private to this receiver.
     */
    companion object {
        // used when the device rebooted
        fun delayNotificationOptimizationNeeded(context: Context) {
            // The alarm is matched by component, action and request code 7 in a broadcast
            // PendingIntent, so any earlier alarm built the same way is the one cancelled below.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intentShowNotificationOptimizationNeeded =
                Intent(context, Receiver::class.java)
            intentShowNotificationOptimizationNeeded.action =
                "com.cynoto.xpoptimizer.ACTION_SHOW_NOTIFICATION_OPTIMIZATION_NEEDED"
            val pendingShowNotificationOptimizationNeeded =
                PendingIntent.getBroadcast(
                    context,
                    7,
                    intentShowNotificationOptimizationNeeded,
                    Constants.FLAGS_PENDING_INTENT
                )
            // Cancelling first leaves exactly one alarm, however many boot broadcasts call this
            // method.
            alarmManager.cancel(pendingShowNotificationOptimizationNeeded)
            // The first reminder comes one day after the call and then repeats daily. RTC does not
            // wake the device, so a reminder that falls due while it sleeps is delivered when it
            // next wakes.
            alarmManager.setRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1),
                AlarmManager.INTERVAL_DAY,
                pendingShowNotificationOptimizationNeeded
            )
        }

        /**
         * Posts the reminder that opens ActivitySplash with the start-clean action. The channel id
         * is the localized string, so a language change makes a new channel; for an existing id,
         * createNotificationChannel keeps the user's settings.
         */
        private fun showNotificationOptimizationNeeded(context: Context) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = context.getString(
                R.string.optimization_needed
            )
            val channelName = context.getString(
                R.string.optimization_needed
            )
            // Channels exist only from Android O. Below O the channel id passed to the builder is
            // not used, and DEFAULT_ALL supplies sound and vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel =
                    NotificationChannel(channelId, channelName, importance)
                mChannel.setShowBadge(false)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // A sound is set on the channel only when the system has a default notification
                // sound; otherwise the channel keeps its default.
                if (defaultSoundUri != null) {
                    val aa = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                    mChannel.setSound(defaultSoundUri, aa)
                }
                notificationManager.createNotificationChannel(mChannel)
            }
            // One RemoteViews with a single text line serves as the collapsed, expanded and
            // heads-up view in the builder below.
            val smallContentView =
                RemoteViews(context.packageName, R.layout.notification_with_only_text)
            smallContentView.setTextViewText(
                R.id.notification_with_only_text_tv_content,
                context.getString(R.string.optimization_needed)
            )
            val intentStartClean =
                Intent(context, ActivitySplash::class.java)
            // The action is what distinguishes this launch from the check-apps one, since both
            // target ActivitySplash.
            intentStartClean.action = "com.cynoto.xpoptimizer.ACTION_START_CLEAN"
            // Activity request codes 6, 8, 17 and 18 differ between the four notifications, so
            // none of their PendingIntents replaces another's.
            val pendingIntent = PendingIntent.getActivity(
                context,
                6,
                intentStartClean,
                Constants.FLAGS_PENDING_INTENT
            )
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, channelId)
                    .setContentTitle(context.resources.getString(R.string.app_name))
                    .setContentText(context.resources.getString(R.string.optimization_needed))
                    .setSmallIcon(R.mipmap.icon_notification)
                    .setContentIntent(pendingIntent)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setColorized(true)
                    .setColor(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.colorPrimaryDark,
                            context.theme
                        )
                    )
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setCustomHeadsUpContentView(smallContentView)
                    .setCustomBigContentView(smallContentView)
                    .setCustomContentView(smallContentView)
                    .setContent(smallContentView)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
            // Id 2 is fixed, so a second uninstall or alarm replaces the shown reminder instead of
            // stacking a new one.
            notificationManager.notify(2, builder.build())
        }

        /**
         * Posted after a real install, once the new package name is stored in Prefs; the tap opens
         * ActivitySplash with the check-apps action.
         */
        private fun showNotificationCheckApps(context: Context) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = context.getString(R.string.check_apps)
            val channelName = context.getString(R.string.check_apps)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel =
                    NotificationChannel(channelId, channelName, importance)
                mChannel.setShowBadge(false)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                if (defaultSoundUri != null) {
                    val aa = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                    mChannel.setSound(defaultSoundUri, aa)
                }
                notificationManager.createNotificationChannel(mChannel)
            }
            val smallContentView =
                RemoteViews(context.packageName, R.layout.notification_with_only_text)
            smallContentView.setTextViewText(
                R.id.notification_with_only_text_tv_content,
                context.getString(R.string.check_apps)
            )
            val intentStartCheckApps =
                Intent(context, ActivitySplash::class.java)
            // This action is sent through request code 8 of getActivity; the low-battery
            // notification also uses id 8, but as a notification id, which is a separate
            // namespace.
            intentStartCheckApps.action = "com.cynoto.xpoptimizer.ACTION_START_CHECK_APPS"
            val pendingIntentStartCheckApps = PendingIntent.getActivity(
                context,
                8,
                intentStartCheckApps,
                Constants.FLAGS_PENDING_INTENT
            )
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, channelId)
                    .setContentTitle(context.resources.getString(R.string.app_name))
                    .setContentText(context.resources.getString(R.string.check_apps))
                    .setSmallIcon(R.mipmap.icon_notification)
                    .setContentIntent(pendingIntentStartCheckApps)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setColorized(true)
                    .setColor(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.colorPrimaryDark,
                            context.theme
                        )
                    )
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setCustomHeadsUpContentView(smallContentView)
                    .setCustomBigContentView(smallContentView)
                    .setCustomContentView(smallContentView)
                    .setContent(smallContentView)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
            // Id 3 means that several installs in a row leave a single check-apps notification.
            notificationManager.notify(3, builder.build())
        }

        /**
         * Posted only from the battery branch when the level first reaches 100 on any power
         * source. Its id 7 is cancelled when power is disconnected.
         */
        private fun showNotificationBatteryIsFullyCharged(context: Context) {
            //show notification
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = context.getString(R.string.battery_is_fully_charged)
            val channelName = context.getString(R.string.battery_is_fully_charged)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.setShowBadge(false)
                // Only the two battery channels turn on vibration explicitly; the other two rely
                // on the channel default.
                mChannel.enableVibration(true)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                if (defaultSoundUri != null) {
                    val aa =
                        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                    mChannel.setSound(defaultSoundUri, aa)
                }
                nm.createNotificationChannel(mChannel)
            }
            val smallContentView =
                RemoteViews(context.packageName, R.layout.notification_with_only_text)
            smallContentView.setTextViewText(
                R.id.notification_with_only_text_tv_content,
                context.getString(R.string.battery_is_fully_charged)
            )
            // No action is set, so a tap opens ActivitySplash the same way as a plain launch.
            val intentStart = Intent(context, ActivitySplash::class.java)
            val pendingIntentStart = PendingIntent.getActivity(
                context,
                17,
                intentStart,
                Constants.FLAGS_PENDING_INTENT
            )
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, channelId)
                    .setContentTitle(context.resources.getString(R.string.app_name))
                    .setContentText(context.resources.getString(R.string.battery_is_fully_charged))
                    .setSmallIcon(R.mipmap.icon_notification)
                    .setContentIntent(pendingIntentStart)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setColorized(true)
                    .setColor(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.colorPrimaryDark,
                            context.theme
                        )
                    )
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setCustomHeadsUpContentView(smallContentView)
                    .setCustomBigContentView(smallContentView)
                    .setCustomContentView(smallContentView)
                    .setContent(smallContentView)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
            // Posting id 7 again replaces the shown notification rather than adding a second one.
            nm.notify(7, builder.build())
        }

        /**
         * Posted only while on battery and only when the level equals the stored low threshold; it
         * is the only builder that shows the level and a second line.
         */
        private fun showNotificationBatteryLow(context: Context, levelPercents: Int) {
            //show notification
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = context.getString(R.string.low_battery_level)
            val channelName = context.getString(R.string.low_battery_level)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.setShowBadge(false)
                mChannel.enableVibration(true)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                if (defaultSoundUri != null) {
                    val aa =
                        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                    mChannel.setSound(defaultSoundUri, aa)
                }
                nm.createNotificationChannel(mChannel)
            }
            val smallContentView =
                RemoteViews(context.packageName, R.layout.notification_with_only_text)
            smallContentView.setTextViewText(
                R.id.notification_with_only_text_tv_content,
                context.getString(R.string.low_battery_level) + " (" + levelPercents + "%)"
            )
            // The description view is made visible only here; the three other notifications leave
            // it as the layout defines it.
            smallContentView.setViewVisibility(
                R.id.notification_with_only_text_tv_content_description,
                View.VISIBLE
            )
            smallContentView.setTextViewText(
                R.id.notification_with_only_text_tv_content_description,
                context.getString(R.string.charge_your_device)
            )
            val intentStart = Intent(context, ActivitySplash::class.java)
            val pendingIntentStart = PendingIntent.getActivity(
                context,
                18,
                intentStart,
                Constants.FLAGS_PENDING_INTENT
            )
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, channelId)
                    .setContentTitle(context.resources.getString(R.string.app_name))
                    .setContentText(context.resources.getString(R.string.low_battery_level))
                    .setSmallIcon(R.mipmap.icon_notification)
                    .setContentIntent(pendingIntentStart)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setColorized(true)
                    .setColor(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.colorPrimaryDark,
                            context.theme
                        )
                    )
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setCustomHeadsUpContentView(smallContentView)
                    .setCustomBigContentView(smallContentView)
                    .setCustomContentView(smallContentView)
                    .setContent(smallContentView)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
            // Id 8 is cancelled by ACTION_POWER_CONNECTED, so plugging in clears this warning.
            nm.notify(8, builder.build())
        }
    }
}
