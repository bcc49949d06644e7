/*
 * Checks the foreground service's status-bar panel (notification 1) and the notices its loop
 * posts: 4 for messenger files and 5 for an APK installed outside the store. start() builds the
 * service, and with loop set also sends a start command, which runs the loop. Panel buttons and
 * notices are followed through the splash to the main screen, which then opens the target screen.
 * Tests change Prefs, the database, files and the package manager, then wait with until for the
 * loop to react.
 */
package com.cynoto.xpoptimizer.services

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Environment
import android.text.format.Formatter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.mainScreenFor
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.ui.ActivityAppsBooster
import com.cynoto.xpoptimizer.ui.ActivityCheckApps
import com.cynoto.xpoptimizer.ui.ActivityMessengersCleaner
import com.cynoto.xpoptimizer.ui.ActivityOptimizationCool
import com.cynoto.xpoptimizer.utils.Prefs
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

/** The status-bar panel of the foreground service, and what its one-second loop posts. */
@RunWith(RobolectricTestRunner::class)
class ServiceForegroundTest {
    private var service: ServiceController<ServiceForeground>? = null

    @Before
    fun device() = TestDevice.setUpReturningUser()

    /** Room refuses the main thread, as the app's own callers know. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @After
    fun stopService() {
        service?.destroy()
    }

    /**
     * create() alone posts the panel. startCommand(0, 1) (flags 0, start id 1) also starts the
     * loop.
     */
    private fun start(loop: Boolean) = Robolectric.buildService(ServiceForeground::class.java).create()
        .also { if (loop) it.startCommand(0, 1); service = it }

