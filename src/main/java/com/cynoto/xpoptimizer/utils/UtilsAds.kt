package com.cynoto.xpoptimizer.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.AdUnifiedNativeAdmobBinding
import com.cynoto.xpoptimizer.databinding.AdUnifiedNativeYandexBinding
import com.cynoto.xpoptimizer.ui.premium
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.InitializationListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import java.util.Collections
import com.yandex.mobile.ads.common.MobileAds as MobileAdsYandex
import com.yandex.mobile.ads.nativeads.NativeAd as NativeAdYandex

/**
 * Native banners and interstitials: AdMob first, then the same unit on Yandex. A premium user is
 * shown none: nothing is requested, and the callbacks report that no ad was loaded.
 */
object UtilsAds {
    /**
     * The main screen's native ad, loaded by the splash screen.
     */
    var naAdMobMain: NativeAd? = null
    var naYandexMain: NativeAdYandex? = null
    var nalYandexMain: NativeAdLoader? = null

    private val interstitials = Collections.synchronizedMap(HashMap<String, InterstitialAd>())

    /**
     * Units whose interstitial is being requested. The screens wait for a unit to leave this set
     * before they go on, so every request removes its unit whatever the outcome.
     */
    private val interstitialsLoading = Collections.synchronizedSet(HashSet<String>())

    fun initialize(context: Context, callback: () -> Unit) {
        MobileAds.initialize(context) {
            MobileAdsYandex.initialize(context, InitializationListener { callback() })
        }
    }

