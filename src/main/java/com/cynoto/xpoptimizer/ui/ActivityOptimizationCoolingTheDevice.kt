/*
 * Runs a timed cooling screen. A loading overlay first waits up to 15 seconds for an interstitial
 * ad to load, then for a native banner to load or fail. It then starts a ProcessOptimization,
 * which counts progress from 0 to 100 on an IO coroutine while spinning a cooler image and
 * redrawing the percent, color and temperature on the main thread. The activity's
 * processOptimization field holds the running instance so that leaving the screen can cancel it.
 * On completion the stored temperature increase is reset to 0, the cooling time is recorded and
 * the widget is refreshed; on cancel the activity finishes.
 */
package com.cynoto.xpoptimizer.ui

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.services.Widget
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.StartupDisplay

/**
 * onCreate chains ad loading into the start of the process, and onBackPressed shows an
 * interstitial, cancels any running process and finishes.
 */
class ActivityOptimizationCoolingTheDevice : AppCompatActivity() {
    /**
     * Native ad currently shown in the banner container; it is destroyed when a newer one replaces
     * it and again in onDestroy, so at most one instance is held at a time.
     */
    private var na: NativeAd? = null

    override fun onDestroy() {
        // Releases the native ad before the activity is torn down.
        na?.destroy()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupDisplay.show()
        super.onCreate(savedInstanceState)
        Utils.setContent(this, R.layout.activity_optimization_cooling_the_device)
        // The block given to the loading overlay shows a scanning message, then loads ads on an IO
        // coroutine before the cooling work starts.
        ActivityLoading.activityLoadingLaunch(this,true,false) {
            ActivityLoading.activityLoadingUpdateProgress(0,0,0L,getString(R.string.scanning))
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    // Interstitial loading is requested on the main thread; the IO coroutine only
                    // polls its state afterwards.
                    UtilsAds.loadInterstitial(this@ActivityOptimizationCoolingTheDevice, getString(R.string.admob_ad_unit_id_ia_optimization_cooling_the_device))
                }
                val start = System.currentTimeMillis()
                // Wait up to 15 seconds for the interstitial to finish loading
                val timeToAdShow = start + TimeUnit.SECONDS.toMillis(15)
                // Polls once a second while the interstitial is still loading and gives up after
                // the 15 second deadline, so the screen waits roughly that long at most for the
                // ad.
                while (UtilsAds.isLoadingInterstitial(getString(R.string.admob_ad_unit_id_ia_optimization_cooling_the_device)) && System.currentTimeMillis() <= timeToAdShow) {
                    delay(1000)
                }
                withContext(Dispatchers.Main) {
                    // Both the error callback and the replace callback close the loading overlay
                    // and create ProcessOptimization, so cooling starts whether or not a native ad
                    // arrives.
                    UtilsAds.loadAdNativeBanner(this@ActivityOptimizationCoolingTheDevice,getString(R.string.admob_ad_unit_id_native_optimization_cooling_the_device),findViewById(R.id.activity_optimization_cooling_the_device_fl_container_native_banner),false,object :UtilsAds.CallbackForNativeAds(){
                        override fun onError() {
                            super.onError()
                            ActivityLoading.activityLoadingFinish {
                                processOptimization = ProcessOptimization()
                            }
                        }
                        override fun replace(newNativeAd: NativeAd) {
                            // Destroys the previous ad before keeping the new one, so the old ad
                            // is not left holding resources.
                            na?.destroy()
                            na = newNativeAd
                            // The container is made visible only when an ad actually arrived; on
                            // error its visibility is left as set by the layout.
                            findViewById<FrameLayout>(R.id.activity_optimization_cooling_the_device_fl_container_native_banner).visibility =
                                View.VISIBLE
                            ActivityLoading.activityLoadingFinish {
                                processOptimization = ProcessOptimization()
                            }
                        }
                    })
                }

            }


        }
        // Routes the back icon through onBackPressed, so it also shows the interstitial and
        // cancels the process.
        findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_back).setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * Running process; null before the ads finish and after it completes or is cancelled.
     * onBackPressed uses it to cancel.
     */
    private var processOptimization: ProcessOptimization? = null

    override fun onBackPressed() {
        // The interstitial is requested on every exit, including the main button after completion.
        UtilsAds.showInterstitial(this, getString(R.string.admob_ad_unit_id_ia_optimization_cooling_the_device))
        // Cancelling makes the progress loop stop and call onCancelled. finish is also called here
        // directly, and the isFinishing check keeps it from being requested twice.
        processOptimization?.cancel()
        if (!isFinishing) {
            finish()
        }
    }

    /**
     * Counts progress from 0 to 100 on an IO coroutine, pushing each value to the views through
     * publishProgress on the main thread, then calls onPostExecute or onCancelled depending on
     * isCancelled. Constructing it is enough to start the work, because init calls startProcess.
     */
    private inner class ProcessOptimization {
        /**
         * Set by cancel on the main thread and read by the loop between steps.
         */
        private var isCancelled: Boolean = false

        /**
         * Current percent, from 0 to 100; written by the loop and by publishProgress, and read to
         * draw the text, color and temperature.
         */
        private var progress: Int = 0

        init {
            startProcess()
        }
        /**
         * Starts the cooler spin and the progress bar animation, then advances progress. With no
         * stored temperature increase it jumps to 100 in one 1000 ms animation; otherwise it steps
         * by 1 every 100 ms, about 10 seconds in total.
         */
        private fun startProcess() {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    // First phase spins the cooler half a turn counter-clockwise, speeding up over
                    // one second.
                    val animation = RotateAnimation(
                        0.0f, -180.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        duration = 1000;
                        repeatCount = Animation.INFINITE
                        repeatMode = Animation.INFINITE
                        interpolator = AccelerateInterpolator()
                    }
                    findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler)?.apply {
                        startAnimation(animation)
                    }
                    // After one second the accelerating spin is swapped for a constant-speed one
                    // that starts at -180 degrees, where the first phase ended.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        val nextAnimation = RotateAnimation(
                            -180f, -540f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        ).apply {
                            duration = 1000;
                            repeatCount = Animation.INFINITE
                            repeatMode = Animation.INFINITE
                            interpolator = LinearInterpolator()
                        }
                        // Skipped when the cooler's animation has already been cleared.
                        if (findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler).animation != null) {
                            findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler).clearAnimation()
                            findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler).startAnimation(
                                nextAnimation
                            )
                        }
                    }, 1000)
                    Utils.startAnimationRotate(findViewById<ProgressBar>(R.id.activity_optimization_cooling_the_device_pb_progress))
                }
                // A stored increase of 0 means there is nothing to cool down, so progress is set
                // straight to 100.
                if (Prefs.temperatureInc(this@ActivityOptimizationCoolingTheDevice) == 0) {
                    this@ProcessOptimization.progress = 100
                    publishProgress(this@ProcessOptimization.progress,1000L)
                }
                else {
                    // Each pass raises progress by one and then waits 100 ms; a cancel is seen
                    // before the next step, so the loop stops within about 100 ms.
                    while (progress < 100) {
                        if (isCancelled) {
                            break
                        }
                        publishProgress(++this@ProcessOptimization.progress,100L)
                        delay(100)
                    }
                }
                // Checked once after either branch, so a cancel during the single zero-increase
                // step still leads to onCancelled.
                if (isCancelled) {
                    onCancelled()
                } else {
                    onPostExecute()
                }
            }
        }


        /**
         * Stores the given percent and redraws on the main thread. The bar animates to that
         * percent over the given delay in ms, the label shows the percent, and the temperature
         * text shades from red at 0 to blue at 100. For example, at 50 the color is rgb(128, 0,
         * 127), because 50*255/100 is 127 in integer math.
         */
        private suspend fun publishProgress(progress: Int, delay: Long) {
            this@ProcessOptimization.progress = progress
            withContext(Dispatchers.Main) {
                Utils.startAnimationProgress(
                    findViewById(R.id.activity_optimization_cooling_the_device_pb_progress),
                    progress,
                    delay
                )
                findViewById<TextView>(R.id.activity_optimization_cooling_the_device_tv_percents).text = "${this@ProcessOptimization.progress}%"

                this@ProcessOptimization.progress.let {
                    findViewById<TextView>(R.id.activity_optimization_cooling_the_device_tv_temperature).setTextColor(Color.rgb(255 - it*255/100,0,it*255/100))
                }
                val tempInc: Int = Prefs.temperatureInc(this@ActivityOptimizationCoolingTheDevice)
                val tempReal: Float = Prefs.temperatureReal(this@ActivityOptimizationCoolingTheDevice)

                // The shown temperature falls linearly from real plus increase down to real as
                // progress rises. With an increase of 8, a real of 36.5 and progress 25, tempProg
                // is 75, tempIncProg is 6.0 and the text reads 42.5 °C.
                val tempProg = 100 - this@ProcessOptimization.progress
                val tempIncProg: Float = tempInc.toFloat() * tempProg / 100
                // Only the whole part of the remaining increase is added; with an increase of 3 at
                // progress 50, the 1.5 becomes 1.
                val tempRealProg: Float = tempReal + tempIncProg.toInt()
                findViewById<TextView>(R.id.activity_optimization_cooling_the_device_tv_temperature).text =
                    "$tempRealProg °C"
            }
        }

        /**
         * Draws the final 100% state and slows the cooler through a last half turn. It then resets
         * the stored increase to 0, records the current time as the last cooling and refreshes the
         * widget. After one second it hides the percent, shows the check mark and the
         * interstitial, drops the activity's reference and makes the main button leave the screen.
         */
        suspend fun onPostExecute() {
            // Publishes 100 again with a 1000 ms animation, even when the loop has already
            // published it.
            publishProgress(100,1000L)
            withContext(Dispatchers.Main) {
                val animation = RotateAnimation(
                    -180.0f, -360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    duration = 1000;
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.INFINITE
                    interpolator = DecelerateInterpolator()
                }
                // Starts the last half turn at -180 degrees with deceleration, matching the angle
                // where the first phase ended.
                findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler).startAnimation(animation)
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    if(findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler).animation != null) {
                        findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler).clearAnimation()
                        findViewById<TextView>(R.id.activity_optimization_cooling_the_device_tv_percents).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_complete_check).visibility =
                            View.VISIBLE
                        UtilsAds.showInterstitial(this@ActivityOptimizationCoolingTheDevice,getString(R.string.admob_ad_unit_id_ia_optimization_cooling_the_device))
                        // With the field cleared, a later back press cancels nothing and only
                        // shows the interstitial and finishes.
                        processOptimization = null
                        findViewById<FrameLayout>(R.id.activity_optimization_cooling_the_device_fl_main_button).setOnClickListener{
                            onBackPressed()
                        }
                    }
                }, 1000)

                Prefs.temperatureInc(this@ActivityOptimizationCoolingTheDevice,0)
                Prefs.timeLastCoolingDevice(this@ActivityOptimizationCoolingTheDevice,System.currentTimeMillis())
                Widget.updateWidget(this@ActivityOptimizationCoolingTheDevice)
            }
        }


        /**
         * Called from onBackPressed on the main thread. It sets the flag that the progress loop
         * reads and replaces the cooler spin with a decelerating half turn, which is cleared after
         * one second.
         */
        fun cancel() {
            isCancelled = true
            val animation = RotateAnimation(
                -180.0f, -360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 1000;
                repeatCount = Animation.INFINITE
                repeatMode = Animation.INFINITE
                interpolator = DecelerateInterpolator()
            }
            findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler).startAnimation(animation)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler).animation != null) {
                    findViewById<ImageView>(R.id.activity_optimization_cooling_the_device_iv_cooler).clearAnimation()
                }
            }, 1000)
        }

        /**
         * Runs after the loop sees the cancel flag. On the main thread it drops the activity's
         * reference and finishes the activity, unless finish was already called by onBackPressed.
         */
        suspend fun onCancelled() {
            withContext(Dispatchers.Main) {
                this@ActivityOptimizationCoolingTheDevice.processOptimization = null
                if (!this@ActivityOptimizationCoolingTheDevice.isFinishing) {
                    this@ActivityOptimizationCoolingTheDevice.finish()
                }
            }
        }

    }

}
