/*
 * Drives the app in Robolectric from its launcher entry, through the privacy panel and the
 * onboarding, into the main screen, then checks what the main screen shows and does.
 * openMainScreen is the shared path: each step launches the intent the previous screen started,
 * read with nextStarted, and asserts the screen's class before clicking on. The tests cover the
 * figures on the main screen, how a launch action is passed on, a broadcast turned into a toast,
 * the exit confirmation and where every grid tile leads. TestDevice.setUp() runs before each test.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.grantAllFilesAccess
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.screenshot
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.services.ServiceForeground
import com.cynoto.xpoptimizer.utils.Prefs
import java.io.File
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
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app as its user does: the launcher activity from the manifest, the privacy text, the
 * splash, the onboarding, then the main screen. `mvn -q test -Dtest=AppStartTest` prints what the
 * main screen shows and saves it to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppStartTest {
    @Before
    fun device() = TestDevice.setUp()

    /**
     * Clicking the privacy OK starts the onboarding and must also start ServiceForeground and
     * schedule at least one alarm. Closing the onboarding leads to the main screen. All-files
     * access is granted just before that launch, and idle() is called before returning so callers
     * read the screen after it.
     */
    private fun openMainScreen(): Activity {
        // The !! fails the test at once if the manifest declares no launcher activity.
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue(splash is ActivitySplash)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.ll_privacy_policy).visibility)
        assertEquals(app.getString(R.string.by_continuing_you_agree_to_our_privacy_policy), splash.findViewById<TextView>(R.id.tv_privacy_policy).text.toString())
        splash.findViewById<View>(R.id.b_privacy_policy_ok).performClick()
        val onboard = launch(nextStarted(splash))
        assertEquals(ServiceForeground::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.isNotEmpty())
        assertTrue(onboard is ActivityOnboardClean)
        onboard.findViewById<View>(R.id.iv_close).performClick()
        grantAllFilesAccess()
        val main = launch(nextStarted(onboard))
        assertTrue(main is ActivityMain)
        idle()
        return main
    }

    @Test
    fun firstRunShowsThePrivacyTextThenTheMainScreenWithTheDeviceFigures() {
        // The figures are printed and saved as a screenshot named "main" for inspection. Only
        // their endings and the temperature format are asserted.
        val main = openMainScreen()
        val storage = main.text(R.id.tv_clean_memory_values)
        val ram = main.text(R.id.tv_boost_ram_values)
        val temperature = main.text(R.id.tv_cool_temperature_value)
        println("Main screen:")
        println("  ${main.text(R.id.tv_clean_title)}: ${main.text(R.id.tv_clean_memory_percents)}  $storage")
        println("  ${main.text(R.id.tv_cool_title)}: ${main.text(R.id.tv_cool_temperature)} $temperature")
        println("  ${main.text(R.id.tv_boost_title)}: ${main.text(R.id.tv_boost_ram_percents)}  $ram")
        println("  ${main.text(R.id.tv_optimized)}")
        screenshot(main, "main")

        // The storage and RAM texts must end with the totals, formatted by
        // Formatter.formatFileSize as the test does it, so any text before the total can change
        // freely. Storage is measured on the volume that holds the external files dir.
        val disk = File(app.getExternalFilesDir(null)!!.path)
        assertTrue(storage, storage.endsWith(android.text.format.Formatter.formatFileSize(app, disk.totalSpace)))
        val mi = ActivityManager.MemoryInfo().also { app.getSystemService(ActivityManager::class.java).getMemoryInfo(it) }
        assertTrue(ram, ram.endsWith(android.text.format.Formatter.formatFileSize(app, mi.totalMem)))
        // One digit must follow a dot or comma, then a C or F unit: "36.5°C" and "97,7°F" pass,
        // "36°C" fails.
        assertTrue(temperature, temperature.matches(Regex("[0-9]+[.,][0-9]°[CF]")))
    }

    @Test
    fun anActionOfTheLaunchingIntentIsHandedOnToTheMainScreen() {
        // Both prefs are set and access granted first, so the splash is expected to skip the
        // privacy panel and the onboarding and start ActivityMain straight away.
        Prefs.acceptPrivacyPolicy(app)
        Prefs.isDisplayedOnboard(app, true)
        grantAllFilesAccess()
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .setAction("com.cynoto.xpoptimizer.ACTION_START_COOL"))
        // The launch action must reach ActivityMain unchanged, and main reacts to this action by
        // starting ActivityOptimizationCool.
        val mainIntent = nextStarted(splash)
        assertEquals(ActivityMain::class.java.name, mainIntent.component!!.className)
        assertEquals("com.cynoto.xpoptimizer.ACTION_START_COOL", mainIntent.action)
        val main = launch(mainIntent)
        assertEquals(ActivityOptimizationCool::class.java.name, nextStarted(main).component!!.className)
    }

    @Test
    fun theMainScreenHearsTheAppsOwnNotificationBroadcasts() {
        openMainScreen()
        // setPackage keeps the broadcast within the app. The "count" extra of 3 must appear in the
        // toast after ": ".
        app.sendBroadcast(Intent("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS_SHOW_MESSAGE").setPackage(app.packageName).putExtra("count", 3))
        idle()
        assertEquals(app.getString(R.string.notifications_cleared) + ": 3", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backOnTheMainScreenAsksToConfirmTheExit() {
        val main = openMainScreen()
        (main as ActivityMain).onBackPressedDispatcher.onBackPressed()
        val confirm = nextStarted(main)
        assertEquals(Actions.ACTION_EXIT, confirm.getSerializableExtra("action"))
        val screen = launch(confirm)
        assertEquals(app.getString(R.string.exit_confirm), screen.text(R.id.tv_title))
        assertFalse(main.isFinishing)
        screen.findViewById<View>(R.id.b_ok).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun eachTileOfTheMainGridOpensItsScreen() {
        val main = openMainScreen()
        // Tiles mapped to this class are expected to open ActivityRequestOrConfirm with
        // ACTION_ERROR instead of a feature screen.
        val noProductError = ActivityRequestOrConfirm::class.java
        val tiles = listOf(
            R.id.ll_file_manager to ActivityFileManager::class.java,
            R.id.ll_similar_images to ActivitySimilarImages::class.java,
            R.id.ll_removing_gps_from_images to noProductError,
            R.id.ll_cloud_storage to ActivityCloudStorage::class.java,
            R.id.ll_large_files to ActivityLargeFiles::class.java,
            R.id.ll_messengers_cleaner to ActivityMessengersCleaner::class.java,
            R.id.ll_images_compression to ActivityImagesCompression::class.java,
            R.id.ll_apps_manager to ActivityAppsManager::class.java,
            R.id.ll_apps_booster to ActivityAppsBooster::class.java,
            R.id.ll_notifications_manager to ActivityNotificationManager::class.java,
            R.id.ll_device_info to ActivityDeviceInfo::class.java,
            R.id.ll_safe_url_checker to ActivitySafeUrlChecker::class.java,
            R.id.ll_apps_locker to ActivityAppLockManager::class.java,
            R.id.ll_check_apps to ActivityCheckApps::class.java,
            R.id.ll_url_short to ActivityUrlShort::class.java,
            R.id.ll_vpn to noProductError,
            R.id.ll_anti_theft to noProductError,
            R.id.ll_detector_successful_internet_connection to ActivityDetectorSuccessfulInternetConnection::class.java,
            R.id.ll_network_manager to ActivityNetworkManager::class.java,
        )
        // The resource entry name is the assertion message, so a failure names the tile. Each
        // opened screen is finished and idled before the next click, so every round starts again
        // from the main screen.
        for ((tile, screen) in tiles) {
            main.findViewById<View>(tile).performClick()
            val intent = nextStarted(main)
            assertEquals(app.resources.getResourceEntryName(tile), screen.name, intent.component!!.className)
            if (screen == noProductError) assertEquals(Actions.ACTION_ERROR, intent.getSerializableExtra("action"))
            val opened = launch(intent)
            idle()
            opened.finish()
            idle()
        }
    }
}
