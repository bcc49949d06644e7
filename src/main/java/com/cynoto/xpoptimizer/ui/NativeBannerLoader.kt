/*
 * Requests the apps-manager native banner into the activity's container. On completion it stores
 * the returned ad objects on the activity and hands the listener an action that shows the
 * interstitial.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds

fun loadNativeBanner(manager: ActivityAppsManager, listener: Listener) {
    UtilsAds.loadAdNativeBanner(
        manager,
        manager.getString(R.string.admob_ad_unit_id_native_apps_manager),
        manager.binding.flContainerNativeBanner,
        true
    ) { completed, naAdMob, naYandex, nalYandex ->
        if (manager.naAdMob != null) {
            // Destroys the previous AdMob ad before its reference is overwritten below.
            manager.naAdMob!!.destroy()
        }

        manager.naAdMob = naAdMob
        manager.naYandex = naYandex
        manager.nalYandex = nalYandex

        // The listener decides when to run the interstitial.
        listener.onComplete {
            UtilsAds.showInterstitial(
                manager,
                manager.getString(R.string.admob_ad_unit_id_ia_apps_manager)
            )
        }
    }
}
