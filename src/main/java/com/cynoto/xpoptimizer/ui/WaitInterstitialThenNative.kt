/*
 * Loads the network manager interstitial on the main thread, waits until it stops loading, then
 * loads a native banner into the activity's container. When the native result arrives, the
 * activity's ad references are replaced and the listener receives a callback that shows the
 * interstitial.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ActivityNetworkManager.waitInterstitialThenNative(listener: Listener) {
    withContext(Dispatchers.Main) {
        UtilsAds.loadInterstitial(this@waitInterstitialThenNative, getString(R.string.admob_ad_unit_id_ia_network_manager))
    }
    // Spin until the interstitial has finished loading
    while (UtilsAds.isLoadingInterstitial(this, getString(R.string.admob_ad_unit_id_ia_network_manager))) {
    }
    withContext(Dispatchers.Main) {
        UtilsAds.loadAdNativeBanner(
            this@waitInterstitialThenNative,
            getString(R.string.admob_ad_unit_id_native_network_manager),
            binding.flContainerNativeBanner,
            true
        ) { isLoadAdNativeSuccess, admobNa, yandexNa, yandexLoader ->
            naAdMob?.destroy()
            // The previous AdMob native ad is destroyed just above, before these fields take the
            // new references.
            naYandex = yandexNa
            nalYandex = yandexLoader
            naAdMob = admobNa
            // The container is shown only on success, but the listener below is notified either
            // way.
            if (isLoadAdNativeSuccess) {
                binding.flContainerNativeBanner.visibility = View.VISIBLE
            }
            listener.onComplete {
                UtilsAds.showInterstitial(this@waitInterstitialThenNative, getString(R.string.admob_ad_unit_id_ia_network_manager))
            }
        }
    }
}
