/*
 * Drives the cooling and main optimization activities under Robolectric. Each first starts a
 * loading screen that the test opens and waits to close, then polls the main screen for up to 120
 * seconds until its result shows. Cooling is checked through the temperatures shown and the
 * offsets in Prefs; main optimization through the files left on external storage, the lists it
 * shows and the flags it sets on ActivityMain.
 */
package com.cynoto.xpoptimizer.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.view.View
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.grantAllFilesAccess
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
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

/** The older cooling and main-optimization screens, started by their intents. */
@RunWith(RobolectricTestRunner::class)
class OlderOptimizationScreensTest {
    @Before
    fun device() = TestDevice.setUp()

    @Test
    fun coolingBringsTheShownTemperatureDownToTheRealOne() {
        Prefs.temperatureReal(app, 30f)
        // A positive offset means the shown temperature starts above the real one.
        assertTrue(Prefs.temperatureInc(app) > 0)
        val cooling = launch(Intent(app, ActivityOptimizationCoolingTheDevice::class.java))
        val loading = launch(nextStarted(cooling))
        until { loading.isFinishing }
        val shown = mutableSetOf<String>()
        until(120) {
            shown += cooling.text(R.id.activity_optimization_cooling_the_device_tv_temperature)
            cooling.findViewById<View>(R.id.activity_optimization_cooling_the_device_iv_complete_check).visibility == View.VISIBLE
        }
        // The number before the first space is parsed, and text that is not a number counts as 0;
        // at least one shown value must be above 30.
        assertTrue(shown.toString(), shown.any { (it.substringBefore(' ').toFloatOrNull() ?: 0f) > 30f })
        assertEquals("30.0 °C", cooling.text(R.id.activity_optimization_cooling_the_device_tv_temperature))
        // Once cooling ends, the offset is reset to 0.
        assertEquals(0, Prefs.temperatureInc(app))
        cooling.findViewById<View>(R.id.activity_optimization_cooling_the_device_fl_main_button).performClick()
        assertTrue(cooling.isFinishing)
    }

    @Test
    fun mainOptimizationStopsAppsDeletesJunkAndShowsWhatItDid() {
        grantAllFilesAccess()
        val game = ComponentName("org.example.game", "org.example.game.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        // A launcher activity of another app gives the optimization one app to stop.
        shadowOf(app.packageManager).addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val internal = Environment.getExternalStorageDirectory()
        val log = File(internal, "debug.log").apply { writeText("log") }
        val cache = File(internal, "SomeApp/cache").apply { mkdirs(); File(this, "a.bin").writeText("a") }
        // Only the inner folder is empty; the test expects its parent removed as well once it
        // empties.
        val empty = File(internal, "Empty/Inner").apply { mkdirs() }
        // The thumbnails folder goes with its file in it, while photo.jpg beside it must stay.
        val thumbnails = File(internal, "DCIM/.thumbnails").apply { mkdirs(); File(this, "t.jpg").writeText("t") }
        val photo = File(internal, "DCIM/photo.jpg").apply { writeText("photo") }
        val nested = File(internal, "DCIM/edit.tmp").apply { writeText("tmp") }
        // Both flags are cleared first, so the final checks prove this run set them.
        ActivityMain.isCleared = false
        ActivityMain.isBoosted = false

        val optimization = launch(Intent(app, ActivityOptimizationMainOptimization::class.java))
        val loading = launch(nextStarted(optimization))
        until { loading.isFinishing }
        until(120) { optimization.findViewById<View>(R.id.activity_optimization_main_optimization_nsv_logs).visibility == View.VISIBLE }

        assertFalse(log.exists())
        assertFalse(cache.exists())
        assertFalse(empty.parentFile!!.exists())
        assertFalse(thumbnails.exists())
        assertTrue(photo.exists())
        assertFalse(nested.exists())
        assertEquals(
            setOf(log, nested, cache, cache.parentFile, empty, empty.parentFile, thumbnails).map { it!!.absolutePath }.toSet(),
            optimization.text(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).lines().toSet()
        )
        assertEquals("${app.getString(R.string.stopped_apps_and_background_services)}: 1",
            optimization.text(R.id.activity_optimization_main_optimization_tv_stopped_apps_and_background_services))
        assertTrue(ActivityMain.isCleared)
        assertTrue(ActivityMain.isBoosted)
    }
}
