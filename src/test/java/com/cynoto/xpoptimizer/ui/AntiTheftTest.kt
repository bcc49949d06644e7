/*
 * Runs Robolectric tests of the anti-theft feature: the premium gate and settings screen, the
 * unlock reports that ServiceForeground and DeviceAdmin save with front-camera photos, the apps
 * appended to a successful unlock, the reports list with its FileProvider photos and delete-all,
 * and the motion alarm armed by screen-off. Each test builds its own fake device state through
 * shadows (cameras, packages, usage stats, sensors, media players) before starting the service,
 * because the service reacts to what is present once it runs. The report rows live in a Room
 * database that survives between tests, so the @After step destroys the service and empties the
 * table.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.app.usage.UsageStatsManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.mainScreenFor
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityAntiTheftReports
import com.cynoto.xpoptimizer.services.DeviceAdmin
import com.cynoto.xpoptimizer.services.ServiceForeground
import com.cynoto.xpoptimizer.utils.Prefs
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowUsageStatsManager
import org.robolectric.shadows.util.DataSource

/** The anti-theft settings, the unlock reports the service saves, the reports screen and the move alarm. */
@RunWith(RobolectricTestRunner::class)
class AntiTheftTest {
    private var service: ServiceController<ServiceForeground>? = null

    @Before
    fun device() = TestDevice.setUpReturningUser()

    @After
    fun stopService() {
        // The safe call lets tests that never called startService finish cleanly.
        service?.destroy()
        // The database outlives the test.
        io { Database.getInstance(app).daoAntiTheftReports().deleteAll() }
    }

    /** Room refuses the main thread, as the app's own callers know. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * The tests read index 0 as the newest report, so they rely on getAll returning rows newest
     * first.
     */
    private fun reports() = io { Database.getInstance(app).daoAntiTheftReports().getAll() }

    private fun startService() {
        // Flags 0 and start id 1 stand for one ordinary start, after which the service's receivers
        // and listeners are live.
        service = Robolectric.buildService(ServiceForeground::class.java).create().startCommand(0, 1)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Suppress("DEPRECATION")
    private fun frontCamera() {
        // Registers a back camera as id 0 and a front camera as id 1; the photo test later expects
        // id 1 to be opened, which shows the front camera is picked by its facing and not by its
        // index.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * The package gets a label but no activity, which is enough for the report code to look it up
     * by name.
     */
    private fun installApp(packageName: String, label: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
    })

    @Test
    fun theMainTileOpensTheSettingsOnlyWhenPaidAndEachOptionAsksFirstForWhatItNeeds() {
        val main = mainScreenFor(Intent(app, ActivitySplash::class.java))
        main.findViewById<View>(R.id.ll_anti_theft).performClick()
        // Unpaid, the gate stops the way (no product loads here: its error screen).
        val gate = nextStarted(main)
        assertEquals(ActivityRequestOrConfirm::class.java.name, gate.component!!.className)
        assertEquals(Actions.ACTION_ERROR, gate.getSerializableExtra("action"))

        Prefs.isPremium(app, true)
        // Locked for 65 seconds the last time.
        Prefs.timeLastScreenOff(app, 100_000L)
        // 165_000 minus 100_000 is 65_000 ms, that is 1 minute 5 seconds, shown as "01:05".
        Prefs.timeLastScreenUnblocked(app, 165_000L)
        main.findViewById<View>(R.id.ll_anti_theft).performClick()
        val settings = launch(nextStarted(main))
        assertTrue(settings is ActivityAntiTheft)
        assertEquals("01:05", settings.findViewById<TextView>(R.id.tv_duration_last_blocking_device).text.toString())

        // The device's settings app answers the lock-screen and developer-options screens.
        val systemSettings = ComponentName("com.android.settings", "com.android.settings.Settings")
        // An implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so each
        // filter adds it; without a resolving activity these buttons would have nowhere to go.
        shadowOf(app.packageManager).addActivityIfNotPresent(systemSettings)
        for (action in listOf(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
            shadowOf(app.packageManager).addIntentFilterForActivity(systemSettings, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        settings.findViewById<View>(R.id.b_set_lock_screen).performClick()
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, nextStarted(settings).action)
        settings.findViewById<View>(R.id.b_disable_usb_debug_mode).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, nextStarted(settings).action)
        // The copy icon puts the find-my-device URL string on the clipboard as the first item of
        // the primary clip.
        settings.findViewById<View>(R.id.iv_copy_url_service_find_my_device).performClick()
        assertEquals(app.getString(R.string.url_service_find_my_device),
            app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())

        frontCamera()
        // Without device-admin rights the switch refuses: it opens the admin request, stays off
        // and leaves the preference false; once DeviceAdmin is an active admin the same click
        // turns the option on.
        val wrongAttempt = settings.findViewById<SwitchCompat>(R.id.sc_take_photo_person_when_trying_unlock_screen_incorrectly)
        wrongAttempt.performClick()
        val request = nextStarted(settings)
        assertEquals(Actions.ACTION_REQUEST_PERMISSION_DEVICE_ADMIN, request.getSerializableExtra("action"))
        assertFalse(wrongAttempt.isChecked)
        assertFalse(Prefs.isTakePhotoIfTryingToUnlockScreenIsIncorrectly(app))
        shadowOf(app.getSystemService(DevicePolicyManager::class.java))
            .setActiveAdmin(ComponentName(app, DeviceAdmin::class.java))
        wrongAttempt.performClick()
        assertTrue(Prefs.isTakePhotoIfTryingToUnlockScreenIsIncorrectly(app))

        settings.findViewById<View>(R.id.b_reports).performClick()
        assertEquals(ActivityAntiTheftReports::class.java.name, nextStarted(settings).component!!.className)
    }

    @Test
    fun aSuccessfulAndAFailedUnlockAreEachSavedAsAReportWithAFrontCameraPhoto() {
        frontCamera()
        // Both photo options are set before the service starts, so the service sees them on its
        // first event.
        Prefs.isTakePhotoIfUnlockedScreen(app, true)
        Prefs.isTakePhotoIfTryingToUnlockScreenIsIncorrectly(app, true)
        startService()

        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        // The row is saved first and its photo later, so each is waited for on its own.
        until(what = "the unlock saved") { reports().size == 1 }
        val unlocked = reports()[0]
        assertTrue(unlocked.isSuccessUnblocking)
        until(what = "its photo") { unlocked.getFilePhoto(app).exists() }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())

        // The system hands a wrong password to the device admin.
        DeviceAdmin().onReceive(app, Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED))
        until(what = "the wrong attempt saved") { reports().size == 2 }
        // After the second event the failed attempt is the newest row and so comes first.
        val failed = reports()[0]
        assertFalse(failed.isSuccessUnblocking)
        until(what = "its photo") { failed.getFilePhoto(app).exists() }
    }

