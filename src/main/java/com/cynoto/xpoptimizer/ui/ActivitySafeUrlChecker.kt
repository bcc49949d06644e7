/*
 * Checks a URL against a threat-matches web API and shows whether it is safe, along with a threat
 * category when one is reported. onCreate takes a starting URL from the launching intent's data
 * or, on Android M and later, from processed text. If there is one, it fills the input,
 * initializes ads and starts ServiceForeground when that service is not already running. A loading
 * screen then waits for an interstitial and a native banner to load. The Check button opens
 * another loading screen, normalizes the URL and calls checkByYandexSafeBrowsing, whose callbacks
 * wait for the interstitial load to end before updating the result views. Ads, Rx subscriptions
 * and coroutines are all released together in onDestroy.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivitySafeUrlCheckerBinding
import com.cynoto.xpoptimizer.retrofit.safe_browsing.PlaceHolderAPIClasses
import com.cynoto.xpoptimizer.retrofit.safe_browsing.RetrofitManager
import com.cynoto.xpoptimizer.services.ServiceForeground
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivitySafeUrlChecker : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate, before any listener or callback below can read it.
     */
    private lateinit var binding: ActivitySafeUrlCheckerBinding

    /**
     * The native ad objects are kept in fields so a replaced ad can be destroyed and any pending
     * Yandex load cancelled in onDestroy.
     */
    private var naAdMob: NativeAd? = null
    private var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    private var nalYandex: NativeAdLoader? = null

    /**
     * Holds the network subscription made in checkByYandexSafeBrowsing, so that disposing it in
     * onDestroy stops its callbacks from touching views after the activity is gone.
     */
    private val disposables = CompositeDisposable()
    /**
     * Defaults to the main thread, and the SupervisorJob keeps one failed child from cancelling
     * the others. The whole scope is cancelled in onDestroy, which also stops the polling loops
     * launched in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySafeUrlCheckerBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        binding.etEnterUrl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as empty, so the button is enabled only while the field
                // holds at least one character.
                binding.bCheck.isEnabled = !(s==null || s.isEmpty())
            }
        })

        // Intent data is used only if it starts with "http", ignoring case, so data beginning
        // "HTTPS" is accepted. Data beginning "ftp" falls through to the processed-text branch.
        val iInputURL = when {
            intent.data != null && intent.data.toString().startsWith("http", true) -> {
                intent.data.toString()
            }
            // EXTRA_PROCESS_TEXT is read only on API 23 and later. Selected text that is empty or
            // lacks the http prefix yields an empty start URL, just as on older versions.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                val charSequence = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)
                when {
                    charSequence.isNullOrEmpty() || !charSequence.startsWith("http", true) -> {
                        ""
                    }
                    else -> {
                        charSequence
                    }
                }
            }
            else -> {
                ""
            }
        }

        binding.etEnterUrl.setText(iInputURL)

        when {
            // Ads are initialized and the foreground service started only when the activity was
            // opened with a usable URL. Otherwise the button stays disabled until the user types.
            iInputURL.isNotEmpty() -> {
                binding.bCheck.isEnabled = true
                UtilsAds.initialize(this) {  }
                if(!Utils.isServiceRunning(this, ServiceForeground::class.java)) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android O the service is started with startForegroundService. The
                        // call is posted to the main looper, so it runs after the current onCreate
                        // pass has returned.
                        Handler(Looper.getMainLooper()).post {
                            startForegroundService(Intent(this, ServiceForeground::class.java))
                        }
                    } else {
                        startService(Intent(this, ServiceForeground::class.java))
                    }
                }
            }
            else -> {
                binding.bCheck.isEnabled = false
            }
        }

        ActivityLoading.activityLoading(this@ActivitySafeUrlChecker, getString(R.string.safe_url_checker), false) {
            it.onUpdateProgress(0, getString(R.string.scanning))
            scope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    UtilsAds.loadInterstitial(this@ActivitySafeUrlChecker,
                        getString(R.string.admob_ad_unit_id_ia_safe_url_checker))
                }
                // Spins without delay on the IO thread until isLoadingInterstitial reports false,
                // so the native banner request below starts only after the interstitial load has
                // finished or failed.
                while (true) {
                    if(!UtilsAds.isLoadingInterstitial(this@ActivitySafeUrlChecker,
                            getString(R.string.admob_ad_unit_id_ia_safe_url_checker))) break
                }
                withContext(Dispatchers.Main) {
                    UtilsAds.loadAdNativeBanner(this@ActivitySafeUrlChecker,
                        getString(R.string.admob_ad_unit_id_native_safe_url_checker),
                        binding.flContainerNativeBanner, true) { isAdLoaded, naAdMob, naYa, nalYa ->

                        this@ActivitySafeUrlChecker.naAdMob?.destroy()
                        this@ActivitySafeUrlChecker.naAdMob = naAdMob
                        this@ActivitySafeUrlChecker.naYandex = naYa
                        this@ActivitySafeUrlChecker.nalYandex = nalYa

                        // The banner container is made visible only when an ad actually loaded.
                        // The loading screen is completed either way.
                        if(isAdLoaded) {
                            binding.flContainerNativeBanner.visibility = View.VISIBLE
                        }

                        // The interstitial is shown from the loading screen's onComplete callback,
                        // after the banner result has arrived.
                        it.onComplete {
                            UtilsAds.showInterstitial(this@ActivitySafeUrlChecker, getString(R.string.admob_ad_unit_id_ia_safe_url_checker))
                        }
                    }
                }
            }
        }

        binding.bCheck.setOnClickListener {
            ActivityLoading.activityLoading(this@ActivitySafeUrlChecker, getString(R.string.safe_url_checker), false) {
                it.onUpdateProgress(0, getString(R.string.scanning))
                UtilsAds.loadInterstitial(this@ActivitySafeUrlChecker,
                    getString(R.string.admob_ad_unit_id_ia_safe_url_checker))

                // Hides the input row while a check is running. It becomes visible again only on
                // the error path.
                binding.llEnterUrl.visibility = View.GONE

                val checkingUrl: String = when {
                    binding.etEnterUrl.text.toString().startsWith("http", true) -> {
                        binding.etEnterUrl.text.toString()
                    }
                    else -> {
                        "http://${binding.etEnterUrl.text}"
                    }
                }

                binding.tvResultCheckingUrl.text = checkingUrl

                checkByYandexSafeBrowsing(
                    url = checkingUrl,
                    callbackSuccess = { isSafe, threatTypeDescription ->
                        scope.launch(Dispatchers.IO) {
                            // Same wait as during startup: the verdict is held back until the
                            // interstitial has stopped loading, then applied on the main thread.
                            while (UtilsAds.isLoadingInterstitial(this@ActivitySafeUrlChecker,
                                    getString(R.string.admob_ad_unit_id_ia_safe_url_checker))) {}
                            withContext(Dispatchers.Main) {
                                it.onComplete {
                                    UtilsAds.showInterstitial(this@ActivitySafeUrlChecker,
                                        getString(R.string.admob_ad_unit_id_ia_safe_url_checker))
                                }

                                binding.llResult.visibility = View.VISIBLE
                                when {
                                    isSafe -> {
                                        binding.ivResult.setImageResource(R.drawable.ic_check)
                                        binding.ivResult.setColorFilter(Color.GREEN)
                                        binding.tvResult.setText(R.string.url_safe)
                                    }
                                    else -> {
                                        binding.ivResult.setImageResource(R.drawable.ic_cross)
                                        binding.ivResult.setColorFilter(Color.RED)
                                        when {
                                            // An empty description means the API returned a threat
                                            // type that checkByYandexSafeBrowsing does not map, so
                                            // only the plain unsafe text is shown.
                                            threatTypeDescription.isEmpty() -> {
                                                binding.tvResult.setText(R.string.url_not_safe)
                                            }
                                            else -> {
                                                binding.tvResult.text =
                                                    getString(R.string.url_not_safe) +
                                                            "\n(" + threatTypeDescription + ")"
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    },
                    callbackError = {
                        scope.launch(Dispatchers.IO) {
                            // On a request failure, the code waits for the interstitial, restores
                            // the input row so the user can retry, and shows an error dialog
                            // suggesting that there may be no connection.
                            while (UtilsAds.isLoadingInterstitial(this@ActivitySafeUrlChecker,
                                    getString(R.string.admob_ad_unit_id_ia_safe_url_checker))) {}
                            withContext(Dispatchers.Main) {
                                binding.llEnterUrl.visibility = View.VISIBLE
                                it.onComplete {
                                    ActivityRequestOrConfirm.activityRequestOrConfirmError(this@ActivitySafeUrlChecker,
                                        getString(R.string.possibly_no_internet_connection)) {}
                                    UtilsAds.showInterstitial(this@ActivitySafeUrlChecker,
                                        getString(R.string.admob_ad_unit_id_ia_safe_url_checker))
                                }
                            }
                        }
                    }
                )
            }
        }

        binding.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Wraps the URL as the only threat entry of a request and subscribes on the IO scheduler, with
     * results delivered on the main thread. Each callback therefore runs on the main thread and
     * launches its own coroutine afterwards.
     */
    private fun checkByYandexSafeBrowsing(url: String, callbackSuccess: (isSafe: Boolean,
                                                                         threatTypeDescription: String) -> Unit,
                                          callbackError: () -> Unit) {
        val url2 = PlaceHolderAPIClasses.RequestThreatMatches.ThreatInfo.Url()
        url2.url = url

        val threatInfo = PlaceHolderAPIClasses.RequestThreatMatches.ThreatInfo()
        threatInfo.threatEntries = listOf(url2)

        val requestThreatMatches = PlaceHolderAPIClasses.RequestThreatMatches()
        requestThreatMatches.threatInfo = threatInfo

        disposables.add(RetrofitManager.api.threatMatches(requestThreatMatches)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<PlaceHolderAPIClasses.ResponseThreatMatches>() {
                override fun onNext(t: PlaceHolderAPIClasses.ResponseThreatMatches) {
                    val matches = t.matches

                    when {
                        // A missing or empty matches list is reported as safe with an empty
                        // description.
                        matches.isNullOrEmpty() -> {
                            callbackSuccess(true, "")
                        }
                        else -> {
                            // Only the first match's threatType is used. THREAT_TYPE_UNSPECIFIED
                            // shares the unwanted-software text, and any unlisted type gives an
                            // empty description.
                            callbackSuccess(false, when(matches[0].threatType) {
                                "THREAT_TYPE_UNSPECIFIED" -> {
                                    getString(R.string.threat_url_category_description_unwanted_software)
                                }
                                "MALWARE" -> {
                                    getString(R.string.threat_url_category_description_malware)
                                }
                                "SOCIAL_ENGINEERING" -> {
                                    getString(R.string.threat_url_category_description_social_engineering_and_phishing)
                                }
                                "UNWANTED_SOFTWARE" -> {
                                    getString(R.string.threat_url_category_description_unwanted_software)
                                }
                                "POTENTIALLY_HARMFUL_APPLICATION" -> {
                                    getString(R.string.threat_url_category_description_potentially_harmful_application)
                                }
                                else -> {
                                    ""
                                }
                            })
                        }
                    }
                }

                // Any Rx error, including network and parsing failures, goes to callbackError
                // without the Throwable.
                override fun onError(e: Throwable) {
                    callbackError()
                }

                override fun onComplete() {
                }
            }))
    }

    override fun onDestroy() {
        // Releases the ad objects first, then disposes the subscription and cancels the scope so
        // that no pending callback or polling loop can reach the binding. super.onDestroy runs
        // last.
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        disposables.dispose()
        scope.cancel()
        super.onDestroy()
    }
}
