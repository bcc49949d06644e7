/*
 * Robolectric tests run the clean, boost and cool optimizations from the main screen's cards
 * against real files on the test storage. They check which files are deleted, which apps are
 * stopped, which counts are shown and which flags are set. device() empties the storage, clears
 * the service's static overlay, installs Alpha and White and whitelists White, so each test has
 * one app that may be stopped and one that must be kept. Small helpers create files of a given
 * size and list found files by relative path and selected mark. Subclasses of
 * AccessibilityNodeInfo build settings windows whose button clicks can be counted.
 */
package com.cynoto.xpoptimizer.ui

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.appwidget.AppWidgetManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Environment
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.services.ServiceAccessibility
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.ui.ActivityOptimizationClean.Founded
import com.cynoto.xpoptimizer.ui.OptimizationScreens.allowAccessibility
import com.cynoto.xpoptimizer.ui.OptimizationScreens.openMain
import com.cynoto.xpoptimizer.ui.OptimizationScreens.settingsScreen
import com.cynoto.xpoptimizer.ui.OptimizationScreens.startedFrom
import com.cynoto.xpoptimizer.ui.OptimizationScreens.whitelist
import com.cynoto.xpoptimizer.ui.TestApps.finishLoading
import com.cynoto.xpoptimizer.utils.Prefs
import java.io.File
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Clean, boost and cool, started from the main screen's cards. */
@RunWith(RobolectricTestRunner::class)
class OptimizationTest {
    /**
     * Package names installed in device(), where white is also put on the whitelist.
     */
    private val alpha = "org.example.alpha"
    private val white = "org.example.white"
    /**
     * A getter, so the external storage directory is read on each use instead of being kept from
     * construction.
     */
    private val storage get() = Environment.getExternalStorageDirectory()

    @Before
    fun device() {
        TestDevice.setUp()
        // Deletes files left on the storage by an earlier test, so each test's counts see only its
        // own files.
        storage.listFiles()?.forEach { it.deleteRecursively() }
        // overlayStoppingApps is static on ServiceAccessibility; the full boost test asserts that
        // it goes null when the overlay is tapped, so it is reset here.
        ServiceAccessibility.overlayStoppingApps = null
        TestApps.install(alpha, "Alpha", null)
        TestApps.install(white, "White", null)
        whitelist(white)
    }

    /**
     * Creates the parent folders, then writes size zero bytes; with size 0 the file exists but is
     * empty.
     */
    private fun file(path: String, size: Int = 100) = File(storage, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }
    /**
     * Maps found files to pairs of path relative to storage and selected mark, as a set so that
     * order does not matter.
     */
    private fun found(list: List<ActivityListFiles.Companion.FileWithSelectMark>) = list.map { it.file.relativeTo(storage).path to it.isSelected }.toSet()

    /**
     * The counts read as selected over found: the one log is selected, and the download is found
     * but not selected, giving 0/1.
     */
    @Test
    fun cleanFromTheMainScreenDeletesTheChosenJunkClearsClipboardAndNotificationsAndMarksTheCardDone() {
        val log = file("Logs/app.log", 300)
        val thumbnail = file("DCIM/.thumbnails/1.jpg", 200)
        File(storage, "Empty/Inside").mkdirs()
        // The length the file system gives for the Empty folder is part of the freed size checked
        // below, so it is read before cleaning.
        val emptyLength = File(storage, "Empty").length()
        val download = file("Download/doc.pdf", 500)
        val photo = file("DCIM/photo.jpg")
        file("Android/media/org.example.chat/voice.ogg")
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("", "a password"))
        // The notification listener is allowed and two other apps show notifications.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, ServiceNotificationListener::class.java).flattenToString())
        // The service starts directly with two active notifications from other packages, which the
        // clean screen counts as 2.
        val listener = Robolectric.setupService(ServiceNotificationListener::class.java)
        listOf("org.example.mail", "org.example.chat").forEach {
            shadowOf(listener).addActiveNotification(it, 1, Notification.Builder(app, "c").setContentTitle(it).build())
        }

