/*
 * Runs the splash screen: it shows the logo and an about line, and asks the user to accept the
 * privacy policy before any loading UI appears. After creation it starts a chain of callbacks: ads
 * SDK setup, then a billing connection, then a native ad preload from AdMob with Yandex as the
 * fallback. It also starts the foreground service. animateLogo reschedules itself every two
 * seconds until the ad callbacks set isMayLaunchActivityMain and the policy has been accepted.
 * startActivityMain then waits for any app-open ad to close, picks the main or onboarding screen,
 * forwards recognised launch actions, and finishes the splash.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.App
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivitySplashBinding
import com.cynoto.xpoptimizer.services.Receiver
import com.cynoto.xpoptimizer.services.ServiceForeground
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsBilling
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivitySplash : AppCompatActivity() {
    private lateinit var binding: ActivitySplashBinding
    /**
     * Starts false and is set to true only by the ad-loading callbacks in onPostCreate;
     * animateLogo polls it to decide when to leave the splash.
     */
    var isMayLaunchActivityMain = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that the theme is in effect when the window and views
        // are created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)
        animateLogo()
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        val about = resources.getString(R.string.app_name) + " v" + versionName + "\n" + "©" + " Sample Dev" + ", 2019 - " +
                Calendar.getInstance()
                    .get(Calendar.YEAR)
        binding.tvAbout.text = about
        // If the policy is not yet accepted, the OK button both saves acceptance and shows the
        // loader. animateLogo also checks acceptance, so navigation waits for this tap.
        if (Prefs.isAcceptedPrivacyPolicy(this)) {
            showLoading()
        } else {
            binding.llPrivacyPolicy.visibility = View.VISIBLE
            binding.llProgress.visibility = View.GONE
            // LinkMovementMethod makes links inside the policy text clickable.
            binding.tvPrivacyPolicy.movementMethod = LinkMovementMethod.getInstance()
            binding.bPrivacyPolicyOk.setOnClickListener {
                Prefs.acceptPrivacyPolicy(this)
                showLoading()
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The steps are nested: billing connects only after the ads SDK finishes setting up, and
        // the native ad loads on the UI thread only after billing reports back.
        UtilsAds.initialize(this) {
            UtilsBilling.startConnection(applicationContext) {
                runOnUiThread {
                    UtilsAds.loadNativeAdAdMob(
                        this, getString(R.string.admob_ad_unit_id_native_main)
                    ) { nativeAd: NativeAd? ->
                        if (nativeAd != null) {
                            // A successful AdMob ad is kept in UtilsAds and releases the splash
                            // right away; Yandex is then never asked.
                            UtilsAds.naAdMobMain = nativeAd
                            isMayLaunchActivityMain = true
                        } else {
                            // On AdMob failure, the Yandex ad unit id is derived from the same
                            // AdMob unit id through getAdUnitIdYandexNative.
                            UtilsAds.loadNativeAdYandex(
                                this,
                                UtilsAds.getAdUnitIdYandexNative(
                                    this, getString(R.string.admob_ad_unit_id_native_main)
                                )
                            ) { nativeAd: com.yandex.mobile.ads.nativeads.NativeAd?, nativeAdLoader: NativeAdLoader? ->
                                if (nativeAd != null) {
                                    UtilsAds.naYandexMain = nativeAd
                                    UtilsAds.nalYandexMain = nativeAdLoader
                                }
                                // Set whether or not Yandex returned an ad, so failures from both
                                // sources still let the splash continue.
                                isMayLaunchActivityMain = true
                            }
                        }
                    }
                }
            }
        }
        Receiver.delayNotificationOptimizationNeeded(this)
        // The service is started only when it is not already running. From API 26 onward it must
        // go through startForegroundService; the call is posted, so it runs after onPostCreate
        // returns.
        if (!Utils.isServiceRunning(this, ServiceForeground::class.java)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(Intent(this, ServiceForeground::class.java))
            } else {
                Handler(Looper.getMainLooper()).post {
                    startForegroundService(
                        Intent(
                            this, ServiceForeground::class.java
                        )
                    )
                }
            }
        }
    }

    private fun showLoading() {
        binding.llPrivacyPolicy.visibility = View.GONE
        binding.llProgress.visibility = View.VISIBLE
        // If the splash is still visible after 7000 ms, a "please wait" hint appears under the
        // progress indicator.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.tvProgressPleaseWait.visibility = View.VISIBLE
        }, 7000)
    }

    /**
     * Each call schedules the next check 2000 ms later, so the pulse repeats until the launch
     * conditions hold. The isFinishing guard ends the cycle once the activity is closing.
     */
    private fun animateLogo() {
        if (isFinishing) {
            return
        }
        Utils.startAnimationScalePulse(binding.ivLogo)
        Handler(Looper.getMainLooper()).postDelayed({
            if (isMayLaunchActivityMain && Prefs.isAcceptedPrivacyPolicy(
                    this
                )
            ) {
                // Navigation is delayed by 250 ms so the zoom-and-fade logo animation can start
                // first.
                Handler(Looper.getMainLooper()).postDelayed({ this.startActivityMain() }, 250)
                Utils.startAnimationZoomInAndFadeOutForLogo(binding.ivLogo)
                binding.tvAbout.visibility = View.INVISIBLE
                binding.llProgress.visibility = View.INVISIBLE
            } else {
                animateLogo()
            }
        }, 2000)
    }

    private fun startActivityMain() {
        // Polls on an IO thread so the wait does not block the UI; it exits once App's
        // utilsAppOpenAds reports that no ad is showing.
        GlobalScope.launch(Dispatchers.IO) {
            // Wait until the app-open ad is no longer being shown
            while (true) {
                if (application is App) {
                    if (!(application as App).utilsAppOpenAds.isShowingAd) break
                }
            }
            withContext(Dispatchers.Main) {
                val activityMainIntent: Intent
                // The onboarding screen is shown until Prefs records that it has been displayed;
                // after that the main activity is opened.
                activityMainIntent = if (Prefs.isDisplayedOnboard(this@ActivitySplash)) {
                    Intent(this@ActivitySplash, ActivityMain::class.java)
                } else {
                    Intent(
                        this@ActivitySplash, ActivityOnboardClean::class.java
                    )
                }
                // Only the listed actions are copied to the next intent; any other action is
                // dropped, and the target opens normally.
                if (intent.action != null) {
                    when (intent.action) {
                        "com.cynoto.xpoptimizer.ACTION_START_CLEAN" -> activityMainIntent.action = intent.action
                        "com.cynoto.xpoptimizer.ACTION_LAUNCH_FUNCTIONS" -> activityMainIntent.action = intent.action
                        "com.cynoto.xpoptimizer.ACTION_START_BOOST" -> activityMainIntent.action = intent.action
                        "com.cynoto.xpoptimizer.ACTION_START_ANTI_THEFT" -> activityMainIntent.action = intent.action
                        "com.cynoto.xpoptimizer.ACTION_START_COOL" -> activityMainIntent.action = intent.action
                        "com.cynoto.xpoptimizer.ACTION_START_APPS_BOOSTER" -> activityMainIntent.action = intent.action
                        "com.cynoto.xpoptimizer.ACTION_START_CHECK_APPS" -> activityMainIntent.action = intent.action
                        "com.cynoto.xpoptimizer.ACTION_DELETE_APK_FILE" -> {
                            // The delete-APK action also carries the file path extra under the
                            // same key.
                            activityMainIntent.putExtra(
                                "absolutPathOfFile",
                                intent.getStringExtra(
                                    "absolutPathOfFile"
                                )
                            )
                            activityMainIntent.action = intent.action
                        }

                        "com.cynoto.xpoptimizer.ACTION_START_VPN" -> activityMainIntent.action = intent.action
                        "com.cynoto.xpoptimizer.ACTION_START_MESSENGERS_CLEANER" -> activityMainIntent.action =
                            intent.action
                    }
                }
                startActivity(activityMainIntent)
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish()
            }
        }
    }
}