    private fun notification(id: Int): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)

    /**
     * Inflated on each call, so every read reflects the notification as last posted.
     */
    private fun Notification.view(): View = contentView.apply(app, FrameLayout(app))

    private fun Notification.description() =
        view().findViewById<TextView>(R.id.notification_with_only_text_tv_content_description).text.toString()

    private fun boosterColor() = notification(1)!!.view().findViewById<ImageView>(R.id.notification_bar_iv_apps_booster).colorFilter

    /**
     * Built the way the panel tints its icons. Two filters compare equal when color and mode
     * match.
     */
    private fun color(value: Int) = PorterDuffColorFilter(value, PorterDuff.Mode.SRC_ATOP)

    @Test
    fun thePanelShowsTheBoosterAndTheTemperatureAndItsButtonsAreCarriedOutByTheMainScreen() {
        // Set before start, so the first panel drawn already reflects them.
        Prefs.isActiveAppsBooster(app, true)
        Prefs.temperatureReal(app, 36.6f)
        start(loop = false)
        val panel = notification(1)!!.view()
        assertEquals(color(Color.GREEN), panel.findViewById<ImageView>(R.id.notification_bar_iv_apps_booster).colorFilter)
        // Until the device has been cooled, the app reports a raised temperature, drawn in red.
        val cooling = panel.findViewById<TextView>(R.id.notification_bar_b_cooling_the_device)
        assertEquals(Color.RED, cooling.currentTextColor)
        // Shows the stored temperature plus temperatureInc, with one decimal in the default
        // locale, e.g. 36.6 plus the increment, then "°C".
        assertEquals(String.format("%.1f", 36.6f + Prefs.temperatureInc(app)) + "°C", cooling.text.toString())

        val buttons = listOf(
            R.id.notification_bar_iv_check_apps to ActivityCheckApps::class.java,
            R.id.notification_bar_iv_apps_booster to ActivityAppsBooster::class.java,
            R.id.notification_bar_b_cooling_the_device to ActivityOptimizationCool::class.java,
        )
        // Each click fires a PendingIntent to the splash, which leads to the main screen, and the
        // main screen opens the button's target. The assertion message is the button's resource
        // name. finish() clears the main screen before the next click.
        for ((button, screen) in buttons) {
            panel.findViewById<View>(button).performClick()
            val main = mainScreenFor(shadowOf(app).nextStartedActivity)
            assertEquals(app.resources.getResourceEntryName(button), screen.name, nextStarted(main).component!!.className)
            main.finish()
        }
        // The functions button opens no further screen. Instead the main screen scrolls to its
        // functions.
        panel.findViewById<View>(R.id.notification_bar_iv_functions).performClick()
        val main = mainScreenFor(shadowOf(app).nextStartedActivity)
        // One second of idling gives the scroll animation time to run.
        idle(1000)
        // A frame drawn moves the scrolling view along its animation.
        main.findViewById<View>(R.id.nsv_root).computeScroll()
        assertTrue("scrolled down to the functions", main.findViewById<View>(R.id.nsv_root).scrollY > 0)
    }

    /**
     * Registers a launcher activity for the package, so the app counts as launchable.
     */
    private fun launcherApp(packageName: String) = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
        ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                this.packageName = packageName
                name = "$packageName.Main"
                applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
            }
        })

    @Test
    fun whileTheBoosterIsOnTheLoopStopsBackgroundAppsOutsideTheWhitelistAndRedrawsThePanel() {
        launcherApp("org.example.game")
        launcherApp("org.example.notes")
        // The notes app is whitelisted through the DAO, on a worker thread because Room refuses
        // the main thread.
        io { Database.getInstance(app).daoApps().insert(EntityApps("org.example.notes").apply { isAppInWhiteList = true }) }
        val activityManager = shadowOf(app.getSystemService(ActivityManager::class.java))
        start(loop = true)
        // The booster is off at first, so its icon is tinted white.
        assertEquals(color(Color.WHITE), boosterColor())

        // Toggled while the loop runs. The loop picks up the change without a restart.
        Prefs.isActiveAppsBooster(app, true)
        until(what = "the panel redrawn with the booster on") { boosterColor() == color(Color.GREEN) }
        // backgroundPackage is the last package the shadow ActivityManager was asked to kill in
        // the background.
        until(what = "a background app stopped") { activityManager.backgroundPackage != null }
        Prefs.isActiveAppsBooster(app, false)
        until(what = "the panel redrawn with the booster off") { boosterColor() == color(Color.WHITE) }
        // The whitelisted app comes last in the list: had it been stopped, it would be the last one stopped.
        assertEquals("org.example.game", activityManager.backgroundPackage)

        // A new stored temperature must reach the panel on a later pass of the loop.
        Prefs.temperatureReal(app, 60f)
        val shown = String.format("%.1f", 60f + Prefs.temperatureInc(app)) + "°C"
        until(what = "the panel redrawn with the new temperature") {
            notification(1)!!.view().findViewById<TextView>(R.id.notification_bar_b_cooling_the_device).text.toString() == shown
        }
    }

    private fun sparseFile(file: File, bytes: Long) {
        file.parentFile!!.mkdirs()
        // setLength gives the file its size without writing its bytes, so 60 MB is cheap to make.
        RandomAccessFile(file, "rw").use { it.setLength(bytes) }
    }

    @Test
    fun theDailyMessengersScanPostsItsNoticeFromOneHundredMegabytesAndTheNoticeOpensTheCleaner() {
        // The storage volume that holds the app's own folder (Robolectric keeps it apart from the external storage directory).
        val storage = File(app.getExternalFilesDir(null)!!.path.substringBefore("/Android/data"))
        // 60 MB here plus 40 MB below is exactly the 100 MB in the test's name.
        sparseFile(File(storage, "WhatsApp/Media/WhatsApp Video/clip.mp4"), 60L * 1024 * 1024)
        sparseFile(File(storage, "Telegram/Telegram Documents/book.pdf"), 40L * 1024 * 1024)
        start(loop = true)
        until(what = "the messengers notice") { notification(4) != null }
        val notice = notification(4)!!
        // The expected size is formatted the way Android formats file sizes, so the text matches
        // whatever the units.
        assertEquals(Formatter.formatFileSize(app, 100L * 1024 * 1024), notice.description())

        // The notice leads through the splash and the main screen to the cleaner.
        val main = mainScreenFor(shadowOf(notice.contentIntent).savedIntent)
        assertEquals(ActivityMessengersCleaner::class.java.name, nextStarted(main).component!!.className)
    }

    /** An APK file for [packageName], made by the build's own aapt2. */
    private fun apk(file: File, packageName: String, versionCode: Int, versionName: String) {
        // A minimal manifest naming only the package and version, written to a fresh temporary
        // folder.
        val manifest = File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml")
        manifest.writeText(
            """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$packageName" """ +
                    """android:versionCode="$versionCode" android:versionName="$versionName"><application/></manifest>"""
        )
        file.parentFile!!.mkdirs()
        // The AAPT2 and FRAMEWORK_RES variables override the default paths. Linking against
        // framework resources lets the android: attributes resolve.
        val aapt2 = ProcessBuilder(
            System.getenv("AAPT2") ?: "aapt2", "link", "-o", file.path, "--manifest", manifest.path,
            "-I", System.getenv("FRAMEWORK_RES") ?: "/usr/share/android-framework-res/framework-res.apk"
        ).inheritIO().start()
        // A non-zero exit fails the test before a broken APK is used.
        assertEquals(0, aapt2.waitFor())
    }

    @Test
    fun anAppInstalledOutsideTheStoreBringsTheApkNoticeWhoseActionDeletesTheApk() {
        // The APK goes under Download on external storage, which setUp empties for each test.
        val file = File(Environment.getExternalStorageDirectory(), "Download/tool.apk")
        apk(file, "org.example.tool", 3, "3.0")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.example.tool"
            versionName = "3.0"
            longVersionCode = 3
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.tool"; nonLocalizedLabel = "Tool" }
        })
        // The installer recorded is a browser rather than the store, so the app counts as
        // installed from outside the store.
        shadowOf(app.packageManager).setInstallSourceInfo("org.example.tool", "com.android.chrome", "com.android.packageinstaller")
        start(loop = true)
        // The receiver is told of the install as the system would tell it.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.tool")))
        until(what = "the APK notice") { notification(5) != null }
        val notice = notification(5)!!
        // The notice reads the app label followed by the APK's size.
        assertEquals("Tool " + Formatter.formatFileSize(app, file.length()), notice.description())

        mainScreenFor(shadowOf(notice.contentIntent).savedIntent)
        // The main screen asks for confirmation in a dialog, and its positive button deletes the
        // file.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The APK is gone from storage after the delete.
        assertFalse(file.exists())
    }
}
