/*
 * Keeps a foreground service alive behind a custom panel notification and runs a coroutine loop
 * that does the app's periodic work once per second on the IO dispatcher. onCreate posts the panel
 * and registers the shared Receiver, onStartCommand replaces any earlier loop, and onDestroy
 * cancels the loop and unregisters the receiver. Each pass handles these in order: pending
 * anti-theft reports and the alarm, the app lock, launched-app tracking, the apps booster, a daily
 * messenger scan, auto backup, a newly installed package, a URL check, and a panel redraw when its
 * temperature or booster state changed. The steps talk to other screens mostly through Prefs
 * values, which they read, reset or clear. Notifications use fixed ids: 1 panel, 4 messenger
 * files, 5 APK found, 6 backup progress, 9 URL reached.
 */
package com.cynoto.xpoptimizer.services

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.text.Html
import android.text.format.Formatter
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.content.res.ResourcesCompat

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityAntiTheftReports
import com.cynoto.xpoptimizer.ui.ActivityAntiTheft
import com.cynoto.xpoptimizer.ui.ActivityAppLockScreen
import com.cynoto.xpoptimizer.ui.ActivityDetectorSuccessfulInternetConnection
import com.cynoto.xpoptimizer.ui.ActivityMessengersCleaner
import com.cynoto.xpoptimizer.ui.ActivitySplash
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.UtilsFirebase
import com.cynoto.xpoptimizer.utils.UtilsNetwork
import com.cynoto.xpoptimizer.utils.UtilsStorage

