/*
 * Callable bound to ActivityMain that hides both premium-offer banner views with GONE, so they
 * also stop taking layout space.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View

internal class ActivityMainOnResumeHideBanners(
    private val activity: ActivityMain,
) : () -> Unit {
    override fun invoke() {
        activity.binding.llBannerOfferPremiumForSpace.root.visibility = View.GONE
        activity.binding.llBannerOfferPremium.root.visibility = View.GONE
    }
}