    fun loadNativeAdAdMob(context: Context, adUnitId: String, callback: (NativeAd?) -> Unit) {
        if (Prefs.isPremium(context)) return callback(null)
        AdLoader.Builder(context, adUnitId)
            .forNativeAd { callback(it) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) = callback(null)
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun loadNativeAdYandex(context: Context, adUnitId: String, callback: (NativeAdYandex?, NativeAdLoader?) -> Unit) {
        if (Prefs.isPremium(context)) return callback(null, null)
        val loader = NativeAdLoader(context)
        loader.setNativeAdLoadListener(object : NativeAdLoadListener {
            override fun onAdLoaded(nativeAd: NativeAdYandex) = callback(nativeAd, loader)
            override fun onAdFailedToLoad(error: AdRequestError) = callback(null, loader)
        })
        loader.loadAd(NativeAdRequestConfiguration.Builder(adUnitId).build())
    }

    /**
     * Every AdMob unit admob_ad_unit_id_X has its Yandex twin yandex_ad_unit_id_X; empty when the
     * id is no AdMob unit of the app.
     */
    fun getAdUnitIdYandexNative(context: Context, adUnitIdAdMob: String): String {
        for (field in R.string::class.java.fields) {
            if (field.name.startsWith("admob_ad_unit_id_") && context.getString(field.getInt(null)) == adUnitIdAdMob) {
                val id = context.resources.getIdentifier(field.name.replaceFirst("admob", "yandex"), "string", context.packageName)
                if (id != 0) return context.getString(id)
            }
        }
        return ""
    }

    /**
     * Fills the container with a native ad; the callback gets whether one was shown and the ad to
     * destroy later. With none, the container is hidden.
     */
    fun loadAdNativeBanner(
        activity: AppCompatActivity,
        adUnitId: String,
        container: FrameLayout,
        showMediaContent: Boolean,
        callback: (isLoaded: Boolean, nativeAd: NativeAd?, nativeAdYandex: NativeAdYandex?, nativeAdLoaderYandex: NativeAdLoader?) -> Unit
    ) {
        loadNativeAdAdMob(activity, adUnitId) { nativeAd ->
            if (nativeAd != null && !activity.isDestroyed) {
                AdUnifiedNativeAdmobBinding.inflate(activity.layoutInflater, container, false).also {
                    populateAdUnifiedNativeAdMob(activity, nativeAd, it, showMediaContent, true)
                    container.removeAllViews()
                    container.addView(it.root)
                }
                container.visibility = View.VISIBLE
                callback(true, nativeAd, null, null)
            } else {
                nativeAd?.destroy()
                loadNativeAdYandex(activity, getAdUnitIdYandexNative(activity, adUnitId)) { nativeAdYandex, loader ->
                    if (nativeAdYandex != null && !activity.isDestroyed) {
                        populateAdUnifiedNativeYandex(activity, container, nativeAdYandex, showMediaContent)
                        container.visibility = View.VISIBLE
                        callback(true, null, nativeAdYandex, loader)
                    } else {
                        container.visibility = View.GONE
                        callback(false, null, null, loader)
                    }
                }
            }
        }
    }

    fun loadAdNativeBanner(
        activity: AppCompatActivity,
        adUnitId: String,
        container: FrameLayout,
        showMediaContent: Boolean,
        callback: CallbackForNativeAds
    ) = loadAdNativeBanner(activity, adUnitId, container, showMediaContent) { isLoaded, nativeAd, _, _ ->
        if (nativeAd != null) callback.replace(nativeAd)
        else if (!isLoaded) callback.onError()
    }

    /**
     * The callback of the older screens: replace gets each new AdMob ad, onError a failed load.
     */
    open class CallbackForNativeAds {
        open fun replace(newNativeAd: NativeAd) {}
        open fun onError() {}
    }

    fun populateAdUnifiedNativeAdMob(
        activity: AppCompatActivity,
        nativeAd: NativeAd,
        binding: AdUnifiedNativeAdmobBinding,
        showMediaContent: Boolean,
        isShowAdsRemove: Boolean
    ) {
        val adView = binding.root
        binding.tvHeadline.text = nativeAd.headline
        adView.headlineView = binding.tvHeadline
        binding.tvBody.setTextOrHide(nativeAd.body)
        adView.bodyView = binding.tvBody
        binding.bCallToAction.setTextOrHide(nativeAd.callToAction)
        adView.callToActionView = binding.bCallToAction
        binding.tvAdvertiser.setTextOrHide(nativeAd.advertiser)
        adView.advertiserView = binding.tvAdvertiser
        binding.tvPrice.setTextOrHide(nativeAd.price)
        adView.priceView = binding.tvPrice
        binding.tvStore.setTextOrHide(nativeAd.store)
        adView.storeView = binding.tvStore
        nativeAd.icon?.drawable.let {
            binding.ivIcon.setImageDrawable(it)
            binding.ivIcon.visibility = if (it == null) View.GONE else View.VISIBLE
        }
        adView.iconView = binding.ivIcon
        nativeAd.starRating.let {
            if (it != null) binding.rbRating.rating = it.toFloat()
            binding.rbRating.visibility = if (it == null) View.GONE else View.VISIBLE
        }
        adView.starRatingView = binding.rbRating
        if (showMediaContent) {
            binding.mv.visibility = View.VISIBLE
            binding.mv.mediaContent = nativeAd.mediaContent
            adView.mediaView = binding.mv
        } else binding.mv.visibility = View.GONE
        showAdsRemove(activity, binding.tvAdsRemove, adView, isShowAdsRemove)
        adView.setNativeAd(nativeAd)
    }

    fun populateAdUnifiedNativeYandex(
        activity: AppCompatActivity,
        container: FrameLayout,
        nativeAd: NativeAdYandex,
        showMediaContent: Boolean
    ) {
        val binding = AdUnifiedNativeYandexBinding.inflate(activity.layoutInflater, container, false)
        binding.mv.visibility = if (showMediaContent) View.VISIBLE else View.GONE
        showAdsRemove(activity, binding.tvAdsRemove, binding.root, true)
        try {
            nativeAd.bindNativeAd(
                NativeAdViewBinder.Builder(binding.root)
                    .setTitleView(binding.tvTitle)
                    .setBodyView(binding.tvBody)
                    .setCallToActionView(binding.bCallToAction)
                    .setIconView(binding.ivIcon)
                    .setFaviconView(binding.ivFavicon)
                    .setFeedbackView(binding.ivFeedback)
                    .setDomainView(binding.tvDomain)
                    .setPriceView(binding.tvPrice)
                    .setRatingView(binding.crvRating)
                    .setReviewCountView(binding.tvReviewCount)
                    .setSponsoredView(binding.tvAdsLabel)
                    .setWarningView(binding.tvWarning)
                    .setMediaView(if (showMediaContent) binding.mv else null)
                    .build()
            )
            container.removeAllViews()
            container.addView(binding.root)
        } catch (_: Exception) {
            container.visibility = View.GONE
        }
    }

    /**
     * "Remove ads" opens the premium offer; once bought, the ad is taken off the screen.
     */
    private fun showAdsRemove(activity: AppCompatActivity, view: View, adView: View, isShow: Boolean) {
        view.visibility = if (isShow) View.VISIBLE else View.GONE
        view.setOnClickListener {
            activity.premium { (adView.parent as? View)?.visibility = View.GONE }
        }
    }

    private fun android.widget.TextView.setTextOrHide(text: String?) {
        this.text = text
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun loadInterstitial(activity: Activity, adUnitId: String) {
        if (Prefs.isPremium(activity) || interstitials.containsKey(adUnitId) || !interstitialsLoading.add(adUnitId)) return
        InterstitialAd.load(activity, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                interstitials[adUnitId] = interstitialAd
                interstitialsLoading.remove(adUnitId)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitialsLoading.remove(adUnitId)
            }
        })
    }

    fun isLoadingInterstitial(activity: Activity, adUnitId: String) = isLoadingInterstitial(adUnitId)

    fun isLoadingInterstitial(adUnitId: String) = interstitialsLoading.contains(adUnitId)

    /**
     * Shows the unit's interstitial once, if it has loaded.
     */
    fun showInterstitial(activity: Activity, adUnitId: String) {
        if (Prefs.isPremium(activity)) return
        interstitials.remove(adUnitId)?.show(activity)
    }
}
