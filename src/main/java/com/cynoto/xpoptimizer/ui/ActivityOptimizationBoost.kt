/*
 * Runs a pass that stops apps and clears their cache, in one of two modes, and shows its progress
 * and results. onCreate starts a quick run once the loading screen and native banner finish. A
 * quick run kills background processes and deletes cache folders directly. A full run, offered
 * afterwards, opens each app's details screen in system settings so the accessibility service can
 * press its buttons. Each run is a ProcessOptimization whose coroutine works on IO and switches to
 * Main for UI updates. It ends in onPostExecute or, after cancel, in onCancelled.
 * processOptimization holds the active run, and back cancels that run or closes the screen.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.app.ActivityManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databinding.ActivityOptimizationBoostBinding
import com.cynoto.xpoptimizer.databinding.ItemAppCompactBinding
import com.cynoto.xpoptimizer.services.ServiceAccessibility
import com.cynoto.xpoptimizer.services.Widget
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityOptimizationBoost : AppCompatActivity() {
    /**
     * The active run, or null when none is running or the last one finished; the back handler and
     * onDestroy read it.
     */
    private var processOptimization: ProcessOptimization? = null
    // Set on the main thread by the settings screen's result, read by the full run's wait on IO.
    @Volatile
    private var isInProcessStoppingAppAndCleaningCache = false
    private lateinit var binding: ActivityOptimizationBoostBinding
    /**
     * Launcher for the app details screen in a full run; its result callback releases the waiting
     * loop.
     */
    private val arlForActivityApplicationDetails =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Resets the accessibility service's action and pending back presses, so the next app
            // starts from a clean state.
            ServiceAccessibility.action = 0
            ServiceAccessibility.amountRemainingPressesToButtonBack = 0
            isInProcessStoppingAppAndCleaningCache = false
        }
    /**
     * Native ad objects kept only so onDestroy can release them; each new banner result replaces
     * the previous ones.
     */
    private var naAdMob: NativeAd? = null
    private var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    private var nalYandex: NativeAdLoader? = null

    companion object {
        /**
         * Set true in onCreate and back to false in onDestroy, after super.onDestroy.
         */
        var isRunningProcessOptimization = false
    }

    /**
     * A run begins as soon as the object is built, because init calls startProcess. isFull picks
     * between killing processes and driving the settings screen through accessibility.
     */
    inner class ProcessOptimization(private val isFull: Boolean) {
        /**
         * Set by cancel; each loop checks it at the end of an iteration, and the final step then
         * takes onCancelled instead of onPostExecute.
         */
        var isCancelled = false
        /**
         * Index of the current entry among all listed apps, not among the processed ones;
         * publishProgress shows it next to countApps.
         */
        var positionCurrentApp = 0
        var countApps = 0
        /**
         * Apps this run handled. publishProgress shows the last entry, and the result list is
         * built from it.
         */
        val stoppedAppsAndBackgroundServices = mutableListOf<ApplicationInfo>()
        /**
         * Sum of measured cache bytes: deleted folder sizes in a quick run, or reported cache
         * sizes in a full run.
         */
        var cleanedCacheFiles: Long = 0L
            private set
        val clearedCacheFolders = mutableListOf<String>()
        var job: Job? = null
        
        init {
            // The accessibility service receives the button titles before startProcess launches,
            // so it can match buttons from the first app on.
            if (isFull) {
                ServiceAccessibility.titlesForceStop = resources.getStringArray(R.array.force_stop)
                ServiceAccessibility.titlesStorageScreen = resources.getStringArray(R.array.storage_settings_screen_buttons)
                ServiceAccessibility.titlesClearCache = resources.getStringArray(R.array.clear_cache_btn_text)
                // The overlay gets a callback that cancels this run; exceptions from cancel are
                // ignored.
                ServiceAccessibility.overlayStoppingApps?.draw {
                    try {
                        cancel()
                    } catch (e: Exception) {}
                }
            }
            startProcess()
        }
        
        fun isFull() = isFull
        
        private fun startProcess() {
            // The coroutine's UI changes go through withContext(Dispatchers.Main); listing apps,
            // deleting files and waiting stay on IO.
            job = GlobalScope.launch(Dispatchers.IO) {
                // Loads the interstitial first, because the end of the run waits for that load to
                // finish. Then it switches from the result screen to the progress screen.
                withContext(Dispatchers.Main) {
                    UtilsAds.loadInterstitial(
                        this@ActivityOptimizationBoost,
                        getString(R.string.admob_ad_unit_id_ia_optimization_boost)
                    )
                    Utils.startAnimationRotate(binding.cpbProgress)
                    binding.flScreenProcess.visibility = View.VISIBLE
                    binding.nsvScreenFinish.visibility = View.GONE
                    binding.flRunFullStoppingAppsAndClearingCache.visibility = View.GONE
                }
                // Before Android 11, every installed application is listed. From Android 11 on,
                // only apps with a launcher activity are listed, one entry per package.
                val installedApps = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
                } else {
                    val mainIntent = Intent(Intent.ACTION_MAIN, null)
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    val installedApplications = mutableListOf<ApplicationInfo>()
                    // Several launcher activities can share a package; distinctBy keeps the first,
                    // so each app appears once.
                    val resolvedApps = packageManager.queryIntentActivities(mainIntent, 0).distinctBy { it.activityInfo.packageName }
                    for (resolveInfo in resolvedApps) {
                        installedApplications.add(resolveInfo.activityInfo.applicationInfo)
                    }
                    installedApplications
                }
                // Counts every listed app, including the ones excluded below, so the finish text
                // can read e.g. 12 / 80.
                countApps = installedApps.size
                publishProgress(1)
                delay(1000)
                if (!isFull()) {
                    val activityManager =
                        getSystemService(ACTIVITY_SERVICE) as ActivityManager
                    for ((i, applicationInfo) in installedApps.withIndex()) {
                        positionCurrentApp = i
                        // Skips this app itself and a few fixed package and process names. A
                        // skipped entry gets no progress update.
                        if (applicationInfo.packageName != packageName
                            && applicationInfo.processName != "com.android.chrome"
                            && applicationInfo.processName != "com.google.android.webview"
                            && applicationInfo.packageName != "com.android.settings"
                        ) {
                            // The whitelist flag comes from the apps table. A package with no
                            // record counts as not whitelisted and is processed.
                            val applications = Database.getInstance(applicationContext).daoApps()
                            if (applications.findByPackageName(applicationInfo.packageName)?.isAppInWhiteList != true) {
                                try {
                                    // Failures of the kill call are swallowed, so one app cannot
                                    // stop the loop.
                                    activityManager.killBackgroundProcesses(applicationInfo.packageName)
                                } catch (ex: Exception) {
                                }
                                // Folder deletion needs the storage permission from UtilsStorage
                                // and is skipped for one fixed package.
                                if (applicationInfo.packageName != "com.vkmp3mod.android" && UtilsStorage.checkPermission(
                                        this@ActivityOptimizationBoost
                                    )
                                ) {
                                    // There is one external cache dir per storage volume. Null
                                    // entries and failing path lookups are skipped with continue.
                                    for (secondaryCacheDir in externalCacheDirs) {
                                        try {
                                            val secondaryCacheDirFullPath = try {
                                                (secondaryCacheDir ?: continue).absolutePath
                                            } catch (e: IllegalStateException) {
                                                continue
                                            } catch (e: ArrayIndexOutOfBoundsException) {
                                                continue
                                            }
                                            try {
                                                // Swaps this app's package name in its own cache
                                                // path for the target's. For example,
                                                // .../Android/data/<own>/cache becomes
                                                // .../Android/data/<target>/cache. replace swaps
                                                // every occurrence.
                                                val targetSecondaryCacheDirFullPath =
                                                    secondaryCacheDirFullPath.replace(
                                                        packageName,
                                                        applicationInfo.packageName
                                                    )
                                                val file = File(targetSecondaryCacheDirFullPath)
                                                if (file.exists()) {
                                                    // Size is measured before deletion and is counted,
                                                    // with the path, only if the folder is really gone
                                                    // afterwards.
                                                    val sizeInBytes = UtilsStorage.getTotalSizeInBytes(file)
                                                    file.deleteRecursively()
                                                    if (!file.exists()) {
                                                        clearedCacheFolders.add(file.absolutePath)
                                                        cleanedCacheFiles += sizeInBytes
                                                    }
                                                }
                                            } catch (e: IllegalStateException) {
                                            } catch (e: ArrayIndexOutOfBoundsException) {
                                            }
                                        } catch (e: IllegalStateException) {
                                        } catch (e: ArrayIndexOutOfBoundsException) {
                                        }
                                    }
                                }
                                stoppedAppsAndBackgroundServices.add(applicationInfo)
                                // Maps the index to 1..100. With 101 listed apps and i = 50: 1 +
                                // 50/100 * 99 = 50.5, shown as 50.
                                publishProgress((1 + i.toFloat() / (installedApps.size - 1) * 99).toInt())
                                delay(25)
                            } else {
                                // A whitelisted app jumps straight to the next entry, skipping the
                                // cancel check below for that entry.
                                continue
                            }
                        }
                        if (isCancelled) break
                    }
                } else {
                    var i2 = 0
                    // Countdown of stopped apps until the next pause
                    var delay = 10
                    // i2 is advanced by hand because some branches continue before reaching the
                    // increment at the loop end.
                    for (applicationInfo in installedApps) {
                        positionCurrentApp = i2
                        if (applicationInfo.packageName != packageName && applicationInfo.packageName != "com.android.settings" && applicationInfo.packageName != "com.miui.securitycenter" && applicationInfo.packageName != "com.android.systemui") {
                            // If the accessibility service is off, the app is only counted and the
                            // loop moves on.
                            if (ServiceAccessibility.isEnabled(this@ActivityOptimizationBoost)) {
                                val applications = Database.getInstance(this@ActivityOptimizationBoost.applicationContext).daoApps()
                                if (applications.findByPackageName(applicationInfo.packageName)?.isAppInWhiteList != true) {
                                    publishProgress((1 + i2.toFloat() / (installedApps.size - 1) * 99).toInt())
                                    val cacheSizeOfApp =
                                        UtilsAppUsage.getCacheSizeOfApp(this@ActivityOptimizationBoost, applicationInfo.packageName)
                                    // Skips an app when usage access is granted,
                                    // UtilsAppUsage.isAppNotStopped returns false, and the
                                    // reported cache is 0 bytes.
                                    if (UtilsAppUsage.isEnabled(this@ActivityOptimizationBoost) && !UtilsAppUsage.isAppNotStopped(
                                            applicationInfo
                                        ) && cacheSizeOfApp == 0L
                                    ) {
                                        i2++
                                        continue
                                    } else {
                                        // Cache size is added up front and subtracted again if the
                                        // settings screen could not be opened.
                                        cleanedCacheFiles += cacheSizeOfApp
                                        // Set before opening the screen so the result callback,
                                        // which clears it, cannot be missed.
                                        isInProcessStoppingAppAndCleaningCache = true
                                        if (ServiceAccessibility.openActivitySettingsApplicationDetails(
                                                arlForActivityApplicationDetails, applicationInfo.packageName
                                            )
                                        ) {
                                            // Wait until the settings screen returns, at most eight seconds
                                            val millis = System.currentTimeMillis()
                                            while (isInProcessStoppingAppAndCleaningCache) {
                                                if (System.currentTimeMillis() - millis > TimeUnit.SECONDS.toMillis(
                                                        8L
                                                    )
                                                ) break
                                            }
                                            // Cleared again in case the eight-second limit ended
                                            // the wait instead of the result callback.
                                            isInProcessStoppingAppAndCleaningCache = false
                                            stoppedAppsAndBackgroundServices.add(applicationInfo)
                                            // Every tenth opened app is followed by a four-second
                                            // pause; the countdown then restarts at 10.
                                            val i3: Int = delay - 1
                                            if (i3 <= 0) {
                                                delay(4000)
                                                delay = 10
                                            } else {
                                                delay = i3
                                            }
                                        } else {
                                            isInProcessStoppingAppAndCleaningCache = false
                                            cleanedCacheFiles -= cacheSizeOfApp
                                        }
                                    }
                                } else {
                                    i2++
                                    continue
                                }
                            }
                        }
                        i2++
                        if (isCancelled) break
                    }
                }
                // Polls until the interstitial has stopped loading, then finishes once. A
                // cancelled run waits one second and closes the screen; otherwise the results are
                // shown.
                while (true) {
                    if (!UtilsAds.isLoadingInterstitial(
                            this@ActivityOptimizationBoost,
                            getString(R.string.admob_ad_unit_id_ia_optimization_boost)
                        )) {
                        if (isCancelled) {
                            delay(1000L)
                            onCancelled()
                        } else {
                            onPostExecute()
                        }
                        break
                    }
                }
            }
        }
        
        /**
         * Runs its UI work on Main, so IO code can call it between steps. It also forwards the
         * percentage to the overlay, if one exists.
         */
        suspend fun publishProgress(progress: Int) {
            withContext(Dispatchers.Main) {
                binding.cpbProgress.setProgressWithAnimation(progress)
                binding.tvPercents.text = "$progress%"
                binding.tvProcessStoppedApps.text = "${getString(R.string.stopping_apps_and_background_services)}\n$positionCurrentApp / $countApps"
                // Shows the icon and label of the most recently handled app; before the first one,
                // the previous views stay as they are.
                if (stoppedAppsAndBackgroundServices.isNotEmpty()) {
                    stoppedAppsAndBackgroundServices[stoppedAppsAndBackgroundServices.size - 1].let { app ->
                        binding.ivIcLauncher.setImageDrawable(app.loadIcon(packageManager))
                        binding.tvAppName.text = app.loadLabel(packageManager)
                    }
                }
                ServiceAccessibility.overlayStoppingApps?.updateProgress(progress)
            }
        }
        
        suspend fun onPostExecute() {
            // Publishing 100 first leaves the progress ring full behind the result screen.
            publishProgress(100)
            withContext(Dispatchers.Main) {
                ServiceAccessibility.overlayStoppingApps?.clear()
                UtilsAds.showInterstitial(
                    this@ActivityOptimizationBoost,
                    getString(R.string.admob_ad_unit_id_ia_optimization_boost)
                )
                // Clearing the active run makes the next back press close the screen instead of
                // cancelling.
                processOptimization = null
                ActivityMain.isBoosted = true
                binding.flScreenProcess.visibility = View.GONE
                binding.nsvScreenFinish.visibility = View.VISIBLE
                // After a quick run, the button for the full run is offered; after a full run, it
                // stays hidden.
                if (isFull()) {
                    binding.flRunFullStoppingAppsAndClearingCache.visibility = View.GONE
                } else {
                    binding.flRunFullStoppingAppsAndClearingCache.visibility = View.VISIBLE
                }
                // The cache row appears when bytes were counted or folders deleted. Its chevron
                // and tap handler appear only when there are folder paths to list.
                if (cleanedCacheFiles <= 0L && clearedCacheFolders.isEmpty()) {
                    binding.llFinishCache.visibility = View.GONE
                } else {
                    binding.llFinishCache.visibility = View.VISIBLE
                    binding.tvFinishCache.text =
                        "${getString(R.string.cleaned_cache_files)}: ${Formatter.formatFileSize(this@ActivityOptimizationBoost, cleanedCacheFiles)}"
                    if (clearedCacheFolders.isEmpty()) {
                        binding.ivFinishCacheChevron.visibility = View.GONE
                    } else {
                        binding.ivFinishCacheChevron.visibility = View.VISIBLE
                        binding.ivFinishCacheChevron.setImageResource(R.drawable.ic_chevron_bottom)
                        // Tapping toggles the folder list and its chevron. Opening it rebuilds the
                        // text with the paths joined by newlines, with none after the last.
                        binding.llFinishCache.setOnClickListener {
                            if (binding.tvFinishCacheFolders.visibility == View.VISIBLE) {
                                binding.ivFinishCacheChevron.setImageResource(R.drawable.ic_chevron_bottom)
                                binding.tvFinishCacheFolders.visibility = View.GONE
                            } else {
                                binding.ivFinishCacheChevron.setImageResource(R.drawable.ic_chevron_top)
                                binding.tvFinishCacheFolders.visibility = View.VISIBLE
                                StringBuilder().let { sb ->
                                    for (i in clearedCacheFolders.indices) {
                                        sb.append(clearedCacheFolders[i])
                                        sb.append(if (i == clearedCacheFolders.size - 1) "" else "\n")
                                    }
                                    binding.tvFinishCacheFolders.text = sb.toString()
                                }
                            }
                        }
                    }
                }
                // The folder list starts hidden each time results are shown, whichever branch ran
                // above.
                binding.tvFinishCacheFolders.visibility = View.GONE
                binding.tvFinishStoppedApps.text =
                    "${getString(R.string.stopped_apps_and_background_services)}: ${stoppedAppsAndBackgroundServices.size} / $countApps"
                binding.rvStoppedAppsList.adapter = AdapterStoppedAppsAndBackgroundServices(
                    packageManager, stoppedAppsAndBackgroundServices
                )
                Widget.updateWidget.invoke(this@ActivityOptimizationBoost)
            }
        }
        
        /**
         * Only sets the flag; the loop sees it after finishing the current app, and the final step
         * then runs onCancelled.
         */
        fun cancel() {
            isCancelled = true
        }
        
        /**
         * Clears the overlay and shows the interstitial, then closes the activity instead of
         * showing results.
         */
        suspend fun onCancelled() {
            withContext(Dispatchers.Main) {
                ServiceAccessibility.overlayStoppingApps?.clear()
                UtilsAds.showInterstitial(
                    this@ActivityOptimizationBoost,
                    getString(R.string.admob_ad_unit_id_ia_optimization_boost)
                )
                finish()
            }
        }
    }

    /**
     * Lists the handled apps on the result screen, one row per ApplicationInfo, in the order they
     * were handled.
     */
    inner class AdapterStoppedAppsAndBackgroundServices(
        val packageManager: PackageManager, val stoppedAppsAndBackgroundServices: MutableList<ApplicationInfo>
    ) : RVAdapter<AdapterStoppedAppsAndBackgroundServices.ViewHolder>() {
        /**
         * Returns no title for any row.
         */
        override fun getTitleForItemByPosition(position: Int) = ""

        override fun onBind(vh: ViewHolder, position: Int) = vh.bind(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ItemAppCompactBinding.inflate(layoutInflater, parent, false))

        override fun getItemCount() = stoppedAppsAndBackgroundServices.size

        inner class ViewHolder(private val bindingItem: ItemAppCompactBinding) :
            RecyclerView.ViewHolder(bindingItem.root) {
            fun bind(position: Int) {
                // The icon is loaded only for positions inside RVAdapter's visible range; other
                // rows get resource 0 until they are bound again. The label is always set.
                if (position <= this@AdapterStoppedAppsAndBackgroundServices.positionLastVisible && this@AdapterStoppedAppsAndBackgroundServices.positionFirstVisible <= position) {
                    bindingItem.ivIcon.setImageDrawable(
                        stoppedAppsAndBackgroundServices[position].loadIcon(packageManager)
                    )
                } else {
                    bindingItem.ivIcon.setImageResource(0)
                }
                bindingItem.tvAppName.text =
                    stoppedAppsAndBackgroundServices[position].loadLabel(packageManager)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOptimizationBoostBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)
        // The flag stays true for the whole life of the activity, until onDestroy.
        isRunningProcessOptimization = true
        // The loading screen first shows scanning at 0. The native banner is requested next, and
        // only when it reports back does the loading screen complete and start the quick run.
        ActivityLoading.activityLoading(this, getString(R.string.stop_apps), false) { it.onUpdateProgress(0, getString(R.string.scanning))
            UtilsAds.loadAdNativeBanner(this@ActivityOptimizationBoost, getString(R.string.admob_ad_unit_id_native_optimization_boost), binding.flContainerNativeBanner, false) { isLoaded, naAdMob, naYandex, nalYandex ->
                this@ActivityOptimizationBoost.naAdMob?.destroy()
                this@ActivityOptimizationBoost.naAdMob = naAdMob
                this@ActivityOptimizationBoost.naYandex = naYandex
                this@ActivityOptimizationBoost.nalYandex = nalYandex
                if (isLoaded) binding.flContainerNativeBanner.visibility=View.VISIBLE
                it.onComplete { processOptimization = ProcessOptimization(false)}
            }
        }
        // A full run needs the accessibility service. Without it, the user is asked first, and the
        // run starts in that request's callback; in both cases the button is hidden before the run
        // starts.
        binding.bRunFullStoppingAppsAndClearingCache.setOnClickListener {
            if (!ServiceAccessibility.isEnabled(this)) {
                ActivityRequestOrConfirm.activityRequestOrConfirm(this@ActivityOptimizationBoost, Actions.ACTION_REQUEST_PERMISSION_ACCESSIBILITY) {
                    binding.flRunFullStoppingAppsAndClearingCache.visibility = View.GONE
                    processOptimization = ProcessOptimization(true)
                }
            } else {
                binding.flRunFullStoppingAppsAndClearingCache.visibility = View.GONE
                processOptimization = ProcessOptimization(true)
            }
        }
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        onBackPressedDispatcher.addCallback(
            this@ActivityOptimizationBoost, object : OnBackPressedCallback(true) {
                // While a run is active, back only requests cancellation. The screen then closes
                // through onCancelled, or stays on the results if the run was already ending.
                override fun handleOnBackPressed() {
                    if (processOptimization == null) {
                        finish()
                    } else {
                        processOptimization?.cancel()
                    }
                }
            })
    }

    override fun onDestroy() {
        // Cancels the run's coroutine so it stops touching this activity's views; the ad objects
        // are then released.
        processOptimization?.job?.cancel()
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
        isRunningProcessOptimization = false
    }
}