        val main = openMain()
        main.findViewById<View>(R.id.fl_clean).performClick()
        val clean = launch(nextStarted(main)) as ActivityOptimizationClean
        finishLoading(clean)
        // The scan runs after the loading screen, so the found panel is awaited.
        until(what = "the found junk") { clean.binding.nsvFound.visibility == View.VISIBLE }
        assertEquals("1/1", clean.text(R.id.tv_found_temporary_files))
        assertEquals("1", clean.text(R.id.tv_found_thumbnails))
        assertEquals("1", clean.text(R.id.tv_found_empty_folders_count))
        assertEquals("0/1", clean.text(R.id.tv_found_downloads))
        assertEquals("1", clean.text(R.id.tv_found_clipboard_count))
        assertEquals("2", clean.text(R.id.tv_found_notifications_count))
        // The user opens the temporary files and sees each with its size, then ticks the clipboard.
        clean.findViewById<View>(R.id.ll_found_temporary_files).performClick()
        // idle lets the list lay out its rows before they are counted.
        idle()
        val rows = clean.binding.rvFoundTemporaryFiles
        assertEquals(1, rows.childCount)
        assertEquals(Formatter.formatFileSize(app, 300), rows.getChildAt(0).findViewById<TextView>(R.id.tv_info).text.toString())
        // Ticks the clipboard before clearing; after the run the clip is gone.
        clean.findViewById<View>(R.id.iv_found_clipboard_select).performClick()

