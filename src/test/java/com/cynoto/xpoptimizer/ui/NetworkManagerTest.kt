/*
 * Drives ActivityNetworkManager under Robolectric, with the Peers shadow and the fake netstats
 * service from NetworkDevice. Each test first sets up the connection, traffic records, peers or
 * permissions, then opens the manager and polls with until, because the screen updates
 * asynchronously. Every activity started goes into opened, and close finishes them all after each
 * test. The helpers build the expected text from string resources and Formatter, so expectations
 * follow the device's locale and formatting.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Process
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CalendarView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.ui.NetworkDevice.Peers
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.util.ReflectionHelpers

/** The network manager, opened by its intent, on the connection, traffic records, peers and servers set up here. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = [Peers::class])
class NetworkManagerTest {
    /**
     * Every activity launched in a test, so close can finish them and none outlives the test.
     */
    private val opened = ArrayList<Activity>()
    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)

    @Before
    fun device() {
        // The device is set up first, then the netstats service is registered with no records; the
        // peer list is cleared because it outlives the test.
        TestDevice.setUp()
        NetworkDevice.recordTraffic()
        Peers.nearby.clear()
    }

    @After
    fun close() = opened.forEach { it.finish() }

    private fun open(intent: Intent) = launch(intent).also { opened += it }

    /** The screen, and its loading screen followed until it closes. */
    private fun openManager() = (open(Intent(app, ActivityNetworkManager::class.java)) as ActivityNetworkManager)
        .also { opened += TestApps.finishLoading(it) }

    /**
     * If nothing is connected, a connected TYPE_WIFI network is created first so activeNetwork is
     * non-null; its capabilities are then replaced with ones holding only the given transport.
     */
    private fun transport(type: Int) {
        if (connectivity.activeNetwork == null) shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(type) })
    }

    /**
     * Besides the Wi-Fi transport, this sets the SSID and BSSID the WifiManager reports and turns
     * the GPS provider on.
     */
    private fun wifi(ssid: String, bssid: String) {
        transport(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(
            ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid); shadowOf(it).setBSSID(bssid) })
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** The permission screen the click opens, its button pressed and the permission granted. */
    private fun grantThrough(from: Activity, action: Actions, vararg permissions: String) {
        // The click must have started the permission screen with the expected action under
        // "action"; it is opened, OK is pressed, the permissions are granted, and the test waits
        // for the screen to finish.
        val request = nextStarted(from)
        assertEquals(action, request.getSerializableExtra("action"))
        val screen = open(request)
        screen.findViewById<View>(R.id.b_ok).performClick()
        shadowOf(app).grantPermissions(*permissions)
        until(what = "the permission screen closes") { screen.isFinishing }
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLoadingClosesAndTheWiFiNetworkShowsItsNameAndThePeersFoundAfterTheLocationPermission() {
        wifi("Harbor-Guest", "02:00:00:00:00:01")
        Peers.nearby += listOf(Peers.device("Printer", "02:00:00:00:00:10"), Peers.device("Tablet", "02:00:00:00:00:11"))
        val manager = openManager()
        until(what = "the Wi-Fi panel") { manager.shown(R.id.ll_selected_network) && manager.text(R.id.tv_selected_network_type) == app.getString(R.string.wi_fi) }
        assertTrue(manager.shown(R.id.ll_selected_network_security_scan))
        // Before the permission the count is empty text, not "0".
        assertEquals("no count before the location permission", "", manager.text(R.id.tv_selected_network_connected_devices))

        manager.findViewById<View>(R.id.ll_selected_network_connected_devices).performClick()
        grantThrough(manager, Actions.ACTION_REQUEST_PERMISSION_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Two nearby devices give "2" once discovery ran with the permission granted.
        until(what = "the peers counted") { manager.text(R.id.tv_selected_network_connected_devices) == "2" }
        val info = app.getSystemService(WifiManager::class.java).connectionInfo
        // The SSID is taken as WifiManager reports it, while the BSSID is the plain address set
        // earlier.
        assertEquals("${app.getString(R.string.wi_fi)}: ${info.ssid}\n${app.getString(R.string.mac_address)}: 02:00:00:00:00:01",
            manager.text(R.id.tv_selected_network_type))
        val type = manager.findViewById<TextView>(R.id.tv_selected_network_type)
        // The line count is valid only after layout, so the test waits for a layout with no layout
        // still pending.
        until(what = "the name and address laid out") { type.layout != null && !type.isLayoutRequested }
        assertTrue("every line shown", type.layout.lineCount <= type.maxLines)

        // With the permission already held, a second click opens a dialog listing each peer's name
        // and address, one blank line between peers.
        manager.findViewById<View>(R.id.ll_selected_network_connected_devices).performClick()
        val mac = app.getString(R.string.mac_address)
        assertEquals("Printer\n$mac: 02:00:00:00:00:10\n\nTablet\n$mac: 02:00:00:00:00:11",
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun thePanelFollowsTheConnectionType() {
        // No transport is set, so the panel shows mobile data and hides the Wi-Fi-only rows.
        val manager = openManager()
        fun panel(type: Int) = until(what = "the panel of ${app.getString(type)}") { manager.text(R.id.tv_selected_network_type) == app.getString(type) }
        panel(R.string.mobile_data)
        assertFalse(manager.shown(R.id.ll_selected_network_security_scan))
        assertFalse(manager.shown(R.id.ll_selected_network_connected_devices))
        // Only the active network's capabilities change, and the panel must follow without
        // reopening the screen.
        transport(NetworkCapabilities.TRANSPORT_ETHERNET)
        panel(R.string.ethernet)
        assertFalse(manager.shown(R.id.ll_selected_network_security_scan))
        transport(NetworkCapabilities.TRANSPORT_WIFI)
        panel(R.string.wi_fi)
        assertTrue(manager.shown(R.id.ll_selected_network_security_scan))

        // With no active network the panel is replaced by the switches that lead to the settings.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        until(what = "the switches to the settings") { manager.shown(R.id.ll_choose_network) }
        assertFalse(manager.shown(R.id.ll_selected_network))
        for ((switch, settings) in listOf(R.id.sc_switch_wi_fi to Settings.ACTION_WIFI_SETTINGS, R.id.sc_switch_mobile_data to Settings.ACTION_WIRELESS_SETTINGS)) {
            manager.findViewById<SwitchCompat>(switch).performClick()
            assertEquals(settings, nextStarted(manager).action)
            // Each switch opens its settings screen but stays off, since the settings screen
            // decides the state.
            assertFalse(manager.findViewById<SwitchCompat>(switch).isChecked)
        }
    }

    /** Each progress the loading screen shows until it closes, and its last description. */
    private fun steps(vararg screens: Activity): List<Pair<List<String>, String>> {
        // Each pass polls every screen and records its progress text while fl_progress is visible
        // and the text differs from the last one recorded; e.g. 10%, 10%, 20% gives [10%, 20%].
        // Polling can miss short steps, so the list may be a subset.
        val seen = screens.map { ArrayList<String>() }
        until(seconds = 20, what = "the steps to complete") {
            screens.forEachIndexed { i, screen ->
                val progress = screen.text(R.id.tv_progress)
                if (screen.shown(R.id.fl_progress) && seen[i].lastOrNull() != progress) seen[i] += progress
            }
            screens.all { it.isFinishing }
        }
        // Every screen must show the completion mark once it is finishing.
        screens.forEach { assertTrue(it.shown(R.id.iv_complete)) }
        return screens.mapIndexed { i, screen -> seen[i] to screen.text(R.id.tv_description) }
    }

    @Test
    fun theSecurityScanAndTheNetworkFixShowEachStepThenComplete() {
        wifi("Home", "02:00:00:00:00:01")
        val manager = openManager()
        manager.findViewById<View>(R.id.ll_selected_network_security_scan).performClick()
        // The scan and the fix run at the same time, and steps polls both together.
        val scan = open(nextStarted(manager))
        manager.findViewById<View>(R.id.ll_selected_network_fix_network).performClick()
        val fix = open(nextStarted(manager))
        val (scanSteps, fixSteps) = steps(scan, fix)
        // Joins the strings named prefix1 to prefixN, one per line; e.g. "security_scan_" with 7
        // reads security_scan_1 to security_scan_7.
        val lines = { prefix: String, n: Int -> (1..n).joinToString("\n") { app.getString(app.resources.getIdentifier("$prefix$it", "string", app.packageName)) } }
        assertEquals(lines("security_scan_", 7), scanSteps.second)
        assertEquals(lines("fix_netowrk_", 6), fixSteps.second)
        for ((steps, all) in listOf(scanSteps.first to listOf(10, 20, 30, 40, 50, 60, 100), fixSteps.first to listOf(10, 20, 30, 40, 50, 100))) {
            val percents = steps.map { it.removeSuffix("%").toInt() }
            // Percentages seen must come from the expected set, strictly increase (equal to their
            // sorted, distinct copy), number at least 3 and end at 100.
            assertTrue("$steps", all.containsAll(percents) && percents == percents.sorted().distinct() && percents.size >= 3 && percents.last() == 100)
        }
    }

    @Test
    fun theSpeedTestShowsTheDownloadAndUploadRatesMeasuredAgainstTheServer() {
        wifi("Home", "02:00:00:00:00:01")
        val manager = openManager()
        manager.findViewById<View>(R.id.fl_selected_network_speed).performClick()
        val test = open(nextStarted(manager))
        // The speed test gets up to 30 seconds before its screen must close.
        until(seconds = 30, what = "the speed test to end") { test.isFinishing }
        for (rate in listOf(R.id.tv_selected_network_download_speed, R.id.tv_selected_network_upload_speed)) {
            val shown = manager.text(rate)
            // Each rate must end in "/s" and start with a digit from 1 to 9, so a zero rate fails.
            assertTrue(shown, shown.endsWith("/s") && shown[0] in '1'..'9')
        }
    }

    /**
     * Grants the usage-stats app op to this app's own uid, as the usage access setting would.
     */
    private fun allowUsageAccess() = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)

    /** The rows: name, total, Wi-Fi part, mobile part, Wi-Fi share. */
    private fun usage(manager: Activity): List<List<String>> {
        val rv = manager.findViewById<RecyclerView>(R.id.rv_usage_stats)
        // Only rows laid out as children of the list are read, top to bottom; the progress bar
        // value is added as the fifth entry.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map { row ->
            listOf(R.id.tv_app_name, R.id.tv_total, R.id.tv_usage_stats_progress_wifi, R.id.tv_usage_stats_progress_mobile_data)
                .map { row.findViewById<TextView>(it).text.toString() } + row.findViewById<ProgressBar>(R.id.pb_usage_stats_progress).progress.toString()
        }
    }

    private fun size(bytes: Long) = Formatter.formatFileSize(app, bytes)
    /**
     * The share uses integer division and is 100 when nothing was used; e.g. 3_000_000 Wi-Fi and
     * 1_000_000 mobile give 75, and 0 Wi-Fi with 1_500_000 mobile gives 0.
     */
    private fun row(name: String, wifi: Long, mobile: Long) = listOf(name, "${app.getString(R.string.total)}: ${size(wifi + mobile)}",
        "${app.getString(R.string.wi_fi)}: ${size(wifi)}", "${app.getString(R.string.mobile_data)}: ${size(mobile)}",
        (if (wifi + mobile == 0L) 100 else wifi * 100 / (wifi + mobile)).toString())

    /**
     * Rows must match exactly and in order, so this checks the sorting as well.
     */
    private fun listed(manager: Activity, vararg rows: List<String>) =
        until(what = "the usage rows ${rows.toList()}") { manager.shown(R.id.rv_usage_stats) && usage(manager) == rows.toList() }

    @Test
    fun afterUsageAccessAndThePhoneStateTheAppsAreListedByTrafficWithTheirWiFiAndMobileParts() {
        val now = System.currentTimeMillis()
        // Totals are rx plus tx: Mail has 200_000 on Wi-Fi, Video 3_000_000 on Wi-Fi and 1_000_000
        // on mobile, and Maps 1_500_000 on mobile.
        NetworkDevice.traffic(TestApps.install("org.example.mail", "Mail", null, uid = 10101).uid, wifi = true, at = now, rx = 150_000, tx = 50_000)
        val video = TestApps.install("org.example.video", "Video", null, uid = 10102).uid
        NetworkDevice.traffic(video, wifi = true, at = now, rx = 2_900_000, tx = 100_000)
        NetworkDevice.traffic(video, wifi = false, at = now, rx = 900_000, tx = 100_000)
        NetworkDevice.traffic(TestApps.install("org.example.maps", "Maps", null, uid = 10103).uid, wifi = false, at = now, rx = 1_400_000, tx = 100_000)
        allowUsageAccess()
        val manager = openManager()
        assertTrue(manager.shown(R.id.fl_show_usage_stats))
        manager.findViewById<View>(R.id.fl_show_usage_stats).performClick()
        grantThrough(manager, Actions.ACTION_REQUEST_PERMISSION_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE)

        // Sorted by total, largest first: 4_000_000, 1_500_000, 200_000.
        listed(manager, row("Video", 3_000_000, 1_000_000), row("Maps", 0, 1_500_000), row("Mail", 200_000, 0))
        assertFalse(manager.shown(R.id.fl_show_usage_stats))
        // The header sums all apps: Wi-Fi 200_000 + 3_000_000 and mobile 1_000_000 + 1_500_000.
        assertEquals("${app.getString(R.string.wi_fi)}: ${size(3_200_000)}", manager.text(R.id.tv_usage_stats_progress_wifi))
        assertEquals("${app.getString(R.string.mobile_data)}: ${size(2_500_000)}", manager.text(R.id.tv_usage_stats_progress_mobile_data))
        // 320_000_000 / 5_700_000 truncates to 56.
        assertEquals(3_200_000 * 100 / 5_700_000, manager.findViewById<ProgressBar>(R.id.pb_usage_stats_progress).progress.toLong())
    }

    @Test
    fun theDateRangeDialogChoosesTheDaysCountedOrAllTheTime() {
        // Shifts by whole days and sets the hour to 12.
        fun daysAgo(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -days); set(Calendar.HOUR_OF_DAY, 12) }
        val news = TestApps.install("org.example.news", "News", null, uid = 10201).uid
        val game = TestApps.install("org.example.game", "Game", null, uid = 10202).uid
        // News has 1_000_000 today and 5_000_000 forty days ago; Game has 9_000_000 on mobile four
        // hundred days ago.
        NetworkDevice.traffic(news, wifi = true, at = System.currentTimeMillis(), rx = 1_000_000, tx = 0)
        NetworkDevice.traffic(news, wifi = true, at = daysAgo(40).timeInMillis, rx = 5_000_000, tx = 0)
        NetworkDevice.traffic(game, wifi = false, at = daysAgo(400).timeInMillis, rx = 9_000_000, tx = 0)
        allowUsageAccess()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val manager = openManager()
        // The default range counts only today's News record; Game is still listed, with nothing
        // used.
        listed(manager, row("News", 1_000_000, 0), row("Game", 0, 0))

        fun dialog(): View {
            manager.findViewById<View>(R.id.b_usage_stats_period).performClick()
            var view: View? = null
            until(what = "the dialog's all-the-time choice") {
                // The calendar dialog is found by its fragment tag, and the test waits until its
                // all-the-time choice shows its text.
                view = manager.supportFragmentManager.findFragmentByTag("SlyCalendarDialog")?.view
                view?.findViewById<TextView>(R.id.tvAllTheTime)?.text.toString() == app.getString(R.string.all_the_time)
            }
            return view!!
        }
        // Two days tapped in the calendar, then OK: the range runs from the first to the end of the second.
        fun children(view: View) = (view as ViewGroup).let { group -> (0 until group.childCount).map { group.getChildAt(it) } }
        val calendar = dialog()
        val days = children(calendar).first { it is CalendarView } as CalendarView
        // The CalendarView's day listener is read from its internal delegate and called directly,
        // in place of touching the calendar.
        val tap = ReflectionHelpers.getField<CalendarView.OnDateChangeListener>(ReflectionHelpers.getField(days, "mDelegate"), "mOnDateChangeListener")
        // Picking 45 and 35 days ago takes in the 5_000_000 record from 40 days ago but not
        // today's.
        for (day in listOf(daysAgo(45), daysAgo(35))) tap.onSelectedDayChange(days, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        // OK is the button with the platform's OK text among the children of the dialog's last
        // child.
        children(children(calendar).last()).first { (it as Button).text == app.getString(android.R.string.ok) }.performClick()
        listed(manager, row("News", 5_000_000, 0), row("Game", 0, 0))

        dialog().findViewById<View>(R.id.tvAllTheTime).performClick()
        // All the time puts Game's 9_000_000 ahead of News's 6_000_000 (5_000_000 plus 1_000_000).
        listed(manager, row("Game", 0, 9_000_000), row("News", 6_000_000, 0))
        assertEquals(app.getString(R.string.all_the_time), manager.text(R.id.b_usage_stats_period))
    }
}
