/*
 * Robolectric tests drive the notification listener the way the system would. PostedNotifications
 * installs launchable apps in the shadow package manager and writes the secure setting that grants
 * listener access. Each posted notification is added to the shadow's active set before
 * onNotificationPosted receives it. The tests then poll the active keys until the listener cancels
 * what it should, wait with settle for its worker-thread lookups, and compare the keys that
 * remain. The list of apps with notifications and the clean screens' counters are static, so
 * forgetCounts runs before and after every test.
 */
package com.cynoto.xpoptimizer.services

import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.grantAllFilesAccess
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.ui.ActivityMain
import com.cynoto.xpoptimizer.ui.ActivityNotificationManager
import com.cynoto.xpoptimizer.ui.ActivityOptimizationClean
import com.cynoto.xpoptimizer.utils.Prefs
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Apps the test installs, and their notifications as the system hands them to the listener. */
object PostedNotifications {
    /**
     * Each app gets an activity "<package>.Main" with a MAIN/LAUNCHER filter, so queries for
     * launchable apps find it. sourceDir and publicSourceDir point at this test app's own code
     * path, so anything that reads the package file finds an existing one. flags defaults to 0, a
     * plain user app; a caller can pass FLAG_SYSTEM to make a system app instead.
     */
    fun install(packageName: String, label: String, flags: Int = 0) {
        val info = ApplicationInfo().apply {
            this.packageName = packageName
            nonLocalizedLabel = label
            this.flags = flags
            sourceDir = app.packageCodePath
            publicSourceDir = app.packageCodePath
        }
        val main = ActivityInfo().apply { this.packageName = packageName; name = "$packageName.Main"; applicationInfo = info }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = info
        })
        shadowOf(app.packageManager).addOrUpdateActivity(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName(packageName, main.name),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** The user gives the app notification access; the system then creates the listener. */
    fun startListener(): ServiceNotificationListener {
        // The setting holds the flattened component names of enabled listeners. It is written
        // before setupService, so any access check the listener makes while starting already sees
        // it enabled.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, ServiceNotificationListener::class.java).flattenToString())
        return Robolectric.setupService(ServiceNotificationListener::class.java)
    }

    /** The user takes the access back. */
    fun revokeAccess() = Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "")

    /** An app posts a notification: it becomes active and the listener is told. Returns its key. */
    fun ServiceNotificationListener.post(packageName: String, id: Int, ongoing: Boolean = false): String {
        // The title carries the package and id, so every notification is distinct; ongoing ones
        // are those the listener is expected to leave alone.
        val notification = Notification.Builder(app, "default").setContentTitle("$packageName $id").setOngoing(ongoing).build()
        // The shadow assigns the key. The listener is then handed the StatusBarNotification found
        // under that key, which is the same object that activeNotifications returns, so its cancel
        // calls act on it.
        val key = shadowOf(this).addActiveNotification(packageName, id, notification)
        onNotificationPosted(activeNotifications.first { it.key == key })
        return key
    }

    /**
     * A set, so assertions do not depend on the order of the active notifications.
     */
    fun ServiceNotificationListener.activeKeys() = activeNotifications.map { it.key }.toSet()

    /** Lets the listener finish with what was posted before (its lookups run on a worker thread). */
    fun settle() = repeat(10) { idle(20); Thread.sleep(20) }

    /**
     * Runs block on a new single-thread executor and waits for it, which keeps database calls off
     * the test thread. get() rethrows a failure in block as an ExecutionException.
     */
    fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** The user blocks the app's notifications (as the manager writes it). */
    fun block(packageName: String) = io {
        // A row with notifications disabled is how the tests mark an app blocked before the
        // listener or the manager reads it.
        Database.getInstance(app).daoApps().insert(EntityApps(packageName).apply { isAppNotificationsEnabled = false })
    }

    /** The apps with notifications and their counts outlive a test in this JVM: each test starts and leaves them empty. */
    fun forgetCounts() {
        // Passing null empties the list of apps with notifications; both counters go back to zero.
        ActivityNotificationManager.updateAppsWithNotifications(null)
        ActivityOptimizationClean.Founded.notificationsCount = 0
        ActivityOptimizationClean.Logs.notificationsCount = 0
    }
}

