/*
 * Sends battery, power, package and boot broadcasts and checks the figures stored in Prefs and the
 * notifications posted or withdrawn. Notices are found by id through the shadow
 * NotificationManager: 8 low battery, 7 fully charged, 3 check apps, 2 optimization. The service
 * is built lazily. The boot test leaves it untouched, so the boot broadcast is the only thing that
 * starts it.
 */
package com.cynoto.xpoptimizer.services

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.widget.FrameLayout
import android.widget.TextView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.ui.ActivitySplash
import com.cynoto.xpoptimizer.utils.Prefs
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The broadcasts the receiver turns into stored figures and notifications; the service registers it for most of them. */
@RunWith(RobolectricTestRunner::class)
class ReceiverTest {
    /**
     * Creating the service registers the receiver. Tests that need it read service.value.
     */
    private val service = lazy { Robolectric.buildService(ServiceForeground::class.java).create() }

    @Before
    fun device() = TestDevice.setUp()

    @After
    fun stopService() {
        // isInitialized avoids building a service only to destroy it.
        if (service.isInitialized()) service.value.destroy()
    }

    private fun notification(id: Int): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)

    /**
     * Inflates the notice's RemoteViews into a throwaway FrameLayout and reads the text as it
     * would be drawn.
     */
    private fun Notification.text() =
        contentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.notification_with_only_text_tv_content).text.toString()

    /**
     * The scale is 100, so the level is a percent. The temperature is in tenths of a degree: 315
     * is 31.5 °C.
     */
    private fun battery(percents: Int, plugged: Int, tenthsOfDegree: Int = 0) {
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, percents).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree))
        // Waits until the level is stored, so the assertions that follow see the receiver's work.
        until(what = "the battery level stored") { Prefs.batteryLastSavedPercents(app) == percents }
    }

    @Test
    fun theBatteryFallingToTheThresholdPostsTheLowNoticeAndPowerWithdrawsItAndTheFullNotice() {
        // The threshold is 25: a level of 26 must post nothing, and 25 must post the notice.
        Prefs.batteryLowPercents(app, 25)
        // Touching value creates the service and registers the receiver.
        service.value
        // Registering hands the receiver the device's present battery state first.
        until(what = "the device's battery state stored") { Prefs.batteryLastSavedPercents(app) != 0 }
        battery(26, plugged = 0, tenthsOfDegree = 315)
        // 315 tenths stored as 31.5f.
        assertEquals(31.5f, Prefs.temperatureReal(app))
        assertNull(notification(8))

        // The temperature defaults to 0, which the receiver does not store as a reading.
        battery(25, plugged = 0)
        until(what = "the low-battery notice") { notification(8) != null }
        assertEquals(app.getString(R.string.low_battery_level) + " (25%)", notification(8)!!.text())
        // No temperature from the battery: a plausible one stands in.
        assertTrue(Prefs.temperatureReal(app) in 27f..33f)
        // Connecting power withdraws the low-battery notice 8.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        until(what = "the low-battery notice withdrawn") { notification(8) == null }

        // Full charge while plugged into USB posts notice 7.
        battery(100, plugged = BatteryManager.BATTERY_PLUGGED_USB)
        until(what = "the fully-charged notice") { notification(7) != null }
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        until(what = "the fully-charged notice withdrawn") { notification(7) == null }
    }

    @Test
    fun anAddedPackageBringsTheCheckAppsNoticeAndARemovedOneTheOptimizationNotice() {
        service.value
        // The data URI "package:<name>" carries the name that Prefs.installedPackageName stores.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.tool")))
        until(what = "the check-apps notice") { notification(3) != null }
        assertEquals("org.example.tool", Prefs.installedPackageName(app))
        // savedIntent is the Intent inside the PendingIntent. It opens the splash, with an action
        // naming the screen to reach.
        val checkApps = shadowOf(notification(3)!!.contentIntent).savedIntent
        assertEquals(ActivitySplash::class.java.name, checkApps.component!!.className)
        assertEquals("com.cynoto.xpoptimizer.ACTION_START_CHECK_APPS", checkApps.action)

        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.tool")))
        until(what = "the optimization notice") { notification(2) != null }
        assertEquals("com.cynoto.xpoptimizer.ACTION_START_CLEAN", shadowOf(notification(2)!!.contentIntent).savedIntent.action)
    }

    @Test
    fun bootSetsTheDailyAlarmAndStartsTheServiceAndTheAlarmPostsTheOptimizationNotice() {
        // No service was created here, so the broadcast reaches the receiver declared in the
        // manifest.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        until(what = "the service started") {
            shadowOf(app).peekNextStartedService()?.component?.className == ServiceForeground::class.java.name
        }
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // The first alarm falls between 23 and 24 hours from now, and repeats daily.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in TimeUnit.HOURS.toMillis(23)..TimeUnit.DAYS.toMillis(1))

        // Sending the PendingIntent by hand stands in for the alarm firing. idle() lets the main
        // looper deliver it.
        alarm.operation!!.send()
        idle()
        until(what = "the optimization notice") { notification(2) != null }
        assertEquals(app.getString(R.string.optimization_needed), notification(2)!!.text())
    }
}
