/*
 * Runs a one-shot cleanup pass behind a progress screen, then shows a summary of what it did.
 * After the loading step, a ProcessOptimization instance resets the Logs singleton and runs an IO
 * coroutine. That coroutine kills background processes of each listed app, deletes their external
 * cache folders, sweeps shared storage for temporary files and cache or empty folders, then
 * triggers garbage collection and compares available memory. Every step writes totals into Logs
 * and reports through publishProgress, which switches to the main thread to update the bar and
 * texts. The pass ends in onPostExecute, which hides the progress overlay and has showLogs render
 * the Logs sections, or in onCancelled once a back press has set isCancelled.
 */
package com.cynoto.xpoptimizer.ui

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.services.Widget
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.google.android.gms.ads.nativead.NativeAd
import java.io.File
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.StartupDisplay

/**
 * Screen that hosts the cleanup pass and its result list; the pass runs in GlobalScope, so it is
 * not bound to this activity's lifecycle and stops only through its own isCancelled flag.
 */
class ActivityOptimizationMainOptimization : AppCompatActivity() {
    /**
     * The running pass, or null when none is running; onPostExecute and onCancelled both set it
     * back to null, so onBackPressed only cancels a pass that is still working.
     */
    internal var processOptimization: ProcessOptimization? = null
    /**
     * Native ad held by the activity; it is released in onDestroy.
     */
    internal var na: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupDisplay.show()
        super.onCreate(savedInstanceState)
        Utils.setContent(this, R.layout.activity_optimization_main_optimization)

