/*
 * Toggles a stored apps-booster flag behind a loading screen and an interstitial ad, and manages a
 * switch that blocks notifications from other apps. Tapping the button starts loading an
 * interstitial and opens the loading screen. An IO coroutine waits until that ad is no longer
 * loading, then returns to the main thread; when the loading screen completes it shows the ad,
 * flips the flag and redraws through updateGui. At startup a second loading screen covers a native
 * banner load, and the ad objects handed back are kept in fields so onDestroy can release them.
 */
package com.cynoto.xpoptimizer.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityAppsBoosterBinding
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityAppsBooster : AppCompatActivity() {

    private lateinit var binding : ActivityAppsBoosterBinding

    /**
     * Ad objects from the latest banner callback, held so they can be destroyed or cancelled
     * later.
     */
    private var naAdMob : NativeAd? = null
    private var naYandex : com.yandex.mobile.ads.nativeads.NativeAd? = null
    private var nalYandex : NativeAdLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAppsBoosterBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        updateGui()

        binding.flButton.setOnClickListener {
            UtilsAds.loadInterstitial(this, getString(R.string.admob_ad_unit_id_ia_apps_booster))
            ActivityLoading.activityLoading(this@ActivityAppsBooster, getString(R.string.apps_booster), false) { listener ->
                listener.onUpdateProgress(0, getString(R.string.scanning))
                // The wait runs on Dispatchers.IO so the main thread stays free; UI work resumes
                // on Dispatchers.Main below.
                GlobalScope.launch(Dispatchers.IO) {
                    // wait until the interstitial has finished loading
                    while (
                        UtilsAds.isLoadingInterstitial(
                            this@ActivityAppsBooster,
                            getString(R.string.admob_ad_unit_id_ia_apps_booster)
                        )
                    ) {
                    }
                    withContext(Dispatchers.Main) {
                        listener.onComplete {
                            UtilsAds.showInterstitial(
                                this@ActivityAppsBooster,
                                getString(R.string.admob_ad_unit_id_ia_apps_booster)
                            )
                            // Writes the negation of the stored flag, so each completed tap flips
                            // it (false becomes true and back); updateGui then shows the new
                            // state.
                            Prefs.isActiveAppsBooster(
                                this@ActivityAppsBooster,
                                !Prefs.isActiveAppsBooster(this@ActivityAppsBooster)
                            )
                            updateGui()
                        }
                    }
                }
            }
        }

        // The switch starts checked only when the listener service is enabled and the preference
        // is true, so a stored true without the service shows unchecked.
        binding.scDisableOtherNotifications.isChecked =
            ServiceNotificationListener.isEnabled(this)
                    && Prefs.isDisableNotificationsFromOtherApps(this)

        binding.scDisableOtherNotifications.setOnCheckedChangeListener { button, isChecked ->
            if (ServiceNotificationListener.isEnabled(this) || !isChecked) {
                // Turning the switch off needs no permission. This also covers the call made by
                // button.isChecked = false below, which must not replace the pending request.
                Prefs.isDisableNotificationsFromOtherApps(this, isChecked)
            } else {
                // When switching on without the service, the request callback sets the switch and
                // stores the preference; until then the switch is reset to unchecked.
                ActivityRequestOrConfirm.activityRequestOrConfirm(
                    this,
                    Actions.ACTION_REQUEST_PERMISSION_NOTIFICATION_LISTENER
                ) {
                    button.isChecked = isChecked
                    Prefs.isDisableNotificationsFromOtherApps(this, isChecked)
                }
                button.isChecked = false
            }
        }

        ActivityLoading.activityLoading(this@ActivityAppsBooster, getString(R.string.apps_booster), false) { listener ->
            listener.onUpdateProgress(0, getString(R.string.scanning))
            UtilsAds.loadAdNativeBanner(
                this,
                getString(R.string.admob_ad_unit_id_native_apps_booster),
                binding.flContainerNativeBanner,
                false
            ) { showBanner: Boolean, nativeAd: NativeAd?, naYandex: com.yandex.mobile.ads.nativeads.NativeAd?, nalYandex: NativeAdLoader? ->
                naAdMob?.destroy()
                this.naAdMob = nativeAd
                this.naYandex = naYandex
                this.nalYandex = nalYandex
                // When showBanner is false the container keeps its layout visibility, but the
                // loading screen is still completed.
                if (showBanner) binding.flContainerNativeBanner.visibility = View.VISIBLE
                listener.onComplete {}
            }
        }

        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Keeps the status text, main switch and notification switch in line with the stored flag;
     * INVISIBLE keeps their layout space while hidden.
     */
    private fun updateGui() {
        if (Prefs.isActiveAppsBooster(this)) {
            binding.tvStatus.visibility = View.VISIBLE
            binding.scSwitch.isChecked = true
            binding.scDisableOtherNotifications.visibility = View.VISIBLE
        } else {
            binding.tvStatus.visibility = View.INVISIBLE
            binding.scSwitch.isChecked = false
            binding.scDisableOtherNotifications.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        // Releases the held AdMob ad and stops any Yandex load still running before the activity
        // goes away.
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }
}
