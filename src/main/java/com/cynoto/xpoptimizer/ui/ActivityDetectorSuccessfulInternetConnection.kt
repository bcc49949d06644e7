/*
 * Lets the user switch on or off a stored URL for the successful-internet-connection detector,
 * where an empty stored value means off. The button toggles that value in Prefs, and updateGui
 * mirrors it in the status text, the switch and whether the URL field can be edited. When the
 * activity is opened with the clear action, the stored URL is copied back into the field, then
 * cleared, and notification 9 is cancelled. Meanwhile a loading screen polls until an interstitial
 * has loaded, then loads a native banner and shows the interstitial once loading completes.
 * onDestroy releases the native ads that were kept.
 */
package com.cynoto.xpoptimizer.ui

import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityDetectorSuccessfulInternetConnectionBinding
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAd as NativeAdYandex
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityDetectorSuccessfulInternetConnection : AppCompatActivity() {

    private lateinit var binding: ActivityDetectorSuccessfulInternetConnectionBinding

    /**
     * These hold the latest ads passed to the native-banner callback, so onDestroy can release
     * them.
     */
    private var naAdMob: NativeAd? = null
    private var naYandex: NativeAdYandex? = null
    private var nalYandex: NativeAdLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetectorSuccessfulInternetConnectionBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // The URL is read into the field before the pref is cleared, so after updateGui the screen
        // shows the off state with the old URL still editable.
        if (intent.action == "com.cynoto.xpoptimizer.ACTION_CLEAR_URL_OF_DETECTOR_SUCCESSFUL_INTERNET_CONNECTION") {
            binding.etUrl.setText(Prefs.detectUrlSuccessConnection(this))
            Prefs.detectUrlSuccessConnection(this, "")
            (this.getSystemService(AppCompatActivity.NOTIFICATION_SERVICE) as NotificationManager)
                .cancel(9)
        }
        updateGui()

        binding.flButton.setOnClickListener {
            // An empty stored URL means the detector is off, so a click turns it on; any stored
            // value means on, so a click clears it.
            if (Prefs.detectUrlSuccessConnection(this).isEmpty()) {
                if (binding.etUrl.text.isEmpty()) {
                    // An empty field falls back to the url_google string resource.
                    Prefs.detectUrlSuccessConnection(this, getString(R.string.url_google))
                } else {
                    var url = binding.etUrl.text.toString()
                    url = if (!url.startsWith("http", true)) "http://$url" else url
                    Prefs.detectUrlSuccessConnection(this, url)
                }
            } else {
                Prefs.detectUrlSuccessConnection(this, "")
            }
            // This must run after the pref changes so the switch, text and field match the stored
            // state.
            updateGui()
        }

        val loadingTitle = getString(R.string.detector_successful_internet_connection)
        ActivityLoading.activityLoading(
            this@ActivityDetectorSuccessfulInternetConnection,
            loadingTitle,
            false
        ) { listener ->
            val loadingTextInterstitial = getString(R.string.scanning)
            listener.onUpdateProgress(0, loadingTextInterstitial)

            // The busy-wait below runs on the IO dispatcher so the main thread keeps drawing; both
            // ad loads switch to Main.
            GlobalScope.launch(Dispatchers.IO) {
                // Start loading the interstitial on the main thread.
                withContext(Dispatchers.Main) {
                    UtilsAds.loadInterstitial(
                        this@ActivityDetectorSuccessfulInternetConnection,
                        getString(R.string.admob_ad_unit_id_ia_detector_successful_internet_connection)
                    )
                }

                // Wait until the interstitial has finished loading.
                while (UtilsAds.isLoadingInterstitial(
                        this@ActivityDetectorSuccessfulInternetConnection,
                        getString(R.string.admob_ad_unit_id_ia_detector_successful_internet_connection)
                    )
                ) {
                }

                // Load the native ad on the main thread.
                withContext(Dispatchers.Main) {
                    // The callback first destroys any AdMob native ad already held, then keeps the
                    // new references, so only the newest AdMob ad stays alive.
                    UtilsAds.loadAdNativeBanner(
                        this@ActivityDetectorSuccessfulInternetConnection,
                        getString(R.string.admob_ad_unit_id_native_detector_successful_internet_connection),
                        binding.flContainerNativeBanner,
                        false
                    ) { showAd: Boolean, naAdMob: NativeAd?, naYandex: NativeAdYandex?, nalYandex: NativeAdLoader? ->
                        this@ActivityDetectorSuccessfulInternetConnection.naAdMob?.destroy()
                        this@ActivityDetectorSuccessfulInternetConnection.naAdMob = naAdMob
                        this@ActivityDetectorSuccessfulInternetConnection.naYandex =
                            naYandex
                        this@ActivityDetectorSuccessfulInternetConnection.nalYandex =
                            nalYandex
                        // The container becomes visible only when showAd is true; otherwise it
                        // keeps the visibility set by the layout.
                        if (showAd) binding.flContainerNativeBanner.visibility =
                            View.VISIBLE

                        // onComplete is reached only from inside the native-banner callback, so
                        // the interstitial is shown only after that callback fires.
                        listener.onComplete {
                            // Show the interstitial ad once loading is complete.
                            UtilsAds.showInterstitial(
                                this@ActivityDetectorSuccessfulInternetConnection,
                                getString(R.string.admob_ad_unit_id_ia_detector_successful_internet_connection)
                            )
                        }
                    }
                }
            }
        }

        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()

        // The intent action stays the same on every resume, so returning to this activity cancels
        // notification 9 again.
        if (intent.action == "com.cynoto.xpoptimizer.ACTION_CLEAR_URL_OF_DETECTOR_SUCCESSFUL_INTERNET_CONNECTION") {
            (this.getSystemService(AppCompatActivity.NOTIFICATION_SERVICE) as NotificationManager)
                .cancel(9)
        }
    }

    /**
     * Derives the whole UI state from Prefs alone: a non-empty URL gives the after-turn-on text, a
     * checked switch and a locked field.
     */
    private fun updateGui() {
        if (Prefs.detectUrlSuccessConnection(this).isNotEmpty()) {
            binding.tvStatus.text =
                getString(R.string.detector_successful_internet_connection_description_after_turn_on)
            binding.scSwitch.isChecked = true
            binding.etUrl.isEnabled = false
        } else {
            binding.tvStatus.text =
                getString(R.string.detector_successful_internet_connection_description_before_turn_on)
            binding.scSwitch.isChecked = false
            binding.etUrl.isEnabled = true
        }
    }

    /**
     * The ads are released before super.onDestroy, so a native load still running when the
     * activity closes is cancelled.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }
}