        // The loading screen shows the scanning title with zeroed progress first.
        // loadAdsAfterInterstitial then loads the ads on an IO thread, closes the loading screen
        // and builds ProcessOptimization, whose init resets Logs and starts the pass at once.
        ActivityLoading.activityLoadingLaunch(this, true, false) {
            val title = getString(R.string.scanning)
            ActivityLoading.activityLoadingUpdateProgress(
                0,
                0,
                0,
                title
            )
            // IO dispatcher, so the ad loading and the pass it starts stay off the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                loadAdsAfterInterstitial()

            }
        }

        // The back icon goes through onBackPressed, so it shows the interstitial and cancels a
        // running pass just like the system back key.
        findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_back).setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        // The ad is destroyed before super.onDestroy so its resources are freed together with the
        // activity.
        na?.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The interstitial is requested first, then the pass is flagged; cancel() only sets a
        // flag, and the coroutine notices it at its next check and calls onCancelled.
        UtilsAds.showInterstitial(this@ActivityOptimizationMainOptimization,getString(R.string.admob_ad_unit_id_ia_optimization_main_optimization))
        processOptimization?.cancel()
        // onCancelled may also call finish later, so both places check isFinishing first.
        if (!isFinishing) finish()
    }

    /**
     * Builds the result view from the Logs counters on the main thread; it is called from
     * onPostExecute. Each section is shown only when its count is above zero or its list is
     * non-empty, otherwise hidden with GONE so it takes no space.
     */
    fun showLogs() {
        //notifications_cleared
        if (Logs.amountNotificationsCleared > 0) {
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_notifications_cleared).visibility =
                View.VISIBLE
            // With three cleared notifications this reads as the label, a colon and "3".
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_notifications_cleared).text =
                getString(R.string.notifications_cleared) + ": " + Logs.amountNotificationsCleared
        } else {
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_notifications_cleared).visibility =
                View.GONE
        }

        //STOPPED APPS AND BACKGROUND SERVICES
        if (Logs.stoppedAppsAndBackgroundServices.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.activity_optimization_main_optimization_ll_stopped_apps_and_background_services).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_stopped_apps_and_background_services).text =
                getString(R.string.stopped_apps_and_background_services) + ": " + Logs.stoppedAppsAndBackgroundServices.size
            // The chevron mirrors the list's current visibility: the top arrow while the list is
            // open, the bottom arrow while it is closed.
            findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_stopped_apps_and_background_services).setImageResource(
                if (findViewById<RecyclerView>(R.id.activity_optimization_main_optimization_rv_stopped_apps_and_background_services).visibility == View.VISIBLE)
                    R.drawable.ic_chevron_top
                else
                    R.drawable.ic_chevron_bottom
            )
            // Tapping the header toggles the list and flips the chevron to match.
            findViewById<LinearLayout>(R.id.activity_optimization_main_optimization_ll_stopped_apps_and_background_services).setOnClickListener {
                if (findViewById<RecyclerView>(R.id.activity_optimization_main_optimization_rv_stopped_apps_and_background_services).visibility == View.VISIBLE) {
                    findViewById<RecyclerView>(R.id.activity_optimization_main_optimization_rv_stopped_apps_and_background_services).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_stopped_apps_and_background_services).setImageResource(
                        R.drawable.ic_chevron_bottom
                    )
                } else {
                    findViewById<RecyclerView>(R.id.activity_optimization_main_optimization_rv_stopped_apps_and_background_services).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_stopped_apps_and_background_services).setImageResource(
                        R.drawable.ic_chevron_top
                    )
                }
            }
            // A tap on the open list itself collapses it, the same as a tap on one of its rows in
            // the adapter's ViewHolder.
            findViewById<RecyclerView>(R.id.activity_optimization_main_optimization_rv_stopped_apps_and_background_services).setOnClickListener {
                findViewById<RecyclerView>(R.id.activity_optimization_main_optimization_rv_stopped_apps_and_background_services).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_stopped_apps_and_background_services).setImageResource(
                    R.drawable.ic_chevron_bottom
                )
            }
            // The adapter keeps a reference to the current Logs list; a later Logs.prepare
            // replaces that list with a new one, so this adapter keeps showing this pass's
            // entries.
            findViewById<RecyclerView>(R.id.activity_optimization_main_optimization_rv_stopped_apps_and_background_services).adapter =
                AdapterStoppedAppsAndBackgroundServices(Logs.stoppedAppsAndBackgroundServices)
        } else {
            findViewById<LinearLayout>(R.id.activity_optimization_main_optimization_ll_stopped_apps_and_background_services).visibility =
                View.GONE
        }

        //cleaned_cache_files
        if (Logs.cleanedCacheFiles > 0) {
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_cleaned_cache_files).visibility =
                View.VISIBLE
            // Formatter.formatFileSize turns the byte total into a size string with a unit for the
            // device locale.
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_cleaned_cache_files).text =
                getString(R.string.cleaned_cache_files) + ": " + Formatter.formatFileSize(
                    this,
                    Logs.cleanedCacheFiles
                )
        } else {
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_cleaned_cache_files).visibility =
                View.GONE
        }

        //DELETED EMPTY FOLDERS AND TEMPORARY FILES

            if (Logs.deletedEmptyFoldersAndTemporaryFiles.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.activity_optimization_main_optimization_ll_deleted_empty_folders_and_temporary_files).visibility = View.VISIBLE
                findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files).text = getString(R.string.deleted_junk_files) + ": " + Logs.deletedEmptyFoldersAndTemporaryFiles.size
                // Same chevron rule as above, keyed on the visibility of the text view that holds
                // the path list.
                findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_deleted_empty_folders_and_temporary_files).setImageResource(
                    if (findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).visibility != View.VISIBLE)
                        R.drawable.ic_chevron_bottom
                    else
                        R.drawable.ic_chevron_top
                )
                findViewById<LinearLayout>(R.id.activity_optimization_main_optimization_ll_deleted_empty_folders_and_temporary_files).setOnClickListener {
                    if (findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).visibility == View.VISIBLE) {
                        findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).visibility = View.GONE
                        findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_deleted_empty_folders_and_temporary_files).setImageResource(R.drawable.ic_chevron_bottom)
                    } else {
                        findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_deleted_empty_folders_and_temporary_files).setImageResource(R.drawable.ic_chevron_top)
                    }
                }
                // Tapping the path list toggles it the same way the header does, so an open list
                // can be closed by tapping it.
                findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).setOnClickListener {
                    if (findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).visibility == View.VISIBLE) {
                        findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).visibility = View.GONE
                        findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_deleted_empty_folders_and_temporary_files).setImageResource(R.drawable.ic_chevron_bottom)
                    } else {
                        findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_deleted_empty_folders_and_temporary_files).setImageResource(R.drawable.ic_chevron_top)
                    }
                }

                // Joins the paths with line breaks and no trailing break; two paths "a" and "b"
                // become "a\nb".
                val sb = StringBuilder()
                for (i in Logs.deletedEmptyFoldersAndTemporaryFiles.indices)
                    sb.append(Logs.deletedEmptyFoldersAndTemporaryFiles[i]).append(if (i == Logs.deletedEmptyFoldersAndTemporaryFiles.size - 1) "" else "\n")
                findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list).text = sb.toString()
            } else {
                findViewById<LinearLayout>(R.id.activity_optimization_main_optimization_ll_deleted_empty_folders_and_temporary_files).visibility = View.GONE
            }


        //ram_cleaned
        if (Logs.ramCleaned > 0) {
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_ram_cleaned).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_ram_cleaned).text = getString(
                R.string.ram_cleaned
            ) + ": " + Formatter.formatFileSize(this, Logs.ramCleaned)
        } else {
            findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_ram_cleaned).visibility =
                View.GONE
        }

        // Shares a store link to this package as plain text.
        findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_share).setOnClickListener {
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
            sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=$packageName"
            )
            sharingIntent.type = "text/plain"
            // resolveActivity guards against devices with no app that can handle the intent, where
            // startActivity would throw.
            if (sharingIntent.resolveActivity(packageManager) != null) {
                startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.app_name)))
            }
        }
        // The rate button stays visible until the user has confirmed the rating dialog once;
        // Prefs.isPressedRate with one argument reads that flag, and the two-argument call below
        // stores it.
        if (!Prefs.isPressedRate(this)) {
            findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_rate).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_rate).setOnClickListener {
                // Builds the dialog content in code: a centered container holding a five-star bar
                // that moves in whole stars and starts at zero.
                val viewGroup = RelativeLayout(this).also {
                    it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    it.gravity = Gravity.CENTER
                }
                val ratingBar = RatingBar(this).also {
                    it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    it.numStars = 5
                    it.stepSize = 1f
                    it.rating = 0f
                }
                viewGroup.addView(ratingBar)
                val alertDialog = AlertDialog.Builder(this@ActivityOptimizationMainOptimization)
                    .setView(viewGroup)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        if (ratingBar.rating >= 4) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            // Tries the store app's market scheme first and falls back to the web
                            // listing when no app resolves it.
                            intent.data = Uri.parse("market://details?id=$packageName")
                            if (intent.resolveActivity(packageManager) != null) startActivity(intent)
                            else {
                                intent.data =
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                if (intent.resolveActivity(packageManager) != null) startActivity(
                                    intent
                                )
                            }
                        }
                        findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_rate).visibility =
                            View.GONE
                        Prefs.isPressedRate(this@ActivityOptimizationMainOptimization, true)
                    }
                    .create()
                // A dialog must not be shown on a finishing activity, so the show is skipped then.
                if (!isFinishing) alertDialog.show()
            }
        } else {
            findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_rate).visibility =
                View.GONE
        }
        // Opens the developer page in any app that handles the link, if one resolves.
        findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_other_apps).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
        // The log scroll view is made visible only after every section above has been set up.
        findViewById<NestedScrollView>(R.id.activity_optimization_main_optimization_nsv_logs).visibility =
            View.VISIBLE
    }

    /**
     * Process-wide results of the last pass, written by the IO coroutine and read by showLogs on
     * the main thread. The two lists are synchronized because the worker adds to them off the main
     * thread; the numeric counters are plain fields.
     */
    object Logs {
        var amountNotificationsCleared = 0
        var stoppedAppsAndBackgroundServices: MutableList<ApplicationInfo> =
            Collections.synchronizedList(ArrayList<ApplicationInfo>())
        var cleanedCacheFiles: Long = 0
        var deletedEmptyFoldersAndTemporaryFiles: MutableList<String> =
            Collections.synchronizedList(ArrayList<String>())
        var ramCleaned: Long = 0

        /**
         * Called from ProcessOptimization's init before any work starts; it swaps in new list
         * objects instead of clearing the old ones, so anything still holding a previous list
         * keeps it.
         */
        fun prepare() {
            amountNotificationsCleared = 0
            stoppedAppsAndBackgroundServices =
                Collections.synchronizedList(ArrayList<ApplicationInfo>())
            cleanedCacheFiles = 0
            deletedEmptyFoldersAndTemporaryFiles = Collections.synchronizedList(ArrayList<String>())
            ramCleaned = 0
        }
    }

    /**
     * Creating an instance starts the pass at once through init; as an inner class it uses the
     * activity's views, resources and package manager directly.
     */
    @SuppressLint("StaticFieldLeak")
    inner class ProcessOptimization {
        /**
         * Set from the main thread by cancel() and polled by the worker between apps, in each step
         * of the folder walk and in the RAM wait loop.
         */
        var isCancelled = false
        private var positionCurrentApp = 0
        private var countApps = 0
        /**
         * Percent shown by publishProgress; the worker raises it step by step: 5, 7, 10 to 70 over
         * the apps, 71 to about 90 over storage, then 90 to 100.
         */
        var progress = 0

        init {
            Logs.prepare()
            startProcess()
        }

        private fun startProcess() {
            // Starts the bar's rotation animation on the calling thread before the coroutine is
            // launched.
            Utils.startAnimationRotate(findViewById<ProgressBar>(R.id.activity_optimization_main_optimization_pb_progress))
            GlobalScope.launch(Dispatchers.IO) {
                startProcessCoroutine()
            }
        }

        private suspend fun startProcessCoroutine() {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            progress = 5
            // Empty title and info hide both texts while the first memory reading is taken.
            publishProgress("", "", 10L)
            activityManager.getMemoryInfo(memoryInfo)
            // Baseline of available memory; the end of the pass subtracts it from a second reading
            // to get Logs.ramCleaned.
            val oldRam = memoryInfo.availMem

            if (ServiceNotificationListener.isEnabled(this@ActivityOptimizationMainOptimization)) {
                // Only sent when the notification listener is enabled, and setPackage limits the
                // broadcast to receivers in this package.
                sendBroadcast(Intent("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS").setPackage(packageName))
                progress = 7
                publishProgress(getString(R.string.notifications_cleared), "", 10L)
            }

            // From Android 11 the list holds only apps with a launcher activity, one entry per
            // package.
            val apps: List<ApplicationInfo> = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Before Android 11 every installed application is listed, with meta-data.
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            } else {
                val intent = Intent(Intent.ACTION_MAIN, null)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val list = ArrayList<ApplicationInfo>()
                // distinctBy keeps the first launcher activity for each package, so a package with
                // several launcher entries appears once.
                for (resolveInfo in packageManager.queryIntentActivities(intent, 0).distinctBy { it.activityInfo.packageName }) {
                    list.add(resolveInfo.activityInfo.applicationInfo)
                }
                list
            }

            // position counts every app, skipped ones included, so the progress value moves across
            // the whole list.
            var position = 0
            val itemCount = apps.size
            progress = 10
            publishProgress(getString(R.string.stopping_apps_and_background_services), "", 10L)
            // Storage access as the app asks for it: all-files access from Android R, the write
            // permission before.
            val hasPermissions = UtilsStorage.checkPermission(this@ActivityOptimizationMainOptimization)

            for (app in apps) {
                // This app, the two listed browser-engine processes and the settings package are
                // never killed, cleaned or logged.
                if ((app.packageName == packageName) ||
                    (app.processName == "com.android.chrome") ||
                    (app.processName == "com.google.android.webview") ||
                    (app.packageName == "com.android.settings")
                ) {
                    position++
                    if (isCancelled) break
                    continue
                }

                // The whitelist is looked up per app by package name; an app with a stored record
                // marked as whitelisted is skipped entirely.
                val apps = Database.getInstance(applicationContext).daoApps()
                val appData = apps.findByPackageName(app.packageName)
                if (appData != null && appData.isAppInWhiteList) {
                    position++
                    continue
                }

                try {
                    // Any exception is swallowed so that one app that cannot be stopped does not
                    // end the loop.
                    activityManager.killBackgroundProcesses(app.packageName)
                } catch (ignored: Exception) {
                }

                if (hasPermissions) {
                    // Derive the other app's external cache dir from this app's own path
                    for (f in getExternalCacheDirs()) {
                        try {
                            if (f == null) continue
                            // Swaps this package name for the other app's within our own external
                            // cache path; a path like .../Android/data/<this package>/cache
                            // becomes .../Android/data/<other package>/cache.
                            val filePath = f.absolutePath.replace(packageName, app.packageName)
                            val file = File(filePath)
                            // The size is measured before deletion and only added to the total
                            // when the folder is gone afterwards, so a partial delete adds
                            // nothing.
                            val size = UtilsStorage.getTotalSizeInBytes(file)
                            file.deleteRecursively()
                            if (file.exists()) continue
                            Logs.cleanedCacheFiles += size
                        } catch (e: IllegalStateException) {
                            continue
                        } catch (ex: ArrayIndexOutOfBoundsException) {
                        }
                    }
                }

                // Every app that gets past the skip checks is logged as stopped, whatever the kill
                // call did.
                Logs.stoppedAppsAndBackgroundServices.add(app)

                // Maps the loop onto 10 to 70 percent; with 101 apps, position 50 gives 10 + 50 /
                // 100 * 60 = 40, and the last app, position 100, gives 70.
                progress = (10 + position.toFloat() / (itemCount - 1) * 60f).toInt()
                val msg2 = (getString(R.string.stopping_apps_and_background_services) + "\n" + position + " / " + itemCount)
                val appName = app.loadLabel(packageManager).toString()
                publishProgress(msg2, appName, 10L)
                // A 10 ms pause per app, so 200 processed apps add about two seconds, and the
                // coroutine yields between apps.
                delay(10L)
                position++
                if (isCancelled) break
            }

            // Storage sweep runs only when the pass is still live and storage access is granted.
            if (!isCancelled) {
                if (hasPermissions) {
                    progress = 71
                    publishProgress(getString(R.string.deleting_junk_files), "", 100L)

                    val pathInternalSDCard = UtilsStorage.pathInternalSDCard(this@ActivityOptimizationMainOptimization)
                    if (pathInternalSDCard != null) {
                        // Top-level entries of internal shared storage are walked one at a time so
                        // the progress can grow per entry.
                        val files = File(pathInternalSDCard).listFiles()
                        if (files != null && files.isNotEmpty()) {
                            // Integer share of the 19 points reserved for this step; with 4
                            // entries each adds 19 / 4 = 4, reaching 71 + 16 = 87, and with more
                            // than 19 entries each adds 0. The local name hides the field, hence
                            // the qualified assignment below.
                            val progress = 19 / files.size
                            for (file in files) {
                                this@ProcessOptimization.progress += progress
                                deleteEmptyFolderAndTemporaryFiles(file)
                            }
                        }
                    }

                    val pathRemovingSDCard = UtilsStorage.pathRemovingSDCard(this@ActivityOptimizationMainOptimization)
                    if (pathRemovingSDCard != null) {
                        // The removable card root goes into the walk as one tree, with no
                        // per-entry progress step.
                        deleteEmptyFolderAndTemporaryFiles(File(pathRemovingSDCard))
                    }
                }
            }

            if (!isCancelled) {
                progress = 90
                publishProgress(getString(R.string.ram_cleaning), "", 100L)
                // Asks the runtime to finalize and collect before the wait, so the second memory
                // reading can reflect freed memory.
                System.runFinalization()
                Runtime.getRuntime().gc()
                System.gc()

                // From 90 the loop runs ten times at 600 ms each, about six seconds, and ends
                // early on cancel.
                while (progress < 100 && !isCancelled) {
                    progress += 1
                    publishProgress(getString(R.string.ram_cleaning), "", 600L)
                    delay(600L)
                }

                activityManager.getMemoryInfo(memoryInfo)
                val newRam = memoryInfo.availMem
                // With 1,000,000,000 bytes free before and 1,200,000,000 after, 200,000,000 is
                // logged; a drop gives a negative value that showLogs does not display.
                Logs.ramCleaned = newRam - oldRam

                if (!isCancelled) {
                    progress = 100
                    publishProgress(getString(R.string.ram_cleaned), "", 1000L)
                }
            }

            // Exactly one of the two endings runs, chosen by the flag as it stands when all steps
            // are done.
            if (isCancelled) onCancelled()
            else onPostExecute()
        }

        /**
         * Shows the current progress, animated over delayTime ms, with the title and the info
         * line. An empty text is hidden but keeps its space, so nothing shifts between steps.
         */
        suspend fun publishProgress(title: String, info: String, delayTime: Long) {
            // Views may only be touched on the main thread, so every update is made inside
            // withContext(Dispatchers.Main) while the caller's coroutine waits.
            withContext(Dispatchers.Main) {
                Utils.startAnimationProgress(findViewById(R.id.activity_optimization_main_optimization_pb_progress), progress, delayTime)
                findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_percents).text = "$progress%"
                findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_process_main_title).apply {
                    visibility = if (title.isEmpty()) View.INVISIBLE else View.VISIBLE
                    text = title
                }
                findViewById<TextView>(R.id.activity_optimization_main_optimization_tv_process_main_info).apply {
                    visibility = if (info.isEmpty()) View.INVISIBLE else View.VISIBLE
                    text = info
                }
            }
        }

        /**
         * Normal ending of the pass, called from the IO coroutine; it publishes 100 percent, then
         * does all view and flag work on the main thread.
         */
        suspend fun onPostExecute() {
            progress = 100
            publishProgress("", "", 1000)
            withContext(Dispatchers.Main) {
                // The interstitial is requested before the results are shown.
                UtilsAds.showInterstitial(this@ActivityOptimizationMainOptimization, getString(R.string.admob_ad_unit_id_ia_optimization_main_optimization))
                // Dropping the reference makes a later back press skip cancel() on a finished
                // pass.
                processOptimization = null
                // The pass stopped apps and cleaned junk and RAM, so both main buttons turn green.
                ActivityMain.isCleared = true
                ActivityMain.isBoosted = true
                // Hiding the process overlay uncovers the results that showLogs fills in next.
                findViewById<FrameLayout>(R.id.activity_optimization_main_optimization_fl_screen_process).visibility = View.GONE
                showLogs()
                // Refreshes the home-screen widget once the cleared and boosted flags are set.
                Widget.updateWidget(this@ActivityOptimizationMainOptimization)
            }
        }

        /**
         * Only raises the flag; work already under way finishes its current step before the
         * coroutine checks it.
         */
        fun cancel() {
            isCancelled = true
        }

        /**
         * Cancelled ending: resets the bar to zero, drops the activity's reference and closes the
         * screen.
         */
        suspend fun onCancelled() {
            progress = 0
            publishProgress("", "", 1000)
            withContext(Dispatchers.Main) {
                processOptimization = null
                // The back press may already have called finish().
                if (!isFinishing) finish()
            }
        }

        /**
         * Recursive sweep of one storage entry. Matching temporary files are deleted alone,
         * matching folders are deleted whole, and any other folder is walked into and then removed
         * if nothing is left inside. Each removed path is logged and published as the info line.
         */
        suspend fun deleteEmptyFolderAndTemporaryFiles(file: File) {
            // Checked on every call, so a cancel stops the walk at the next entry at any depth.
            if (isCancelled) return
            if (!file.exists()) return
            // Any path containing this app's package name is left alone, which keeps this app's
            // own files out of the sweep.
            if (file.absolutePath
                    .contains(this@ActivityOptimizationMainOptimization.packageName)
            ) return

            if (file.isFile) {
                // Case-insensitive name tests: .tmp, .temp and .log endings, plus any file whose
                // name before the last dot is "log" or "logs", so "log.txt" and "LOGS.bak" also
                // match.
                if (
                    file.name.endsWith(".tmp", true) ||
                    file.name.endsWith(".temp", true) ||
                    file.nameWithoutExtension.equals("log", true) ||
                    file.name.endsWith(".log", true) ||
                    file.nameWithoutExtension
                        .lowercase(Locale.ROOT) == "logs"
                ) {
                    // A file is logged only when delete() reports success.
                    val fileDeleted = file.delete()
                    if (fileDeleted) {
                        Logs.deletedEmptyFoldersAndTemporaryFiles.add(file.absolutePath)
                        publishProgress(
                            getString(R.string.deleting_junk_files),
                            file.absolutePath, 100
                        )
                    }
                }
            } else if (file.isDirectory) {
                // These two path fragments exempt a folder and everything under it from deletion
                // and from the walk.
                if (file.absolutePath.contains("com.vkmp3mod.android")) return
                if (file.absolutePath.contains(".vkontakte/cache")) return
                // A folder named cache or .cache in any letter case is removed whole; its path is
                // logged after deleteRecursively whatever that call returned, and the walk does
                // not enter it.
                if (file.name.equals("cache", true) || file.name.equals(".cache", true)) {
                    file.deleteRecursively()
                    Logs.deletedEmptyFoldersAndTemporaryFiles.add(file.absolutePath)
                    publishProgress(
                        getString(R.string.deleting_junk_files),
                        file.absolutePath, 100
                    )
                    return
                } else if (file.name.equals(".thumbnails", true)) {
                    // only thumbnails stored directly in DCIM or Pictures are removed
                    if (file.parentFile!!.name != "DCIM" && file.parentFile!!.name != "Pictures") return
                    file.deleteRecursively()
                    Logs.deletedEmptyFoldersAndTemporaryFiles.add(file.absolutePath)
                    publishProgress(
                        getString(R.string.deleting_junk_files),
                        file.absolutePath, 100
                    )
                    return
                } else if (file.name.equals("com.instagram.android", true) &&
                    file.absolutePath.contains("Android/data", true)
                ) {
                    file.deleteRecursively()
                    Logs.deletedEmptyFoldersAndTemporaryFiles.add(file.absolutePath)
                    publishProgress(
                        getString(R.string.deleting_junk_files),
                        file.absolutePath, 100
                    )
                    return
                } else if (file.name.equals("com.perm.kate_new_6", true) &&
                    file.absolutePath.contains("Android/data", true)
                ) {
                    file.deleteRecursively()
                    Logs.deletedEmptyFoldersAndTemporaryFiles.add(file.absolutePath)
                    publishProgress(
                        getString(R.string.deleting_junk_files),
                        file.absolutePath, 100
                    )
                    return
                } else if (file.name.equals("com.whatsapp", true) &&
                    file.absolutePath.contains("Android/data", true)
                ) {
                    file.deleteRecursively()
                    Logs.deletedEmptyFoldersAndTemporaryFiles.add(file.absolutePath)
                    publishProgress(
                        getString(R.string.deleting_junk_files),
                        file.absolutePath, 100
                    )
                    return
                } else if (file.name.equals("org.telegram.messenger", true) &&
                    file.absolutePath.contains("Android/data", true)
                ) {
                    file.deleteRecursively()
                    Logs.deletedEmptyFoldersAndTemporaryFiles.add(file.absolutePath)
                    publishProgress(
                        getString(R.string.deleting_junk_files),
                        file.absolutePath, 100
                    )
                    return
                } else if (file.absolutePath
                        .contains("/Huawei/Themes/themecache", false)
                ) {
                    file.deleteRecursively()
                    Logs.deletedEmptyFoldersAndTemporaryFiles.add(file.absolutePath)
                    publishProgress(
                        getString(R.string.deleting_junk_files),
                        file.absolutePath, 100
                    )
                    return
                }
                // Every entry recurses, so files at any depth are tested against the
                // temporary-file names.
                val listFiles = file.listFiles()
                // listFiles returns null for an unreadable folder; the loop is then skipped and
                // the emptiness check below still runs.
                if (listFiles != null) {
                    for (childFile in listFiles) {
                        deleteEmptyFolderAndTemporaryFiles(childFile)
                    }
                }
                // the folder is removed once nothing is left inside it
                val remainingFiles = file.listFiles()
                // delete() on a folder succeeds only when it is empty, so a folder is logged here
                // only when it was really removed; a folder emptied by the walk above is removed
                // in the same pass.
                if ((remainingFiles == null || remainingFiles.isEmpty()) &&
                    file.delete()
                ) {
                    Logs.deletedEmptyFoldersAndTemporaryFiles.add(file.absolutePath)
                    publishProgress(
                        getString(R.string.deleting_junk_files),
                        file.absolutePath, 100
                    )
                }
            }
        }
    }

    /**
     * Lists the stopped apps by icon and label; it reads the list it was given and does not copy
     * it.
     */
    private inner class AdapterStoppedAppsAndBackgroundServices(val stoppedAppsAndBackgroundServices: List<ApplicationInfo>) :
        RVAdapter<AdapterStoppedAppsAndBackgroundServices.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(
                        R.layout.item_app_compact,
                        parent,
                        false
                    )
            )
        }

        /**
         * Icon and label are loaded from the package manager on each bind.
         */
        override fun onBind(vh: ViewHolder, position: Int) {
            vh.ivIcon.setImageDrawable(
                stoppedAppsAndBackgroundServices[position].loadIcon(
                    packageManager
                )
            )
            vh.tvAppName.text = stoppedAppsAndBackgroundServices[position]
                .loadLabel(packageManager)
        }

        /**
         * Size of the list passed in, so rows added to that list after the adapter was set are
         * counted on the next layout.
         */
        override fun getItemCount() : Int = stoppedAppsAndBackgroundServices.size

        inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
            val ivIcon: ImageView =
                root.findViewById<ImageView>(R.id.iv_icon)
            val tvAppName: TextView =
                root.findViewById<TextView>(R.id.tv_app_name)

            init {
                // A tap on any row collapses the whole list and resets the chevron, matching the
                // tap handler set on the RecyclerView in showLogs.
                root.setOnClickListener {
                    findViewById<RecyclerView>(R.id.activity_optimization_main_optimization_rv_stopped_apps_and_background_services).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.activity_optimization_main_optimization_iv_stopped_apps_and_background_services)
                        .setImageResource(R.drawable.ic_chevron_bottom)
                }
            }
        }
    }
}
