/*
 * Shortens a web address taken from the launching intent's data or from a process-text selection,
 * using Firebase Dynamic Links, and shows the result. onCreate wires the whole screen: a text
 * watcher enables the shorten button, a loading screen runs while an interstitial and a native
 * banner load, and the button opens another loading screen, requests the short link and fills the
 * result row. The ad objects returned by the banner loader are kept in fields so onDestroy can
 * release them. On back, a caller that sent editable process text gets the short link back as the
 * replacement text before the activity finishes.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityUrlShortBinding
import com.cynoto.xpoptimizer.services.ServiceForeground
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.yandex.mobile.ads.nativeads.NativeAdLoader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityUrlShort : AppCompatActivity() {

    lateinit var binding: ActivityUrlShortBinding
    /**
     * Last AdMob native ad delivered by the banner callback; the callback destroys it before
     * storing a newer one, and onDestroy destroys it.
     */
    private var naAdMob: NativeAd? = null
    private var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    /**
     * Loader from the same banner callback; onDestroy cancels its loading.
     */
    private var nalYandex: NativeAdLoader? = null

    /**
     * Set from EXTRA_PROCESS_TEXT_READONLY. When true, the back handler sets no result, so the
     * caller's selected text stays unchanged.
     */
    private var textToProcessIsReadonly = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUrlShortBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)
        binding.etEnterUrl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only while the field holds at least one character; a null
                // or empty Editable disables it.
                binding.bCheck.isEnabled = !(s == null || s.isEmpty())
            }
        })
        var text: CharSequence = ""
        if ((intent.data != null) && (intent.data!!.toString().startsWith("http", true))) {
            text = intent.data!!.toString()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && intent.action == Intent.ACTION_PROCESS_TEXT && intent.hasExtra(Intent.EXTRA_PROCESS_TEXT)) {
            // This branch needs API 23, where ACTION_PROCESS_TEXT exists. The read-only flag
            // defaults to false when the extra is absent.
            textToProcessIsReadonly = intent.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false)
            val s: CharSequence? = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)
            text = if ((s != null) && (s.isNotEmpty()) && (s.startsWith("http", true))) {
                s
            } else {
                ""
            }
        }
        binding.etEnterUrl.setText(text)
        // Only when a URL arrived does the activity initialize ads and make sure the foreground
        // service is running; a blank start just leaves the button disabled.
        if (text.isNotEmpty()) {
            binding.bCheck.isEnabled = true
            UtilsAds.initialize(this) {}
            if (!Utils.isServiceRunning(this, ServiceForeground::class.java)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26+ the service is started with startForegroundService. Posting to
                    // the main looper runs the call after the current onCreate pass returns.
                    Handler(Looper.getMainLooper()).post {
                        startForegroundService(
                            Intent(
                                this,
                                ServiceForeground::class.java
                            )
                        )
                    }
                } else {
                    startService(Intent(this, ServiceForeground::class.java))
                }
            }
        } else {
            binding.bCheck.isEnabled = false
        }
        // Opens a loading screen at progress 0. Its callback loads the interstitial on the main
        // thread, then spins on an IO thread until UtilsAds stops reporting it as loading, then
        // loads the native banner. The banner callback completes the loading screen and shows the
        // interstitial.
        ActivityLoading.activityLoading(this, getString(R.string.shorten_url_link), false) { activityLoading ->
            activityLoading.onUpdateProgress(0, getString(R.string.scanning))
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    UtilsAds.loadInterstitial(
                        this@ActivityUrlShort,
                        getString(R.string.admob_ad_unit_id_ia_url_short)
                    )
                }
                // Wait until the interstitial has finished loading
                while (UtilsAds.isLoadingInterstitial(
                        this@ActivityUrlShort,
                        getString(R.string.admob_ad_unit_id_ia_url_short)
                    )
                ) {
                    continue
                }
                withContext(Dispatchers.Main) {
                    UtilsAds.loadAdNativeBanner(
                        this@ActivityUrlShort,
                        getString(R.string.admob_ad_unit_id_native_url_short),
                        binding.flContainerNativeBanner,
                        true
                    ) { loaded, naAdMob, naYandex, nalYandex ->
                        this@ActivityUrlShort.naAdMob?.destroy()
                        // The previous AdMob ad was destroyed just above, so only the latest
                        // delivered ads are held for onDestroy.
                        this@ActivityUrlShort.naAdMob = naAdMob
                        this@ActivityUrlShort.naYandex = naYandex
                        this@ActivityUrlShort.nalYandex = nalYandex
                        // The banner container is shown only when loading succeeded, but the
                        // loading screen completes either way.
                        if (loaded) binding.flContainerNativeBanner.visibility =
                            View.VISIBLE
                        activityLoading.onComplete {
                            UtilsAds.showInterstitial(
                                this@ActivityUrlShort,
                                getString(R.string.admob_ad_unit_id_ia_url_short)
                            )
                        }
                    }
                }
            }
        }
        // Copies the displayed short link to the clipboard under the label "url" and echoes it in
        // a toast.
        binding.ivResultCopy.setOnClickListener {
            val clipboard =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText("url", binding.tvResult.text.toString())
            )
            Toast.makeText(this, binding.tvResult.text.toString(), Toast.LENGTH_SHORT).show()
        }
        binding.ivResultShare.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, binding.tvResult.text.toString())
                type = "text/plain"
            }
            // The chooser opens only if some activity handles ACTION_SEND with text/plain;
            // otherwise the click does nothing.
            if (sendIntent.resolveActivity(packageManager) != null) {
                startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.app_name)))
            }
        }
        // Each press opens its own loading screen, starts an interstitial load and hides the input
        // row before the network request is made.
        binding.bCheck.setOnClickListener {
            ActivityLoading.activityLoading(
                this,
                getString(R.string.shorten_url_link),
                false
            ) { activityLoading ->
                activityLoading.onUpdateProgress(0, getString(R.string.scanning))
                UtilsAds.loadInterstitial(
                    this@ActivityUrlShort,
                    getString(R.string.admob_ad_unit_id_ia_url_short)
                )
                binding.llEnterUrl.visibility = View.GONE
                val fUrl = if (binding.etEnterUrl.text.toString().startsWith("http", true))
                    binding.etEnterUrl.text.toString()
                else
                    "http://${binding.etEnterUrl.text}"
                binding.tvResultUrl.text = fUrl
                // Requests a short link for fUrl. On success and on failure alike, the code spins
                // on an IO thread until the interstitial is no longer loading, then switches to
                // the main thread before touching views.
                Firebase.dynamicLinks.shortLinkAsync {
                    setLink(Uri.parse(fUrl))
                    setDomainUriPrefix("https://links.example")
                }
                    .addOnSuccessListener { shortLink ->
                        GlobalScope.launch(Dispatchers.IO) {
                            while (UtilsAds.isLoadingInterstitial(
                                    this@ActivityUrlShort,
                                    getString(R.string.admob_ad_unit_id_ia_url_short)
                                )
                            ) {
                                continue
                            }
                            withContext(Dispatchers.Main) {
                                activityLoading.onComplete {
                                    UtilsAds.showInterstitial(
                                        this@ActivityUrlShort,
                                        getString(R.string.admob_ad_unit_id_ia_url_short)
                                    )
                                }
                                // Shows the result row with a green check and the short link. The
                                // copy, share and back paths all read tvResult, so they act on
                                // this text.
                                binding.llResult.visibility = View.VISIBLE
                                binding.ivResult.setImageResource(R.drawable.ic_check)
                                binding.ivResult.setColorFilter(Color.GREEN)
                                binding.tvResult.text = shortLink.shortLink.toString()
                                binding.ivResultCopy.visibility = View.VISIBLE
                                binding.ivResultShare.visibility = View.VISIBLE
                            }
                        }
                    }
                    .addOnFailureListener { _ ->
                        GlobalScope.launch(Dispatchers.IO) {
                            while (UtilsAds.isLoadingInterstitial(
                                    this@ActivityUrlShort,
                                    getString(R.string.admob_ad_unit_id_ia_url_short)
                                )
                            ) {
                                continue
                            }
                            withContext(Dispatchers.Main) {
                                // On failure the input row comes back so the user can retry. Once
                                // the loading screen completes, an error dialog is shown, followed
                                // by the interstitial.
                                binding.llEnterUrl.visibility = View.VISIBLE
                                activityLoading.onComplete {
                                    ActivityRequestOrConfirm.activityRequestOrConfirmError(
                                        this@ActivityUrlShort,
                                        getString(R.string.possibly_no_internet_connection)
                                    ) {}
                                    UtilsAds.showInterstitial(
                                        this@ActivityUrlShort,
                                        getString(R.string.admob_ad_unit_id_ia_url_short)
                                    )
                                }
                            }
                        }
                    }
            }
        }
        binding.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Uses callingPackage, or the package of callingActivity when callingPackage is
                // null. Both are set only when the activity was started for a result.
                val callingPackage = callingPackage ?: callingActivity?.packageName
                // A result is set only when the selection is writable, the device runs API 23+,
                // the result text starts with "http" and a caller is known. Otherwise finish()
                // closes the screen without setting a result.
                if (!textToProcessIsReadonly && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    if (binding.tvResult.text.toString()
                            .startsWith("http", true) && (callingPackage != null)
                    ) {
                        // The launching intent itself is reused as the result: EXTRA_PROCESS_TEXT
                        // is overwritten with the short link, and the intent's package is set to
                        // the caller.
                        val data = intent
                        data.putExtra(
                            Intent.EXTRA_PROCESS_TEXT,
                            binding.tvResult.text.toString()
                        )
                        data.setPackage(callingPackage)
                        setResult(Activity.RESULT_OK, data)
                    }
                }
                finish()
            }
        })
    }

    /**
     * Releases the AdMob native ad and cancels the loader before the superclass teardown runs.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }
}