        clean.findViewById<View>(R.id.b_clear).performClick()
        until(what = "the log of the cleaning") { clean.binding.nsvLogs.visibility == View.VISIBLE }
        assertFalse(log.exists())
        assertFalse(thumbnail.exists())
        assertFalse(File(storage, "Empty").exists())
        assertTrue("downloads are kept unless chosen", download.exists())
        assertTrue(photo.exists())
        assertFalse(clipboard.hasPrimaryClip())
        assertEquals(0, listener.activeNotifications.size)
        // The freed size is 300 + 200 bytes for the log and thumbnail plus the Empty folder's
        // length; three items are deleted: the log, the thumbnail and the folder.
        assertEquals(Formatter.formatFileSize(app, 300 + 200 + emptyLength), clean.text(R.id.tv_logs_storage))
        assertEquals(app.getString(R.string.deleted_junk_files) + ": 3", clean.text(R.id.tv_logs_deleted_files_title))
        assertEquals("2", clean.text(R.id.tv_logs_notifications_count))
        assertEquals(View.VISIBLE, clean.findViewById<View>(R.id.tv_logs_clipboard).visibility)
        // The run sends the app's CLEAR_NOTIFICATIONS action and a widget update.
        val broadcasts = shadowOf(app).broadcastIntents.map { it.action }
        assertTrue(broadcasts.contains("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS"))
        assertTrue(broadcasts.contains(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        assertTrue(ActivityMain.isCleared)
    }

    @Test
    fun whatCountsAsJunk() {
        // Each name under Junk counts as temporary, including the upper-case .TEMP, names starting
        // with log or logs, and a bare cache file. The temporary set must match exactly, so t.tmp
        // in a thumbnails folder, the mail app's data cache and this app's own folder are not in
        // it.
        val temporary = listOf("a.tmp", "b.TEMP", "log.txt", "logs.dat", "c.log", "cache", "d.cache").onEach { file("Junk/$it") }
        // The folder is .Thumbnails here and .thumbnails in the clean test; both are found as
        // thumbnails.
        file("DCIM/.Thumbnails/t.tmp")
        file("Download/setup.apk")
        file("Apps/game.apk")
        // An APK of an app installed in the same version is marked.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(alpha).versionName = "1.0"
        shadowOf(app.packageManager).setPackageArchiveInfo(file("Apps/alpha.apk").absolutePath, PackageInfo().apply {
            packageName = alpha; versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = alpha; nonLocalizedLabel = "Alpha" }
        })
        file("Notes/keep.txt")
        // A .nomedia file of zero bytes does not stop Media from counting as an empty folder.
        file("Media/Covers/.nomedia", 0)
        // Nested holds only an empty folder and is found as Nested.
        File(storage, "Nested/Deeper").mkdirs()
        file("Android/data/org.example.mail/cache/x.tmp")
        file("${app.packageName}/own.tmp")

        val clean = launch(Intent(app, ActivityOptimizationClean::class.java)) as ActivityOptimizationClean
        finishLoading(clean)
        assertEquals(temporary.map { "Junk/$it" to true }.toSet(), found(Founded.temporaryFiles))
        assertEquals(setOf("DCIM/.Thumbnails/t.tmp" to true), found(Founded.thumbnails))
        // Downloads are found but not selected; the APKs and the other kinds come selected.
        assertEquals(setOf("Download/setup.apk" to false), found(Founded.downloads))
        assertEquals(setOf("Apps/game.apk" to true, "Apps/alpha.apk" to true), found(Founded.apk))
        clean.findViewById<View>(R.id.ll_found_apk).performClick()
        idle()
        val rows = clean.binding.rvFoundApk.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() } }
        assertEquals(setOf("game.apk", "alpha.apk (\u2713; Alpha; $alpha; 1.0)"), rows.toSet())
        assertTrue(found(Founded.emptyFolders).containsAll(setOf("Media" to true, "Nested" to true)))
        // Notes and Junk hold files, so neither they nor anything under them is in the empty set.
        assertFalse(found(Founded.emptyFolders).any { it.first.startsWith("Notes") || it.first.startsWith("Junk") })
    }

    /** The cache folder an app keeps on the storage, beside this app's own. */
    private fun cacheOf(packageName: String) = File(app.externalCacheDirs[0].absolutePath.replace(app.packageName, packageName))
        .apply { mkdirs(); File(this, "c.bin").writeBytes(ByteArray(1000)) }

    /**
     * Opens boost from the main card, passes the loading screen and waits for the result panel, so
     * the screen comes back with the quick boost done.
     */
    private fun boostFromMain(): ActivityOptimizationBoost {
        val main = openMain()
        main.findViewById<View>(R.id.fl_boost).performClick()
        val boost = launch(nextStarted(main)) as ActivityOptimizationBoost
        finishLoading(boost)
        finished(boost)
        return boost
    }

    /**
     * The result panel nsv_screen_finish turning visible marks the end of the run.
     */
    private fun finished(boost: Activity) = until(what = "the boost result") { boost.findViewById<View>(R.id.nsv_screen_finish).visibility == View.VISIBLE }

    /**
     * Package names from the adapter of the stopped-apps list, in adapter order.
     */
    private fun stopped(boost: Activity) = (boost.findViewById<RecyclerView>(R.id.rv_stopped_apps_list).adapter
            as ActivityOptimizationBoost.AdapterStoppedAppsAndBackgroundServices).stoppedAppsAndBackgroundServices.map { it.packageName }

    @Test
    fun quickBoostStopsTheAppsThatAreNotWhitelistedAndDeletesTheirCache() {
        // cacheOf builds another app's cache folder by putting its package name in place of this
        // app's in this app's external cache path, then writes a 1000-byte file into it.
        val alphaCache = cacheOf(alpha)
        val whiteCache = cacheOf(white)
        val boost = boostFromMain()
        // Only alpha is stopped because white is whitelisted; the shadow ActivityManager keeps the
        // package last passed to killBackgroundProcesses as backgroundPackage.
        assertEquals(listOf(alpha), stopped(boost))
        assertEquals(alpha, shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
        assertFalse(alphaCache.exists())
        assertTrue(whiteCache.exists())
        // The 1000 bytes of alpha's cache are freed; a tap opens the folder list, which names that
        // one path.
        assertEquals(app.getString(R.string.cleaned_cache_files) + ": " + Formatter.formatFileSize(app, 1000), boost.text(R.id.tv_finish_cache))
        boost.findViewById<View>(R.id.ll_finish_cache).performClick()
        assertEquals(alphaCache.absolutePath, boost.text(R.id.tv_finish_cache_folders))
        assertTrue(ActivityMain.isBoosted)
    }

    /** A button of the settings app as the accessibility service finds it. */
    private class Button(val label: String, val viewId: String = "") : AccessibilityNodeInfo() {
        /**
         * Counts ACTION_CLICK actions; every action reports success, clicks and all others alike.
         */
        var clicks = 0
        init { isClickable = true; isEnabled = true }
        override fun performAction(action: Int): Boolean { if (action == ACTION_CLICK) clicks++; return true }
    }

    /** A window of the settings app, searched the way the platform does: text in any case, or the view id. */
    private class Window(vararg val buttons: Button) : AccessibilityNodeInfo() {
        /**
         * Text search ignores case and matches part of a label, and an empty text finds nothing;
         * view-id search needs an exact id, and buttons built without one have the empty id.
         */
        override fun findAccessibilityNodeInfosByText(text: String): MutableList<AccessibilityNodeInfo> =
            buttons.filter { text.isNotEmpty() && it.label.contains(text, true) }.toMutableList()
        override fun findAccessibilityNodeInfosByViewId(viewId: String): MutableList<AccessibilityNodeInfo> =
            buttons.filter { it.viewId == viewId }.toMutableList()
    }

    /**
     * Sets the window as the active root, then sends a window-state change from the settings
     * package, as when a settings page appears.
     */
    private fun ServiceAccessibility.shows(window: Window) {
        shadowOf(this).setRootInActiveWindow(window)
        onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = "com.android.settings" })
    }

    /** What the service draws over the other apps' windows. */
    private fun overlays(service: Context) = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE)).views
        .filter { (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY }

    @Test
    fun fullBoostAsksForAccessibilityThenTheServiceStopsEachAppAndClearsItsCacheUntilTheOverlayIsTapped() {
        // Beta is installed so that alpha and beta, the two apps not whitelisted, are left for the
        // full run.
        TestApps.install("org.example.beta", "Beta", null)
        val boost = boostFromMain()
        settingsScreen(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        // With accessibility off, the full run starts a request, whose OK opens the accessibility
        // settings.
        boost.findViewById<View>(R.id.b_run_full_stopping_apps_and_clearing_cache).performClick()
        val request = Robolectric.buildActivity(ActivityRequestOrConfirm::class.java, nextStarted(boost)).setup()
        assertEquals(Actions.ACTION_REQUEST_PERMISSION_ACCESSIBILITY, request.get().action)
        request.get().findViewById<View>(R.id.b_ok).performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted(request.get()).action)
        // In the settings the user turns the service on and allows the overlay; the service draws it.
        allowAccessibility()
        // The overlay permission is granted and the service is set up; it receives an empty
        // settings window, and idle(2100) lets time pass before the request is resumed.
        ShadowSettings.setCanDrawOverlays(true)
        val service = Robolectric.setupService(ServiceAccessibility::class.java)
        service.shows(Window())
        idle(2100)
        request.pause().resume()

        // The first app's details screen is started from background work, so it is awaited with
        // startedFrom.
        val details = startedFrom(boost)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        // The overlay, a TYPE_ACCESSIBILITY_OVERLAY view, shows a progress ending in %.
        until(what = "the overlay's progress") { overlays(service).single().findViewById<TextView>(R.id.tv_percents).text.endsWith("%") }
        val forceStop = Button("Force stop")
        val storageButton = Button("Storage & cache")
        val ok = Button("OK", "android:id/button1")
        val clearCache = Button("Clear cache")
        // Windows come in the order the settings app shows them: details with Force stop, the
        // confirm dialog whose OK has id button1, details again to open storage, then the storage
        // page three times.
        service.shows(Window(forceStop, storageButton))
        service.shows(Window(ok))
        service.shows(Window(forceStop, storageButton))
        repeat(3) { service.shows(Window(Button("Clear storage"), clearCache)) }
        idle(600)
        // Force stop, OK and storage are each clicked once, although the details page appears
        // twice; clear cache is clicked at least once over the three storage windows, and the
        // service then goes back.
        assertEquals(listOf(1, 1, 1), listOf(forceStop.clicks, ok.clicks, storageButton.clicks))
        assertTrue(clearCache.clicks >= 1)
        assertTrue(shadowOf(service).globalActionsPerformed.contains(AccessibilityService.GLOBAL_ACTION_BACK))
        // A canceled result for the details screen moves the run on to the next app.
        shadowOf(boost).receiveResult(details, Activity.RESULT_CANCELED, null)

        // The next app that is not whitelisted; a tap on the overlay cancels the run.
        val nextDetails = startedFrom(boost)
        // Both apps that are not whitelisted get a details screen, in either order.
        assertEquals(setOf("package:$alpha", "package:org.example.beta"), setOf(details.dataString, nextDetails.dataString))
        // Tapping the overlay clears the static and removes the overlay; after the current app's
        // result, the boost screen closes without starting another.
        overlays(service).single().performClick()
        assertNull(ServiceAccessibility.overlayStoppingApps)
        assertTrue(overlays(service).isEmpty())
        shadowOf(boost).receiveResult(nextDetails, Activity.RESULT_CANCELED, null)
        until(what = "the boost screen to close") { boost.isFinishing }
        assertNull(shadowOf(boost).nextStartedActivity)
    }

    @Test
    fun coolingShowsTheTemperatureFallFromTheRaisedFigureToTheBatterysThenResetsTheRaise() {
        // 312 tenths is 31.2 °C; with the raise of 5, the main screen shows 36.2.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312))
        Prefs.isTemperatureInC(app, true)
        Prefs.temperatureInc(app, 5)
        val main = openMain()
        until(what = "the battery on the main screen") { main.text(R.id.tv_cool_temperature_value) == "%.1f°C".format(36.2f) }

        main.findViewById<View>(R.id.fl_cool).performClick()
        val coolIntent = nextStarted(main)
        val cool = launch(coolIntent)
        finishLoading(cool)
        val shown = mutableListOf<String>()
        // Collects each text the screen shows while waiting for the check mark to appear.
        until(what = "the end of the cooling") {
            shown += cool.text(R.id.tv_temperature)
            cool.findViewById<View>(R.id.iv_complete_check).visibility == View.VISIBLE
        }
        val figures = shown.filter { it.isNotEmpty() }.distinct()
        // The fall starts at 35.2, one degree under main's 36.2, and ends at the battery's 31.2.
        assertEquals("%.1f°C".format(35.2f), figures.first())
        assertEquals("%.1f°C".format(31.2f), figures.last())
        // Drops the two-character unit and accepts a comma as the decimal separator, since %.1f
        // follows the default locale; the distinct figures must then fall at every step.
        val degrees = figures.map { it.dropLast(2).replace(',', '.').toFloat() }
        assertEquals(degrees.sortedDescending(), degrees)
        // The raise is reset to 0 and a widget update is sent.
        assertEquals(0, Prefs.temperatureInc(app))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE })

        // Back on the main screen the battery is read again: the raise is gone and the cool card is done.
        cool.findViewById<View>(R.id.fl_main_button).performClick()
        assertTrue(cool.isFinishing)
        // The result is passed by hand; main reads the battery again, shows 31.2 now that the
        // raise is gone, and marks the card cooled.
        shadowOf(main).receiveResult(coolIntent, Activity.RESULT_CANCELED, null)
        until(what = "the main screen to read the battery") { ActivityMain.isCooled }
        assertEquals("%.1f°C".format(31.2f), main.text(R.id.tv_cool_temperature_value))
    }
}
