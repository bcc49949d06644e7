/*
 * Tests the VPN screen, its location picker and its per-app chooser, as well as the premium gate
 * on the network manager's VPN button. Sessions are observed through log messages under the
 * UnifiedSdk tag, whose text carries the country, the excepted apps and the number of blocked
 * domains. The stub host's IP-to-country table decides which country is detected. Every launched
 * activity is kept in opened, so close() can disconnect any VPN screen still connected, finish
 * them all and empty the table. The helpers poll with until for views to reach a state instead of
 * assuming callbacks have already run.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Process
import android.text.format.Formatter
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.StubHosts
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.ui.NetworkDevice.Peers
import com.cynoto.xpoptimizer.ui.TestApps.io
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTrafficStats

/** The VPN screen and its apps chooser, paid by test code, on the VPN SDK stand-in and the IP-lookup server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = [Peers::class])
class VpnTest {
    /**
     * Every activity launched through open, kept for the teardown.
     */
    private val opened = ArrayList<Activity>()
    /**
     * The stub host's IP-to-country file, one IP and country code per line; emptied after each
     * test.
     */
    private val table = StubHosts.ipCountries

    @Before
    fun device() = TestDevice.setUp()

    @After
    fun close() {
        // The session outlives the screen, as on a device: a connected one is ended for the next test.
        opened.filter { it is ActivityVPN && it.shown(R.id.iv_button_disconnect) }.forEach {
            it.findViewById<View>(R.id.fl_button).performClick()
            until(what = "disconnected") { it.shown(R.id.tv_button_connect) }
        }
        opened.forEach { it.finish() }
        table.writeText("")
    }

    private fun open(intent: Intent) = launch(intent).also { opened += it }

    /**
     * Each message is one session's description. The last message is the current session, and a
     * growing count shows a reconnection.
     */
    private val sessions get() = ShadowLog.getLogsForTag("UnifiedSdk").map { it.msg }

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The screen signed in, with its location shown and the connect button ready. */
    private fun openVpn(location: String): Activity {
        // Waits first for the expected location name, then for disconnected status with the
        // connect label, so the caller can press connect right away.
        val vpn = open(Intent(app, ActivityVPN::class.java))
        until(what = "the location $location") { vpn.shown(R.id.ll_choose_location) && vpn.text(R.id.tv_choose_location_name) == location }
        until(what = "the connect button") { vpn.text(R.id.tv_status) == app.getString(R.string.disconnected) && vpn.shown(R.id.tv_button_connect) }
        return vpn
    }

    /**
     * Connected means three things together: the status text, the visible disconnect icon, and the
     * location name followed by the server address in brackets.
     */
    private fun connected(vpn: Activity, location: String) = until(what = "connected to $location") {
        vpn.text(R.id.tv_status) == app.getString(R.string.connected) && vpn.shown(R.id.iv_button_disconnect) && vpn.text(R.id.tv_choose_location_name) == location
    }

    @Test
    fun unpaidTheNetworkManagersVpnButtonStopsAtThePremiumGateAndPaidItOpensTheVpn() {
        // Opening the network manager starts a loading screen first. It is consumed here, so the
        // next started intent is the one from the click.
        val manager = open(Intent(app, ActivityNetworkManager::class.java))
        assertEquals(ActivityLoading::class.java.name, nextStarted(manager).component!!.className)
        manager.findViewById<View>(R.id.ll_selected_network_vpn).performClick()
        // Without premium, the click leads to the error action of the request-or-confirm screen.
        val gate = nextStarted(manager)
        assertEquals(ActivityRequestOrConfirm::class.java.name, gate.component!!.className)
        assertEquals(Actions.ACTION_ERROR, gate.getSerializableExtra("action"))

        Prefs.isPremium(app, true)
        manager.findViewById<View>(R.id.ll_selected_network_vpn).performClick()
        assertEquals(ActivityVPN::class.java.name, nextStarted(manager).component!!.className)
    }

    @Test
    fun signedInItTakesTheCountryFromTheIpLookupConnectsWithThePerAppListAndAdBlockingCountsTheTrafficAndDisconnects() {
        Prefs.isPremium(app, true)
        table.writeText("127.0.0.1 KZ\n")
        TestApps.install("org.example.mail", "Mail", null)
        TestApps.install("org.example.bank", "Bank", null)
        // A saved row with VPN off puts the bank app in exceptApps. Mail has no row, and it
        // appears in the session as an app going through the VPN.
        io { Database.getInstance(app).daoApps().insert(EntityApps("org.example.bank").apply { isAppVPNEnabled = false }) }
        val vpn = openVpn("Germany")
        // The ad-blocking switch stays disabled until the ad hosts are loaded.
        until(what = "the ad hosts loaded") { vpn.findViewById<SwitchCompat>(R.id.sc_ads_blocking).isEnabled }

        // These totals are set before connecting and serve as the baseline. The later totals give
        // 2_001_000 - 1_000 = 2_000_000 bytes up and 5_004_000 - 4_000 = 5_000_000 down, which the
        // screen must show.
        ShadowTrafficStats.setTotalTxBytes(1_000)
        ShadowTrafficStats.setTotalRxBytes(4_000)
        vpn.findViewById<View>(R.id.fl_button).performClick()
        connected(vpn, "Germany (203.0.113.30)")
        val session = sessions.last()
        assertTrue(session, session.contains("country=de") && session.contains("exceptApps=[org.example.bank]") && session.contains("org.example.mail"))
        ShadowTrafficStats.setTotalTxBytes(2_001_000)
        ShadowTrafficStats.setTotalRxBytes(5_004_000)
        until(what = "the traffic counted") {
            vpn.text(R.id.tv_traffic_upload) == Formatter.formatFileSize(app, 2_000_000) && vpn.text(R.id.tv_traffic_download) == Formatter.formatFileSize(app, 5_000_000)
        }

        // Counts the non-blank lines of ad_hosts.txt; the second session must report that many
        // domains.
        val hosts = app.assets.open("ad_hosts.txt").bufferedReader().readLines().count { it.isNotBlank() }
        vpn.findViewById<SwitchCompat>(R.id.sc_ads_blocking).performClick()
        // Turning the switch on while connected starts a second session rather than changing the
        // first.
        until(what = "the session again with the ad hosts blocked") { sessions.size == 2 }
        connected(vpn, "Germany (203.0.113.30)")
        assertTrue(sessions.last(), sessions.last().contains("$hosts domains"))

        vpn.findViewById<View>(R.id.fl_button).performClick()
        until(what = "disconnected") { vpn.text(R.id.tv_status) == app.getString(R.string.disconnected) && vpn.shown(R.id.tv_button_connect) }
    }

    @Test
    fun theLocationPickerListsTheServiceCountriesAndReconnectsToTheOneChosen() {
        Prefs.isPremium(app, true)
        // United States is the first listed country, and it is shown when the table holds no entry
        // for this IP.
        val vpn = openVpn("United States")
        vpn.findViewById<View>(R.id.ll_choose_location).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        var found: RecyclerView? = null
        // The picker is a dialog whose list fills asynchronously, so its decor view is searched
        // again until a RecyclerView with rows turns up. The country order is then asserted
        // exactly.
        until(what = "the countries") { found = findRecyclerView(dialog.window!!.decorView); (found?.childCount ?: 0) > 0 }
        val rv = found!!
        val names = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        assertEquals(listOf("United States", "United Kingdom", "Germany", "France", "Netherlands", "Canada", "Japan", "Singapore"), names)
        // Choosing France reconnects to it and saves fr as the VPN location.
        rv.getChildAt(names.indexOf("France")).performClick()
        connected(vpn, "France (203.0.113.40)")
        assertTrue(sessions.last().contains("country=fr"))
        assertEquals("fr", Prefs.vpnLocation(app))
    }

    /**
     * Depth-first search that returns the first RecyclerView in the tree, or null when there is
     * none.
     */
    private fun findRecyclerView(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRecyclerView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theDefaultCountryIsGermanyOnlyForKazakhstanOtherwiseTheFirstListedAndASavedOneIsKept() {
        Prefs.isPremium(app, true)
        // An FR lookup and an empty table both give the first listed country. A saved jp wins even
        // over KZ, which otherwise gives Germany.
        table.writeText("127.0.0.1 FR\n")
        openVpn("United States").finish()
        // Clears the saved location before the next open.
        Prefs.vpnLocation(app, "")
        table.writeText("")
        openVpn("United States").finish()
        Prefs.vpnLocation(app, "jp")
        table.writeText("127.0.0.1 KZ\n")
        openVpn("Japan")
    }

    /** The rows shown: a group header shows its count, an app row its name. */
    private fun rows(chooser: Activity): List<String> {
        // Only rows whose ll_root is visible count. Group headers and app rows both put their text
        // in tv_app_name: a count for a header, a name for an app.
        val rv = chooser.findViewById<RecyclerView>(R.id.rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.ll_root)?.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.tv_app_name).text.toString() }
    }

    /**
     * Waits until the visible rows equal the given ones in order; passing no names waits for an
     * empty list.
     */
    private fun listed(chooser: Activity, vararg rows: String) = until(what = "the rows ${rows.toList()}") { rows(chooser) == rows.toList() }

    /**
     * Takes the first laid-out row whose text matches, so a group header is found by its count.
     */
    private fun row(chooser: Activity, name: String) = chooser.findViewById<RecyclerView>(R.id.rv).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_app_name).text.toString() == name }
    }

    @Test
    fun theChooserGroupsAppsWithoutARowAsVpnOnFlipsAppsAndGroupsSearchesFiltersSortsAndItsReturnReconnects() {
        Prefs.isPremium(app, true)
        // Usage-stats access is allowed for this app, matching its own uid and package.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Sorting by name fixes the order Alpha, Beta, Gamma inside each group.
        Utils.SortApps.setSortType(app, Utils.TYPE_sortByName)
        TestApps.install("org.example.alpha", "Alpha", null)
        TestApps.install("org.example.beta", "Beta", null)
        TestApps.install("org.example.gamma", "Gamma", null)
        io {
            Database.getInstance(app).daoApps().insert(EntityApps("org.example.alpha").apply { isAppVPNEnabled = false })
            Database.getInstance(app).daoApps().insert(EntityApps("org.example.gamma").apply { isAppVPNEnabled = true })
        }
        val vpn = openVpn("United States")
        vpn.findViewById<View>(R.id.b_choose_apps).performClick()
        val choose = nextStarted(vpn)
        val chooser = open(choose)
        // "VPN off" first, then "VPN on"; Beta has no saved row, so it goes through the VPN.
        listed(chooser, "1", "Alpha", "2", "Beta", "Gamma")

        // Tapping Beta turns its VPN off, saves that in the database, and moves Beta into the
        // first group, which now counts 2.
        row(chooser, "Beta").performClick()
        listed(chooser, "2", "Alpha", "Beta", "1", "Gamma")
        assertEquals(false, io { Database.getInstance(app).daoApps().findByPackageName("org.example.beta") }?.isAppVPNEnabled)
        // Tapping the header of the two-app group flips both of its apps, joining them with Gamma
        // in one group of 3. The final session therefore excepts no apps.
        row(chooser, "2").performClick()
        listed(chooser, "3", "Alpha", "Beta", "Gamma")

        chooser.findViewById<View>(R.id.fab_to_search).performClick()
        // The search ignores case: GAM matches Gamma.
        chooser.findViewById<EditText>(R.id.et_search).setText("GAM")
        listed(chooser, "3", "Gamma")
        // The cross is pressed twice before the full list comes back.
        chooser.findViewById<View>(R.id.iv_search_cross).performClick()
        chooser.findViewById<View>(R.id.iv_search_cross).performClick()
        listed(chooser, "3", "Alpha", "Beta", "Gamma")

        // Selecting entry 2 of the apps-type spinner lists none of these apps; entry 0 brings them
        // back.
        chooser.findViewById<Spinner>(R.id.acs_type_apps).setSelection(2)
        listed(chooser)
        chooser.findViewById<Spinner>(R.id.acs_type_apps).setSelection(0)
        // Reverse name order puts Gamma first.
        chooser.findViewById<Spinner>(R.id.acs_type_sort).setSelection(Utils.TYPE_sortByNameInReverseOrder)
        listed(chooser, "3", "Gamma", "Beta", "Alpha")

        chooser.finish()
        // Returning from the chooser reconnects the VPN, even with RESULT_CANCELED, and the new
        // session excepts no apps.
        shadowOf(vpn).receiveResult(choose, Activity.RESULT_CANCELED, null)
        connected(vpn, "United States (203.0.113.10)")
        assertTrue(sessions.last(), sessions.last().contains("exceptApps=[]"))
    }
}
