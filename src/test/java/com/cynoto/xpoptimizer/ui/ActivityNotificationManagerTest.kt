/*
 * Tests the notification manager screen by reading its RecyclerView as the user sees it. Group
 * headers show a count and app rows show a name, so a list such as "0", "3", "Chat", "Maps",
 * "News" means no blocked apps and three allowed ones. Per-app blocks are read straight from the
 * database through PostedNotifications.io. Setup installs three user apps, allows usage stats for
 * this app and sorts by name. The tests cover tapping rows and headers, the access request, the
 * switch for all apps, the clear-all row reached from the main screen, and search, type and sort.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.grantAllFilesAccess
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.services.PostedNotifications
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.services.PostedNotifications.activeKeys
import com.cynoto.xpoptimizer.services.PostedNotifications.post
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The tall screen qualifier lets every row be laid out at once, because rows() reads only the
 * RecyclerView's current children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp-xhdpi")
class ActivityNotificationManagerTest {
    @Before
    fun device() {
        TestDevice.setUp()
        PostedNotifications.forgetCounts()
        PostedNotifications.install("org.example.chat", "Chat")
        PostedNotifications.install("org.example.maps", "Maps")
        PostedNotifications.install("org.example.news", "News")
        // Usage stats are allowed for this app's uid, so any usage-access check the screen makes
        // passes.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // A fixed name sort makes the row orders in the assertions alphabetical.
        Utils.SortApps.setSortType(app, Utils.TYPE_sortByName)
    }

    @After
    fun forget() = PostedNotifications.forgetCounts()

    /** The rows the user sees: a group header shows its count, an app row its name. */
    private fun Activity.rows(): List<String> {
        // Idling first lets pending adapter updates be laid out before the children are read.
        idle()
        val rv = findViewById<RecyclerView>(R.id.rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.ll_root)?.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.tv_app_name).text.toString() }
    }

    /**
     * Headers and app rows share tv_app_name, so the first row with that text is taken; a name
     * listed twice resolves to its upper row.
     */
    private fun Activity.row(name: String): View {
        val rv = findViewById<RecyclerView>(R.id.rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_app_name)?.text?.toString() == name }
    }

    /** Taps a row once the list has settled: an app row reads its flag in the background before it takes taps. */
    private fun Activity.tap(name: String) {
        PostedNotifications.settle()
        // Settling first lets earlier work finish. Waiting for a click listener then covers an app
        // row that only takes taps once its background read is done.
        until(what = "the row $name can be tapped") { row(name).hasOnClickListeners() }
        row(name).performClick()
    }

    private fun Activity.waitForRows(vararg rows: String) =
        until(what = "the list shows ${rows.toList()}") { rows() == rows.toList() }

    /**
     * An app with no database row counts as not blocked, because null == false is false.
     */
    private fun isBlocked(packageName: String) = PostedNotifications.io {
        Database.getInstance(app).daoApps().findByPackageName(packageName)?.isAppNotificationsEnabled == false
    }

    private fun openManager() = launch(Intent(app, ActivityNotificationManager::class.java))

    @Test
    fun tappingAnAppBlocksItAndAGroupHeaderAllowsTheWholeGroup() {
        PostedNotifications.startListener()
        val manager = openManager()
        manager.waitForRows("0", "3", "Chat", "Maps", "News")

        // Tapping an allowed app moves it under the blocked header: the counts go from 0 and 3 to
        // 1 and 2.
        manager.tap("Chat")
        manager.waitForRows("1", "Chat", "2", "Maps", "News")
        assertTrue(isBlocked("org.example.chat"))
        manager.tap("Maps")
        manager.waitForRows("2", "Chat", "Maps", "1", "News")

        // "2" is the blocked group's header; tapping it allows Chat and Maps together.
        manager.tap("2")
        manager.waitForRows("0", "3", "Chat", "Maps", "News")
        assertFalse(isBlocked("org.example.chat") || isBlocked("org.example.maps"))
    }

    @Test
    fun withoutNotificationAccessATapAndTheSwitchFirstAskForIt() {
        // The settings intent is given an activity to resolve to, so the request screen can start
        // it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "NotificationAccessSettings" } })
        // Tapping OK and then writing the secure setting stands for the user granting access in
        // system settings.
        fun userGivesAccessOn(request: Activity) {
            request.findViewById<View>(R.id.b_ok).performClick()
            Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
                ComponentName(app, ServiceNotificationListener::class.java).flattenToString())
        }
        val manager = openManager()
        manager.waitForRows("0", "3", "Chat", "Maps", "News")
        // Drains every activity started so far, so the next nextStarted returns only what follows.
        fun forgetStarted() { while (shadowOf(manager).nextStartedActivity != null) Unit }
        forgetStarted()

        manager.tap("Chat")
        // Without access, the tap opens the request screen and nothing is blocked yet.
        val request = launch(nextStarted(manager))
        assertEquals(app.getString(R.string.description_notification_manager_permission), request.text(R.id.tv_description))
        idle()
        assertFalse(isBlocked("org.example.chat"))
        userGivesAccessOn(request)
        // Once access is given, the tap that was waiting takes effect and Chat becomes blocked.
        manager.waitForRows("1", "Chat", "2", "Maps", "News")
        assertTrue(isBlocked("org.example.chat"))

        PostedNotifications.revokeAccess()
        forgetStarted()
        val switch = manager.findViewById<SwitchCompat>(R.id.sc_notifications_in_all_apps)
        switch.performClick()
        val switchRequest = launch(nextStarted(manager))
        // The switch starts exactly one screen, and it keeps its checked state and the stored
        // setting until access is granted.
        assertEquals(null, shadowOf(manager).nextStartedActivity)
        assertTrue(switch.isChecked)
        assertTrue(Prefs.isActiveNotifications(app))
        userGivesAccessOn(switchRequest)
        until(what = "the switch is off once access is given") { !switch.isChecked }
        assertFalse(Prefs.isActiveNotifications(app))
        // With notifications off for all apps, the group header "3" comes first, followed by every
        // app, and the other header shows 0.
        manager.waitForRows("3", "Chat", "Maps", "News", "0")
    }

    @Test
    fun notificationsOffInAllAppsClearThemAndShowEveryAppBlocked() {
        val listener = PostedNotifications.startListener()
        val manager = openManager()
        manager.waitForRows("0", "3", "Chat", "Maps", "News")
        listener.post("org.example.news", 1)

        // Turning the switch off disables the app rows and clears the posted notification, but
        // writes no per-app block, as the final check shows.
        manager.findViewById<SwitchCompat>(R.id.sc_notifications_in_all_apps).performClick()
        assertFalse(Prefs.isActiveNotifications(app))
        manager.waitForRows("3", "Chat", "Maps", "News", "0")
        until(what = "an app row can't be tapped") { !manager.row("Chat").isEnabled }
        until(what = "the listener clears the posted notification") { listener.activeKeys().isEmpty() }
        assertFalse(isBlocked("org.example.chat"))
    }

    @Test
    fun theClearAllRowShowsTheAppsWithNotificationsAndClearsThem() {
        Prefs.acceptPrivacyPolicy(app)
        Prefs.isDisplayedOnboard(app, true)
        grantAllFilesAccess()
        // The main screen opens first, which needs the privacy policy accepted, onboarding seen
        // and all-files access granted. Its notifications-manager entry then opens the manager.
        val main = launch(Intent(app, ActivityMain::class.java))
        idle()
        val listener = PostedNotifications.startListener()
        listener.post("org.example.news", 1)
        listener.post("org.example.chat", 2)
        PostedNotifications.settle()

        main.findViewById<View>(R.id.ll_notifications_manager).performClick()
        val manager = launch(nextStarted(main))
        val clearRow = app.getString(R.string.notifications) + ": 2"
        // The clear row counts the two posted notifications; its app names come in the order they
        // were posted, News then Chat, and the regular groups follow.
        manager.waitForRows(clearRow, "News", "Chat", "0", "3", "Chat", "Maps", "News")
        assertEquals(2, ActivityOptimizationClean.Founded.notificationsCount)

        // Tapping the clear row cancels both notifications, shows the ": 2" toast and removes the
        // row.
        manager.tap(clearRow)
        manager.waitForRows("0", "3", "Chat", "Maps", "News")
        assertEquals(app.getString(R.string.notifications_cleared) + ": 2", ShadowToast.getTextOfLatestToast())
        assertTrue(listener.activeKeys().isEmpty())
    }

    @Test
    fun searchTypeAndSortNarrowAndOrderTheList() {
        // FLAG_SYSTEM makes Dialer a system app, so the type filter can tell it apart from the
        // three user apps.
        PostedNotifications.install("org.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM)
        PostedNotifications.startListener()
        val manager = openManager()
        manager.waitForRows("0", "4", "Chat", "Dialer", "Maps", "News")

        manager.findViewById<View>(R.id.fab_to_search).performClick()
        manager.findViewById<EditText>(R.id.et_search).setText("MA")
        // "MA" matches Maps regardless of case, and the header still shows 4, so search narrows
        // the rows but not the count.
        manager.waitForRows("0", "4", "Maps")
        manager.findViewById<View>(R.id.iv_search_cross).performClick()
        manager.findViewById<View>(R.id.iv_search_cross).performClick()

        // In this spinner, position 2 shows only system apps (Dialer) and position 1 only user
        // apps.
        manager.findViewById<Spinner>(R.id.acs_type_apps).setSelection(2)
        manager.waitForRows("0", "1", "Dialer")
        manager.findViewById<Spinner>(R.id.acs_type_apps).setSelection(1)
        // Reverse name sort puts the user apps in the order News, Maps, Chat.
        manager.findViewById<Spinner>(R.id.acs_type_sort).setSelection(Utils.TYPE_sortByNameInReverseOrder)
        manager.waitForRows("0", "3", "News", "Maps", "Chat")
    }
}
