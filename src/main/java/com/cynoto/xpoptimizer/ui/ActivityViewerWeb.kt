/*
 * Hosts a WebView that shows either a page opened by an outside VIEW intent or the URL in the
 * "url" extra, with the title taken from the "name" extra. The WebViewClient hands the market,
 * mailto, tel, geo, intent and rtsp schemes to other apps and loads every other URI in place. The
 * WebChromeClient shows load progress in the title and, when a page asks for a custom view, swaps
 * the WebView for a landscape full-screen container. Downloads, whether started by the page or by
 * the download button, fetch the shared companion cloudResource behind a loading screen that is
 * updated every second and ends by showing an interstitial. The customViewCallback field links
 * full-screen state to back handling and to configuration changes.
 */
package com.cynoto.xpoptimizer.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityViewerWebBinding
import com.cynoto.xpoptimizer.services.ServiceForeground
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsFirebase
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.net.URISyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityViewerWeb : AppCompatActivity() {
    /**
     * Set from loadNativeBanner's callback; onDestroy cancels this loader's loading.
     */
    private var nalYandex: NativeAdLoader? = null
    /**
     * Destroyed before each replacement in loadNativeBanner and again in onDestroy.
     */
    private var naAdMob: NativeAd? = null
    private var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    /**
     * Non-null while a page's custom view is full screen, and for up to 2 seconds after it is
     * hidden. While it is set, back hides the view instead of finishing, and
     * onConfigurationChanged skips recreate.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private lateinit var binding: ActivityViewerWebBinding

    companion object{
        const val EXTRA_STRING_name_DEFAULT_ = "name"
        const val EXTRA_STRING_url_DEFAULT_ = "url"

        /**
         * Static, so all instances of this activity share it and it outlives each one. While it is
         * null, page downloads are ignored and the share button does nothing.
         */
        var cloudResource: UtilsFirebase.CloudResource? = null
    }

    private val webViewClient = object : WebViewClient() {

        @Deprecated(
            "",
            ReplaceWith(
                "isShouldOverrideUrlLoading(view as WebView, Uri.parse(url))",
                "android.webkit.WebView",
                "android.net.Uri"
            )
        )
        // Older-API overload that delegates to isShouldOverrideUrlLoading. The cast throws if view
        // is null.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val uri = Uri.parse(url)
            return isShouldOverrideUrlLoading(
                view as WebView,
                uri
            )
        }

        // Newer-API overload. It throws if request is null, because of the !! operator.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return isShouldOverrideUrlLoading(
                view as WebView,
                request!!.url
            )
        }


        fun isShouldOverrideUrlLoading(
            view: WebView,
            uri: Uri
        ) : Boolean {

            if (uri.scheme == "market") {
                val intent = Intent( Intent.ACTION_VIEW)
                intent.data = uri
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // resolveActivity guards startActivity against having no handler. If no app
                // matches, the link is still consumed and nothing happens.
                if (intent.resolveActivity(packageManager) != null) startActivity(intent)

                return true
            }

            if (uri.scheme == "mailto") {
                val intent = Intent( Intent.ACTION_SENDTO, uri)
                // The subject is left empty, and the body starts with two blank lines followed by
                // a signature holding the app name and its store link.
                intent.putExtra(Intent.EXTRA_SUBJECT, "")
                intent.putExtra(
                    Intent.EXTRA_TEXT, "\n" +
                            "\n" +
                            "---\n" +
                            getString(R.string.app_name) + "\n" +
                            "https://play.google.com/store/apps/details?id=" + packageName)
                if (intent.resolveActivity(packageManager) != null) startActivity(intent)

                return true
            }

            if (uri.scheme == "tel") {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = uri
                if (intent.resolveActivity(packageManager) != null) startActivity(intent)

                return true
            }

            if (uri.scheme == "geo") {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                if (intent.resolveActivity(packageManager) != null) startActivity(intent)

                return true
            }

            if (uri.scheme == "intent") {
                return try {
                    // Turns an intent: URI into an Intent. A malformed URI throws
                    // URISyntaxException, which is caught below.
                    val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    // Adding BROWSABLE and clearing the component stops the page from naming a
                    // specific component, so only activities that accept browsable links can
                    // match. The selector gets the same treatment because it stands in for the
                    // main intent when the intent is resolved.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector?.let { selector ->
                        selector.addCategory(Intent.CATEGORY_BROWSABLE)
                        selector.component = null
                    }
                    if (intent.resolveActivity(packageManager) != null) startActivity(intent)
                    true
                } catch (urise: URISyntaxException) {
                    false
                }
            }

            if (uri.scheme == "rtsp") {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (intent.resolveActivity(packageManager) != null) startActivity(intent)

                return true
            }

            // Loads http(s) and any other unlisted scheme inside this WebView.
            view.loadUrl(uri.toString())
            return true
        }

    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // With name "Docs", progress 40 shows "Docs (40%)" and progress 100 shows "Docs". A
            // missing name at 40 becomes " (40%)" through orEmpty.
            binding.tvTitle.text = if (newProgress == 100) intent.getStringExtra(
                EXTRA_STRING_name_DEFAULT_
            )
            else  {
                intent.getStringExtra(EXTRA_STRING_name_DEFAULT_).orEmpty() + " ($newProgress%)"
            }
        }

        @SuppressLint("SourceLockedOrientationActivity")
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            super.onShowCustomView(view, callback)

            // Tells any earlier custom view that it is hidden before storing the new callback, so
            // only one callback is held at a time.
            customViewCallback?.onCustomViewHidden()
            customViewCallback = callback

            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

            binding.wv.visibility = View.GONE
            binding.flContainerFullscreenVideo.visibility = View.VISIBLE
            binding.flContainerFullscreenVideo.addView(view)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()

            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER

            // Notifies the page, then clears the field after 2 seconds, but only if no new custom
            // view has replaced it in the meantime. During that window the rotation back from
            // landscape reaches onConfigurationChanged while the field is still set, so the
            // activity is not recreated.
            customViewCallback?.onCustomViewHidden()
            val hiddenCallback = customViewCallback
            Handler(Looper.getMainLooper()).postDelayed({
                if (customViewCallback === hiddenCallback) customViewCallback = null
            }, 2000)

            binding.wv.visibility = View.VISIBLE
            binding.flContainerFullscreenVideo.removeAllViews()
            binding.flContainerFullscreenVideo.visibility = View.GONE
        }
    }

    /**
     * Only the url is used, and only to open ActivityLoading. The file that is fetched is the
     * companion cloudResource, and the mime type, length and other arguments are ignored.
     */
    private val downloadListener = DownloadListener { url, _, _, _, _ ->

        if (cloudResource == null) return@DownloadListener

        ActivityLoading.activityLoading(this@ActivityViewerWeb, url, true){ activityLoading->

            activityLoading.onUpdateProgress(
                currentProgressFrom0To100Included = 0,
                description = getString(R.string.downloading_has_started)
            )


            // Work runs on the IO dispatcher, and each UI touch switches to Main.
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    // Starts loading the interstitial before the download so that it can be ready
                    // when the download ends.
                    UtilsAds.loadInterstitial(
                        this@ActivityViewerWeb,
                        getString(R.string.admob_ad_unit_id_ia_viewer_web)
                    )
                }

                val cloudResources = ArrayList<UtilsFirebase.CloudResource>()
                cloudResources.add(cloudResource!!)

                UtilsFirebase.Restore().apply {
                    downloadFiles(
                        this@ActivityViewerWeb,
                        cloudResources
                    )

                    // Polls the Restore state once a second and shows the current file's name and
                    // its formatted bytes done against its total. Canceling the loading screen
                    // ends this loop by clearing isDownloading.
                    while (isDownloading) {
                        withContext(Dispatchers.Main) {
                            activityLoading.onUpdateProgress(
                                currentProgressFrom0To100Included = progressCurrentFileInPercent,
                                description = getString(R.string.downloading_has_started) + "\n\n" +
                                        nameCurrentFile + "\n" +
                                        Formatter.formatFileSize(
                                            this@ActivityViewerWeb,
                                            progressCurrentFileInBytes
                                        ) +
                                        " / " +
                                        Formatter.formatFileSize(
                                            this@ActivityViewerWeb,
                                            totalCurrentFileInBytes
                                        )
                            )
                        }

                        delay(1000L)

                        if (activityLoading.isCanceled()) isDownloading = false
                    }

                }

                // Wait until the interstitial has finished loading
                while (
                    UtilsAds.isLoadingInterstitial(
                        this@ActivityViewerWeb,
                        getString(R.string.admob_ad_unit_id_ia_viewer_web)
                    )
                ) {
                }

                // Runs after the download loop and the interstitial-loading wait have ended. The
                // interstitial is shown from the loading screen's completion callback.
                withContext(Dispatchers.Main) {
                    activityLoading.onComplete {
                        UtilsAds.showInterstitial(
                            this@ActivityViewerWeb,
                            getString(R.string.admob_ad_unit_id_ia_viewer_web)
                        )
                    }
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityViewerWebBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // A VIEW intent means a link was opened from outside. In that case the code initializes
        // ads, makes sure ServiceForeground is running, and hides refresh, share and download.
        if (intent.action == Intent.ACTION_VIEW) {
            UtilsAds.initialize(this) {  }

            if (!Utils.isServiceRunning(this, ServiceForeground::class.java)) {
                // From API 26 a service started for the foreground must use
                // startForegroundService; older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Handler(
                    Looper.getMainLooper()).post {
                    startForegroundService(Intent(this,
                        ServiceForeground::class.java))
                }
                else startService(Intent(this, ServiceForeground::class.java))
            }

            binding.ivRefresh.visibility = View.GONE
            binding.ivShare.visibility = View.GONE
            binding.ivDownload.visibility = View.GONE
        } else {
            binding.ivRefresh.visibility = View.VISIBLE
            binding.ivShare.visibility = View.VISIBLE
            binding.ivDownload.visibility = View.VISIBLE

            binding.ivRefresh.setOnClickListener {
                // Reloads the current page. If nothing has loaded yet, it loads the url extra
                // instead, and the !! throws if that extra is missing.
                if (binding.wv.url.isNullOrEmpty())
                    binding.wv.loadUrl(intent.getStringExtra(
                        EXTRA_STRING_url_DEFAULT_
                    )!!)
                else binding.wv.reload()
            }

            binding.ivShare.setOnClickListener {
                // Sharing needs a download URI, so a null URI does nothing.
                cloudResource?.getDownloadUri { uri ->
                    if (uri == null) return@getDownloadUri
                    cloudResource?.getName { name ->
                        ActivityCloudStorage.showDialogShareCloudResource(
                            this@ActivityViewerWeb,
                            name = name,
                            url = uri.toString()
                        )
                    }
                }
            }

            binding.ivDownload.setOnClickListener {
                // Passes the url extra to the same listener a page download uses. The null and 1L
                // arguments are ignored by that listener.
                downloadListener.onDownloadStart(
                    intent.getStringExtra(EXTRA_STRING_url_DEFAULT_),
                    null,
                    null,
                    null,
                    1L
                )
            }
        }

        binding.tvTitle.text = intent.getStringExtra(EXTRA_STRING_name_DEFAULT_)

        binding.wv.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // The qualifier is needed because, inside apply, a bare webViewClient would refer to
            // the WebView's own property.
            webViewClient = this@ActivityViewerWeb.webViewClient
            webChromeClient = this@ActivityViewerWeb.webChromeClient
            setDownloadListener(downloadListener)
            settings.mediaPlaybackRequiresUserGesture = false
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = true
            settings.setSupportZoom(true)
            settings.displayZoomControls = false
            settings.setSupportMultipleWindows(true)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowFileAccess = true
            settings.allowContentAccess = true
            settings.setGeolocationEnabled(true)
            settings.loadsImagesAutomatically = true
            settings.databaseEnabled = true
            // Uses a cached copy whenever one exists, even if it has expired, and goes to the
            // network only otherwise.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            settings.domStorageEnabled = true // Enable HTML5 local storage
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            settings.defaultTextEncodingName = "utf-8"
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

            if (intent.action == Intent.ACTION_VIEW) {
                // If the VIEW intent has no data, nothing is loaded, but the banner is still
                // requested.
                intent.dataString?.let { loadUrl(it) }
                loadNativeBanner()
            }
            else {
                // Without a url extra the activity finishes at once.
                intent.getStringExtra(EXTRA_STRING_url_DEFAULT_)?.let {
                    loadUrl(it)
                    loadNativeBanner()
                } ?: finish()
            }
        }

        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                @SuppressLint("SourceLockedOrientationActivity")
                override fun handleOnBackPressed() {
                    // Back first leaves full screen while a custom view is active, and otherwise
                    // closes the activity. WebView history is never walked.
                    customViewCallback?.onCustomViewHidden()
                        ?: finish()
                }
            }
        )

    }

    /**
     * Destroys the previous AdMob ad before storing the new one. The container becomes visible
     * only when the callback reports that an ad loaded.
     */
    private fun loadNativeBanner() {
        UtilsAds.loadAdNativeBanner(
            this,
            getString(R.string.admob_ad_unit_id_native_viewer_web),
            binding.flContainerNativeBanner,
            false
        ) { isLoaded, naAdmob, naYandex, nalYandex ->

            this@ActivityViewerWeb.naAdMob?.destroy()
            this@ActivityViewerWeb.naAdMob = naAdmob

            this@ActivityViewerWeb.naYandex = naYandex
            this@ActivityViewerWeb.nalYandex = nalYandex

            if(isLoaded) binding.flContainerNativeBanner.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()

        // Loading a blank page replaces the current content, which stops any media still playing.
        binding.wv.loadUrl("about:blank")

        super.onDestroy()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // This runs only for changes the activity declares it handles itself. Outside full screen
        // it rebuilds the activity so the layout reloads; while customViewCallback is set, it
        // keeps the full-screen view.
        if (customViewCallback == null)
            recreate()
    }
}
