/*
 * Runs a timed device-cooling screen. A loading screen first waits for an interstitial and a
 * native banner ad, then creates ProcessOptimization. Its init starts a coroutine that spins the
 * cooler icon and counts progress from 0 to 100, while the shown temperature falls from the stored
 * real value plus the stored increment down to the real value. Back presses cancel a running
 * process rather than leaving, and the process then shows the interstitial and finishes the
 * activity. On normal completion the stored increment is reset to 0, the cooling time is saved and
 * the widget is refreshed.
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

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityOptimizationCoolBinding
import com.cynoto.xpoptimizer.services.Widget
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityOptimizationCool : AppCompatActivity() {
    private lateinit var binding: ActivityOptimizationCoolBinding

    /**
     * Native ad objects are kept so onDestroy can release them; the banner callback replaces all
     * three.
     */
    var naAdMob: NativeAd? = null
    var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    var nalYandex: NativeAdLoader? = null
    /**
     * This is non-null only while cooling runs or is finishing, and the back handler uses it to
     * choose between cancelling and closing.
     */
    var processOptimization: ProcessOptimization? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOptimizationCoolBinding.inflate(layoutInflater)
        Utils.setContent(this@ActivityOptimizationCool, binding.root)

        ActivityLoading.activityLoading(
            this@ActivityOptimizationCool,
            getString(R.string.cooling_the_device),
            false

        ) { activityLoadingListener ->

            activityLoadingListener.onUpdateProgress(0, getString(R.string.scanning))

            // The ad work runs on the IO dispatcher so the wait loop below does not block the main
            // thread, while each ad call switches back to Main.
            GlobalScope.launch(Dispatchers.IO) {
                //// ads
                withContext(Dispatchers.Main) {
                    UtilsAds.loadInterstitial(
                        this@ActivityOptimizationCool,
                        getString(R.string.admob_ad_unit_id_ia_optimization_cool)
                    )
                }
                // wait until the interstitial has finished loading
                while (
                    UtilsAds.isLoadingInterstitial(
                        this@ActivityOptimizationCool,
                        getString(R.string.admob_ad_unit_id_ia_optimization_cool)
                    )
                );

                withContext(Dispatchers.Main) {
                    // The banner is loaded only after the interstitial wait ends, and its callback
                    // is what ends the loading screen and starts cooling.
                    UtilsAds.loadAdNativeBanner(

                        this@ActivityOptimizationCool,

                        getString(R.string.admob_ad_unit_id_native_optimization_cool),
                        binding.flContainerNativeBanner,
                        false

                    ) { showFlContainerNative, naAdMob, naYandex, nalYandex ->

                        this@ActivityOptimizationCool.naAdMob?.destroy()
                        // The previous AdMob ad is destroyed before its reference is overwritten,
                        // so it is not left unreleased if this callback runs again.
                        this@ActivityOptimizationCool.naAdMob = naAdMob

                        this@ActivityOptimizationCool.naYandex = naYandex
                        this@ActivityOptimizationCool.nalYandex = nalYandex

                        if (showFlContainerNative)
                            binding.flContainerNativeBanner.visibility = View.VISIBLE

                        // ProcessOptimization starts its work from init, so creating it here is
                        // what begins cooling once the loading screen completes.
                        activityLoadingListener.onComplete {
                            processOptimization = ProcessOptimization()
                        }

                    }
                }
            }
        }

        // The back icon goes through the dispatcher so it gets the same cancel-or-close handling
        // as the system back gesture.
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // While a process exists, back only sets its cancel flag; the activity is
                    // finished later by onCancelled, after its one-second delay.
                    if (processOptimization == null)
                        finish()
                    else
                        processOptimization?.cancel()
                }
            }
        )
    }

    override fun onDestroy() {
        // Releases the ad objects kept from the banner callback; either may still be null if the
        // callback never ran.
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    inner class ProcessOptimization {
        /**
         * The progress loop reads this flag before each step, and cancel sets it from the main
         * thread.
         */
        var isCancelled: Boolean = false
        /**
         * Percent done, from 0 to 100; publishProgress stores each value here so the loop
         * condition sees it.
         */
        var progress: Int = 0

        init {
            startProcess()
        }

        private fun startProcess() {
            GlobalScope.launch(Dispatchers.IO) {

                withContext(Dispatchers.Main) {
                    // animation
                    RotateAnimation(
                        0f, -180f,
                        Animation.RELATIVE_TO_SELF, .5f,
                        Animation.RELATIVE_TO_SELF, .5f
                    ).apply {
                        // Spins with acceleration through the first half turn, lasting one second.
                        duration = 1000
                        repeatCount = Animation.INFINITE
                        repeatMode = Animation.INFINITE
                        interpolator = AccelerateInterpolator()
                    }.let(binding.ivCooler::startAnimation)

                    // After that first second, the accelerating spin is swapped for a
                    // constant-speed one that starts at the same -180° angle, so the turn looks
                    // continuous; this is skipped if the view's animation has already been
                    // cleared.
                    Handler(Looper.getMainLooper()).postDelayed({
                        RotateAnimation(
                            -180f, -540f,
                            Animation.RELATIVE_TO_SELF, .5f,
                            Animation.RELATIVE_TO_SELF, .5f
                        ).apply {
                            duration = 1000
                            repeatCount = Animation.INFINITE
                            repeatMode = Animation.INFINITE
                            interpolator = LinearInterpolator()
                        }.let {
                            if (binding.ivCooler.animation != null) {
                                binding.ivCooler.clearAnimation()
                                binding.ivCooler.startAnimation(it)
                            }
                        }
                    }, 1000)

                    Utils.startAnimationRotate(binding.cpbProgress)
                }

                // With no stored temperature increment there is nothing to cool, so progress jumps
                // straight to 100; otherwise it steps by one every 100 ms, about 10 seconds for a
                // full run, and stops early once cancelled.
                if (Prefs.temperatureInc(this@ActivityOptimizationCool) == 0) {
                    progress = 100
                    publishProgress(100)
                } else {
                    while (progress < 100 && !isCancelled) {
                        publishProgress(progress + 1)
                        delay(100)
                    }
                }

                // A cancelled run skips onPostExecute, so the stored increment and cooling time
                // stay unchanged.
                if (isCancelled)
                    onCancelled()
                else
                    onPostExecute()
            }
        }

        suspend fun publishProgress(progress: Int) {
            this@ProcessOptimization.progress = progress
            withContext(Dispatchers.Main) {
                binding.cpbProgress.setProgressWithAnimation(this@ProcessOptimization.progress)
                binding.tvPercents.text = "${this@ProcessOptimization.progress}%"

                // Shifts the temperature colour from red to blue as progress grows: at 40, red is
                // 255 - 40*255/100 = 153 and blue is 102.
                binding.tvTemperature.setTextColor(
                    Color.rgb(
                        255 - this@ProcessOptimization.progress * 255 / 100, 0,
                        this@ProcessOptimization.progress * 255 / 100
                    )
                )

                // The shown value is the real temperature plus the part of the increment still
                // left, truncated to a whole degree. An increment of 10 at progress 40 adds (10 *
                // 60 / 100).toInt() = 6, and at 100 only the real value remains. The Fahrenheit
                // branch converts the same Celsius sum first.
                if (Prefs.isTemperatureInC(this@ActivityOptimizationCool))
                    binding.tvTemperature.text = String.format(
                        "%.1f",
                        Prefs.temperatureReal(this@ActivityOptimizationCool) +
                                (Prefs.temperatureInc(this@ActivityOptimizationCool) * (100f - progress) / 100).toInt()
                    ) + "°C"
                else
                    binding.tvTemperature.text = String.format(
                        "%.1f", Prefs.convertTemperatureCtoF(
                            Prefs.temperatureReal(this@ActivityOptimizationCool) +
                                    (Prefs.temperatureInc(this@ActivityOptimizationCool) * (100f - progress) / 100).toInt()
                        )
                    ) + "°F"

            }
        }

        /**
         * Runs only after an uncancelled run and pushes 100 once more, so the final display
         * matches the saved state.
         */
        suspend fun onPostExecute() {
            publishProgress(100)
            withContext(Dispatchers.Main) {

                // Finishes the half turn from -180° with deceleration before the spin is stopped.
                RotateAnimation(
                    -180f, -360f,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f
                ).apply {
                    duration = 1000
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.INFINITE
                    interpolator = DecelerateInterpolator()
                }.let(binding.ivCooler::startAnimation)

                // One second later, if the spin is still set, this stops it and swaps the
                // percentage for the check mark. It also lets the main button go back, shows the
                // interstitial and clears processOptimization, so a later back press finishes the
                // activity.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (binding.ivCooler.animation != null) {
                        binding.ivCooler.clearAnimation()

                        binding.tvPercents.visibility = View.GONE
                        binding.ivCompleteCheck.visibility = View.VISIBLE

                        binding.flMainButton.setOnClickListener {
                            onBackPressedDispatcher.onBackPressed()
                        }

                        UtilsAds.showInterstitial(
                            this@ActivityOptimizationCool,
                            getString(R.string.admob_ad_unit_id_ia_optimization_cool)
                        )
                        processOptimization = null
                    }
                }, 1000)

                // Zeroing the increment means a later run takes the jump-to-100 path until a new
                // increment is stored.
                Prefs.temperatureInc(this@ActivityOptimizationCool, 0)
                Prefs.timeLastCoolingDevice(
                    this@ActivityOptimizationCool,
                    System.currentTimeMillis()
                )
                Widget.updateWidget(this@ActivityOptimizationCool)
            }
        }

        /**
         * Only sets the flag; the loop notices it on its next step, up to 100 ms later.
         */
        fun cancel() {
            isCancelled = true
        }

        /**
         * Runs the same slowing half turn, then after one second shows the interstitial and closes
         * the activity; no preference is changed on this path.
         */
        suspend fun onCancelled() {
            withContext(Dispatchers.Main) {

                RotateAnimation(
                    -180f, -360f,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f
                ).apply {
                    duration = 1000
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.INFINITE
                    interpolator = DecelerateInterpolator()
                }.let(binding.ivCooler::startAnimation)

                Handler(Looper.getMainLooper()).postDelayed({
                    if (binding.ivCooler.animation != null)
                        binding.ivCooler.clearAnimation()

                    UtilsAds.showInterstitial(
                        this@ActivityOptimizationCool,
                        getString(R.string.admob_ad_unit_id_ia_optimization_cool)
                    )
                    finish()
                }, 1000)
            }
        }
    }
}
