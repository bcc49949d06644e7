package com.cynoto.xpoptimizer

import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.widget.TextView
import androidx.room.MultiInstanceInvalidationService
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.utils.Prefs
import java.io.File
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** What the screen tests share: this machine standing for the device, screens started by intent, time let pass. */
object TestDevice {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** No Play Store, this machine's RAM and its battery, if it has one; the servers of stubs/ started. */
    fun setUp() {
        forgetDatabase()
        StubHosts.start()
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND")
        // Room's invalidation service, declared in the manifest, answers its bind as on a device.
        val room = Intent(app, MultiInstanceInvalidationService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(room, room.component, Robolectric.setupService(MultiInstanceInvalidationService::class.java).onBind(room))
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        // No notification listener allowed yet (an empty list, as the settings keep it; it also renews androidx's cached copy).
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "")
        // The folder is the same for every test of a JVM: each test starts with it empty.
        val storage = ShadowEnvironment.addExternalDir("storage").apply { deleteRecursively(); mkdirs() }.toPath()
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        val memInfo = File("/proc/meminfo").readLines().associate { line ->
            line.substringBefore(':') to (line.substringAfter(':').trim().substringBefore(' ').toLongOrNull() ?: 0L) * 1024
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = memInfo["MemTotal"] ?: 0L
            availMem = memInfo["MemAvailable"] ?: 0L
        })
        val battery = File("/sys/class/power_supply").listFiles()?.firstOrNull { File(it, "capacity").exists() }
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).apply {
            battery?.let {
                putExtra(BatteryManager.EXTRA_LEVEL, File(it, "capacity").readText().trim().toInt())
                putExtra(BatteryManager.EXTRA_SCALE, 100)
                File(it, "temp").takeIf { t -> t.exists() }?.let { t -> putExtra(BatteryManager.EXTRA_TEMPERATURE, t.readText().trim().toInt()) }
            }
        })
    }

    /** A user who has accepted the privacy text, seen the onboarding and allowed access to all files. */
    fun setUpReturningUser() {
        setUp()
        Prefs.acceptPrivacyPolicy(app)
        Prefs.isDisplayedOnboard(app, true)
        grantAllFilesAccess()
    }

    /** Each test is a fresh install: the database an earlier test opened, with its rows, is forgotten. */
    fun forgetDatabase() = Database::class.java.getDeclaredField("database").run { isAccessible = true; set(null, null) }

    /** The user allows access to all files in the settings screen the app opens. */
    fun grantAllFilesAccess() = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)

    /** Starts the screen an intent names, as the system would: it must be declared in the manifest. */
    fun launch(intent: Intent): Activity {
        assertNotNull("declared in the manifest: ${intent.component}", app.packageManager.resolveActivity(intent, 0))
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** Lets time pass, as the screens poll and wait on background work, until a screen is started. */
    fun nextStarted(from: Activity, seconds: Int = 30): Intent {
        repeat(seconds * 10) {
            shadowOf(from).nextStartedActivity?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        fail("nothing was started from ${from.javaClass.simpleName}")
        throw AssertionError()
    }

    /** Lets time pass, as nextStarted does, until the condition holds (the screens' own work runs on worker threads). */
    fun until(seconds: Int = 30, what: String = "the condition", condition: () -> Boolean) {
        repeat(seconds * 20) {
            if (condition()) return
            idle(100)
            Thread.sleep(40)
        }
        if (!condition()) fail("timed out waiting for $what")
    }

    fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The splash opened by a notification's, widget's or shortcut's intent, followed to the main screen it opens. */
    fun mainScreenFor(intent: Intent): Activity = launch(nextStarted(launch(intent)))

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.absolutePath}")
    }
}
