/*
 * Decides what follows a check-apps scan by whether the activity still lists any apps. With apps,
 * it loads a native banner, stores the returned ad objects on the activity, and gives the listener
 * a block that shows an interstitial, records the time and refreshes the content. With none, the
 * block shows the interstitial, records the time and closes the activity.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsAds

internal fun loadCheckAppsNativeBanner(activity: ActivityCheckApps, listener: Listener) {

    if (activity.apps.isNotEmpty()) {
        UtilsAds.loadAdNativeBanner(
            activity,
            activity.getString(R.string.admob_ad_unit_id_native_check_apps),
            activity.binding.flContainerNativeBanner,
            false
        ) { adLoaded, naAdmob, naYandex, nalYandex ->
            if (activity.naAdMob != null) {
                // The previous AdMob native ad is destroyed before its reference is replaced on
                // the next line.
                activity.naAdMob!!.destroy()
            }
            activity.naAdMob = naAdmob
            activity.naYandex = naYandex
            activity.nalYandex = nalYandex

            // The banner container is only made visible on a successful load; nothing here hides
            // it again.
            if (adLoaded) {

                activity.binding.flContainerNativeBanner.setVisibility(View.VISIBLE)
            }

            listener.onComplete {

                UtilsAds.showInterstitial(
                    activity,
                    activity.getString(R.string.admob_ad_unit_id_ia_check_apps)
                )

                Prefs.timeLastCheckAppsUsed(activity, System.currentTimeMillis())
                activity.updateContent()
            }
        }

    } else {

        listener.onComplete {

            UtilsAds.showInterstitial(
                activity,
                activity.getString(R.string.admob_ad_unit_id_ia_check_apps)
            )

            Prefs.timeLastCheckAppsUsed(activity, System.currentTimeMillis())
            activity.finish()
        }
    }

}
