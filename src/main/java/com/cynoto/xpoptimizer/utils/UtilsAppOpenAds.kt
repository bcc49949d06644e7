/*
 * Shows an app-open ad over the splash screen each time it starts, by registering for every
 * activity's lifecycle events as soon as it is built. onActivityStarted keeps only splash starts
 * and requests an ad for them. The load callback raises isShowingAd before showing the ad, and the
 * full-screen callback lowers it again.
 */
package com.cynoto.xpoptimizer.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivitySplash
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * The app-open ad: requested when the splash screen starts and shown over it once loaded. The
 * splash waits while isShowingAd is true. Premium users get none.
 */
class UtilsAppOpenAds(application: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * Volatile, so a write to the flag is seen by reads on other threads without locking.
     */
    @Volatile
    var isShowingAd = false
        private set

    init {
        // Registration happens in the constructor, so a splash started before this object exists
        // gets no ad.
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // A start while an ad is already up requests no second one. Premium users never reach the
        // load.
        if (activity !is ActivitySplash || isShowingAd || Prefs.isPremium(activity)) return
        AppOpenAd.load(activity, activity.getString(R.string.admob_ad_unit_id_app_open_ads), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // A splash that finished while the ad loaded gets no ad. The flag stays false,
                    // so nothing waits on it.
                    if (activity.isFinishing) return
                    // Raised before show(), so the flag is already true while the ad comes up.
                    isShowingAd = true
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Either ending clears the flag. Without this, the splash would wait
                            // for good.
                            isShowingAd = false
                        }

                        override fun onAdFailedToShowFullScreenContent(error: AdError) {
                            isShowingAd = false
                        }
                    }
                    ad.show(activity)
                }

                // A failed load leaves the flag false, so the splash is never held.
                override fun onAdFailedToLoad(error: LoadAdError) {}
            })
    }

    /**
     * The remaining lifecycle callbacks are required by the interface and have nothing to do.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
