/*
 * Runs Robolectric tests of the app lock: opening the manager through the PIN screen, the
 * manager's locked and unlocked groups with their sort, type filter and search, the permission
 * requests before locking, PIN creation, confirmation and reset, and ServiceForeground putting
 * ActivityAppLockScreen over a locked app brought to the front. The device starts without usage
 * access and without a biometric reader, and tests grant what they need. Activity results are
 * played by hand: openForResult gives a screen its caller, and returnResult hands the finished
 * screen's result back, so caller code reacting to the PIN screen runs as it would on a device.
 * waitFor, tap and nextStartedByService poll because the manager loads rows and the service checks
 * the front app on background work.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.biometrics.BiometricManager
import android.os.Process
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.Spinner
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
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.services.ServiceForeground
import com.cynoto.xpoptimizer.ui.TestApps.io
import com.cynoto.xpoptimizer.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager

/**
 * The app lock: the manager opened from the main screen, locking apps and groups, the PIN screen,
 * and the foreground service that puts the lock screen over a locked app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppLockTest {
    private var service: ServiceController<ServiceForeground>? = null

    @After
    fun forget() {
        service?.destroy()
    }

    /** A device fresh from the shop: no usage access given yet, and no fingerprint reader. */
    @Before
    fun device() {
        // MODE_DEFAULT leaves usage access not granted, so the first lock attempt has to ask for
        // it; the biometric shadow reports that no fingerprint can be used, so the fingerprint
        // icon stays hidden.
        TestDevice.setUp()
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_DEFAULT)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
    }

    /** Installs a launchable app, with its icon for the lock screen. */
    private fun install(pkg: String, label: String, system: Boolean = false) {
        // No installer is given, and the system flag sets the app apart for the manager's type
        // filter.
        TestApps.install(pkg, label, installer = null, flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0)
        shadowOf(app.packageManager).setApplicationIcon(pkg, ColorDrawable(Color.GRAY))
    }

    private fun grantUsageAccess() = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)

    /**
     * Gives null when the package has no row in the apps table, as distinct from false for an
     * unlocked row.
     */
    private fun isLocked(pkg: String) = io { Database.getInstance(app).daoApps().findByPackageName(pkg)?.isAppLocked }

    /** Lets time pass until the value is the one expected, then shows the value if it never comes. */
    private fun <T> waitFor(expected: T, actual: () -> T) {
        // Keeps the last value read, so a timeout fails with expected against actual, not only
        // with until's message.
        var last: T? = null
        try {
            until(what = "$expected") { actual().also { last = it } == expected }
        } catch (timedOut: AssertionError) {
            assertEquals(expected, last)
        }
    }

    /** Starts a screen for a result as the system does: the screen knows its caller. */
    private fun openForResult(caller: Activity, intent: Intent): Activity {
        // Fails early if no declared activity resolves the intent, as the system would refuse to
        // start it.
        assertNotNull("declared in the manifest: ${intent.component}", app.packageManager.resolveActivity(intent, 0))
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        // The caller is set before setup(), so the screen already knows its caller during
        // creation.
        shadowOf(controller.get()).setCallingActivity(caller.componentName)
        return controller.setup().get()
    }

    /** The screen has closed: its result goes back to the caller. */
    private fun returnResult(caller: Activity, intent: Intent, screen: Activity) {
        // Only a finishing screen has a final result; it goes to the caller, and idle() then runs
        // the caller's handling, which may start the next screen.
        assertTrue(screen.isFinishing)
        shadowOf(caller).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    private fun Activity.typePin(pin: String) = pin.forEach {
        // it - '0' turns each digit character into its button's index; any other character would
        // fall outside the list and throw.
        findViewById<View>(listOf(R.id.b_0, R.id.b_1, R.id.b_2, R.id.b_3, R.id.b_4, R.id.b_5, R.id.b_6, R.id.b_7, R.id.b_8, R.id.b_9)[it - '0']).performClick()
    }

    /**
     * Returns how long the shadow Vibrator was last asked to vibrate.
     */
    private fun vibratedMillis() = shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds

    /** The manager's rows, top to bottom: a group header shows its count, an app row its name. */
    private fun rows(manager: Activity): List<String> {
        // Pending layout and loading run first; holders for rows not laid out are null and
        // dropped, so only on-screen rows count, and rows whose root is not visible are skipped.
        idle()
        val rv = manager.findViewById<RecyclerView>(R.id.rv)
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
            .filter { it.findViewById<View>(R.id.ll_root)?.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.tv_app_name).text.toString() }
    }

    /** Taps the row showing this text, once its lock state is known and it can be tapped. */
    private fun tap(manager: Activity, text: String) {
        val rv = manager.findViewById<RecyclerView>(R.id.rv)
        // A row counts only once it has a click listener, which the manager sets after it knows
        // the row's lock state; tapping too early would do nothing.
        fun row() = (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_app_name)?.text?.toString() == text && it.hasOnClickListeners() }
        waitFor(true) { row() != null }
        row()!!.performClick()
        idle()
    }

    private fun openManager(): Activity {
        val manager = launch(Intent(app, ActivityAppLockManager::class.java))
        // Drains every activity started so far; single() fails unless exactly one of them is the
        // loading screen, which then runs until it finishes itself.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val loading = launch(started.single { it.component!!.className == ActivityLoading::class.java.name })
        waitFor(true) { loading.isFinishing }
        return manager
    }

    @Test
    fun theMainTileAsksThePinThenTheManagerListsLockedAndUnlockedAppsByTypeSortAndSearch() {
        install("org.example.applock.notes", "Notes")
        install("org.example.applock.mail", "Mail")
        install("org.example.applock.bank", "Bank")
        install("org.example.applock.clock", "Clock", system = true)
        // Notes is the only app locked beforehand, and PIN 2580 already exists.
        io { Database.getInstance(app).daoApps().insert(EntityApps("org.example.applock.notes").apply { isAppLocked = true }) }
        ActivityAppLockScreen.pin(app, "2580")
        grantUsageAccess()
        TestDevice.grantAllFilesAccess()

        val main = launch(Intent(app, ActivityMain::class.java))
        idle()
        // Drains what the main screen started on opening, so nextStarted later sees only what the
        // tile starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.ll_apps_locker).performClick()
        val lockIntent = nextStarted(main)
        assertEquals(ActivityAppLockScreen::class.java.name, lockIntent.component!!.className)
        val lock = openForResult(main, lockIntent)
        lock.findViewById<View>(R.id.iv_close).performClick()
        returnResult(main, lockIntent, lock)
        // Closing the PIN screen without the PIN sends back a result that does not open the
        // manager; the correct PIN below does.
        assertNull("closing the lock screen does not open the manager", shadowOf(app).nextStartedActivity)

        main.findViewById<View>(R.id.ll_apps_locker).performClick()
        val lockAgainIntent = nextStarted(main)
        val lockAgain = openForResult(main, lockAgainIntent)
        lockAgain.typePin("2580")
        returnResult(main, lockAgainIntent, lockAgain)
        val managerIntent = nextStarted(main)
        assertEquals(ActivityAppLockManager::class.java.name, managerIntent.component!!.className)

        val manager = launch(managerIntent)
        val loading = launch(nextStarted(manager))
        assertEquals(app.getString(R.string.apps_locker), loading.text(R.id.tv_title))
        waitFor(true) { loading.isFinishing }

        manager.findViewById<Spinner>(R.id.acs_type_sort).setSelection(4)
        // Each list is a locked header with its count, its apps, then an unlocked header with its
        // count and apps; selections 4 and 5 put the three unlocked apps in opposite orders.
        waitFor(listOf("1", "Notes", "3", "Bank", "Clock", "Mail")) { rows(manager) }
        manager.findViewById<Spinner>(R.id.acs_type_sort).setSelection(5)
        waitFor(listOf("1", "Notes", "3", "Mail", "Clock", "Bank")) { rows(manager) }
        manager.findViewById<Spinner>(R.id.acs_type_apps).setSelection(1)
        // Type 1 leaves out the system app Clock and its unlocked count drops to 2; type 2 keeps
        // only Clock, under a locked header of 0.
        waitFor(listOf("1", "Notes", "2", "Mail", "Bank")) { rows(manager) }
        manager.findViewById<Spinner>(R.id.acs_type_apps).setSelection(2)
        waitFor(listOf("0", "1", "Clock")) { rows(manager) }

        manager.findViewById<Spinner>(R.id.acs_type_apps).setSelection(0)
        manager.findViewById<View>(R.id.fab_to_search).performClick()
        manager.findViewById<EditText>(R.id.et_search).setText("b")
        // Searching "b" keeps both header counts at their totals and shows only Bank.
        waitFor(listOf("1", "3", "Bank")) { rows(manager) }
    }

    @Test
    fun lockingAnAppAsksForThePermissionsCreatesTheMissingPinAndUnlockingAsksForIt() {
        install("org.example.applock.notes", "Notes")
        install("org.example.applock.mail", "Mail")
        install("org.example.applock.bank", "Bank")
        // This is the sort that lists the three unlocked apps as Bank, Mail, Notes.
        Utils.SortApps.setSortType(app, 4)
        val manager = openManager()

        tap(manager, "Mail")
        // Each tap stops at the first missing permission: usage access first, then the overlay
        // right.
        val usageRequest = nextStarted(manager)
        assertEquals(Actions.ACTION_REQUEST_PERMISSION_APPS_USAGE, usageRequest.getSerializableExtra("action"))
        grantUsageAccess()

        tap(manager, "Mail")
        val overlayRequest = nextStarted(manager)
        assertEquals(Actions.ACTION_REQUEST_PERMISSION_OVERLAY, overlayRequest.getSerializableExtra("action"))
        val settings = ComponentName("com.android.settings", "com.android.settings.Overlay")
        shadowOf(app.packageManager).addActivityIfNotPresent(settings)
        // The overlay settings intent carries a package: URI, so the filter needs the package
        // scheme as well as CATEGORY_DEFAULT to resolve it.
        shadowOf(app.packageManager).addIntentFilterForActivity(settings, IntentFilter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("package")
        })
        val request = launch(overlayRequest)
        request.findViewById<View>(R.id.b_ok).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted(request).action)
        ShadowSettings.setCanDrawOverlays(true)
        // After the permission is granted the request screen finishes by itself, and the pending
        // lock goes on.
        waitFor(true) { request.isFinishing }

        // No PIN yet: one is created before the app is locked.
        val createIntent = nextStarted(manager)
        assertEquals(ActivityAppLockScreen::class.java.name, createIntent.component!!.className)
        val create = openForResult(manager, createIntent)
        // The PIN being created is for locking Mail, whose name the screen shows.
        assertEquals("Mail", create.text(R.id.tv_container_app_name))
        // The same PIN is entered twice, first to create it and then to confirm it.
        create.typePin("1357")
        create.typePin("1357")
        returnResult(manager, createIntent, create)
        assertEquals("1357", ActivityAppLockScreen.pin(app))
        waitFor(true) { isLocked("org.example.applock.mail") }
        waitFor(listOf("1", "Mail", "2", "Bank", "Notes")) { rows(manager) }

        // The unlocked group is locked at once, with the PIN now set.
        tap(manager, "2")
        waitFor(listOf(true, true, true)) { listOf("bank", "mail", "notes").map { isLocked("org.example.applock.$it") } }
        // The locked group now holds all three and the unlocked header shows 0, with no apps under
        // it.
        waitFor(listOf("3", "Bank", "Mail", "Notes", "0")) { rows(manager) }

        // Unlocking the group asks the PIN; a wrong one changes nothing.
        tap(manager, "3")
        val checkIntent = nextStarted(manager)
        val check = openForResult(manager, checkIntent)
        // A wrong PIN keeps the screen open, and closing it leaves the group locked even after a
        // second.
        check.typePin("0000")
        assertFalse(check.isFinishing)
        check.findViewById<View>(R.id.iv_close).performClick()
        returnResult(manager, checkIntent, check)
        idle(1000)
        assertEquals(true, isLocked("org.example.applock.notes"))

        tap(manager, "3")
        val checkAgain = nextStarted(manager)
        val checkRight = openForResult(manager, checkAgain)
        checkRight.typePin("1357")
        returnResult(manager, checkAgain, checkRight)
        waitFor(listOf(false, false, false)) { listOf("bank", "mail", "notes").map { isLocked("org.example.applock.$it") } }
        // Once all apps are unlocked, the empty locked header 0 comes first, followed by the
        // unlocked group of 3.
        waitFor(listOf("0", "3", "Bank", "Mail", "Notes")) { rows(manager) }
    }

    @Test
    fun aPinIsCreatedTwiceOverThenResetOnlyAfterTheOldOneIsEntered() {
        grantUsageAccess()
        val manager = openManager()

        // With no PIN yet, the button opens the screen in creation mode, launched directly because
        // no result is needed.
        manager.findViewById<View>(R.id.b_create_pin).performClick()
        val create = launch(nextStarted(manager))
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.tv_title_create_pin).visibility)
        assertEquals("no fingerprint reader here", View.INVISIBLE, create.findViewById<View>(R.id.iv_fingerprint).visibility)
        create.typePin("1111")
        // After the first entry the creation title hides while the second entry is awaited.
        assertEquals(View.INVISIBLE, create.findViewById<View>(R.id.tv_title_create_pin).visibility)
        create.typePin("2222")
        // A mismatched second entry saves nothing, vibrates for 100 ms and keeps the screen open;
        // the first entry stays, so entering 1111 again completes the PIN.
        assertEquals("a second entry that differs is refused", "", ActivityAppLockScreen.pin(app))
        assertEquals(100L, vibratedMillis())
        assertFalse(create.isFinishing)
        create.typePin("1111")
        assertEquals("1111", ActivityAppLockScreen.pin(app))
        assertTrue(create.isFinishing)

        // With a PIN set, the same button asks for the old PIN first, without the creation title.
        manager.findViewById<View>(R.id.b_create_pin).performClick()
        val confirmIntent = nextStarted(manager)
        val confirm = openForResult(manager, confirmIntent)
        assertEquals(View.INVISIBLE, confirm.findViewById<View>(R.id.tv_title_create_pin).visibility)
        confirm.typePin("1112")
        assertFalse(confirm.isFinishing)
        confirm.typePin("1111")
        returnResult(manager, confirmIntent, confirm)
        // Only after the old PIN is confirmed is the saved PIN cleared and a new creation started
        // by the manager.
        assertEquals("", ActivityAppLockScreen.pin(app))
        val createNew = launch(nextStarted(manager))
        assertEquals(View.VISIBLE, createNew.findViewById<View>(R.id.tv_title_create_pin).visibility)
        createNew.typePin("4444")
        createNew.typePin("4444")
        assertEquals("4444", ActivityAppLockScreen.pin(app))
    }

    @Test
    fun backAfterTheFirstEntryOfANewPinStartsTheCreationOver() {
        val create = launch(ActivityAppLockScreen.getNonNullIntent(app, false, null, false))
        create.typePin("1234")
        (create as ActivityAppLockScreen).onBackPressedDispatcher.onBackPressed()
        assertFalse(create.isFinishing)
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.tv_title_create_pin).visibility)
        create.typePin("5678")
        create.typePin("1234")
        // The 5678 entered after back became the new first entry, so 1234 does not match it, and
        // entering 5678 again saves the PIN.
        assertEquals("the first entry was forgotten", "", ActivityAppLockScreen.pin(app))
        create.typePin("5678")
        assertEquals("5678", ActivityAppLockScreen.pin(app))
    }

    /** The app the user brings to the front, as the usage-stats service reports it. */
    private fun bringToFront(pkg: String) {
        val now = System.currentTimeMillis()
        // The stats span a minute before now to an hour after, with lastTimeUsed at now, so the
        // package counts as the most recent one in front.
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 60_000).setLastTimeStamp(now + 3_600_000).setLastTimeUsed(now).build()
        )
        // Sleeping 5 ms gives the next call a later now, so the next app brought to the front
        // wins.
        Thread.sleep(5)
    }

    private fun startService() {
        // Usage access is granted first so that the service can read which app is in front.
        grantUsageAccess()
        service = Robolectric.buildService(ServiceForeground::class.java).create().startCommand(0, 1)
    }

    private fun nextStartedByService(seconds: Int = 15): Intent? {
        // Up to seconds × 10 tries, 100 ms apart, with both looper and wall time passing; 15
        // seconds gives 150 tries, and null means nothing started in that time.
        repeat(seconds * 10) {
            shadowOf(app).nextStartedActivity?.let { return it }
            idle(100)
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun aLockedAppComingToTheFrontIsCoveredByTheLockScreenUntilTheRightPin() {
        install("org.example.applock.bank", "Bank")
        io { Database.getInstance(app).daoApps().insert(EntityApps("org.example.applock.bank").apply { isAppLocked = true }) }
        ActivityAppLockScreen.pin(app, "9876")
        startService()

        bringToFront("org.example.applock.bank")
        val lockIntent = nextStartedByService()!!
        assertEquals(ActivityAppLockScreen::class.java.name, lockIntent.component!!.className)
        // The service has no activity task of its own, so the lock screen is started with
        // NEW_TASK.
        assertTrue(lockIntent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val lock = launch(lockIntent)
        assertEquals("Bank", lock.text(R.id.tv_container_app_name))
        lock.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(lock.isFinishing)

        // Closed without the PIN: the lock shows again while the app stays in front.
        val lockAgain = launch(nextStartedByService()!!)
        lockAgain.typePin("1111")
        assertFalse(lockAgain.isFinishing)
        lockAgain.typePin("9876")
        assertTrue(lockAgain.isFinishing)

        // After the right PIN the locked app's own activity is started, and for 2 s after that no
        // lock covers it again.
        val reopened = nextStartedByService()!!
        assertEquals(ComponentName("org.example.applock.bank", "org.example.applock.bank.Main"), reopened.component)
        assertNull("unlocked, the app stays open", nextStartedByService(2))
    }

    @Test
    fun onlyAnAppLockedInTheDatabaseIsCoveredAndOnlyWhenAPinExists() {
        install("org.example.applock.bank", "Bank")
        install("org.example.applock.mail", "Mail")
        install("org.example.applock.maps", "Maps")
        io {
            Database.getInstance(app).daoApps().insert(EntityApps("org.example.applock.bank").apply { isAppLocked = true })
            Database.getInstance(app).daoApps().insert(EntityApps("org.example.applock.mail").apply { isAppLocked = false })
        }
        startService()

        bringToFront("org.example.applock.bank")
        // The locked Bank is left alone while no PIN exists.
        assertNull("no PIN, no lock", nextStartedByService(2))
        ActivityAppLockScreen.pin(app, "1234")
        bringToFront("org.example.applock.mail")
        assertNull("an unlocked app", nextStartedByService(2))
        bringToFront("org.example.applock.maps")
        // Neither an app with no database row nor this app itself starts a lock screen.
        bringToFront(app.packageName)
        assertNull("an app with no row, then this app itself", nextStartedByService(2))
        bringToFront("org.example.applock.bank")
        // The lock screen receives the locked package's name through its extra.
        assertEquals("org.example.applock.bank", nextStartedByService()!!.getStringExtra(ActivityAppLockScreen.EXTRA_STRING_packageName))
    }
}
