/*
 * Tests the app check screen and the older antivirus screen on apps installed through
 * TestApps.install, each with a chosen installer, permission list and store page. checkApps()
 * launches ActivityCheckApps and waits with finishLoading. Its apps list then holds each user app
 * with a risk level of 0, 1 or 2 and a description made of lines. The tests tie risk to a known
 * threat, an off-store installer, a missing store page (only while a network is active),
 * system-level permissions and the number of permission groups requested. They also check that the
 * scan time is saved in Prefs.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.ui.TestApps.STORE
import com.cynoto.xpoptimizer.ui.TestApps.finishLoading
import com.cynoto.xpoptimizer.ui.TestApps.install
import com.cynoto.xpoptimizer.ui.TestApps.text
import com.cynoto.xpoptimizer.ui.TestApps.threat
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckAppsTest {
    @Before
    fun device() = TestDevice.setUp()

    private fun checkApps(): ActivityCheckApps {
        val screen = launch(Intent(app, ActivityCheckApps::class.java)) as ActivityCheckApps
        finishLoading(screen)
        return screen
    }

    private fun rows(screen: Activity) = TestApps.rows(screen.findViewById(R.id.rv_apps))

    @Test
    fun theScanRatesEachUserAppListsTheRiskiestFirstAndRescansAfterAnUninstall() {
        // Two apps come from STORE and one from another installer. The threat package is expected
        // to be reported as known malware.
        install(threat, "Photo compress", STORE)
        install("org.example.sideloaded", "Sideloaded", "org.example.apkshare")
        install("org.example.notes", "Notes", STORE)
        // Taken before launch, so the scan time saved in Prefs must be at least this value.
        val before = System.currentTimeMillis()
        val screen = checkApps()

        // Rows come riskiest first: the known threat and the sideloaded app, both red 0xffff0000,
        // then Notes, green 0xff00ff00 with an empty description. Each finding's description ends
        // with "\n".
        val rows = rows(screen)
        assertEquals(listOf(threat, "org.example.sideloaded", "org.example.notes"), rows.map { it.text(R.id.tv_package) })
        assertEquals(listOf("Photo compress", "Sideloaded", "Notes"), rows.map { it.text(R.id.tv_app_name) })
        assertEquals(app.getString(R.string.check_apps_description_app_is_known_malware) + "\n", rows[0].text(R.id.tv_description))
        assertEquals(app.getString(R.string.check_apps_description_unknown_source) + "\n", rows[1].text(R.id.tv_description))
        assertEquals("", rows[2].text(R.id.tv_description))
        assertEquals(listOf(0xffff0000.toInt(), 0xffff0000.toInt(), 0xff00ff00.toInt()),
            rows.map { it.findViewById<View>(R.id.v_indicator_risk_level).backgroundTintList!!.defaultColor })
        assertTrue(Prefs.timeLastCheckAppsUsed(app) >= before)

        // Deleting the threat row starts ACTION_DELETE for a result. After the package is removed
        // and RESULT_OK is delivered, the screen must scan again.
        rows[0].findViewById<View>(R.id.iv_delete).performClick()
        val uninstall = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.action)
        assertEquals("package:$threat", uninstall.intent.dataString)
        shadowOf(app.packageManager).deletePackage(threat)
        shadowOf(screen).receiveResult(uninstall.intent, Activity.RESULT_OK, null)
        // finishLoading waits for that rescan before the rows are read.
        finishLoading(screen)
        assertEquals(listOf("org.example.sideloaded", "org.example.notes"), rows(screen).map { it.text(R.id.tv_package) })
    }

    @Test
    fun riskComesFromTheStorePageTheSystemRightsAndTheCountOfPermissionGroups() {
        // Each of the first four apps carries a single high-risk trait: no store page, device
        // admin, writing settings, or an accessibility service.
        install("org.example.nopage", "No page", STORE, storePage = false)
        install("org.example.admin", "Admin", STORE, listOf(permission.BIND_DEVICE_ADMIN))
        install("org.example.settings", "Settings writer", STORE, listOf(permission.WRITE_SETTINGS))
        install("org.example.reader", "Screen reader", STORE, listOf(permission.BIND_ACCESSIBILITY_SERVICE))
        install("org.example.camera", "Camera", STORE, listOf(permission.CAMERA, permission.RECORD_AUDIO, permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION))
        install("org.example.chat", "Chat", STORE, listOf(permission.READ_SMS, permission.SEND_SMS, permission.READ_CONTACTS, permission.CAMERA, permission.RECORD_AUDIO))
        install("org.example.spy", "Spy", STORE, listOf(permission.READ_EXTERNAL_STORAGE, permission.ACCESS_FINE_LOCATION, permission.CALL_PHONE,
            permission.READ_SMS, permission.READ_CONTACTS, permission.RECORD_AUDIO, permission.CAMERA, permission.READ_CALENDAR))
        val list = checkApps().apps
        // The list is sorted high risk first: five high apps, then Chat as medium and Camera as
        // low.
        assertEquals(listOf(2, 2, 2, 2, 2, 1, 0), list.map { it.riskLevel0Low1Medium2High })
        val apps = list.associateBy { it.applicationInfo.packageName }

        // A shorthand for app.getString.
        fun s(id: Int) = app.getString(id)
        assertEquals(2, apps["org.example.nopage"]!!.riskLevel0Low1Medium2High)
        assertEquals(s(R.string.check_apps_description_not_have_page) + "\n", apps["org.example.nopage"]!!.description)
        assertEquals(2, apps["org.example.admin"]!!.riskLevel0Low1Medium2High)
        assertEquals(s(R.string.check_apps_description_device_admin) + "\n", apps["org.example.admin"]!!.description)
        assertEquals(2, apps["org.example.settings"]!!.riskLevel0Low1Medium2High)
        assertEquals(s(R.string.check_apps_description_write_settings) + "\n", apps["org.example.settings"]!!.description)
        assertEquals(2, apps["org.example.reader"]!!.riskLevel0Low1Medium2High)
        assertEquals(s(R.string.check_apps_description_accessibility) + "\n", apps["org.example.reader"]!!.description)
        // Groups are counted, not permissions: 3 groups are fine, 4 medium, 8 high.
        assertEquals(0, apps["org.example.camera"]!!.riskLevel0Low1Medium2High)
        // Camera asks for camera, microphone and two location permissions, which make 3 groups, so
        // it stays low risk. Its description still holds the heading and the geo, mic and camera
        // lines, joined by "\n" with no trailing newline.
        assertEquals(listOf(s(R.string.check_apps_description_permissions), s(R.string.check_apps_description_permission_geo),
            s(R.string.check_apps_description_permission_mic), s(R.string.check_apps_description_permission_camera)).joinToString("\n"),
            apps["org.example.camera"]!!.description)
        // Chat asks for SMS (read and send), contacts, camera and microphone, which make 4 groups
        // and so medium risk. Spy's eight permissions fall in 8 groups, which is high.
        assertEquals(1, apps["org.example.chat"]!!.riskLevel0Low1Medium2High)
        assertEquals(2, apps["org.example.spy"]!!.riskLevel0Low1Medium2High)
    }

    @Test
    fun withoutAConnectionNoAppIsFaultedForAMissingStorePage() {
        // With no active network the store-page check is expected not to count, so an app without
        // a page gets risk 0 and an empty description.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        install("org.example.nopage", "No page", STORE, storePage = false)
        val found = checkApps().apps.single()
        assertEquals(0, found.riskLevel0Low1Medium2High)
        assertEquals("", found.description)
    }

    @Test
    fun withNoUserAppTheCheckSaysTheDeviceIsSafeAndCloses() {
        // No app is installed, so the loading view returned by finishLoading shows the safe
        // message and the screen finishes by itself. The scan time is still saved.
        val screen = launch(Intent(app, ActivityCheckApps::class.java))
        val loading = finishLoading(screen)
        assertEquals(app.getString(R.string.your_device_is_safe), loading.findViewById<TextView>(R.id.tv_description).text.toString())
        assertTrue(screen.isFinishing)
        assertTrue(Prefs.timeLastCheckAppsUsed(app) > 0)
    }

    @Test
    fun theOlderAntivirusScreenScansWhenStartedByItsIntent() {
        install(threat, "Photo compress", STORE)
        install("org.example.remote", "Remote admin", "org.example.apkshare", listOf(permission.BIND_DEVICE_ADMIN), storePage = false)
        install("org.example.notes", "Notes", STORE)
        // ActivityAntivirus is started directly by its intent. The scan counts as done once the
        // complete-check image shows, and a further idle(2000) runs before the result is read.
        val screen = launch(Intent(app, ActivityAntivirus::class.java))
        finishLoading(screen)
        until(what = "the scan") { screen.findViewById<View>(R.id.activity_antivirus_iv_complete_check).visibility == View.VISIBLE }
        idle(2000)

        // With a known threat present, the list holds that threat alone, and the off-store
        // device-admin app is not shown.
        assertEquals(app.getString(R.string.threats_detected), screen.findViewById<TextView>(R.id.activity_antivirus_tv_description).text.toString())
        val rv = screen.findViewById<RecyclerView>(R.id.activity_antivirus_rv_threats)
        assertEquals(View.VISIBLE, rv.visibility)
        assertEquals(listOf(threat to app.getString(R.string.antivirus_description_app_is_known_malware)),
            TestApps.rows(rv).map { it.text(R.id.item_app_threat_tv_package) to it.text(R.id.item_app_threat_tv_description) })
    }

    @Test
    fun anOffStoreAppAskingForDeviceAdminIsOnlyAPotentialThreat() {
        // Installed alone, the same off-store admin app leaves the verdict at "safe" and is listed
        // with the potential-threat label.
        install("org.example.remote", "Remote admin", "org.example.apkshare", listOf(permission.BIND_DEVICE_ADMIN), storePage = false)
        val screen = launch(Intent(app, ActivityAntivirus::class.java))
        finishLoading(screen)
        until(what = "the scan") { screen.findViewById<View>(R.id.activity_antivirus_iv_complete_check).visibility == View.VISIBLE }
        idle(2000)

        assertEquals(app.getString(R.string.your_device_is_safe), screen.findViewById<TextView>(R.id.activity_antivirus_tv_description).text.toString())
        assertEquals(listOf("org.example.remote" to app.getString(R.string.potential_threat)),
            TestApps.rows(screen.findViewById(R.id.activity_antivirus_rv_threats)).map { it.text(R.id.item_app_threat_tv_package) to it.text(R.id.item_app_threat_tv_description) })
    }
}
