/*
 * Runs a single optimization pass as soon as the activity is created. One coroutine, launched on
 * the IO dispatcher, shows a progress overlay, saves six boot-toggle states and runs
 * ProcessOptimizationMainOptimization, which reports back through this activity's listener
 * methods. Progress reports animate the bar and labels on the main thread, and each completed
 * action adds an entry to logList. When the run ends, the overlay is hidden and logList is shown
 * in a RecyclerView. The processOptimization field also acts as a running flag: back presses are
 * swallowed until onPostExecute or onCancelled sets it to null.
 */
package com.cynoto.xpoptimizer.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.services.Widget
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as both the screen and the listener handed to the optimization process, so progress and
 * result callbacks land back here.
 */
class ActivityOptimizationMainOptimization : AppCompatActivity(), OptimizationProgressListener {

    /**
     * Stays non-null while a run is in progress; the back callback and both listener methods read
     * it, and progress reports arriving after it is cleared are ignored.
     */
    private var processOptimization: ProcessOptimization? = null
    /**
     * Filled by onActionComplete and deleteEmptyFolderAndTemporaryFiles; showLogs passes this same
     * list instance to the adapter.
     */
    private var logList: MutableList<ModelOptimSpeedLog> = mutableListOf()

    /* -------------------------------------------------------------------------- */
    /*  DATA CLASS LOG                                                            */
    /* -------------------------------------------------------------------------- */

    data class ModelOptimSpeedLog(
        val icon: Int,
        val title: String,
        val result: String
    )

    /* -------------------------------------------------------------------------- */
    /*  PROCESS — corutinas                                                       */
    /* -------------------------------------------------------------------------- */

