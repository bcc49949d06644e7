/*
 * Drives the PIN, pattern and fingerprint lock activities under Robolectric. Launched without
 * extras, a screen creates the unlock string stored by AppLock. Launched with the extras from
 * fromService, it checks that string instead and writes the value read by
 * stateForServiceForeground0None1Success2Failed: 1 after a match, and 2 when the screen is paused
 * before one. A 100 ms vibration marks a mismatch or a missing reader.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import com.andrognito.patternlockview.PatternLockView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.utils.Utils.AppLock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The older lock screens, which nothing in the app opens: each is started by its intent, creates or
 * checks the unlock string of Utils.AppLock and reports to the foreground service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class OlderLockScreensTest {
    @Before
    fun device() = TestDevice.setUp()

    /**
     * The package name matches installBank, so check screens show the installed label.
     */
    private fun fromService(screen: Class<out Activity>) = Intent(app, screen)
        .putExtra("packageName", "org.example.old.bank").putExtra("isFromServiceForeground", true)

    /**
     * Installs the package with the label "Bank" and a gray icon.
     */
    private fun installBank() = shadowOf(app.packageManager).run {
        installPackage(PackageInfo().apply {
            packageName = "org.example.old.bank"
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.old.bank"; nonLocalizedLabel = "Bank" }
        })
        setApplicationIcon("org.example.old.bank", ColorDrawable(Color.GRAY))
    }

    /**
     * True only if the vibrator's last run was exactly 100 ms.
     */
    private fun vibrated() = shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds == 100L

    /**
     * Each character selects its button by its offset from '0', so '7' presses button 7; the text
     * must contain only digits.
     */
    private fun Activity.typePin(pin: String) = pin.forEach {
        findViewById<View>(listOf(
            R.id.activity_applock_screen_pin_b_0, R.id.activity_applock_screen_pin_b_1, R.id.activity_applock_screen_pin_b_2,
            R.id.activity_applock_screen_pin_b_3, R.id.activity_applock_screen_pin_b_4, R.id.activity_applock_screen_pin_b_5,
            R.id.activity_applock_screen_pin_b_6, R.id.activity_applock_screen_pin_b_7, R.id.activity_applock_screen_pin_b_8,
            R.id.activity_applock_screen_pin_b_9)[it - '0']).performClick()
    }

    /** Draws through the dots of the 3x3 grid, numbered 0-8 row by row. */
    private fun Activity.draw(vararg dots: Int) {
        // Runs pending work first so the view is laid out and has a size before touches land on
        // it.
        idle()
        val view = findViewById<PatternLockView>(R.id.activity_applock_screen_graphic_key_plv_graphic_key)
        // Touches the centre of the dot's cell: dot 5 is column 2, row 1, so x is width / 3 * 2.5
        // and y is height / 3 * 1.5.
        fun event(action: Int, dot: Int): MotionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
            view.width / 3f * (dot % 3 + .5f), view.height / 3f * (dot / 3 + .5f), 0)
        // Down on the first dot, moves through the rest, up on the last; a single dot gives a down
        // and an up on the same spot.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, dots.first()))
        dots.drop(1).forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, dots.last()))
    }

    @Test
    fun thePinScreenCreatesAPinThenChecksItForTheService() {
        val create = launch(Intent(app, ActivityAppLockScreenPIN::class.java))
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.activity_applock_screen_pin_tv_title_create_pin).visibility)
        create.typePin("2468")
        // A second PIN that differs vibrates and saves nothing; the first PIN is kept, so a third
        // entry that matches it saves it.
        create.typePin("8642")
        assertTrue(vibrated())
        assertEquals("", AppLock.unlockString(app))
        create.typePin("2468")
        assertEquals("2468", AppLock.unlockString(app))
        assertTrue(create.isFinishing)

        installBank()
        val check = launch(fromService(ActivityAppLockScreenPIN::class.java))
        assertEquals("Bank", check.text(R.id.activity_applock_screen_pin_tv_container_app_name))
        assertEquals(View.INVISIBLE, check.findViewById<View>(R.id.activity_applock_screen_pin_tv_title_create_pin).visibility)
        // A wrong PIN leaves the screen open.
        check.typePin("2469")
        assertFalse(check.isFinishing)
        check.typePin("2468")
        assertTrue(check.isFinishing)
        assertEquals(1, ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed(app))
    }

    @Test
    fun theGraphicKeyScreenSavesAPatternDrawnTwiceThenChecksIt() {
        val create = launch(Intent(app, ActivityAppLockScreenGraphicKey::class.java))
        val title = create.findViewById<View>(R.id.activity_applock_screen_graphic_key_tv_title_create_pattern)
        assertEquals(View.VISIBLE, title.visibility)
        create.draw(0, 3, 6, 7, 8)
        // The create title hides once the first pattern is drawn.
        assertEquals(View.INVISIBLE, title.visibility)
        create.draw(0, 4, 8)
        assertTrue(vibrated())
        assertEquals("", AppLock.unlockString(app))
        create.draw(0, 3, 6, 7, 8)
        // The pattern is saved as the dot numbers in the order drawn.
        assertEquals("03678", AppLock.unlockString(app))
        assertTrue(create.isFinishing)

        installBank()
        // Built through a controller so the test can pause the screen itself.
        val controller = Robolectric.buildActivity(ActivityAppLockScreenGraphicKey::class.java, fromService(ActivityAppLockScreenGraphicKey::class.java)).setup()
        val check = controller.get()
        check.draw(0, 1, 2)
        assertFalse(check.isFinishing)
        controller.pause()
        assertTrue("leaving the screen closes it", check.isFinishing)
        assertEquals(2, ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed(app))

        // The two-argument overload resets the state to 0, so the next check starts from no
        // result.
        ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed(app, 0)
        val checkAgain = launch(fromService(ActivityAppLockScreenGraphicKey::class.java))
        checkAgain.draw(0, 3, 6, 7, 8)
        assertTrue(checkAgain.isFinishing)
        assertEquals(1, ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed(app))
    }

    @Test
    fun theFingerprintScreenWithoutAReaderRefusesAndReportsTheFailureWhenLeft() {
        AppLock.unlockString(app, "2468")
        installBank()
        val controller = Robolectric.buildActivity(ActivityAppLockScreenFingerprint::class.java, fromService(ActivityAppLockScreenFingerprint::class.java)).setup()
        val screen = controller.get()
        assertEquals("Bank", screen.text(R.id.activity_applock_screen_fingerprint_tv_container_app_name))
        // Running pending work lets the screen find there is no reader, which makes it vibrate.
        idle()
        assertTrue(vibrated())
        assertFalse(screen.isFinishing)
        // The stored unlock string is left as it was.
        assertEquals("2468", AppLock.unlockString(app))
        controller.pause()
        assertTrue(screen.isFinishing)
        assertEquals(2, ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed(app))
    }
}