@RunWith(RobolectricTestRunner::class)
class ServiceNotificationListenerTest {
    /**
     * Counts are reset before the two user apps are installed, so every test starts from the same
     * device.
     */
    @Before
    fun device() {
        TestDevice.setUp()
        PostedNotifications.forgetCounts()
        PostedNotifications.install("org.example.chat", "Chat")
        PostedNotifications.install("org.example.news", "News")
    }

    @After
    fun forget() = PostedNotifications.forgetCounts()

    /**
     * Chat is blocked before the listener starts, so the block is already in the database when the
     * first lookup runs. News is posted first and chat second.
     */
    @Test
    fun aBlockedAppsNotificationIsCancelledAndAnAllowedAppsIsKept() {
        PostedNotifications.block("org.example.chat")
        val listener = PostedNotifications.startListener()
        with(PostedNotifications) {
            val news = listener.post("org.example.news", 1)
            val chat = listener.post("org.example.chat", 2)
            until(what = "the blocked app's notification is cancelled") { chat !in listener.activeKeys() }
            // Settling after chat's cancellation gives a wrong cancellation of news time to happen
            // before the final check.
            settle()
            assertEquals(setOf(news), listener.activeKeys())
        }
    }

    @Test
    fun notificationsOffForAllAppsOrStoppedByTheBoosterLeaveOngoingAndOwnOnes() = with(PostedNotifications) {
        block("org.example.chat")
        val listener = startListener()
        Prefs.isActiveNotifications(app, false)
        val ongoing = listener.post("org.example.news", 1, ongoing = true)
        val own = listener.post(app.packageName, 2)
        val news = listener.post("org.example.news", 3)
        until(what = "notifications off for all apps cancel an allowed app's one") { news !in listener.activeKeys() }
        settle()
        assertEquals(setOf(ongoing, own), listener.activeKeys())

        Prefs.isActiveNotifications(app, true)
        Prefs.isActiveAppsBooster(app, true)
        val whileBoosting = listener.post("org.example.news", 4)
        val blocked = listener.post("org.example.chat", 5)
        until(what = "the blocked app's notification is cancelled") { blocked !in listener.activeKeys() }
        settle()
        assertEquals(setOf(ongoing, own, whileBoosting), listener.activeKeys())

        Prefs.isDisableNotificationsFromOtherApps(app, true)
        val stopped = listener.post("org.example.news", 6)
        until(what = "the booster stops other apps' notifications") { stopped !in listener.activeKeys() }
        assertEquals(setOf(ongoing, own, whileBoosting), listener.activeKeys())
    }

    @Test
    fun theClearBroadcastCancelsAllAndTheMainScreenShowsTheCount() = with(PostedNotifications) {
        Prefs.acceptPrivacyPolicy(app)
        Prefs.isDisplayedOnboard(app, true)
        grantAllFilesAccess()
        launch(Intent(app, ActivityMain::class.java))
        val listener = startListener()
        listener.post("org.example.news", 1)
        listener.post("org.example.chat", 2)
        val ongoing = listener.post("org.example.chat", 3, ongoing = true)
        settle()

        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(Intent(ServiceNotificationListener.ACTION_CLEAR_NOTIFICATIONS).setPackage(app.packageName))
        // Idling runs the receiver, which cancels the notifications and shows the toast, before
        // the assertions read them.
        idle()
        assertEquals(setOf(ongoing), listener.activeKeys())
        assertEquals(app.getString(R.string.notifications_cleared) + ": 2", ShadowToast.getTextOfLatestToast())
        assertEquals(2, ActivityOptimizationClean.Logs.notificationsCount)
    }
}
