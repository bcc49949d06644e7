/*
 * Loads the device-info interstitial on the main thread, then spins without suspending until
 * UtilsAds no longer reports it loading. After that it loads the native banner into
 * flContainerNativeBanner on the main thread. When the banner callback fires, it keeps the new
 * native ad objects on the activity and reveals the container if an ad loaded. It then gives the
 * listener a block that shows the interstitial, so the listener decides when that happens.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActivityDeviceInfo.loadDeviceInfoAds(listener: Listener) {
    withContext(Dispatchers.Main) {
        // Load Interstitial Ads
        UtilsAds.loadInterstitial(
            this@loadDeviceInfoAds, getString(R.string.admob_ad_unit_id_ia_device_info)
        )
    }
    // Waiting for load interstitial to complete
    while (UtilsAds.isLoadingInterstitial(
            this@loadDeviceInfoAds, getString(R.string.admob_ad_unit_id_ia_device_info)
        )
    ) {
    }

    // The banner request starts only after the loading check returns false, so the two ad loads
    // never overlap.
    withContext(Dispatchers.Main) {

        // Load Native Ads
        UtilsAds.loadAdNativeBanner(this@loadDeviceInfoAds,
            getString(R.string.admob_ad_unit_id_native_device_info),
            binding.flContainerNativeBanner,
            true
        ) { isLoaded, naAdMob, naYandex, nalYandex ->
            // Replace previously loaded native ads
            this@loadDeviceInfoAds.naAdMob?.destroy()
            // The old AdMob native ad is destroyed before its field is overwritten, so only the
            // newest one stays alive.
            this@loadDeviceInfoAds.naAdMob = naAdMob
            this@loadDeviceInfoAds.naYandex = naYandex
            this@loadDeviceInfoAds.nalYandex = nalYandex
            // When nothing loaded, visibility is left as it was rather than being hidden.
            if (isLoaded) binding.flContainerNativeBanner.visibility = View.VISIBLE

            // Show interstitial once the listener completes
            listener.onComplete {
                // Show interstitial
                UtilsAds.showInterstitial(
                    this@loadDeviceInfoAds,
                    getString(R.string.admob_ad_unit_id_ia_device_info)
                )
            }
        }
    }
}
