/*
 * Tests the apps manager screen on packages installed through TestApps.install: listing, filtering
 * and sorting with sizes, the whitelist kept in the app database, and the actions on each row.
 * Each test opens the screen through appsManager(), which waits with finishLoading. Because the
 * list and the database work finish asynchronously, the tests then poll with until(). The row
 * helpers skip placeholder rows and find an app row by its visible name.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.grantAllFilesAccess
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.ui.TestApps.STORE
import com.cynoto.xpoptimizer.ui.TestApps.finishLoading
import com.cynoto.xpoptimizer.ui.TestApps.install
import com.cynoto.xpoptimizer.ui.TestApps.io
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.utils.Prefs
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppsManagerTest {
    @Before
    fun device() = TestDevice.setUp()

    /**
     * Returns the screen only after finishLoading, yet callers still wait with until() for the
     * rows they expect.
     */
    private fun appsManager(): ActivityAppsManager {
        val screen = launch(Intent(app, ActivityAppsManager::class.java)) as ActivityAppsManager
        finishLoading(screen)
        return screen
    }

    /** The app rows, without the placeholders shown while the list loads. */
    private fun rows(rv: RecyclerView) = TestApps.rows(rv).filter { it.findViewById<View>(R.id.tv_app_name) != null }

    /**
     * The id defaults to the main list. The whitelist panel's list is read by passing
     * R.id.rv_whitelist.
     */
    private fun names(screen: Activity, id: Int = R.id.rv) = rows(screen.findViewById(id)).map { it.findViewById<TextView>(R.id.tv_app_name).text.toString() }

    /**
     * Takes the first row whose name matches exactly, and throws NoSuchElementException if none
     * does.
     */
    private fun row(screen: Activity, name: String, id: Int = R.id.rv) =
        rows(screen.findViewById(id)).first { it.findViewById<TextView>(R.id.tv_app_name).text.toString() == name }

    /**
     * Reads the flag inside io {}. Because of the == true, a package with no database row counts
     * as not whitelisted.
     */
    private fun whitelisted(pkg: String) = io { Database.getInstance(app).daoApps().findByPackageName(pkg)?.isAppInWhiteList == true }

    @Test
    fun theListShowsTheAppsOfTheChosenTypeAndSortWithTheirSizesAndTotal() {
        // The default listing holds all types, largest first: Maps 9000, Launcher 5000, Notes
        // 3000, with count and total "3 - 17000".
        install("org.example.notes", "Notes", STORE, size = 3000)
        install("org.example.maps", "Maps", STORE, size = 9000)
        install("org.example.launcher", "Launcher", null, size = 5000, flags = ApplicationInfo.FLAG_SYSTEM)
        // Maps has a second launcher activity; it is still one app of 9000 bytes.
        val mapsWidgets = ComponentName("org.example.maps", "org.example.maps.Widgets")
        // The second launcher entry for Maps must not count it twice. The total stays 17000, not
        // 26000.
        shadowOf(app.packageManager).apply { addActivityIfNotPresent(mapsWidgets); addIntentFilterForActivity(mapsWidgets, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }) }
        val screen = appsManager()
        until(what = "the list") { names(screen).size == 3 }
        assertEquals(listOf("Maps", "Launcher", "Notes"), names(screen))
        assertEquals(Formatter.formatFileSize(app, 9000), row(screen, "Maps").findViewById<TextView>(R.id.tv_info).text.toString())
        assertEquals("3 - " + Formatter.formatFileSize(app, 17000), screen.text(R.id.tv_count_and_size))

        // Type position 1 keeps only user apps and sort position 4 orders them by name, giving
        // Maps and Notes with "2 - 12000" (9000 + 3000). The type choice is also stored in Prefs.
        // Type position 2 leaves the system app alone.
        screen.findViewById<Spinner>(R.id.acs_type_apps).setSelection(1)
        screen.findViewById<Spinner>(R.id.acs_type_sort).setSelection(4)
        until(what = "the user apps by name") { names(screen) == listOf("Maps", "Notes") }
        assertEquals("2 - " + Formatter.formatFileSize(app, 12000), screen.text(R.id.tv_count_and_size))
        assertEquals(1, Prefs.typeApps(app))
        screen.findViewById<Spinner>(R.id.acs_type_apps).setSelection(2)
        until(what = "the system apps") { names(screen) == listOf("Launcher") }
    }

    @Test
    fun theWhitelistIsSavedForBoostAndTakenBackInItsPanel() {
        install("org.example.notes", "Notes", STORE)
        install("org.example.music", "Music", STORE)
        val screen = appsManager()
        until(what = "the list") { names(screen).size == 2 }

        // Clicking the mark on a row whitelists only that app and shows a toast. Notes stays
        // false.
        row(screen, "Music").findViewById<View>(R.id.iv_whitelisted).performClick()
        until(what = "the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.added_to_whitelist) }
        assertTrue(whitelisted("org.example.music"))
        assertEquals(false, whitelisted("org.example.notes"))

        // The floating button opens the whitelist panel. Clicking the mark there removes Music
        // from the database, and the panel is then awaited until it is empty.
        screen.findViewById<View>(R.id.fab_whitelist).performClick()
        until(what = "the whitelist panel") { names(screen, R.id.rv_whitelist) == listOf("Music") }
        row(screen, "Music", R.id.rv_whitelist).findViewById<View>(R.id.iv_whitelisted).performClick()
        until(what = "the app out of the whitelist") { !whitelisted("org.example.music") }
        // The panel redraws from a callback posted after the write, so it is awaited too.
        until(what = "the whitelist panel to redraw") { names(screen, R.id.rv_whitelist).isEmpty() }
        assertEquals(listOf<String>(), names(screen, R.id.rv_whitelist))
    }

    @Test
    fun eachRowOpensTheDetailsBacksUpTheApkSharesAndUninstalls() {
        // Access is granted first because the backup below is looked for under external storage.
        grantAllFilesAccess()
        val notes = install("org.example.notes", "Notes", STORE, size = 4321)
        install("org.example.music", "Music", STORE)
        // Registers an activity that accepts plain-text ACTION_SEND, so the share intent has a
        // receiver on the device.
        val chat = ComponentName("org.example.chat", "org.example.chat.Share")
        shadowOf(app.packageManager).addActivityIfNotPresent(chat)
        shadowOf(app.packageManager).addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
        val screen = appsManager()
        until(what = "the list") { names(screen).size == 2 }

        row(screen, "Notes").findViewById<View>(R.id.iv_app_details_activity_open).performClick()
        val details = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("package:org.example.notes", details.dataString)

        // The backup must leave exactly one file in a folder named after the app, with the same
        // bytes as the APK at publicSourceDir. single() fails if the folder holds more than one
        // file.
        row(screen, "Notes").findViewById<View>(R.id.iv_save_backup).performClick()
        until(what = "the backup") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.app_saved_to_internal_storage) }
        val folder = File(android.os.Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))
        assertArrayEquals(File(notes.publicSourceDir).readBytes(), folder.listFiles()!!.single().readBytes())

        row(screen, "Notes").findViewById<View>(R.id.iv_share).performClick()
        // Share is started as a wrapping intent whose EXTRA_INTENT holds the ACTION_SEND. Its text
        // must end with "?id=" and the package.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("?id=org.example.notes"))

        row(screen, "Notes").findViewById<View>(R.id.iv_delete).performClick()
        // Uninstall is started for a result. The test removes the package itself and returns
        // RESULT_OK, after which the screen must reload and list Music alone.
        val uninstall = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.action)
        assertEquals("package:org.example.notes", uninstall.intent.dataString)
        shadowOf(app.packageManager).deletePackage("org.example.notes")
        shadowOf(screen).receiveResult(uninstall.intent, Activity.RESULT_OK, null)
        until(what = "the list without it") { names(screen) == listOf("Music") }
    }
}