    private inner class ProcessOptimization {

        // Used by executedSync, so the three phases start off the main thread and each UI step
        // must switch to Main explicitly.
        private val dispatcher = Dispatchers.IO

        // Holds the last percentage; onProgressUpdate and the final smoothTransition write it, and
        // publishProgress reads it for both the bar and the label.
        var progress: Int = 0

        // ---------------------------------------------------------------------
        private suspend fun onPreExecute() {

            // The coroutine starts on IO, and these view calls are only valid on the main thread.
            switchToMain {

                // Reset so the bar and the label both start from zero before any progress report
                // arrives.
                progress = 0

                Widget.updateWidget.invoke(this@ActivityOptimizationMainOptimization)

                findViewById<FrameLayout>(R.id.activity_optimization_main_optimization_fl_screen_process)
                    .visibility = View.VISIBLE

                findViewById<ProgressBar>(
                    R.id.activity_optimization_main_optimization_pb_progress
                ).setProgress(0, false)

                findViewById<TextView>(
                    R.id.activity_optimization_main_optimization_tv_percents
                ).text = "0%"
                Utils.deviceDefaultTheme(resources).onTrimMemory()
            }

        }

        // ---------------------------------------------------------------------
        private suspend fun doInBackground() {

            // Guardar estado de los toggles antes de optimizar
            saveSharedPrefs(
                XPOptimizerPrefs.CUSTOM_BOOT_ALARMS,
                checkToggle(R.id.activity_main_ts_customBootAlarms)
            )

            // The toggle states are saved before the run starts, so any status that
            // onActionComplete looks up by prefKey during the run reflects the current switches.
            saveSharedPrefs(
                XPOptimizerPrefs.CUSTOM_BOOT_BACKGROUND,
                checkToggle(R.id.activity_main_ts_customBootBackground)
            )

            saveSharedPrefs(
                XPOptimizerPrefs.CUSTOM_BOOT_WIDGETS,
                checkToggle(R.id.activity_main_ts_customBootWidgets)
            )

            saveSharedPrefs(
                XPOptimizerPrefs.CUSTOM_BOOT_SERVICES,
                checkToggle(R.id.activity_main_ts_customBootServices)
            )

            saveSharedPrefs(
                XPOptimizerPrefs.CUSTOM_BOOT_SETTINGS,
                checkToggle(R.id.activity_main_ts_customBootSettings)
            )

            saveSharedPrefs(
                XPOptimizerPrefs.CUSTOM_BOOT_WIFI,
                checkToggle(R.id.activity_main_ts_customBootWifi)
            )

            // -------------------------------------------------------------
            // Proceso principal
            // -------------------------------------------------------------

            ProcessOptimizationMainOptimization(
                context = this@ActivityOptimizationMainOptimization,
                listener = this@ActivityOptimizationMainOptimization
            ).executed()

            // Delay final para mayor fluidez hasta 100%
            smoothTransition(progress, 100, 3500) {
                // The lambda only stores each step in progress; for example, a run that stops
                // reporting at 80 is moved from 80 to 100 with a 3500 duration.
                progress = it
            }

        }

        // ---------------------------------------------------------------------
        private suspend fun onPostExecute() {

            // This switches explicitly to Main because executedSync launched the coroutine on IO.
            withContext(Dispatchers.Main) {

                // The interstitial is requested before the overlay is hidden and the logs are
                // shown.
                UtilsAds.showInterstitial(
                    this@ActivityOptimizationMainOptimization,
                    getString(R.string.admob_ad_unit_id_ia_optimization_main_optimization)
                )

                // Clearing this lets the back callback pass presses through and stops any later
                // progress reports.
                processOptimization = null

                // Activar flag de optimización completada
                ActivityMain.setMainOptimizationCompleted(true)

                findViewById<FrameLayout>(
                    R.id.activity_optimization_main_optimization_fl_screen_process
                ).visibility = View.GONE

                // Shows the entries gathered during the run; this is the only place the results
                // list becomes visible.
                showLogs()
                Widget.updateWidget.invoke(this@ActivityOptimizationMainOptimization)

            }

        }

        // ---------------------------------------------------------------------
        // cancelled
        // ---------------------------------------------------------------------
        suspend fun onCancelled() {

            // Performs the same cleanup as onPostExecute, but closes the screen instead of showing
            // logs.
            withContext(Dispatchers.Main) {

                processOptimization = null

                // The isFinishing check avoids calling finish a second time when the activity is
                // already closing.
                if (!isFinishing) finish()

            }

        }

        @SuppressLint("SetTextI18n")
        suspend fun publishProgress(
            delayTime: Long,
            title: String,
            info: String
        ) {

            // Listener calls may arrive on a background dispatcher, so every view update here is
            // moved to Main.
            withContext(Dispatchers.Main) {

                // Animates the bar to the current progress value over delayTime, which
                // onProgressUpdate derives from the theme multiplier.
                Utils.startAnimationProgress(
                    findViewById<ProgressBar>(
                        R.id.activity_optimization_main_optimization_pb_progress
                    ),
                    progress,
                    delayTime
                )

                findViewById<TextView>(
                    R.id.activity_optimization_main_optimization_tv_percents
                ).text = "$progress%"

                // An empty title hides the view with INVISIBLE rather than GONE, so it keeps its
                // space and the layout does not jump.
                if (title.isEmpty()) {

                    // The nullable lookup with ?. means a layout without this view is simply
                    // skipped.
                    findViewById<TextView?>(
                        R.id.activity_optimization_main_optimization_tv_process_main_title
                    )?.visibility = View.INVISIBLE

                } else {

                    findViewById<TextView?>(
                        R.id.activity_optimization_main_optimization_tv_process_main_title
                    )?.apply {

                        visibility = View.VISIBLE
                        text = title

                    }

                }

                if (info.isEmpty()) {

                    // The info line follows the same rule as the title: empty text hides it but
                    // keeps its space.
                    findViewById<TextView?>(
                        R.id.activity_optimization_main_optimization_tv_process_main_info
                    )?.visibility = View.INVISIBLE

                } else {

                    findViewById<TextView?>(
                        R.id.activity_optimization_main_optimization_tv_process_main_info
                    )?.apply {

                        visibility = View.VISIBLE
                        text = info

                    }

                }

            }

        }

        // ---------------------------------------------------------------------
        // Delete Empty Folder and Temporary Files
        // ---------------------------------------------------------------------
        private suspend fun deleteEmptyFolderAndTemporaryFiles(
            directory: File?
        ) {

            // The argument is tried first, then the external cache dir; if both are null, the
            // method returns without logging anything.
            val dirToClean =
                directory ?: applicationContext.externalCacheDir ?: return

            // all stops at the first entry that fails to delete. A null listing counts as failure,
            // while an empty directory counts as success, because all on an empty array is true.
            val success =
                dirToClean.listFiles()?.all { it.deleteRecursively() } ?: false

            // logList is changed on Main here, while the deletion itself runs on the caller's
            // dispatcher.
            switchToMain {

                if (success) {

                    logList.add(
                        ModelOptimSpeedLog(
                            R.drawable.ic_global_ok,
                            getString(R.string.common_empty_folder_and_temporary_files),
                            getString(R.string.logs_status_removed)
                        )
                    )

                } else {

                    logList.add(
                        ModelOptimSpeedLog(
                            R.drawable.klwp_warning,
                            getString(R.string.common_empty_folder_and_temporary_files),
                            getString(R.string.logs_status_failed)
                        )
                    )

                }

            }

        }

        // ---------------------------------------------------------------------
        // functions common
        // ---------------------------------------------------------------------

        private fun checkToggle(id: Int): Boolean {

            // A null checked value is treated as off.
            return findViewById<ToggleSwitch>(id).checked ?: false

        }

        private fun saveSharedPrefs(name: String, status: Boolean) {

            xpOptPrefs.saveStatus(name, status)

        }

        // Lets the phases run UI blocks on Main and then continue on the dispatcher that called
        // them.
        private suspend fun switchToMain(block: () -> Unit) {

            withContext(Dispatchers.Main) {

                block()

            }

        }

        fun executedSync() {

            // The phases run one after another in a single coroutine; lifecycleScope cancels it
            // when the activity is destroyed, and then onPostExecute does not run.
            lifecycleScope.launch(dispatcher) {

                onPreExecute()
                doInBackground()
                onPostExecute()

            }

        }

    }