import java.io.File
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ServiceForeground : Service() {
    /**
     * Assigned first in onCreate. Every notification builder below creates its channel through it,
     * so calling any of them before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var notificationManager: NotificationManager

    /**
     * Since Android 8 the battery, screen, unlock, power and package broadcasts no longer reach the
     * receiver declared in the manifest, so the service registers it for them while it runs.
     */
    private val receiver = Receiver()

    /** The one-second loop; it ends with the service, so it does not post the panel again after onDestroy. */
    private var loop: Job? = null

    /**
     * Returns Notification
     */
    @Suppress("SetTextI18n")
    private fun getNotificationBar(context: Context): Notification {
        // The channel id is the localized notification_bar string and also its visible name, so a
        // change of device language yields a different channel id.
        val channelId: String = context.getString(R.string.notification_bar)
        // Channels exist only from Android 8; below that the builder's priority and defaults apply
        // instead. Creating a channel with an id that already exists does not change its sound or
        // importance, so these settings take effect only the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.setShowBadge(false)
            // No sound and no vibration, so the repeated re-posts of this panel from the loop stay
            // silent.
            notificationChannel.setSound(null, null)
            notificationChannel.enableVibration(false)

            notificationManager.createNotificationChannel(notificationChannel)
        }

        // One RemoteViews instance is filled here and handed to every custom view slot of the
        // builder, so the collapsed, expanded and heads-up forms all show the same layout.
        val updateNotification = RemoteViews(context.packageName, R.layout.notification_bar)

        // Start an activity to check apps

        val checkApps = Intent(context, ActivitySplash::class.java)
        // Every panel button opens ActivitySplash, and only the action string differs between the
        // buttons.
        checkApps.action = "com.cynoto.xpoptimizer.ACTION_START_CHECK_APPS"

        // Each button gets its own request code, here 2, in addition to its own action, so the
        // PendingIntents of different buttons stay distinct.
        val penCheckApps =
            PendingIntent.getActivity(context, 2, checkApps, Constants.FLAGS_PENDING_INTENT)

        updateNotification.setOnClickPendingIntent(R.id.notification_bar_iv_check_apps, penCheckApps)

        // Displays the state an apps booster to a user
        if (Prefs.isActiveAppsBooster(context)) {
            // RemoteViews calls setColorFilter by name on the booster ImageView. The tint is
            // #00FF00 while Prefs reports the booster active and #FFFFFF otherwise. The loop
            // compares this state every second and re-posts the panel when it flips.
            updateNotification.setInt(
                R.id.notification_bar_iv_apps_booster,
                "setColorFilter",
                Color.parseColor("#00FF00")
            )
        } else {
            updateNotification.setInt(
                R.id.notification_bar_iv_apps_booster,
                "setColorFilter",
                Color.parseColor("#FFFFFF")
            )
        }

        // Start an activity and launch an apps booster

        val booster = Intent(context, ActivitySplash::class.java)
        booster.action = "com.cynoto.xpoptimizer.ACTION_START_APPS_BOOSTER"

        val penBooster =
            PendingIntent.getActivity(context, 3, booster, Constants.FLAGS_PENDING_INTENT)

        updateNotification.setOnClickPendingIntent(R.id.notification_bar_iv_apps_booster, penBooster)

        // Notific about cooling

        val temperatureInc = Prefs.temperatureInc(context)
        // A positive temperatureInc turns the cooling text red. Zero or a negative increment keeps
        // it white.
        if (temperatureInc > 0) {
            updateNotification.setTextColor(R.id.notification_bar_b_cooling_the_device, Color.RED)
        } else {
            updateNotification.setTextColor(R.id.notification_bar_b_cooling_the_device, Color.WHITE)
        }

        if (Prefs.isTemperatureInC(context)) {
            // The shown value is the real reading plus the increment, with one decimal: 36.0 and
            // 2.5 give 38.5°C. String.format uses the default locale, so the decimal separator may
            // be a comma.
            val temperature = Prefs.temperatureReal(context) + temperatureInc
            updateNotification.setTextViewText(
                R.id.notification_bar_b_cooling_the_device,
                String.format("%.1f", temperature) + "\u00b0C"
            )
        } else {
            // The sum is converted as a whole, so 38.5°C passes through convertTemperatureCtoF
            // before it is formatted with °F.
            val temperature =
                Prefs.convertTemperatureCtoF(Prefs.temperatureReal(context) + temperatureInc)
            updateNotification.setTextViewText(
                R.id.notification_bar_b_cooling_the_device,
                String.format("%.1f", temperature) + "\u00b0F"
            )
        }

        // Start an activity to cooling device
        val cooling = Intent(context, ActivitySplash::class.java)
        cooling.action = "com.cynoto.xpoptimizer.ACTION_START_COOL"

        val penCooling =
            PendingIntent.getActivity(context, 4, cooling, Constants.FLAGS_PENDING_INTENT)

        updateNotification.setOnClickPendingIntent(
            R.id.notification_bar_b_cooling_the_device,
            penCooling
        )

        // Start an activity general functions
        val generalFunctions = Intent(context, ActivitySplash::class.java)
        generalFunctions.action = "com.cynoto.xpoptimizer.ACTION_LAUNCH_FUNCTIONS"

        val penGeneralFunctions = PendingIntent.getActivity(
            context,
            5,
            generalFunctions,
            Constants.FLAGS_PENDING_INTENT
        )

        updateNotification.setOnClickPendingIntent(
            R.id.notification_bar_iv_functions,
            penGeneralFunctions
        )

        // Tapping the body outside the buttons opens ActivitySplash with no action, under request
        // code 1.
        val pen = PendingIntent.getActivity(
            context,
            1,
            Intent(context, ActivitySplash::class.java),
            Constants.FLAGS_PENDING_INTENT
        )

        // Build a Notification
        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setContentText(context.resources.getString(R.string.notification_bar))
            .setSmallIcon(R.mipmap.icon_notification)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setDefaults(0)
            .setOngoing(true)
            .setAutoCancel(false)
            .setColorized(true)
            .setColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.colorPrimaryDark,
                    context.theme
                )
            )
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setContentIntent(pen)
            .setCustomHeadsUpContentView(updateNotification)
            .setCustomBigContentView(updateNotification)
            .setCustomContentView(updateNotification)
            .setContent(updateNotification)
            .build()

    }

    /**
     * returns Notification if messengers files found
     */
    @Suppress("DEPRECATION")
    private fun getNotificationMessengersCleaner(context: Context, totalSize: Long): Notification {
        // A separate channel named after the messengers_files_found string, so this alert keeps
        // its own importance and sound apart from the silent panel.
        val channelId: String = context.getString(R.string.messengers_files_found)

        // High importance, using the device's default notification sound when one exists. A null
        // default URI leaves the channel's sound unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.setShowBadge(false)

            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            if (soundUri != null) {
                notificationChannel.setSound(
                    soundUri,
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                )
            }
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The same text-only layout also serves the APK-found and URL notifications; each of them
        // fills the title and description itself.
        val updateNotification =
            RemoteViews(context.packageName, R.layout.notification_with_only_text)

        updateNotification.setTextViewText(
            R.id.notification_with_only_text_tv_content,
            context.getString(R.string.messengers_files_found)
        )

        // The description view is switched to VISIBLE here, whatever visibility the layout gives
        // it by default.
        updateNotification.setViewVisibility(
            R.id.notification_with_only_text_tv_content_description,
            View.VISIBLE
        )

        // The total is turned into a readable size by Formatter.formatFileSize and wrapped in a
        // #FF3E3E font tag, which Html.fromHtml renders as colored text. Android N added the flags
        // parameter; older versions use the deprecated one-argument call, hence the suppression on
        // the method.
        updateNotification.setTextViewText(
            R.id.notification_with_only_text_tv_content_description,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    "<font color=\"#FF3E3E\">" + Formatter.formatFileSize(
                        context,
                        totalSize
                    ) + "</font>",
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                Html.fromHtml("<font color=\"#FF3E3E\">" + Formatter.formatFileSize(context, totalSize) + "</font>")
            }
        )

        // Tapping opens ActivitySplash with the messengers-cleaner action under request code 9.
        val messengersCleaner = Intent(context, ActivitySplash::class.java)
        messengersCleaner.action = "com.cynoto.xpoptimizer.ACTION_START_MESSENGERS_CLEANER"

        val pen = PendingIntent.getActivity(
            context,
            9,
            messengersCleaner,
            Constants.FLAGS_PENDING_INTENT
        )

        // Unlike the panel, this notification can be dismissed: it is not ongoing and is cancelled
        // on tap. It uses default sound, vibration and lights on versions without channels.
        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setContentText(context.resources.getString(R.string.messengers_files_found))
            .setSmallIcon(R.mipmap.icon_notification)
            .setContentIntent(pen)
            .setDefaults(Notification.DEFAULT_ALL)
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
            .setCustomHeadsUpContentView(updateNotification)
            .setCustomBigContentView(updateNotification)
            .setCustomContentView(updateNotification)
            .setContent(updateNotification)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
    }

    /**
     * returns Notification with the progress of an auto backup
     */
    private fun getNotificationAutoBackup(
        context: Context,
        description: String
    ): Notification {
        // Silent channel at default importance, because the loop re-posts progress every second
        // while an upload runs.
        val channelId = context.getString(R.string.auto_backup)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(
                    channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            notificationChannel.setShowBadge(false)
            notificationChannel.setSound(null, null)

            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The caller supplies the whole progress text on each re-post. This method only places
        // that text in the layout.
        val updateNotification = RemoteViews(context.packageName, R.layout.notification_auto_backup)

        updateNotification.setTextViewText(R.id.notification_auto_backup_tv_info, description)

        // The cancel button sends a broadcast straight to the Receiver class with the cancel
        // action under request code 11, so it works without opening any screen.
        val intentCloud = PendingIntent.getBroadcast(
            context,
            11,
            Intent(
                context,
                Receiver::class.java
            ).setAction("com.cynoto.xpoptimizer.ACTION_CANCEL_AUTO_BACKUP"),
            Constants.FLAGS_PENDING_INTENT
        )

        updateNotification.setOnClickPendingIntent(
            R.id.notification_auto_backup_iv_cancel,
            intentCloud
        )

        // Tapping the body opens ActivitySplash under request code 10.
        val pen = PendingIntent.getActivity(
            context,
            10,
            Intent(context, ActivitySplash::class.java),
            Constants.FLAGS_PENDING_INTENT
        )

        // Ongoing and not auto-cancelled, so the user cannot swipe it away during an upload. The
        // auto-backup coroutine re-posts it under id 6 and cancels it when the upload ends.
        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setContentText(context.resources.getString(R.string.auto_backup))
            .setSmallIcon(R.mipmap.icon_notification)
            .setContentIntent(pen)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(0)
            .setOngoing(true)
            .setAutoCancel(false)
            .setColorized(true)
            .setColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.colorPrimaryDark,
                    context.theme
                )
            )
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomHeadsUpContentView(updateNotification)
            .setCustomBigContentView(updateNotification)
            .setCustomContentView(updateNotification)
            .setContent(updateNotification)
            .build()
    }

    /**
     * returns Notification if found app installed from APK file
     */
    @Suppress("DEPRECATION")
    private fun getNotificationAppInstalledFromAPKFound(
        context: Context,
        appName: String,
        fileAPK: File
    ): Notification {
        // High-importance channel with the default notification sound when the device has one, the
        // same pattern as the messenger alert.
        val channelId = context.getString(R.string.app_installed)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.setShowBadge(false)

            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            if (sound != null) {
                notificationChannel.setSound(
                    sound,
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                )
            }

            notificationManager.createNotificationChannel(notificationChannel)
        }

        val updateNotification =
            RemoteViews(context.packageName, R.layout.notification_with_only_text)

        updateNotification.setTextViewText(
            R.id.notification_with_only_text_tv_content,
            context.getString(R.string.app_installed)
        )

        updateNotification.setViewVisibility(
            R.id.notification_with_only_text_tv_content_description,
            View.VISIBLE
        )

        // The description shows the app name followed by the APK size in #FF3E3E. The size is read
        // with fileAPK.length() at the moment the notification is built.
        updateNotification.setTextViewText(
            R.id.notification_with_only_text_tv_content_description,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    "$appName <font color=\"#FF3E3E\">${
                        Formatter.formatFileSize(
                            context,
                            fileAPK.length()
                        )
                    }" +
                            "</font>", Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                Html.fromHtml(
                    "$appName <font color=\"#FF3E3E\">${
                        Formatter.formatFileSize(
                            context,
                            fileAPK.length()
                        )
                    }" +
                            "</font>"
                )
            }
        )

        // The APK's absolute path travels under the key absolutPathOfFile, spelled exactly as
        // here, together with the delete action. It is sent under request code 0.
        val deleteAPKfile = Intent(context, ActivitySplash::class.java)
        deleteAPKfile.action = "com.cynoto.xpoptimizer.ACTION_DELETE_APK_FILE"
        deleteAPKfile.putExtra(
            "absolutPathOfFile", fileAPK.absolutePath
        )

        val pen = PendingIntent.getActivity(
            context,
            0,
            deleteAPKfile,
            Constants.FLAGS_PENDING_INTENT
        )

        // The notification can be dismissed and is cancelled on tap. It carries default sound,
        // vibration and lights on versions without channels.
        return NotificationCompat.Builder(
            context, channelId
        ).setSmallIcon(R.mipmap.icon_notification)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.app_installed))
            .setContentIntent(pen)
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
            .setDefaults(Notification.DEFAULT_ALL)
            .setCustomHeadsUpContentView(updateNotification)
            .setCustomBigContentView(updateNotification)
            .setCustomContentView(updateNotification)
            .setContent(updateNotification)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
    }

    /**
     * returns Notification if detected successful internet connection
     */
    private fun getNotificationDetectSuccessfulInternetConnection(
        context: Context,
        url: String
    ): Notification {
        // A high-importance channel of its own, so this alert can use its custom sound
        // independently of the other channels.
        val channelId = context.getString(R.string.detector_successful_internet_connection)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.setShowBadge(false)

            // The sound is the raw resource sound_detector_successful_internet_connection,
            // addressed through an android.resource URI. The channel uses it on Android 8 and
            // later, and the builder's setSound below covers older versions.
            val sound =
                Uri.parse("android.resource://${context.packageName}/raw/sound_detector_successful_internet_connection")
            if (sound != null) {
                notificationChannel.setSound(
                    sound,
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                )
            }

            notificationManager.createNotificationChannel(notificationChannel)
        }

        val updateNotification =
            RemoteViews(context.packageName, R.layout.notification_with_only_text)

        updateNotification.setTextViewText(
            R.id.notification_with_only_text_tv_content,
            context.getString(R.string.detector_successful_internet_connection)
        )

        updateNotification.setViewVisibility(
            R.id.notification_with_only_text_tv_content_description,
            View.VISIBLE
        )

        // The description is the checked URL itself, exactly as stored in Prefs.
        updateNotification.setTextViewText(
            R.id.notification_with_only_text_tv_content_description,
            url
        )

        // Tapping opens the detector screen with the clear-URL action under request code 19.
        val pen = PendingIntent.getActivity(
            context,
            19,
            Intent(
                context,
                ActivityDetectorSuccessfulInternetConnection::class.java
            ).setAction("com.cynoto.xpoptimizer.ACTION_CLEAR_URL_OF_DETECTOR_SUCCESSFUL_INTERNET_CONNECTION"),
            Constants.FLAGS_PENDING_INTENT
        )

        // With setOnlyAlertOnce, re-posting under id 9 while the notification is still shown
        // updates it without sounding again. The loop re-posts it every second for as long as the
        // URL answers HTTP 200.
        return NotificationCompat.Builder(
            context,
            channelId
        )
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setContentText(context.resources.getString(R.string.detector_successful_internet_connection))
            .setSmallIcon(R.mipmap.icon_notification)
            .setContentIntent(pen)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSound(Uri.parse("android.resource://${context.packageName}/raw/sound_detector_successful_internet_connection"))
            .setOnlyAlertOnce(true)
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
            .setCustomHeadsUpContentView(updateNotification)
            .setCustomBigContentView(updateNotification)
            .setCustomContentView(updateNotification)
            .setContent(updateNotification)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        // This must be assigned before getNotificationBar runs, because that method creates its
        // channel through this manager.
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 1 is used here, in onStartCommand and in the loop's redraws, so all three refer to
        // the same foreground notification.
        startForeground(
            1,
            getNotificationBar(this)
        )
        // Two filters for one receiver. The package broadcasts carry a package: data URI and only
        // match a filter with that scheme. A filter with a scheme would in turn reject the
        // battery, screen and power broadcasts, which carry no data.
        registerReceiver(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        })
        registerReceiver(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        })
    }

    /**
     * Each start command re-posts the panel with current Prefs and replaces the running loop with
     * a fresh one.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(
            1,
            getNotificationBar(this)
        )

        // The loop runs on the IO dispatcher until the service is destroyed and pauses one second
        // between passes.
        loop?.cancel()
        // GlobalScope is not tied to the service, so the Job is kept in loop and cancelled
        // explicitly. Cancelling before launching keeps repeated start commands from running two
        // loops side by side.
        loop = GlobalScope.launch(Dispatchers.IO) {
            // Snapshots of the temperature and booster state the panel currently shows. The end of
            // each pass compares them with the current Prefs to decide whether to redraw.
            var temperature =
                Prefs.temperatureReal(this@ServiceForeground) + Prefs.temperatureInc(this@ServiceForeground)
            var stateBooster: Boolean = Prefs.isActiveAppsBooster(this@ServiceForeground)
            // Fetched lazily by the booster step. The first pass with the booster on only obtains
            // the manager, and killing starts on the next pass.
            var activityManager: ActivityManager? = null
            // Filled only while it is empty and the booster is on, then reused unchanged on every
            // later pass.
            var listApps: MutableList<ApplicationInfo> = ArrayList()
            // package name of the last app seen in the foreground
            var appPackageName = ""

            while (true) {
                // Read once per pass so that the lock, tracking and booster steps agree on which
                // app is in front. An empty string skips the lock and tracking steps for this
                // pass.
                val lastLaunchedAppPackageName =
                    UtilsAppUsage.getLastLaunchedAppPackageName(this@ServiceForeground)

                // A nonzero state means a report is pending. Value 1 saves it as a successful
                // unlock and any other nonzero value as a failed one. The state is then reset to 0
                // so that each report is saved once.
                if (Prefs.stateForSaveReport0None1Success2Failed(this@ServiceForeground) != 0) {
                    ActivityAntiTheft.saveReportToDB(
                        this@ServiceForeground,
                        Prefs.stateForSaveReport0None1Success2Failed(this@ServiceForeground) == 1
                    )

                    Prefs.stateForSaveReport0None1Success2Failed(
                        this@ServiceForeground,
                        0
                    )
                }
                // Runs on every pass, one second apart, whether or not a report was saved.
                ActivityAntiTheft.updateAlarm(this@ServiceForeground)

                // The lock screen leaves a result here. 1 reopens the app that was locked, 2
                // forgets it, and both reset the state to 0 so that each result is handled once.
                val stateLockScreen =
                    ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed(this@ServiceForeground)
                if (stateLockScreen == 1) {
                    // appPackageName still holds the locked app here, so its launch intent brings
                    // that app back. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                    // service. A package without a launch intent gets null, and then nothing is
                    // started.
                    val launchIntent =
                        this@ServiceForeground.packageManager.getLaunchIntentForPackage(
                            appPackageName
                        )
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this@ServiceForeground.startActivity(launchIntent)
                    }

                    ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed(
                        this@ServiceForeground,
                        0
                    )

                } else if (stateLockScreen == 2) {

                    ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed(
                        this@ServiceForeground,
                        0
                    )

                    // Clearing the stored package makes the next pass treat the app still in front
                    // as newly seen, so a locked app shows the lock screen again.
                    appPackageName = ""
                }

                run {
                    if (lastLaunchedAppPackageName.isEmpty()) {
                        // return@run leaves only this block, so the booster, backup and later
                        // steps of the pass still run.
                        return@run
                    }
                    // The lock check runs once per change of foreground app and never for this app
                    // itself. With A locked and no lock results in between, the sequence A, A, B,
                    // A opens the lock screen on the first A and on the last A only.
                    if (lastLaunchedAppPackageName != appPackageName
                        && lastLaunchedAppPackageName != this@ServiceForeground.packageName
                    ) {
                        val app =
                            Database.getInstance(applicationContext).daoApps()
                                .findByPackageName(lastLaunchedAppPackageName)
                        // Only a stored app with isAppLocked set is locked. A package missing from
                        // the database counts as unlocked.
                        if (app?.isAppLocked == true) {
                            val intentLockScreen =
                                ActivityAppLockScreen.getIntentForOpenActivityAppLockScreen(
                                    this@ServiceForeground,
                                    true,
                                    lastLaunchedAppPackageName,
                                    true
                                )
                            if (intentLockScreen != null) {
                                startActivity(intentLockScreen)
                            }
                        }

                        // Remembered even when the app is not locked, so the database is not
                        // queried again while the same app stays in front.
                        appPackageName = lastLaunchedAppPackageName
                    }

                    // Tracking runs on every pass while the preference is on, independently of the
                    // lock check above.
                    if (Prefs.isTrackLaunchedAppsAfterUnblockingScreen(this@ServiceForeground)) {
                        val reports =
                            Database.getInstance(applicationContext).daoAntiTheftReports().getAll()

                        if (reports.isNotEmpty()) {
                            // Only the first report returned by getAll is extended, and only if it
                            // records a successful unblocking.
                            if (reports[0].isSuccessUnblocking) {
                                val listLaunchedApps = reports[0].getListLaunchedApps(
                                    this@ServiceForeground.packageManager
                                )

                                // The foreground app is appended unless it equals the last entry,
                                // so staying in one app adds nothing. With list [A, B], B in front
                                // leaves it unchanged and A in front gives [A, B, A]. An empty
                                // list always takes the current app.
                                if (listLaunchedApps.isEmpty() || lastLaunchedAppPackageName != listLaunchedApps[listLaunchedApps.size - 1].packageInfo.packageName) {
                                    try {
                                        val packageInfo =
                                            this@ServiceForeground.packageManager.getPackageInfo(
                                                lastLaunchedAppPackageName,
                                                PackageManager.GET_META_DATA
                                            )

                                        val time: Long = System.currentTimeMillis()
                                        listLaunchedApps.add(
                                            EntityAntiTheftReports.Companion.LaunchedApp(
                                                packageInfo,
                                                time
                                            )
                                        )

                                        // The extended list is serialized back into launchedApps
                                        // and written with update. A package that cannot be
                                        // resolved throws NameNotFoundException and is skipped,
                                        // leaving the report unchanged.
                                        reports[0].launchedApps =
                                            EntityAntiTheftReports.convertListLaunchedAppsToString(
                                                listLaunchedApps
                                            )
                                        Database.getInstance(applicationContext)
                                            .daoAntiTheftReports().update(reports[0])
                                    } catch (ignored: PackageManager.NameNotFoundException) {
                                    }
                                }
                            }
                        }
                    }
                }

                // The booster step runs only while the preference is on. onDestroy turns that
                // preference off.
                if (Prefs.isActiveAppsBooster(this@ServiceForeground)) {
                    if (activityManager != null) {
                        if (listApps.isEmpty()) {
                            // On Android 11 and later the list is built from launcher activities.
                            // It therefore holds only apps with a launcher entry, and a package
                            // appears once per launcher activity. Older versions take every
                            // installed application.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                val intentGetListApps = Intent(Intent.ACTION_MAIN, null)
                                intentGetListApps.addCategory(Intent.CATEGORY_LAUNCHER)
                                listApps = ArrayList()
                                val resolveInfoList =
                                    this@ServiceForeground.packageManager.queryIntentActivities(
                                        intentGetListApps,
                                        0
                                    )
                                for (resolveInfo in resolveInfoList) {
                                    listApps.add(resolveInfo.activityInfo.applicationInfo)
                                }
                            } else {
                                listApps = packageManager.getInstalledApplications(
                                    PackageManager.GET_META_DATA
                                )
                            }
                        }

                        // Each pass kills the background processes of every listed app except this
                        // app, the current foreground app and apps marked isAppInWhiteList in the
                        // database.
                        for (applicationInfo in listApps) {
                            try {
                                if (applicationInfo.packageName != null &&
                                    applicationInfo.packageName != packageName &&
                                    applicationInfo.packageName != lastLaunchedAppPackageName
                                ) {

                                    val app =
                                        Database.getInstance(applicationContext)
                                            .daoApps().findByPackageName(applicationInfo.packageName)
                                    val isWhite: Boolean = app?.isAppInWhiteList == true

                                    if (isWhite.not()) {
                                        // A SecurityException or NullPointerException for one
                                        // package is caught inside the loop, so the remaining
                                        // packages are still processed.
                                        activityManager!!.killBackgroundProcesses(
                                            applicationInfo.packageName
                                        )
                                    }
                                }
                            } catch (ignored: SecurityException) {
                            } catch (ignored: NullPointerException) {
                            }
                        }
                    } else {
                        activityManager =
                            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    }
                }

                // Runs at most once per day; TimeUnit.DAYS.toMillis(1) is 86400000 ms. The
                // timestamp is stored before the scan starts, so a slow or failing scan is not
                // started again on the next pass.
                if (System.currentTimeMillis() - Prefs.timeLastScanningMessengers(this@ServiceForeground) >= TimeUnit.DAYS.toMillis(1)) {
                    Prefs.timeLastScanningMessengers(
                        this@ServiceForeground,
                        System.currentTimeMillis()
                    )

                    ActivityMessengersCleaner.scanFilesForMessengers(
                        this@ServiceForeground
                    ) {
                        // Notifies under id 4 only when the found files total at least 104857600
                        // bytes. A smaller total posts nothing.
                        ActivityMessengersCleaner.getSizeOfFiles(it, 3) { total ->
                            if (total >= 104857600L) {
                                notificationManager.notify(
                                    4,
                                    getNotificationMessengersCleaner(this@ServiceForeground, total)
                                )
                            }
                        }
                    }
                }

                run {
                    @Suppress("SENSELESS_COMPARISON")
                    if (Prefs.isEnabledAutoBackup(this@ServiceForeground)) {
                        // Due once the time since the last start reaches the configured period.
                        // With the last start at t and a period p, in milliseconds, the backup
                        // becomes due from t + p onward.
                        val isPeriodCome =
                            (System.currentTimeMillis() - Prefs.timeLastAutoBackup(this@ServiceForeground) >= Prefs.timePeriodAutoBackup(
                                this@ServiceForeground
                            ))

                        if (isPeriodCome) {
                            // Skipped while getInternetConnectionType returns 1. A stored
                            // preference of 0 accepts any other type; any other stored value must
                            // equal the current type.
                            if (UtilsNetwork.getInternetConnectionType(
                                    this@ServiceForeground
                                ) != 1
                            ) {
                                val isInternetConnectionTypeZeroOrSame =
                                    (Prefs.internetConnectionTypeAutoBackup(this@ServiceForeground) == 0 || Prefs.internetConnectionTypeAutoBackup(
                                        this@ServiceForeground
                                    ) == UtilsNetwork.getInternetConnectionType(this@ServiceForeground))

                                if (isInternetConnectionTypeZeroOrSame) {
                                    // timeLastAutoBackup is written before the upload starts, so
                                    // the next pass does not start a second one.
                                    // isWorkingAutoBackup must be set to true before the scan,
                                    // because scanFilesForAutoBackup returns at once while it is
                                    // false.
                                    Prefs.timeLastAutoBackup(
                                        this@ServiceForeground,
                                        System.currentTimeMillis()
                                    )

                                    Prefs.isWorkingAutoBackup(
                                        this@ServiceForeground,
                                        true
                                    )

                                    // A separate coroutine, so the main loop keeps its one-second
                                    // rhythm during a long scan and upload. It is not the loop
                                    // Job, so cancelling loop in onDestroy does not stop it.
                                    GlobalScope.launch(Dispatchers.IO) {
                                        // step 1 - get a list of files for backup
                                        val list: MutableList<File> = ArrayList()

                                        // Internal storage is scanned first, then removable
                                        // storage, both into one list. A null path skips that
                                        // storage.
                                        val pathInternal = UtilsStorage.pathInternalSDCard(this@ServiceForeground)
                                        if (pathInternal != null) {
                                            scanFilesForAutoBackup(
                                                this@ServiceForeground, File(pathInternal), list
                                            )
                                        }

                                        val pathRemoving = UtilsStorage.pathRemovingSDCard(this@ServiceForeground)
                                        if (pathRemoving != null) {
                                            scanFilesForAutoBackup(
                                                this@ServiceForeground, File(pathRemoving), list
                                            )
                                        }

                                        // step 2 - check free space in cloud
                                        var sum = 0L
                                        for (file in list) {
                                            sum += file.length()
                                        }
                                        val backup: UtilsFirebase.Backup = UtilsFirebase.Backup()
                                        // If the total is at least the free cloud space, the
                                        // shortfall is stored and the backup ends without
                                        // uploading. For example, 5000 bytes against 3000 free
                                        // stores 2000; equal sizes store 0 and still stop.
                                        // Otherwise the stored requirement is cleared to 0.
                                        if (sum >= UtilsFirebase.Preferences.freeSpace(this@ServiceForeground)) {
                                            Prefs.spaceRequiredInCloudStorageForAutoBackupInBytes(
                                                this@ServiceForeground,
                                                sum - UtilsFirebase.Preferences.freeSpace(this@ServiceForeground)
                                            )
                                            Prefs.isWorkingAutoBackup(
                                                this@ServiceForeground,
                                                false
                                            )
                                            backup.isUploading = false
                                            return@launch
                                        } else {
                                            Prefs.spaceRequiredInCloudStorageForAutoBackupInBytes(
                                                this@ServiceForeground, 0
                                            )
                                        }

                                        // step 3 - upload
                                        backup.filesToUpload = ArrayList()
                                        backup.filesToUpload.addAll(list)
                                        // The loop below keeps running only while isUploading is
                                        // true. It reads the counters and current-file fields of
                                        // this Backup for its text.
                                        backup.uploadFilesByAutoBackup(
                                            this@ServiceForeground, false
                                        )

                                        // Posts progress under id 6 each second, for example
                                        // "3/10" and then "photo.jpg (1.2 MB / 4.0 MB - 30%)". It
                                        // stops when isWorkingAutoBackup turns false or the backup
                                        // no longer reports uploading.
                                        while (Prefs.isWorkingAutoBackup(this@ServiceForeground) && backup.isUploading) {
                                            // step 4 - update status
                                            notificationManager.notify(
                                                6,
                                                getNotificationAutoBackup(
                                                    this@ServiceForeground,
                                                    "${backup.counterCompletedFiles}/${backup.filesToUpload.size}\n" +
                                                            "${backup.nameCurrentFile} " +
                                                            "(${
                                                                Formatter.formatFileSize(
                                                                    this@ServiceForeground,
                                                                    backup.progressCurrentFileInBytes
                                                                )
                                                            } / " +
                                                            "${
                                                                Formatter.formatFileSize(
                                                                    this@ServiceForeground,
                                                                    backup.totalCurrentFileInBytes
                                                                )
                                                            } - " +
                                                            "${backup.progressCurrentFileInPercent}%)"
                                                )
                                            )
                                            delay(1000)
                                        }

                                        // step 5 - end update status
                                        notificationManager.cancel(
                                            6
                                        )
                                        // The completion time and the working flag are written
                                        // whether the upload finished or was stopped early.
                                        Prefs.timeLastAutoBackupCompleted(
                                            this@ServiceForeground, System.currentTimeMillis()
                                        )
                                        Prefs.isWorkingAutoBackup(this@ServiceForeground, false)
                                        backup.isUploading = false
                                    }
                                }
                            }
                        }
                    }
                }

                if (Prefs.installedPackageName(
                        this@ServiceForeground
                    ).isNotEmpty()
                ) {
                    val installedPackageName = Prefs.installedPackageName(this@ServiceForeground)

                    // The stored name is cleared right after it is read, so each installed package
                    // is handled once even though this check runs every second.
                    Prefs.installedPackageName(
                        this@ServiceForeground,
                        ""
                    )

                    // Only packages that fail verifyInstallerId are searched for.
                    if (UtilsAppUsage.verifyInstallerId(
                            this@ServiceForeground,
                            installedPackageName
                        ).not()
                    ) {
                        GlobalScope.launch(Dispatchers.IO) {
                            try {
                                // getApplicationInfo throws NameNotFoundException if the package
                                // is gone again. The catch below also covers the same exception
                                // from getPackageInfo inside searchInstalledAPK.
                                val appName =
                                    this@ServiceForeground.packageManager
                                        .getApplicationInfo(
                                            installedPackageName,
                                            PackageManager.GET_META_DATA
                                        )
                                        .loadLabel(this@ServiceForeground.packageManager).toString()
                                // Both storage roots are searched, and every match overwrites
                                // fileAPK. The last match found is therefore the one reported, and
                                // removable storage is searched after internal.
                                var fileAPK: File? = null

                                val pathInternalSDCard = UtilsStorage.pathInternalSDCard(this@ServiceForeground)
                                if (pathInternalSDCard != null) {
                                    searchInstalledAPK(
                                        this@ServiceForeground,
                                        File(pathInternalSDCard),
                                        installedPackageName
                                    ) {
                                        fileAPK = it
                                    }
                                }

                                val pathRemovingSDCard = UtilsStorage.pathRemovingSDCard(this@ServiceForeground)
                                if (pathRemovingSDCard != null) {
                                    searchInstalledAPK(
                                        this@ServiceForeground,
                                        File(pathRemovingSDCard),
                                        installedPackageName
                                    ) {
                                        fileAPK = it
                                    }
                                }

                                val foundAPK = fileAPK
                                if (foundAPK != null) {
                                    // Id 5 is reused, so a newer find replaces an earlier APK
                                    // notification.
                                    notificationManager.notify(
                                        5,
                                        getNotificationAppInstalledFromAPKFound(
                                            this@ServiceForeground,
                                            appName,
                                            foundAPK
                                        )
                                    )
                                }
                            } catch (ignored: PackageManager.NameNotFoundException) {
                            }
                        }
                    }
                }

                // Each pass with a stored URL calls getResponseCodeOfUrl inside this loop, so the
                // next pass waits until it returns. Only HTTP 200 posts id 9; any other result
                // cancels it.
                if (Prefs.detectUrlSuccessConnection(this@ServiceForeground).isNotEmpty()) {
                    if (UtilsNetwork.getResponseCodeOfUrl(
                            Prefs.detectUrlSuccessConnection(this@ServiceForeground)
                        ) == HttpURLConnection.HTTP_OK
                    ) {
                        notificationManager.notify(
                            9,
                            getNotificationDetectSuccessfulInternetConnection(
                                this@ServiceForeground,
                                Prefs.detectUrlSuccessConnection(this@ServiceForeground)
                            )
                        )
                    } else {
                        notificationManager.cancel(9)
                    }
                }

                // The panel is redrawn only when the combined temperature moved by more than 2
                // from the last drawn value. Drawn 35.0 and now 37.5 redraws and stores 37.5; now
                // 36.9 does not. A change in booster state also redraws it, under the same id 1 as
                // the foreground notification.
                if (Math.abs(temperature - (Prefs.temperatureReal(this@ServiceForeground) + Prefs.temperatureInc(
                        this@ServiceForeground
                    ))) > 2
                ) {
                    temperature =
                        Prefs.temperatureReal(this@ServiceForeground) + Prefs.temperatureInc(
                            this@ServiceForeground
                        )
                    notificationManager.notify(
                        1,
                        getNotificationBar(this@ServiceForeground)
                    )
                } else if (stateBooster != Prefs.isActiveAppsBooster(this@ServiceForeground)) {
                    stateBooster = Prefs.isActiveAppsBooster(this@ServiceForeground)
                    notificationManager.notify(
                        1,
                        getNotificationBar(this@ServiceForeground)
                    )
                }

                // The one-second pause is also a cancellation point, so cancelling loop ends the
                // while (true) here.
                delay(1000)
            }
        }
        // START_REDELIVER_INTENT asks the system to recreate the service after it is killed and to
        // deliver the last intent again. That runs onStartCommand once more and starts a new loop.
        return START_REDELIVER_INTENT
    }

    /**
     * Cancels the loop first so it stops re-posting notifications. It then releases the receiver
     * registered in onCreate, stops the anti-theft alarm and turns the booster preference off.
     */
    override fun onDestroy() {
        loop?.cancel()
        unregisterReceiver(receiver)
        ActivityAntiTheft.stopAlarm(this)
        Prefs.isActiveAppsBooster(
            this,
            false
        )
        stopSelf()
        // Passing true also removes the panel notification with id 1.
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Walks a file tree depth first and appends backup candidates to files. Each early exit uses
     * return@run and leaves only the current file or directory.
     */
    private fun scanFilesForAutoBackup(context: Context, file: File, files: MutableList<File>) {
        run {
            // Checked for every file and directory, so clearing isWorkingAutoBackup stops the walk
            // soon after.
            if (Prefs.isWorkingAutoBackup(this).not()) {
                return@run
            }

            val absolutePath = file.absolutePath

            // skip the app's own folder
            if (absolutePath.contains(
                    "/" + context.getString(R.string.app_name)
                )
            ) {
                return@run
            }

            if (file.isFile) {
                val name = file.name

                // Documents match by extension regardless of case, so REPORT.PDF is included.
                if ((name.endsWith(".txt", true) || name.endsWith(".rtf", true) ||
                            name.endsWith(".doc", true) || name.endsWith(".docx", true) ||
                            name.endsWith(".pdf", true) || name.endsWith(".odt", true) ||
                            name.endsWith(".fb2", true) || name.endsWith(".epub", true) ||
                            name.endsWith(".mobi", true) || name.endsWith(
                        ".djvu",
                        true
                    ))
                ) {
                    files.add(file) // found
                } else {
                    // Other files are judged by MIME type: audio only as .mp3 or .wav, so a .flac
                    // file is dropped, while any image or video type is taken. A null MIME type
                    // skips the file.
                    val mimeType = UtilsStorage.getMimeType(file)
                    if (mimeType != null) {
                        if (mimeType.contains("audio", true)) {
                            if ((name.endsWith(".mp3", true) || name.endsWith(".wav", true))) {
                                files.add(file) // found
                            }
                            return@run
                        }
                        if (mimeType.contains("image", true)) {
                            files.add(file) // found
                            return@run
                        }
                        if (mimeType.contains("video", true)) {
                            files.add(file) // found
                            return@run
                        }
                    }
                }
            } else if (file.isDirectory && file.name.equals(
                    ".thumbnails",
                    true
                ).not() && file.name.equals(
                    getString(R.string.app_name), true
                ).not()
            ) {
                // A directory holding a .nomedia file is skipped together with its whole subtree.
                // Directories named .thumbnails or after the app are skipped without being listed.
                var verifyFileWithName: File? = null
                val listFiles1: Array<File>? = file.listFiles()
                if (listFiles1 != null) {
                    for (subFile in listFiles1) {
                        if (subFile.name.equals(".nomedia", true)) {
                            verifyFileWithName = subFile
                            break
                        }
                    }
                }

                if (verifyFileWithName == null) {
                    val listFiles1: Array<File>? = file.listFiles()
                    if (listFiles1 != null) {
                        for (subFile in listFiles1) {
                            scanFilesForAutoBackup(
                                context,
                                subFile,
                                files
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursively walks file looking for APKs whose package name, versionName and long version
     * code equal those of the installed appPackageName. callbackFound runs for every match. An
     * unreadable directory, where listFiles returns null, is skipped, and its siblings are still
     * searched.
     */
    private fun searchInstalledAPK(
        context: Context,
        file: File,
        appPackageName: String,
        callbackFound: (fileAPK: File) -> Unit
    ) {
        if (file.isDirectory) {
            val files = file.listFiles() ?: return
            for (item in files) {
                searchInstalledAPK(context, item, appPackageName, callbackFound)
            }
        } else if (file.isFile) {
            if (file.absolutePath.endsWith(".apk", ignoreCase = true)) {
                // APKs that UtilsAppUsage cannot parse return null and are skipped.
                val packageInfo =
                    UtilsAppUsage.getPackageInfoFromFile(context, file) ?: return

                if (packageInfo.packageName == appPackageName) {
                    // getPackageInfo throws NameNotFoundException if the package is not installed.
                    // That exception ends the whole search in the caller's catch.
                    val versionName = context.packageManager.getPackageInfo(appPackageName, 0).versionName

                    if (packageInfo.versionName == versionName) {
                        // Both versionName and version code must match, so an APK from another
                        // build of the same package is not reported.
                        if (PackageInfoCompat.getLongVersionCode(packageInfo) == PackageInfoCompat.getLongVersionCode(
                                context.packageManager.getPackageInfo(appPackageName, 0)
                            )
                        ) {
                            callbackFound(file)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null: the service is started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