    @Test
    fun theAppsRunAfterASuccessfulUnlockAreAppendedToItsReport() {
        installApp("org.example.mail", "Mail")
        installApp("org.example.maps", "Maps")
        Prefs.isTrackLaunchedAppsAfterUnblockingScreen(app, true)
        io {
            // One failed report at 1_000 ms and one successful report at 2_000 ms; only the newer,
            // successful one should collect apps.
            Database.getInstance(app).daoAntiTheftReports().insert(EntityAntiTheftReports(1_000L, false))
            Database.getInstance(app).daoAntiTheftReports().insert(EntityAntiTheftReports(2_000L, true))
        }
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // The stats window 0 to Long.MAX_VALUE puts each entry inside any queried range, so only
        // lastTimeUsed tells the service when the app ran.
        fun used(packageName: String, time: Long) = usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(time).build())
        startService()

        used("org.example.mail", 10_000L)
        // Mail is used at 10_000 and Maps at 20_000, and the list keeps that order.
        until(what = "Mail appended") { reports()[0].launchedApps != null }
        used("org.example.maps", 20_000L)
        until(what = "Maps appended") { reports()[0].getListLaunchedApps(app.packageManager).size == 2 }
        val newest = reports()[0]
        assertEquals(2_000L, newest.timeEventInMillis)
        assertEquals(listOf("org.example.mail", "org.example.maps"),
            newest.getListLaunchedApps(app.packageManager).map { it.packageInfo.packageName })
        // The older report was a wrong attempt: nothing is added to it.
        assertEquals(null, reports()[1].launchedApps)
    }

    @Test
    fun theReportsAreListedNewestFirstTheirPhotoOpensThroughTheFileProviderAndDeleteAllRemovesRowsAndPhotos() {
        installApp("org.example.mail", "Mail")
        // launchedApps holds "package|time" entries; this report starts with Mail at 1500 ms.
        val older = EntityAntiTheftReports(1_000L, true).apply { launchedApps = "org.example.mail|1500" }
        val newer = EntityAntiTheftReports(5_000L, false)
        io {
            Database.getInstance(app).daoAntiTheftReports().insert(older)
            Database.getInstance(app).daoAntiTheftReports().insert(newer)
        }
        // Writes an 8×8 JPEG at each report's own photo path, creating the folder first, so the
        // screen has files to open and delete.
        for (report in listOf(older, newer)) report.getFilePhoto(app).apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // Without this mapping the view intent would not get the image/jpeg type it is checked
        // for.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val viewer = ComponentName("org.example.gallery", "org.example.gallery.View")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })

        val screen = launch(Intent(app, ActivityAntiTheftReports::class.java))
        // Opening the reports screen starts a second screen at once; it is launched so that it
        // runs and can finish.
        launch(nextStarted(screen))
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        until(what = "the reports listed") { list.childCount == 2 }
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // Newest first: the 5_000 ms wrong attempt is row 0 and the 1_000 ms unlock is row 1,
        // whose one stored app gives one launched-app item.
        assertEquals(app.getString(R.string.wrong_attempt_to_unlock_screen), rows[0].text(R.id.tv_title))
        assertEquals(app.getString(R.string.device_was_unlocked), rows[1].text(R.id.tv_title))
        val apps = rows[1].findViewById<RecyclerView>(R.id.rv_launched_apps)
        assertEquals(1, apps.adapter!!.itemCount)

        rows[1].findViewById<View>(R.id.iv_photo).performClick()
        val view = nextStarted(screen)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("com.cynoto.xpoptimizer.provider", view.data!!.authority)
        assertEquals("image/jpeg", view.type)
        // The viewer can read the content URI only through this granted read flag.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The provider answers for the photo file.
        app.contentResolver.query(view.data!!, null, null, null, null)!!.use {
            it.moveToFirst()
            // The photo file is named after the report's event time, so the 1_000 ms report
            // answers as "1000.jpg".
            assertEquals("1000.jpg", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(older.getFilePhoto(app).length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }

        screen.findViewById<View>(R.id.b_delete_all).performClick()
        // Delete all opens a confirmation screen first; the rows, the list and both photo files
        // are then all gone.
        launch(nextStarted(screen))
        until(what = "the reports deleted") { reports().isEmpty() && list.adapter!!.itemCount == 0 }
        assertFalse(older.getFilePhoto(app).exists())
        assertFalse(newer.getFilePhoto(app).exists())
    }

    @Test
    fun theAlarmArmedByTheScreenGoingOffPlaysTheSirenOnAMovementUntilTheDeviceIsUnlocked() {
        val sensorManager = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensorManager.addSensor(accelerometer)
        // The shadow player needs media info for the siren's resource URI before it can prepare
        // it; here it is a 3000 ms clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.siren}"),
            ShadowMediaPlayer.MediaInfo(3000, 0))
        val players = ArrayList<MediaPlayer>()
        // Each MediaPlayer the app creates is kept, so the test can count them and inspect their
        // state.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // Delivers one accelerometer reading with the given x, y and z to every registered
        // listener.
        fun move(x: Float, y: Float, z: Float) =
            sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(x, y, z)).build())

        val settings = launch(Intent(app, ActivityAntiTheft::class.java))
        val alarm = settings.findViewById<SwitchCompat>(R.id.sc_activate_alarm_if_someone_moves_device)
        // The alarm switch and its instructions show here, since the device has an accelerometer.
        assertEquals(View.VISIBLE, alarm.visibility)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.ll_alarm_instructions).visibility)
        alarm.performClick()
        assertTrue(Prefs.isActivateAlarmIfSomeoneMovesDevice(app))
        // The screen is closed before the service starts, so only the service reacts to the
        // sensor.
        settings.finish()
        startService()

        // Not armed while the screen is on: nothing listens to the movements.
        TestDevice.idle(1500)
        Thread.sleep(1500)
        assertTrue(sensorManager.listeners.isEmpty())

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        until(what = "the alarm armed") { sensorManager.listeners.isNotEmpty() }
        // Two readings that differ by at most 0.1 on each axis stay below the alarm and start no
        // player.
        move(0f, 0f, 9.8f)
        move(0.1f, 0.05f, 9.75f)
        assertTrue(players.isEmpty())
        // Picked up: the device tilts.
        move(3f, 4f, 8f)
        assertEquals(1, players.size)
        assertEquals(R.raw.siren, shadowOf(players[0]).sourceResId)
        assertTrue(players[0].isPlaying)
        assertTrue(players[0].isLooping)

        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        // Unlocking ends the player and removes the sensor listener, so the alarm disarms.
        until(what = "the siren stopped") { shadowOf(players[0]).state == ShadowMediaPlayer.State.END }
        assertTrue(sensorManager.listeners.isEmpty())
    }

    @Test
    fun theLaunchedAppsStringKeepsTheOrderAndTimesAndLeavesOutRemovedApps() {
        installApp("org.example.mail", "Mail")
        installApp("org.example.maps", "Maps")
        // The middle entry names a package that is not installed; it is left out while the other
        // two keep their order and times, and turning the list back into a string drops it as
        // well.
        val report = EntityAntiTheftReports(1L, true).apply { launchedApps = "org.example.maps|20;org.example.gone|30;org.example.mail|40" }
        val apps = report.getListLaunchedApps(app.packageManager)
        assertEquals(listOf("org.example.maps" to 20L, "org.example.mail" to 40L), apps.map { it.packageInfo.packageName to it.timeLaunchInMillis })
        assertEquals("org.example.maps|20;org.example.mail|40", EntityAntiTheftReports.convertListLaunchedAppsToString(apps))
        // A report whose launchedApps was never set gives an empty list rather than failing.
        assertTrue(EntityAntiTheftReports(2L, true).getListLaunchedApps(app.packageManager).isEmpty())
    }
}
