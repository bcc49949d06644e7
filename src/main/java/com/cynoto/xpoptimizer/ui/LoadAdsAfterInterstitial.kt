/*
 * Loads the optimization screen's interstitial, polls while it is still loading for at most about
 * 15 seconds, then requests a native banner into the activity's container. Both native outcomes, a
 * delivered ad or an error, call ActivityLoading.activityLoadingFinish with a block that assigns a
 * new ProcessOptimization.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View
import android.widget.FrameLayout
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun ActivityOptimizationMainOptimization.loadAdsAfterInterstitial() {

    // UtilsAds calls touch the activity, so they run on Main, while the wait loop stays on the
    // caller's dispatcher.
    withContext(Dispatchers.Main) {
        UtilsAds.loadInterstitial(
            this@loadAdsAfterInterstitial,
            getString(R.string.admob_ad_unit_id_ia_optimization_main_optimization)
        )
    }

    // Wait up to 15 seconds for the interstitial to finish loading
    val start = System.currentTimeMillis()
    while (UtilsAds.isLoadingInterstitial(
            getString(R.string.admob_ad_unit_id_ia_optimization_main_optimization)
        ) && System.currentTimeMillis() <= start + TimeUnit.SECONDS.toMillis(15)
    ) {
        // The check runs once a second, so the wait can overrun: a check passing at 14.9 s exits
        // near 15.9 s.
        delay(1000)
    }


    withContext(Dispatchers.Main) {
        UtilsAds.loadAdNativeBanner(this@loadAdsAfterInterstitial,
            getString(R.string.admob_ad_unit_id_native_optimization_main_optimization),
            findViewById(R.id.activity_optimization_main_optimization_fl_container_native_banner),
            false,
            object : UtilsAds.CallbackForNativeAds() {
                override fun replace(newNativeAd: NativeAd) {
                    // Destroying the previous ad before keeping the new one leaves na holding only
                    // the ad currently shown.
                    na?.destroy()
                    na = newNativeAd
                    findViewById<FrameLayout>(R.id.activity_optimization_main_optimization_fl_container_native_banner).visibility =
                        View.VISIBLE
                    ActivityLoading.activityLoadingFinish {
                        processOptimization = ProcessOptimization()
                    }
                }

                // The error path still finishes loading, so optimization starts without an ad.
                override fun onError() {
                    super.onError()
                    ActivityLoading.activityLoadingFinish {
                        processOptimization = ProcessOptimization()
                    }
                }
            })
    }
}
