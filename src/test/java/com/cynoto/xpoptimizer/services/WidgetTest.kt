/*
 * Creates the widget through the shadow AppWidgetManager, lets its update run, and reads the
 * rendered RemoteViews as a View. The temperature, storage and RAM figures are checked against
 * values read from the same system services. Each title's colour is checked against the Prefs
 * values and the ActivityMain flags the test sets. Every button must open the splash screen with
 * its own action. A final explicit updateWidget must redraw with a new temperature.
 */
package com.cynoto.xpoptimizer.services

import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.os.Environment
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.mainScreenFor
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.ui.ActivityMain
import com.cynoto.xpoptimizer.ui.ActivityOptimizationBoost
import com.cynoto.xpoptimizer.ui.ActivitySplash
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home-screen widget: the device figures, red where work is due, and its buttons into the app. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @Before
    fun device() = TestDevice.setUpReturningUser()

    @After
    fun forgetTheOptimizations() {
        // isBoosted is static and is set to true here, so it is reset to keep other tests in this
        // JVM from starting boosted.
        ActivityMain.isBoosted = false
    }

    /**
     * Both helpers read the TextView with that id in the rendered widget.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.color(id: Int) = findViewById<TextView>(id).currentTextColor

    @Test
    fun theWidgetShowsTheDeviceFiguresRedWhereWorkIsDueAndItsButtonsOpenTheApp() {
        // Cooling was done just now and boosting is flagged done, so those titles use the primary
        // colour; isCleared is false, so the clean title turns red.
        Prefs.temperatureReal(app, 36.6f)
        Prefs.timeLastCoolingDevice(app, System.currentTimeMillis())
        ActivityMain.isCleared = false
        ActivityMain.isBoosted = true
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(Widget::class.java, R.layout.widget)
        // Lets the update that createWidget triggers finish before the views are read.
        idle(2000)
        var widget = widgets.getViewFor(id)
        assertEquals(String.format("%.1f", 36.6f) + "°C", widget.text(R.id.widget_tv_cool_temperature_value))
        val disk = Environment.getExternalStorageDirectory().totalSpace
        // Only the total after " / " is fixed; the used part depends on what the device holds at
        // that moment.
        assertTrue(widget.text(R.id.widget_tv_clean_memory_values).endsWith(" / " + Formatter.formatFileSize(app, disk)))
        // The percentage can be any whole number, because it follows the device's current usage.
        assertTrue(widget.text(R.id.widget_tv_clean_memory_percents).matches(Regex(app.getString(R.string.memory) + " \\([0-9]+%\\)")))
        val ram = ActivityManager.MemoryInfo().also { app.getSystemService(ActivityManager::class.java).getMemoryInfo(it) }
        assertTrue(widget.text(R.id.widget_tv_boost_ram_values).endsWith(" / " + Formatter.formatFileSize(app, ram.totalMem)))
        assertTrue(widget.text(R.id.widget_tv_boost_ram_percents).matches(Regex(app.getString(R.string.ram) + " \\([0-9]+%\\)")))
        // Cleaning has not been done yet; cooling and boosting have.
        val primary = ResourcesCompat.getColor(app.resources, R.color.colorPrimary, app.theme)
        assertEquals(Constants.COLOR_HOLO_RED_DARK, widget.color(R.id.widget_tv_clean_title))
        assertEquals(primary, widget.color(R.id.widget_tv_cool_title))
        assertEquals(primary, widget.color(R.id.widget_tv_boost_title))

        // The launch-app button starts the splash screen with no action; each of the other three
        // carries its own action.
        val buttons = listOf(
            R.id.widget_iv_launch_app to null,
            R.id.widget_fl_cool to "com.cynoto.xpoptimizer.ACTION_START_COOL",
            R.id.widget_fl_clean to "com.cynoto.xpoptimizer.ACTION_START_CLEAN",
            R.id.widget_fl_boost to "com.cynoto.xpoptimizer.ACTION_START_BOOST",
        )
        for ((button, action) in buttons) {
            widget.findViewById<View>(button).performClick()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(ActivitySplash::class.java.name, opened.component!!.className)
            // The resource entry name is the failure message, so a failing assertion names the
            // button.
            assertEquals(app.resources.getResourceEntryName(button), action, opened.action)
            // For boost, the test follows the splash intent one screen further and expects the
            // next screen started to be the boost screen.
            if (button == R.id.widget_fl_boost)
                assertEquals(ActivityOptimizationBoost::class.java.name, nextStarted(mainScreenFor(opened)).component!!.className)
        }

        // The cooling, cleaning and boosting screens ask the widget to redraw when they are done.
        Prefs.temperatureReal(app, 40f)
        // The temperature changes from 36.6 to 40, so the redrawn text "40.0°C" (in the default
        // locale's number format) can only come from this explicit update.
        Widget.updateWidget(app)
        idle(2500)
        widget = widgets.getViewFor(id)
        assertEquals(String.format("%.1f", 40f) + "°C", widget.text(R.id.widget_tv_cool_temperature_value))
    }
}
