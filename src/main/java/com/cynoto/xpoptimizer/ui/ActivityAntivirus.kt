/*
 * Scans installed user apps for threats behind a loading screen and an ad load, then lists flagged
 * apps with an uninstall button. onCreate shows the loading screen, loads an interstitial and
 * waits up to 15 seconds for it, then loads a native banner. Whichever native-ad callback fires
 * ends the loading screen and creates ProcessOptimization, whose init loads known threat package
 * names and starts the scan on an IO coroutine. The scan reports progress on the main thread
 * through publishProgress and ends in onPostExecute or onCancelled, which both clear
 * processOptimization; AdapterThreats shows the results and is refreshed through arlDeleteApp
 * after each uninstall screen returns.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.UtilsFilesLoader
import com.cynoto.xpoptimizer.utils.UtilsNetwork
import com.cynoto.xpoptimizer.utils.getRVAdapter
import com.google.android.gms.ads.nativead.NativeAd
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.StartupDisplay

class ActivityAntivirus : AppCompatActivity() {

    /**
     * Held so the previous ad is destroyed when a replacement arrives, and the current one is
     * destroyed in onDestroy.
     */
    private var nativeAd: NativeAd? = null

    /**
     * Non-null only while a scan is pending or running: it is set from the ad callbacks and
     * cleared when the scan finishes or is cancelled, so onBackPressed only reaches a live scan.
     */
    private var processOptimization: ProcessOptimization? = null

    /**
     * Registered as a field initializer, before the activity starts, as the result API requires.
     * The result code is ignored: after any return from the uninstall screen the adapter re-checks
     * which listed packages are still installed. If no adapter has been set yet, the ?. call skips
     * the refresh.
     */
    private val arlDeleteApp: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val rv_apps = findViewById<RecyclerView>(R.id.activity_antivirus_rv_threats)
        (rv_apps.getRVAdapter() as AdapterThreats?)?.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupDisplay.show()
        super.onCreate(savedInstanceState)

        Utils.setContent(this, R.layout.activity_antivirus)


        findViewById<ImageView>(R.id.activity_antivirus_iv_back).setOnClickListener {
            onBackPressed()
        }

        // The loading screen is launched without redirecting onward, and the block below runs
        // while it is shown; only the ad callbacks further down finish it.
        ActivityLoading.activityLoadingLaunch(context = this, showLoadingBackground = true, redirectToNextLauncherActivity = false) {

            ActivityLoading.activityLoadingUpdateProgress(progress = 0, progressMax = 0, showDelay = 0, textInformation = getString(R.string.scanning))

            GlobalScope.launch(Dispatchers.IO) {
                //Upload To RAM Interstitial And Native Ad
                withContext(Dispatchers.Main) { UtilsAds.loadInterstitial(activity = this@ActivityAntivirus, adUnitId = getString(R.string.admob_ad_unit_id_ia_antivirus)) }
                // wait while the interstitial is loading, at most 15 s
                val waitAdsStartTimeMillis = System.currentTimeMillis()
                // Polls once per second against a 15 000 ms budget, so it stops after about 16
                // waits at most, or sooner once the interstitial is no longer loading, whether
                // that load succeeded or failed.
                while (UtilsAds.isLoadingInterstitial(getString(R.string.admob_ad_unit_id_ia_antivirus)) && System.currentTimeMillis() <= waitAdsStartTimeMillis + TimeUnit.SECONDS.toMillis(15)) {
                    delay(1000)
                }
                withContext(Dispatchers.Main) {
                    // Both callbacks end the loading screen and create ProcessOptimization, so the
                    // scan runs whether or not a native ad arrives. The banner container is made
                    // visible only on success.
                    UtilsAds.loadAdNativeBanner(activity = this@ActivityAntivirus, adUnitId = getString(R.string.admob_ad_unit_id_native_antivirus), container = findViewById<FrameLayout>(R.id.activity_antivirus_fl_container_native_banner), showMediaContent = false, callback = object : UtilsAds.CallbackForNativeAds(){
                        override fun replace(newNativeAd: NativeAd) {

                            // Destroy the ad being replaced before dropping its reference, so its
                            // resources are released.
                            nativeAd?.destroy()
                            nativeAd = newNativeAd

                            findViewById<FrameLayout>(R.id.activity_antivirus_fl_container_native_banner).visibility = View.VISIBLE
                            ActivityLoading.activityLoadingFinish {

                                processOptimization = ProcessOptimization()

                            }
                        }
                        override fun onError() {
                            super.onError()
                            ActivityLoading.activityLoadingFinish {

                                processOptimization = ProcessOptimization()

                            }
                        }

                    })
                }
            }

        }
    }


    override fun onDestroy() {

        // Release the native ad held by the activity before the superclass tears it down.
        nativeAd?.destroy()

        super.onDestroy()
    }

    /**
     * Sets the cancel flag first so the scan loop stops at its next check, then asks the ad helper
     * to show the interstitial before finishing. The isFinishing checks here and in onCancelled
     * keep finish from running twice, whichever path comes second.
     */
    override fun onBackPressed() {

        processOptimization?.cancel()

        UtilsAds.showInterstitial(activity = this@ActivityAntivirus, adUnitId = getString(R.string.admob_ad_unit_id_ia_antivirus))

        if (!this.isFinishing) {
            finish()
        }
    }


    /**
     * Pairs a flagged app with the reason text shown in its result row.
     */
    class AppWithDescription(val applicationInfo: ApplicationInfo, val description: String)

    /**
     * Constructing an instance starts the work: init loads the threat list, and its callback calls
     * startProcess. isCancelled is written on the main thread by cancel and read by the IO loop.
     */
    inner class ProcessOptimization() {

        /**
         * Percent shown by publishProgress: 5 and then 10 during setup, 10 to 90 across the app
         * list, 100 at the end and 0 on cancel.
         */
        var progress = 0
        private var positionCurrentApp = 0
        private var countApps = 0
        var isCancelled = false

        init {


            //region LOAD THREATS PACKAGE NAMES
            UtilsFilesLoader().loadThreatsPackageNames(this@ActivityAntivirus) { knownThreats ->
                startProcess(knownThreats)
            }
            //endregion

        }
        fun startProcess(knownThreats: List<String>) {

            Utils.startAnimationRotate(findViewById<ProgressBar>(R.id.activity_antivirus_pb_progress))

            // The whole scan runs on an IO coroutine because it queries the package manager, the
            // database and the network for each app. Every UI update goes through publishProgress,
            // which switches to Main.
            GlobalScope.launch(Dispatchers.IO) {
                progress = 5
                publishProgress(title = getString(R.string.scanning), delayTime = 100)

                progress = 10

                // From API 30 the list comes from launcher activities. An app with several
                // launcher activities appears once, and an app without one is not scanned at all.
                val list = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    val intent = Intent(Intent.ACTION_MAIN, null)
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    val listApps = ArrayList<ApplicationInfo>()
                    // distinctBy keeps the first resolved activity for each package, so an app
                    // with two launcher icons is scanned once.
                    val listResolveInfo: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0).distinctBy { it.activityInfo.packageName }
                    for (resolveInfo in listResolveInfo) {
                        listApps.add(resolveInfo.activityInfo.applicationInfo)
                    }

                    listApps

                }
                else {
                    // Below API 30, every installed application is listed together with its
                    // metadata.
                    packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
                }

                val threats = ArrayList<AppWithDescription>()
                val potentialThreats = ArrayList<AppWithDescription>()


                // Each non-system app other than this one goes through up to three checks: the
                // whitelist skip, the known-threat match and, for apps that are not known threats,
                // the store lookup followed by permission scoring.
                for ((i, app) in list.withIndex()) {

                    //if user app and not anti virus self
                    if (app.packageName != this@ActivityAntivirus.packageName && !UtilsAppUsage.isAppSystem(appInfo = app)) {


                        // A whitelisted app is skipped entirely, including its progress update and
                        // the cancel check.
                        val appRepository = Database.getInstance(applicationContext = applicationContext).daoApps().findByPackageName(packageName = app.packageName)
                        if (appRepository != null && appRepository.isAppInWhiteList) {
                            continue
                        }

                        // ✅ Check against known malware threats
                        var isKnownThreat = false
                        // The loop runs over the whole list even after a match, but the flag stops
                        // a duplicate entry from adding the app twice.
                        for (threatPackage in knownThreats) {
                            if (!isKnownThreat && app.packageName == threatPackage) {
                                threats.add(AppWithDescription(applicationInfo = app, description = getString(R.string.antivirus_description_app_is_known_malware)))
                                isKnownThreat = true
                            }
                        }

                        // If it's a known threat, skip further checks; otherwise check apps not found on Google Play
                        if (!isKnownThreat
                            && UtilsNetwork.getInternetConnectionType(this@ActivityAntivirus) != 1
                            && UtilsNetwork.getResponseCodeOfUrl(urlAddress = System.getProperty("xpoptimizer.store.url", "https://play.google.com/store/apps/details?id=") + app.packageName) == HttpURLConnection.HTTP_NOT_FOUND) {

                            // ✅ Check if app is from official store
                            if (!UtilsAppUsage.verifyInstallerId(context = this@ActivityAntivirus, packageName = app.packageName)) {

                                // Reached only for an app that is not a known threat, when
                                // getInternetConnectionType does not return 1, its store page
                                // answered 404 and the installer check failed. Special and
                                // ordinary sensitive permissions are counted separately.
                                var countDangerousPermissions = 0
                                var countDangerousSpecialPermissions = 0
                                var isDeviceAdmin = false

                                // GET_PERMISSIONS fills requestedPermissions, and filterNotNull
                                // drops any null entries before they are matched.
                                val packageInfo = packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
                                packageInfo?.requestedPermissions?.filterNotNull()?.forEach { permission ->
                                    when (permission) {
                                        // Each requested permission lands in at most one bucket;
                                        // any permission not listed here is ignored.
                                        Manifest.permission.WRITE_CALENDAR,
                                        Manifest.permission.WRITE_CALL_LOG,
                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                                        Manifest.permission.USE_SIP,
                                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                                        Manifest.permission.REQUEST_DELETE_PACKAGES,
                                        Manifest.permission.CALL_PHONE,
                                        Manifest.permission.SEND_SMS,
                                        Manifest.permission.WRITE_CONTACTS,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.REQUEST_INSTALL_PACKAGES,
                                        Manifest.permission.ADD_VOICEMAIL,
                                        Manifest.permission.WRITE_SETTINGS -> countDangerousSpecialPermissions++

                                        Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.READ_CALENDAR,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.GET_ACCOUNTS,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_SMS,
                                        Manifest.permission.RECEIVE_SMS,
                                        Manifest.permission.RECEIVE_MMS,
                                        Manifest.permission.RECEIVE_WAP_PUSH,
                                        Manifest.permission.READ_CALL_LOG -> countDangerousPermissions++

                                        Manifest.permission.BIND_DEVICE_ADMIN -> isDeviceAdmin = true
                                    }
                                }

                                // ✅ Second-layer detection: If many sensitive permissions, mark as a potential threat
                                if (countDangerousPermissions > 3 && countDangerousSpecialPermissions > 3) {
                                    // Both counts must exceed 3: an app with 5 ordinary and 3
                                    // special sensitive permissions is not flagged by this test,
                                    // but one with 4 of each is.
                                    potentialThreats.add(AppWithDescription(applicationInfo = app, description = getString(R.string.potential_threat)))
                                } else if (isDeviceAdmin) { // ✅ Extra protection: If the app requests device admin access → highly suspicious
                                    // Device admin alone flags an app that failed the count test;
                                    // an app that passes both checks adds only one entry because
                                    // of the else.
                                    potentialThreats.add(AppWithDescription(applicationInfo = app, description = getString(R.string.potential_threat)))
                                }
                            }
                        }

                        //region UPDATE PROGRESS
                        progress = (10f + (((i.toFloat() / (list.size - 1).toFloat()) * 80f))).toInt()
                        // The progress line above maps index i of n apps onto 10 to 90: for i = 25
                        // of 51 apps, 10 + 25 / 50 × 80 = 50. A random pause of 0 to 99 ms serves
                        // both as the bar's animation length and as the wait before the next app.
                        var randomDelay = Random.nextLong(0, 100)
                        // The title shows the app label plus a zero-based index over the total, so
                        // the last app shows n − 1 / n.
                        publishProgress(title = "${app.loadLabel(packageManager)}\n$i / ${list.size}", delayTime = randomDelay)
                        delay(randomDelay)
                        //endregion

                    }
                    // Checked after each app that was not whitelisted, once that app's checks are
                    // done, so a slow network lookup completes before the loop stops.
                    if (isCancelled) {
                        break
                    }
                }

                // Exactly one of the two endings runs, and each of them sets processOptimization
                // to null.
                if (isCancelled) {
                    onCancelled()
                }
                else {
                    // scan done, refresh UI
                    onPostExecute(threats, potentialThreats)
                }

            }

        }
        /**
         * Called from the IO loop and from the endings. It reads the shared progress field at the
         * time of the call, so callers set progress first. An empty title hides the description
         * line instead of showing blank text.
         */
        suspend fun publishProgress(title: String, delayTime: Long) {


            withContext(Dispatchers.Main) {
                //update progress bar
                Utils.startAnimationProgress(progressBar = findViewById<ProgressBar>(R.id.activity_antivirus_pb_progress), progress = progress, duration = delayTime)

                //update progress text
                findViewById<TextView>(R.id.activity_antivirus_tv_percents).text = "$progress" + "%"

                //update description
                if (title.isEmpty()) {
                    findViewById<TextView>(R.id.activity_antivirus_tv_description)?.visibility = View.INVISIBLE
                }
                else {
                    findViewById<TextView>(R.id.activity_antivirus_tv_description)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.activity_antivirus_tv_description)?.text = title
                }
            }

        }
        /**
         * Runs its body on Main, and the nested publishProgress call stays on Main. Known threats
         * take priority: potential threats are listed only when no known threat was found, and
         * they appear under the 'device is safe' title.
         */
        suspend fun onPostExecute(threats: List<AppWithDescription>, potentialThreats: List<AppWithDescription>) {

            withContext(Dispatchers.Main) {

                progress = 100
                val rv = findViewById<RecyclerView>(R.id.activity_antivirus_rv_threats)

                if (threats.isNotEmpty()) {
                    // Red description text marks known threats. The list appears 2 seconds after
                    // its adapter is set, which is after the 1-second progress animation has run.
                    findViewById<TextView>(R.id.activity_antivirus_tv_description).setTextColor(ResourcesCompat.getColor(resources, android.R.color.holo_red_dark, this@ActivityAntivirus.theme))
                    publishProgress(title = getString(R.string.threats_detected), delayTime = 1000)
                    rv.adapter = AdapterThreats(appsInput = threats)
                    Handler(Looper.getMainLooper()).postDelayed({
                        findViewById<RecyclerView>(R.id.activity_antivirus_rv_threats).visibility = View.VISIBLE
                    }, 2000)
                } else {
                    publishProgress(title = getString(R.string.your_device_is_safe), delayTime = 1000)
                    if(potentialThreats.isNotEmpty()) {
                        rv.adapter = AdapterThreats(appsInput = potentialThreats)
                        Handler(Looper.getMainLooper()).postDelayed({
                            findViewById<RecyclerView>(R.id.activity_antivirus_rv_threats).visibility = View.VISIBLE
                        }, 2000)
                    }
                }

                //remove process object from container
                processOptimization = null

                // Once the scan has finished, the percent text is replaced by a check mark.
                findViewById<TextView>(R.id.activity_antivirus_tv_percents).visibility = View.GONE
                findViewById<ImageView>(R.id.activity_antivirus_iv_complete_check).visibility = View.VISIBLE

                // Stores the time this scan finished through Prefs.
                Prefs.timeLastCheckAppsUsed(this@ActivityAntivirus, System.currentTimeMillis())

                val main_button = findViewById<FrameLayout>(R.id.activity_antivirus_fl_main_button)
                // After the scan, the main button leaves the screen the same way back does,
                // including the interstitial.
                main_button.setOnClickListener {
                    onBackPressed()
                }

            }

        }
        /**
         * Resets the bar to 0 with an empty title, which hides the description, then finishes the
         * activity unless it is already finishing.
         */
        suspend fun onCancelled() {

            progress = 0
            publishProgress(title = "", delayTime = 1000)

            withContext(Dispatchers.Main) {
                processOptimization = null

                if (!this@ActivityAntivirus.isFinishing) {
                    this@ActivityAntivirus.finish()
                }
            }

        }
        /**
         * Only sets the flag; the loop notices it after the app it is currently checking.
         */
        fun cancel() {
            isCancelled = true
        }

        /**
         * Returns the HTTP status from a GET to the address. It returns 0 when the scheme is
         * neither https nor http, or when any exception is thrown while building the URL or
         * connecting.
         */
        fun getResponseCodeOfUrl(urlAddress: String): Int {

            var responseCode = 0

            try {
                val urlObject = URL(urlAddress)
                when {
                    urlAddress.startsWith("https://", ignoreCase = true) -> {
                        val connection = urlObject.openConnection() as HttpsURLConnection
                        connection.requestMethod = "GET"
                        connection.connect()
                        responseCode = connection.responseCode
                        connection.disconnect()
                    }
                    urlAddress.startsWith("http://", ignoreCase = true) -> {
                        val connection = urlObject.openConnection() as HttpURLConnection
                        connection.requestMethod = "GET"
                        connection.connect()
                        responseCode = connection.responseCode
                        connection.disconnect()
                    }
                }
            } catch (e: Exception) { }

            return responseCode
        }

    }

    /**
     * Keeps the full scan results in appsInput and the displayed subset in apps, so refresh can
     * rebuild the shown list from the original results.
     */
    inner class AdapterThreats(private val appsInput: List<AppWithDescription>) : RVAdapter<AdapterThreats.Holder>() {

        private val apps = ArrayList<AppWithDescription>()

        init {
            apps.addAll(appsInput)
        }

        /**
         * Called after each uninstall screen returns. It drops packages that are no longer
         * installed and updates the items, and it hides the list when none remain.
         */
        fun refresh() {

            apps.clear()
            for (app in appsInput) {
                if (UtilsAppUsage.isPackageInstalled(packageName = app.applicationInfo.packageName, packageManager = packageManager)) {
                    apps.add(app)
                }
            }

            updateItems()

            if (apps.isEmpty()) {
                findViewById<RecyclerView>(R.id.activity_antivirus_rv_threats).visibility = View.GONE
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

            Holder(layoutInflater.inflate(R.layout.item_app_threat, parent, false)).apply {

                return this
            }

        }
        /**
         * Binds the row data. The delete handler reads apps[position] when tapped, using the
         * position captured at bind time.
         */
        override fun onBind(vh: Holder, position: Int) {

            vh.apply {

                tvDescription.text = apps[position].description
                ivIcLauncher.setImageDrawable(apps[position].applicationInfo.loadIcon(packageManager))
                tvAppName.text = apps[position].applicationInfo.loadLabel(packageManager)
                tvPackage.text = apps[position].applicationInfo.packageName

                ivDelete.setOnClickListener {

                    val intent = Intent(Intent.ACTION_DELETE).apply {
                        // The package: URI names the app for the system uninstall screen, and its
                        // result comes back through arlDeleteApp.
                        data = Uri.parse("package:" + apps[position].applicationInfo.packageName)
                    }
                    arlDeleteApp.launch(intent)

                }

            }

        }
        override fun getItemCount(): Int {
            return apps.size
        }

        /**
         * Looks up the row views once per holder, so binding does not search the layout again.
         */
        inner class Holder(root: View) : RecyclerView.ViewHolder(root) {
            val tvDescription = root.findViewById<TextView>(R.id.item_app_threat_tv_description)
            val ivIcLauncher = root.findViewById<ImageView>(R.id.item_app_threat_iv_icon)
            val tvAppName = root.findViewById<TextView>(R.id.item_app_threat_tv_app_name)
            val tvPackage = root.findViewById<TextView>(R.id.item_app_threat_tv_package)
            val ivDelete = root.findViewById<ImageView>(R.id.item_app_threat_iv_delete)
        }

    }
}