    /* -------------------------------------------------------------------------- */
    /*  UI — MESSAGE LOGS                                                          */
    /* -------------------------------------------------------------------------- */

    private fun showLogs() {

        // Called from onPostExecute on Main after the overlay is hidden, so the logs screen
        // replaces the progress screen.
        findViewById<ConstraintLayout>(
            R.id.activity_optimization_main_optimization_cl_screen_logs
        ).visibility = View.VISIBLE

        // The adapter is created once, after the run, so entries added later would not appear
        // unless the adapter is notified.
        findViewById<RecyclerView>(
            R.id.activity_optimization_main_optimization_rv_admob_ad_p2p
        ).adapter =

            OptimizationAdapter(
                logList,
                AdapterViews.VIEW_RESULTS
            )

        findViewById<Button>(
            R.id.activity_optimization_main_optimization_bt_finish
        ).apply {

            visibility = View.VISIBLE

            // The finish button is the normal way to leave once the logs are shown.
            setOnClickListener {

                finish()

            }

        }

    }


    /* -------------------------------------------------------------------------- */
    /*  OptimizationProgressListener IMPLEMENTATION                                  */
    /* -------------------------------------------------------------------------- */

    override suspend fun onProgressUpdate(progress: Int, title: String, info: String) {

        // The safe call drops updates that arrive once the run has cleared processOptimization.
        processOptimization?.progress = progress

        // The animation length is 1000 times the theme multiplier, cut to a whole number; for
        // example, a multiplier of 1.5 gives 1500 and 0.75 gives 750.
        processOptimization?.publishProgress(
            (1000 * Utils.deviceDefaultTheme(resources).getDelayMultiplier()).toLong(),
            title,
            info
        )

    }

    /**
     * Records one log line per finished action and picks the result text from the boot preference
     * and the outcome.
     */
    override suspend fun onActionComplete(
        wasOptimized: Boolean,
        logIcon: Int,
        actionText: String,
        failedResultText: String,
        successResultText: String,
        prefKey: String
    ) {

        // This does not switch dispatcher, so the entry is added on whatever context the caller
        // uses.
        logList.add(
            ModelOptimSpeedLog(
                logIcon,
                actionText,
                when {
                    // The boot preference is checked first: if prefKey is saved as true, the entry
                    // reads as optimized at boot even when wasOptimized is false.
                    xpOptPrefs.getStatus(prefKey) -> getString(R.string.logs_optimized_at_boot)
                    // Only when the preference is off does wasOptimized choose between the failure
                    // and success texts.
                    !wasOptimized -> failedResultText
                    else -> successResultText
                }
            )
        )

    }

    /* -------------------------------------------------------------------------- */
    /*  LIFECYCLE                                                                 */
    /* -------------------------------------------------------------------------- */



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(
            R.layout.activity_optimization_main_optimization
        )


        // The instance must exist before executedSync, because listener calls reach it only
        // through this field.
        processOptimization = ProcessOptimization()

        // Iniciar la corutina de optimización
        processOptimization?.executedSync()

        // Desactivar el botón atrás
        onBackPressedDispatcher.addCallback(this) {
            // No hacer nada mientras la optimización sigue en curso
            if (processOptimization == null) {
                // Turning off this callback before calling onBackPressed again lets the default
                // handling close the activity instead of looping back into this callback.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }

    }

}
