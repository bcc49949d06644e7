/*
 * Finds junk on the device storage and in the clipboard, lets the user tick what to remove, then
 * cleans it and shows a summary. scanFiles walks a folder tree on an IO coroutine and sorts
 * entries into the lists of the Founded singleton, and showFounded then shows one section for each
 * non-empty list. Tapping clear builds a ProcessOptimization. Its coroutine clears notifications
 * and clipboard, deletes the ticked entries, requests garbage collection and records results in
 * the Logs singleton, posting progress to the main thread as it goes. The FileWithSelectMark
 * objects are shared, so ticks made in AdapterFiles decide what runCleaning deletes. Founded must
 * be filled before showFounded runs, and Logs is reset at the start of every run.
 */
package com.cynoto.xpoptimizer.ui

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityOptimizationCleanBinding
import com.cynoto.xpoptimizer.databinding.DialogViewRateBinding
import com.cynoto.xpoptimizer.databinding.ItemFileListBinding
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.services.Widget
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yandex.mobile.ads.nativeads.NativeAdLoader

import java.io.File
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The screen moves between three panels: progress (flScreenProcess), found (nsvFound with flClear)
 * and logs (nsvLogs). showStartProcessViews, showFounded and showLogs each switch to exactly one
 * of them.
 */
class ActivityOptimizationClean : AppCompatActivity() {

    /**
     * Set in onCreate before any other member touches a view; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityOptimizationCleanBinding
    /**
     * Non-null only while a cleaning run is active. The back handler uses it to choose between
     * finishing the screen and cancelling the run, and both finishOptimization and onCancelled set
     * it back to null.
     */
    var processOptimization: ProcessOptimization? = null
    /**
     * Held so that onDestroy can destroy the native ad and stop the loader.
     */
    var naAdMob: NativeAd? = null
    var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    var nalYandex: NativeAdLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOptimizationCleanBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        val title = getString(R.string.cleaning_up_storage)
        // The scan is started from the loading screen's callback, which hands in the loading
        // handle; progress starts at 0 with the scanning text.
        ActivityLoading.activityLoading(this, title, false) { loading ->
            loading.onUpdateProgress(0, getString(R.string.scanning))
            // cleanScan scans the internal and the removable storage (children whose path
            // contains Android/data are skipped, not descended into) and then shows the found
            // lists on Main.
            GlobalScope.launch(Dispatchers.IO) { cleanScan(this@ActivityOptimizationClean, loading) }
        }

        // Constructing the run is what starts it: the init block resets Logs and launches the
        // cleaning coroutine, so there is no separate start call.
        binding.bClear.setOnClickListener { processOptimization = ProcessOptimization() }
        // The arrow goes through the dispatcher, so it takes the same path as the system back
        // gesture, including the cancel behaviour registered below.
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back only sets the cancel flag. The run notices it at its next check and closes
                // the screen through onCancelled.
                if (processOptimization == null) finish()
                else processOptimization?.cancel()
            }
        })
    }

    /**
     * Each section is shown only when its list is non-empty. Every section is reset to collapsed
     * each time this runs.
     */
    fun showFounded() {
        // Switches from the progress panel to the found panel and its clear button. Click
        // listeners set below replace any set by an earlier call, so repeated calls do not stack
        // handlers.
        binding.flScreenProcess.visibility = View.GONE
        binding.nsvFound.visibility = View.VISIBLE
        binding.flClear.visibility = View.VISIBLE
        binding.nsvLogs.visibility = View.GONE

        // Notifications are shown as a count only, with no list or checkbox; the run clears them
        // all when the listener is enabled.
        if (Founded.notificationsCount > 0) {
            binding.llFoundNotifications.visibility = View.VISIBLE
            binding.tvFoundNotificationsCount.text = Founded.notificationsCount.toString()
        } else {
            binding.llFoundNotifications.visibility = View.GONE
        }

        // Thumbnails get a count only and cannot be expanded or unticked here; scanFiles adds each
        // one already ticked, so the run deletes all of them.
        if (Founded.thumbnails.isNotEmpty()) {
            binding.llFoundThumbnails.visibility = View.VISIBLE
            binding.tvFoundThumbnails.text = Founded.thumbnails.size.toString()
        } else {
            binding.llFoundThumbnails.visibility = View.GONE
        }

        if (Founded.clipboard.isNotEmpty()) {
            binding.llFoundClipboard.visibility = View.VISIBLE
            binding.tvFoundClipboardCount.text = Founded.clipboard.size.toString()
            // The box mirrors isCheckedClipboard, which Founded.prepare resets to false, so
            // clipboard texts are cleared only when the user ticks this box.
            binding.ivFoundClipboardSelect.setImageResource(
                if (Founded.isCheckedClipboard) R.drawable.ic_check_box
                else R.drawable.ic_check_box_outline_blank
            )
            binding.ivFoundClipboardSelect.setOnClickListener {
                Founded.isCheckedClipboard = !Founded.isCheckedClipboard
                binding.ivFoundClipboardSelect.setImageResource(
                    if (Founded.isCheckedClipboard) R.drawable.ic_check_box
                    else R.drawable.ic_check_box_outline_blank
                )
            }
            binding.ivFoundClipboardChevron.setImageResource(R.drawable.ic_chevron_bottom)
            binding.tvFoundClipboard.visibility = View.GONE
            // The text is rebuilt from the list at each expand, one clip item per line; collapsing
            // only hides it.
            binding.llFoundClipboard.setOnClickListener {
                if (binding.tvFoundClipboard.visibility == View.VISIBLE) {
                    binding.ivFoundClipboardChevron.setImageResource(R.drawable.ic_chevron_bottom)
                    binding.tvFoundClipboard.visibility = View.GONE
                } else {
                    binding.ivFoundClipboardChevron.setImageResource(R.drawable.ic_chevron_top)
                    binding.tvFoundClipboard.visibility = View.VISIBLE
                    binding.tvFoundClipboard.text = Founded.clipboard.joinToString("\n")
                }
            }
        } else {
            binding.llFoundClipboard.visibility = View.GONE
            binding.tvFoundClipboard.visibility = View.GONE
        }

        // Empty folders are listed by absolute path without checkboxes; scanFiles adds them
        // ticked, so the run removes every one.
        if (Founded.emptyFolders.isNotEmpty()) {
            binding.llFoundEmptyFolders.visibility = View.VISIBLE
            binding.tvFoundEmptyFoldersCount.text = Founded.emptyFolders.size.toString()
            binding.ivFoundEmptyFoldersChevron.setImageResource(R.drawable.ic_chevron_bottom)
            binding.tvFoundEmptyFolders.visibility = View.GONE
            binding.llFoundEmptyFolders.setOnClickListener {
                if (binding.tvFoundEmptyFolders.visibility == View.VISIBLE) {
                    binding.ivFoundEmptyFoldersChevron.setImageResource(R.drawable.ic_chevron_bottom)
                    binding.tvFoundEmptyFolders.visibility = View.GONE
                } else {
                    binding.ivFoundEmptyFoldersChevron.setImageResource(R.drawable.ic_chevron_top)
                    binding.tvFoundEmptyFolders.visibility = View.VISIBLE
                    binding.tvFoundEmptyFolders.text =
                        Founded.emptyFolders.joinToString("\n") { it.file.absolutePath }
                }
            }
        } else {
            binding.llFoundEmptyFolders.visibility = View.GONE
            binding.tvFoundEmptyFolders.visibility = View.GONE
        }

        if (Founded.temporaryFiles.isNotEmpty()) {
            binding.llFoundTemporaryFiles.visibility = View.VISIBLE
            // The header shows selected over total; for example, 3 ticked of 5 found reads 3/5.
            binding.tvFoundTemporaryFiles.text =
                "${ActivityListFiles.getSelectedCountOfArrayFiles(Founded.temporaryFiles)}/${Founded.temporaryFiles.size}"
            binding.ivFoundTemporaryFilesChevron.setImageResource(R.drawable.ic_chevron_bottom)
            binding.rvFoundTemporaryFiles.visibility = View.GONE
            binding.llFoundTemporaryFiles.setOnClickListener {
                if (binding.rvFoundTemporaryFiles.visibility == View.VISIBLE) {
                    binding.ivFoundTemporaryFilesChevron.setImageResource(R.drawable.ic_chevron_bottom)
                    binding.rvFoundTemporaryFiles.visibility = View.GONE
                } else {
                    binding.ivFoundTemporaryFilesChevron.setImageResource(R.drawable.ic_chevron_top)
                    binding.rvFoundTemporaryFiles.visibility = View.VISIBLE
                    // A new adapter is built at each expand. It edits isSelected on the same
                    // objects held in Founded, and its callback recounts this header after each
                    // tick.
                    binding.rvFoundTemporaryFiles.adapter = AdapterFiles(Founded.temporaryFiles) {
                        binding.tvFoundTemporaryFiles.text =
                            "${ActivityListFiles.getSelectedCountOfArrayFiles(Founded.temporaryFiles)}/${Founded.temporaryFiles.size}"
                    }
                }
            }
        } else {
            binding.llFoundTemporaryFiles.visibility = View.GONE
            binding.rvFoundTemporaryFiles.visibility = View.GONE
        }

        // Works like temporary files, but scanFiles adds downloads unticked, so a fresh scan shows
        // 0/N here and nothing from Downloads is deleted unless ticked.
        if (Founded.downloads.isNotEmpty()) {
            binding.llFoundDownloads.visibility = View.VISIBLE
            binding.tvFoundDownloads.text =
                "${ActivityListFiles.getSelectedCountOfArrayFiles(Founded.downloads)}/${Founded.downloads.size}"
            binding.ivFoundDownloadsChevron.setImageResource(R.drawable.ic_chevron_bottom)
            binding.rvFoundDownloads.visibility = View.GONE
            binding.llFoundDownloads.setOnClickListener {
                if (binding.rvFoundDownloads.visibility == View.VISIBLE) {
                    binding.ivFoundDownloadsChevron.setImageResource(R.drawable.ic_chevron_bottom)
                    binding.rvFoundDownloads.visibility = View.GONE
                } else {
                    binding.ivFoundDownloadsChevron.setImageResource(R.drawable.ic_chevron_top)
                    binding.rvFoundDownloads.visibility = View.VISIBLE
                    binding.rvFoundDownloads.adapter = AdapterFiles(Founded.downloads) {
                        binding.tvFoundDownloads.text =
                            "${ActivityListFiles.getSelectedCountOfArrayFiles(Founded.downloads)}/${Founded.downloads.size}"
                    }
                }
            }
        } else {
            binding.llFoundDownloads.visibility = View.GONE
            binding.rvFoundDownloads.visibility = View.GONE
        }

        // APK files are added ticked, so a fresh scan shows N/N here.
        if (Founded.apk.isNotEmpty()) {
            binding.llFoundApk.visibility = View.VISIBLE
            binding.tvFoundApk.text =
                "${ActivityListFiles.getSelectedCountOfArrayFiles(Founded.apk)}/${Founded.apk.size}"
            binding.ivFoundApkChevron.setImageResource(R.drawable.ic_chevron_bottom)
            binding.rvFoundApk.visibility = View.GONE
            binding.llFoundApk.setOnClickListener {
                if (binding.rvFoundApk.visibility == View.VISIBLE) {
                    binding.ivFoundApkChevron.setImageResource(R.drawable.ic_chevron_bottom)
                    binding.rvFoundApk.visibility = View.GONE
                } else {
                    binding.ivFoundApkChevron.setImageResource(R.drawable.ic_chevron_top)
                    binding.rvFoundApk.visibility = View.VISIBLE
                    binding.rvFoundApk.adapter = AdapterFiles(Founded.apk) {
                        binding.tvFoundApk.text =
                            "${ActivityListFiles.getSelectedCountOfArrayFiles(Founded.apk)}/${Founded.apk.size}"
                    }
                }
            }
        } else {
            binding.llFoundApk.visibility = View.GONE
            binding.rvFoundApk.visibility = View.GONE
        }
    }

    /**
     * Feeds the ring and the percent label. An empty info hides the description with INVISIBLE,
     * which keeps its space so the layout does not shift.
     */
    private fun updateProgress(progress: Int, info: String) {
        binding.cpbProgress.setProgressWithAnimation(progress.toFloat())
        binding.tvProcessPercents.text = "$progress%"

        if (info.isEmpty()) {
            binding.tvProcessDescription.visibility = View.INVISIBLE
        } else {
            binding.tvProcessDescription.visibility = View.VISIBLE
            binding.tvProcessDescription.text = info
        }
    }

    /**
     * Forwards the scanned path, with this activity as context, to the shared scan-progress
     * helper.
     */
    private suspend fun updateScanProgress(listener: Listener, path: String) {
        updateProgressScanFiles(listener, this, path)
    }

    /**
     * Starts loading the interstitial early, then appends the text of every clip item to
     * Founded.clipboard. Nothing is cleared first, so two calls without Founded.prepare in between
     * list each text twice.
     */
    internal fun loadClipboard() {
        UtilsAds.loadInterstitial(this, this.getString(R.string.admob_ad_unit_id_ia_optimization_clean))
        val clipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // primaryClip is null when the clipboard holds nothing or cannot be read; the list then
        // stays as it was.
        val clipData = clipboardManager.primaryClip
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                val item = clipData.getItemAt(i)
                // Items that carry only a URI or an intent have no text and are skipped.
                if (item != null && item.text != null) {
                    Founded.clipboard.add(item.text.toString())
                }
            }
        }
    }

    /**
     * clearPrimaryClip exists only from API 28. Older versions overwrite the clip with an empty
     * plain-text clip instead.
     */
    private fun clearClipboard() {
        val clipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboardManager.clearPrimaryClip()
        } else {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }

    /**
     * Shows only the progress panel and starts loading the interstitial, so the ad can be ready
     * when finishOptimization or finishCancelled shows it.
     */
    private fun showStartProcessViews() {
        UtilsAds.loadInterstitial(this, this.getString(R.string.admob_ad_unit_id_ia_optimization_clean))
        binding.flScreenProcess.visibility = View.VISIBLE
        binding.nsvFound.visibility = View.GONE
        binding.flClear.visibility = View.GONE
        binding.nsvLogs.visibility = View.GONE
    }

    /**
     * Runs on Main at the end of a run that was not cancelled. It shows the interstitial, clears
     * the run field, sets the cleared flag on ActivityMain, switches to the logs panel and
     * refreshes the widget.
     */
    private fun finishOptimization() {
        UtilsAds.showInterstitial(this, getString(R.string.admob_ad_unit_id_ia_optimization_clean))
        this.processOptimization = null
        ActivityMain.isCleared = true
        this.showLogs()
        Widget.updateWidget(this)
    }

    /**
     * Cancelled path: shows the interstitial and closes the screen without showing the logs.
     */
    private fun finishCancelled() {
        UtilsAds.showInterstitial(this, this.getString(R.string.admob_ad_unit_id_ia_optimization_clean))
        finish()
    }

    /**
     * Shows the logs panel and wires the other-apps, share and rate buttons. Each summary row is
     * visible only when its Logs value is non-zero or non-empty.
     */
    fun showLogs() {
        binding.flScreenProcess.visibility = View.GONE
        binding.nsvFound.visibility = View.GONE
        binding.flClear.visibility = View.GONE
        binding.nsvLogs.visibility = View.VISIBLE

        // resolveActivity checks that some app can handle the intent; without a handler,
        // startActivity would throw ActivityNotFoundException.
        binding.ivOtherApps.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
            if (intent.resolveActivity(packageManager) != null) startActivity(intent)
        }
        binding.ivShare.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
            intent.type = "text/plain"
            if (intent.resolveActivity(packageManager) != null)
                startActivity(Intent.createChooser(intent, resources.getString(R.string.app_name)))
        }

        // The rate button stays visible until the rate button inside the dialog has been pressed
        // once, which Prefs records.
        if (!Prefs.isPressedRate(this)) {
            binding.ivRate.visibility = View.VISIBLE
            binding.ivRate.setOnClickListener {
                val bindingDialog = DialogViewRateBinding.inflate(layoutInflater, null, false)
                val bsd = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
                bsd.setContentView(bindingDialog.root)
                bsd.setOnShowListener {
                    // bottom sheet container
                    bsd.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
                }
                // Only whole ratings from 0 to 5 map to a face image; any other value leaves the
                // previous image in place.
                bindingDialog.rbRating.setOnRatingBarChangeListener { _, rating, _ ->
                    when (rating) {
                        0f -> bindingDialog.ivSmile.setImageResource(R.drawable.ic_smile_rate_0)
                        1f -> bindingDialog.ivSmile.setImageResource(R.drawable.ic_smile_rate_1)
                        2f -> bindingDialog.ivSmile.setImageResource(R.drawable.ic_smile_rate_2)
                        3f -> bindingDialog.ivSmile.setImageResource(R.drawable.ic_smile_rate_3)
                        4f -> bindingDialog.ivSmile.setImageResource(R.drawable.ic_smile_rate_4)
                        5f -> bindingDialog.ivSmile.setImageResource(R.drawable.ic_smile_rate_5)
                    }
                }
                bindingDialog.bRate.setOnClickListener {
                    // Only a full 5-star rating opens the store; lower ratings just close the
                    // sheet. In both cases the button is hidden and the pressed flag is stored, so
                    // the rate button is not shown again.
                    if (bindingDialog.rbRating.rating >= 5f) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The market scheme targets the store app. When nothing handles it, the
                        // web listing is tried, and when that also has no handler nothing opens.
                        intent.data = Uri.parse("market://details?id=$packageName")
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                        } else {
                            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                            if (intent.resolveActivity(packageManager) != null) startActivity(intent)
                        }
                    }
                    bsd.dismiss()
                    binding.ivRate.visibility = View.GONE
                    Prefs.isPressedRate(this, true)
                }
                // Closing without pressing rate leaves the button visible and the flag unset, so
                // the dialog can be opened again.
                bindingDialog.ivClose.setOnClickListener { bsd.dismiss() }
                // Avoids showing a dialog window on an activity that is already finishing.
                if (!isFinishing) bsd.show()
            }
        } else {
            binding.ivRate.visibility = View.GONE
        }

        // Logs.prepare resets this count at the start of each run; the row appears only when the
        // count is positive.
        if (Logs.notificationsCount > 0) {
            binding.llLogsNotifications.visibility = View.VISIBLE
            binding.tvLogsNotificationsCount.text = Logs.notificationsCount.toString()
        } else {
            binding.llLogsNotifications.visibility = View.GONE
        }

        if (Logs.isClipboardCleared) binding.tvLogsClipboard.visibility = View.VISIBLE
        else binding.tvLogsClipboard.visibility = View.GONE

        // ramCleared is zero or negative when available memory did not grow during the run, and
        // the row is then hidden instead of showing a negative size.
        if (Logs.ramCleared > 0L) {
            binding.llLogsRam.visibility = View.VISIBLE
            binding.tvLogsRam.text = Formatter.formatFileSize(this, Logs.ramCleared)
        } else {
            binding.llLogsRam.visibility = View.GONE
        }

        if (Logs.storageCleared > 0L) {
            binding.llLogsStorage.visibility = View.VISIBLE
            binding.tvLogsStorage.text = Formatter.formatFileSize(this, Logs.storageCleared)
        } else {
            binding.llLogsStorage.visibility = View.GONE
        }

        // The title carries the count, and the body lists one absolute path per line in deletion
        // order.
        if (Logs.deletedFiles.isNotEmpty()) {
            binding.tvLogsDeletedFilesTitle.visibility = View.VISIBLE
            binding.tvLogsDeletedFiles.visibility = View.VISIBLE
            binding.tvLogsDeletedFilesTitle.text =
                getString(R.string.deleted_junk_files) + ": " + Logs.deletedFiles.size
            binding.tvLogsDeletedFiles.text = Logs.deletedFiles.joinToString("\n")
        } else {
            binding.tvLogsDeletedFilesTitle.visibility = View.GONE
            binding.tvLogsDeletedFiles.visibility = View.GONE
        }
    }

    /**
     * The run clears the notifications, the clipboard and the selected junk files, then runs the
     * RAM cleaning. The cancel flag is checked between the steps; a cancel ends in onCancelled.
     */
    inner class ProcessOptimization {

        /**
         * Written by cancel on the main thread and read by runCleaning on an IO thread. The run
         * stops only at its flag checks, never in the middle of a deletion loop.
         */
        var isCancelled = false

        /**
         * The run starts at construction, and Logs is wiped first so that the summary covers only
         * this run.
         */
        init {
            Logs.prepare()
            startProcess()
        }

        /**
         * The ring spins before the coroutine starts, so it is moving while the views switch.
         */
        private fun startProcess() {
            // The rotation runs until publishProgress switches to a real value.
            Utils.startAnimationRotate(binding.cpbProgress)
            // Cleaning runs on an IO coroutine; every view update goes through publishProgress or
            // withContext(Dispatchers.Main).
            GlobalScope.launch(Dispatchers.IO) { runCleaning() }
        }

        /**
         * coroutineScope lets the body call suspend helpers and waits for them to finish; each UI
         * step hops to Main through withContext and then returns to IO.
         */
        private suspend fun runCleaning() = coroutineScope {
            withContext(Dispatchers.Main) {
                showStartProcessViews()
            }

            // availMem is read before any cleaning, so that the value taken after gc can be
            // subtracted from it to report freed RAM.
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // obtains ram data
            val memoryInfo = ActivityManager.MemoryInfo()
            // The first real value stops the rotation and shows 5 percent with the description
            // hidden.
            publishProgress(5, "") // 5 %
            activityManager.getMemoryInfo(memoryInfo)
            var availableMemory = memoryInfo.availMem

            // clear notifications
            if (ServiceNotificationListener.isEnabled(this@ActivityOptimizationClean) && Founded.notificationsCount > 0) {
                // setPackage limits the broadcast to this app's own receivers. It is sent only
                // when the notification listener is enabled and there is something to clear.
                val clearIntent = Intent("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS").setPackage(packageName)
                sendBroadcast(clearIntent)
                publishProgress(7, getString(R.string.notifications_cleared)) // 7 %
                // The one-second pauses keep each step on screen long enough to be read.
                delay(1000)
            }
            // clear clipboard
            if (Founded.clipboard.size > 0 && Founded.isCheckedClipboard) {
                // runs on the main thread
                withContext(Dispatchers.Main) {
                    clearClipboard()
                }
                Logs.isClipboardCleared = true
                publishProgress(10, getString(R.string.clipboard_cleared))
                delay(1000)
            }

            // This is the first cancel check. A back press during the notification or clipboard
            // steps does not stop those steps, but it skips all file deletion and the RAM step.
            if (!isCancelled) {
                // Without storage permission the whole deletion block is skipped and the run goes
                // to the RAM step; Logs.storageCleared then stays 0 and its row is hidden.
                if (UtilsStorage.checkPermission(this@ActivityOptimizationClean)){
                    // clear emptyFolders
                    publishProgress(15, getString(R.string.deleting_junk_files))
                    // The groups are walked in a fixed order, and progress jumps 15, 25, 50, 75,
                    // 85 as each group starts, whatever the number of files in it.
                    for (junk in Founded.emptyFolders){
                        if (junk.isSelected){
                            // Size and path are recorded before the delete call, because
                            // File.length returns 0 for a path that no longer exists.
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                    // clear thumbnails
                    publishProgress(25, getString(R.string.deleting_junk_files))
                    for (junk in Founded.thumbnails){
                        if (junk.isSelected){
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                    // clear temp files
                    publishProgress(50, getString(R.string.deleting_junk_files))
                    // Only entries still ticked are removed; unticking in AdapterFiles flips this
                    // same object, so that file is skipped here.
                    for (junk in Founded.temporaryFiles){
                        if (junk.isSelected){
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                    // clear downloads
                    publishProgress(75, getString(R.string.deleting_junk_files))
                    for (junk in Founded.downloads){
                        if (junk.isSelected){
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                    // clear APK
                    publishProgress(85, getString(R.string.deleting_junk_files))
                    for (junk in Founded.apk){
                        if (junk.isSelected){
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                }
            }

            // RAM CLEANING
            if (!isCancelled) {
                // System.runFinalization and the two gc calls only ask this process's runtime to
                // collect; the progress ticks below are timed, not tied to measured work.
                publishProgress(90, getString(R.string.ram_cleaning))
                System.runFinalization()
                Runtime.getRuntime().gc()
                System.gc()
                // Ten steps of 600 ms walk the ring from 91 to 100, about six seconds in all; a
                // cancel breaks out at the next step.
                for (num in 91..100) {
                    if (isCancelled) {
                        break
                    }
                    publishProgress(num, getString(R.string.ram_cleaning))
                    delay(600)
                }
                // obtain new ram data
                activityManager.getMemoryInfo(memoryInfo)
                // calculate ram difference
                Logs.ramCleared = memoryInfo.availMem - availableMemory
                // publish final progress
                if (!isCancelled) {
                    // ramCleared is computed even after a cancel inside the loop; only this final
                    // tick is skipped. For example, 1,500,000,000 bytes available before and
                    // 1,800,000,000 after gives a ramCleared of 300,000,000.
                    publishProgress(100, getString(R.string.ram_cleaned))
                }
            }

            // wait until the interstitial ad is no longer loading
            while (UtilsAds.isLoadingInterstitial(
                    this@ActivityOptimizationClean,
                    getString(R.string.admob_ad_unit_id_ia_optimization_clean),
                )
            ) {
            }
            // call the callback matching the cancellation state
            if (isCancelled) onCancelled()
            else onPostExecute()
        }

        /**
         * All view work happens on Main while the callers stay on IO.
         */
        private suspend fun publishProgress(progress: Int, info: String) {
            withContext(Dispatchers.Main) {
                // Progress 0 means back to the rotating ring, and the information text is left as
                // it was.
                if (progress == 0) {
                    Utils.startAnimationRotate(binding.cpbProgress)
                } else {
                    // A real value stops the rotation started in startProcess, so the ring shows
                    // the determinate value.
                    binding.cpbProgress.clearAnimation()
                    updateProgress(progress, info)
                }
            }
        }

        /**
         * Called on IO after the wait for the ad. It publishes 100 with empty info, which hides
         * the step text, then hands over to finishOptimization on Main.
         */
        private suspend fun onPostExecute() {
            publishProgress(100, "")
            withContext(Dispatchers.Main) {
                // finishOptimization clears the field on Main before the logs are shown, so a later
                // back press finishes the activity again.
                finishOptimization()
            }
        }

        /**
         * Only raises the flag; the run notices it at its next check and ends in onCancelled.
         */
        fun cancel() {
            isCancelled = true
        }

        /**
         * Puts the ring back into rotation, then clears the run field on Main so that a later back
         * press finishes the screen directly.
         */
        private suspend fun onCancelled() {
            publishProgress(0, "")
            withContext(Dispatchers.Main) {
                processOptimization = null
                finishCancelled()
            }
        }
    }

    /**
     * Shows one FileWithSelectMark list in a RecyclerView. The list is stored by reference, so
     * tick changes land in the Founded list that the run later reads.
     */
    private inner class AdapterFiles(
        private val files: List<ActivityListFiles.Companion.FileWithSelectMark>,
        private val callbackSelect: () -> Unit
    ) : RVAdapter<AdapterFiles.Holder>() {

        /**
         * Every row uses the file-list layout through HolderList.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            HolderList(ItemFileListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * All binding is delegated to Holder.bind by position.
         */
        override fun onBind(vh: Holder, position: Int) = vh.bind(position)

        override fun getItemCount(): Int = files.size

        override fun getTitleForItemByPosition(position: Int): String = ""

        /**
         * The view fields are lateinit and filled by HolderList's init, so bind relies on a
         * concrete holder having set them.
         */
        abstract inner class Holder(root: View) : RecyclerView.ViewHolder(root) {

            lateinit var ivThumbnail: ImageView
            lateinit var tvName: TextView
            lateinit var tvInfo: TextView
            lateinit var ivSelect: ImageView

            /**
             * The deprecation suppression covers the path-based createVideoThumbnail, MINI_KIND
             * and the int versionCode used below.
             */
            @SuppressLint("SetTextI18n")
            @Suppress("DEPRECATION")
            fun bind(position: Int) {
                // Files get an icon, a size, open-on-click and a checkbox; directories only get a
                // folder icon and a name.
                val file = files[position].file
                if (file.isFile) {
                    // The default icon is set first, and it stays for rows outside the visible
                    // range, which skip thumbnail loading.
                    ivThumbnail.setImageResource(R.drawable.ic_file)
                    var thumb: Bitmap?
                    val typeFile = UtilsStorage.Type.getTypeFile(file)
                    // Filled only for APK rows bound while visible; otherwise it stays null and
                    // the name below is the bare file name.
                    var packageInfo: PackageInfo? = null
                    // Thumbnails are decoded only when the position lies between the first and
                    // last visible positions, which limits decoding to rows on screen during bind
                    // on the main thread.
                    if (file.exists() && position <= getPositionLastVisible() && getPositionFirstVisible() <= position) {
                        ivThumbnail.visibility = View.VISIBLE
                        // A code outside 0 to 5 matches no branch and keeps the default icon.
                        when (typeFile) {
                            // audio
                            0 -> {
                                // Cover art embedded in the audio file is used when present. A
                                // file with none, or one the retriever cannot open
                                // (RuntimeException), falls back to the tinted audio icon, and
                                // release in finally frees the retriever on every path.
                                val mmr = MediaMetadataRetriever()
                                try {
                                    mmr.setDataSource(itemView.context.applicationContext, Uri.fromFile(file))
                                    val data = mmr.embeddedPicture
                                    if (data != null) {
                                        thumb = BitmapFactory.decodeByteArray(data, 0, data.size, Constants.BITMAP_OPTIONS)
                                        ivThumbnail.setImageBitmap(thumb)
                                        // The tint is removed for real pictures so their colors
                                        // show; fallback icons get the primary color tint.
                                        ivThumbnail.imageTintList = null
                                    } else {
                                        ivThumbnail.setImageResource(R.drawable.ic_audio)
                                        ivThumbnail.imageTintList = ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                itemView.context.resources,
                                                R.color.colorPrimary,
                                                itemView.context.theme
                                            )
                                        )
                                    }
                                } catch (e: java.lang.RuntimeException) {
                                    ivThumbnail.setImageResource(R.drawable.ic_audio)
                                    ivThumbnail.imageTintList = ColorStateList.valueOf(
                                        ResourcesCompat.getColor(
                                            itemView.context.resources,
                                            R.color.colorPrimary,
                                            itemView.context.theme
                                        )
                                    )
                                } finally {
                                    mmr.release()
                                }
                            }

                            // video
                            1 -> {
                                // MINI_KIND asks for a small frame; null means no frame could be
                                // extracted, so the tinted video icon is shown.
                                thumb = ThumbnailUtils.createVideoThumbnail(
                                    file.absolutePath,
                                    MediaStore.Video.Thumbnails.MINI_KIND
                                )
                                if (thumb != null) {
                                    ivThumbnail.setImageBitmap(thumb)
                                    ivThumbnail.imageTintList = null
                                } else {
                                    ivThumbnail.setImageResource(R.drawable.ic_video)
                                    ivThumbnail.imageTintList = ColorStateList.valueOf(
                                        ResourcesCompat.getColor(
                                            itemView.context.resources,
                                            R.color.colorPrimary,
                                            itemView.context.theme
                                        )
                                    )
                                }
                            }

                            // image
                            2 -> {
                                // A null result means the file could not be decoded as an image,
                                // so the tinted image icon is used instead.
                                thumb =
                                    BitmapFactory.decodeFile(file.absolutePath, Constants.BITMAP_OPTIONS)
                                if (thumb != null) {
                                    ivThumbnail.setImageBitmap(thumb)
                                    ivThumbnail.imageTintList = null
                                } else {
                                    ivThumbnail.setImageResource(R.drawable.ic_image)
                                    ivThumbnail.imageTintList = ColorStateList.valueOf(
                                        ResourcesCompat.getColor(
                                            itemView.context.resources,
                                            R.color.colorPrimary,
                                            itemView.context.theme
                                        )
                                    )
                                }
                            }

                            // archive
                            3 -> {
                                ivThumbnail.setImageResource(R.drawable.ic_archive)
                                ivThumbnail.imageTintList = ColorStateList.valueOf(
                                    ResourcesCompat.getColor(
                                        itemView.context.resources,
                                        R.color.colorPrimary,
                                        itemView.context.theme
                                    )
                                )
                            }

                            // other
                            4 -> {
                                ivThumbnail.setImageResource(R.drawable.ic_file)
                                ivThumbnail.imageTintList = ColorStateList.valueOf(
                                    ResourcesCompat.getColor(
                                        itemView.context.resources,
                                        R.color.colorPrimary,
                                        itemView.context.theme
                                    )
                                )
                            }

                            // apk
                            5 -> {
                                // Reads the package info of the APK file itself, not of an
                                // installed app; it is null when the file cannot be parsed.
                                packageInfo = UtilsAppUsage.getPackageInfoFromFile(itemView.context, file)
                                if (packageInfo != null) {
                                    val icon = packageInfo.applicationInfo.loadIcon(itemView.context.packageManager)
                                    if (icon != null) {
                                        ivThumbnail.setImageDrawable(icon)
                                        ivThumbnail.imageTintList = null
                                    } else {
                                        ivThumbnail.setImageResource(R.drawable.ic_apps)
                                        ivThumbnail.imageTintList = ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                itemView.context.resources,
                                                R.color.colorPrimary,
                                                itemView.context.theme
                                            )
                                        )
                                    }
                                } else {
                                    ivThumbnail.setImageResource(R.drawable.ic_apps)
                                    ivThumbnail.imageTintList = ColorStateList.valueOf(
                                        ResourcesCompat.getColor(
                                            itemView.context.resources,
                                            R.color.colorPrimary,
                                            itemView.context.theme
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Marks the APK when an installed package with the same name has identical
                    // version name and version code. getPackageInfo throws NameNotFoundException
                    // when the package is not installed, which leaves addedPackageInfo null. For
                    // example, a file with version 2.1, code 21, over the same installed version
                    // reads like app.apk (✓; Label; package; 2.1).
                    if (typeFile == 5 && packageInfo != null) {
                        var addedPackageInfo: PackageInfo? = null
                        try {
                            addedPackageInfo = this@ActivityOptimizationClean.packageManager.getPackageInfo(
                                packageInfo.packageName,
                                PackageManager.GET_META_DATA
                            )
                        } catch (_: PackageManager.NameNotFoundException) {
                        }
                        // installed with the same version
                        val updated = addedPackageInfo != null &&
                                addedPackageInfo.versionName == packageInfo.versionName &&
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                    // From API 28 longVersionCode is compared, which includes the
                                    // major part; older versions compare the int versionCode.
                                    addedPackageInfo.longVersionCode == packageInfo.longVersionCode
                                else addedPackageInfo.versionCode == packageInfo.versionCode
                        tvName.text = file.name +
                                " (" + (if (updated) "\u2713; " else "") +
                                packageInfo.applicationInfo.loadLabel(this@ActivityOptimizationClean.packageManager) +
                                "; " + packageInfo.packageName +
                                "; " + packageInfo.versionName + ")"
                    } else {
                        tvName.text = file.name
                    }
                    // Formatter renders the file's byte length in readable units.
                    tvInfo.text = Formatter.formatFileSize(itemView.context, file.length())
                    // A tap opens the file in another app, using the MIME type derived from the
                    // file.
                    itemView.setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        val mimeType = UtilsStorage.getMimeType(file)
                        // From API 24, passing a file URI to another app throws
                        // FileUriExposedException. A content URI from the FileProvider with the
                        // packageName.provider authority is used instead, with a read grant.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            intent.setDataAndType(
                                FileProvider.getUriForFile(
                                    itemView.context,
                                    itemView.context.packageName + ".provider",
                                    file
                                ),
                                mimeType
                            )
                        } else intent.setDataAndType(Uri.fromFile(file), mimeType)
                        if (intent.resolveActivity(itemView.context.packageManager) != null)
                            itemView.context.startActivity(intent)
                    }
                    // The listener uses the position captured here, so each toggle acts on the
                    // item bound to this row.
                    if (files[position].isSelected) ivSelect.setImageResource(R.drawable.ic_check_box)
                    else ivSelect.setImageResource(R.drawable.ic_check_box_outline_blank)
                    ivSelect.setOnClickListener {
                        // Flips the flag on the shared object, so the next run deletes or keeps
                        // the file to match; callbackSelect then recounts the section header.
                        files[position].isSelected = !files[position].isSelected
                        if (files[position].isSelected) ivSelect.setImageResource(R.drawable.ic_check_box)
                        else ivSelect.setImageResource(R.drawable.ic_check_box_outline_blank)
                        callbackSelect()
                    }
                } else {
                    // Folder rows show a tinted folder icon and the name, with an empty size text.
                    ivThumbnail.setImageResource(R.drawable.ic_folder)
                    ivThumbnail.imageTintList = ColorStateList.valueOf(
                        ResourcesCompat.getColor(
                            itemView.resources,
                            R.color.colorPrimary,
                            itemView.context.theme
                        )
                    )
                    tvName.text = file.name
                    tvInfo.text = ""
                }
            }
        }

        /**
         * Concrete holder for the file-list layout. It fills the base fields and hides the rename
         * and share buttons, which this screen does not wire.
         */
        inner class HolderList(binding: ItemFileListBinding) : Holder(binding.root) {
            init {
                ivThumbnail = binding.ivThumbnail
                tvName = binding.tvName
                tvInfo = binding.tvInfo
                ivSelect = binding.ivSelect
                binding.ivRename.visibility = View.GONE
                binding.ivShare.visibility = View.GONE
            }
        }
    }

    /**
     * Process-wide summary of the latest run. runCleaning writes it on IO and showLogs reads it on
     * Main, and as an object it outlives this activity until the next prepare.
     */
    object Logs {
        var notificationsCount = 0
        var isClipboardCleared = false
        var ramCleared: Long = 0L
        var storageCleared: Long = 0L
        /**
         * Each single call on the list is synchronized; iterating it, as joinToString does, is not
         * covered by that lock.
         */
        var deletedFiles: MutableList<String> = Collections.synchronizedList(mutableListOf())

        /**
         * Replaces the list with a new one instead of clearing it, so a reference held from an
         * earlier run keeps its old contents.
         */
        fun prepare() {
            notificationsCount = 0
            isClipboardCleared = false
            ramCleared = 0L
            storageCleared = 0L
            deletedFiles = Collections.synchronizedList(mutableListOf())
        }
    }

    /**
     * Results of the latest scan, shared by scanFiles, loadClipboard, showFounded, AdapterFiles
     * and runCleaning.
     */
    object Founded {
        var notificationsCount = 0
        var emptyFolders: MutableList<ActivityListFiles.Companion.FileWithSelectMark> =
            Collections.synchronizedList(mutableListOf())
        var thumbnails: MutableList<ActivityListFiles.Companion.FileWithSelectMark> =
            Collections.synchronizedList(mutableListOf())
        var temporaryFiles: MutableList<ActivityListFiles.Companion.FileWithSelectMark> =
            Collections.synchronizedList(mutableListOf())
        var downloads: MutableList<ActivityListFiles.Companion.FileWithSelectMark> =
            Collections.synchronizedList(mutableListOf())
        var clipboard: MutableList<String> = Collections.synchronizedList(mutableListOf())
        /**
         * Clipboard clearing is opt-in: the flag is false after prepare and changes only through
         * the checkbox in showFounded.
         */
        var isCheckedClipboard = false
        var apk: MutableList<ActivityListFiles.Companion.FileWithSelectMark> =
            Collections.synchronizedList(mutableListOf())

        /**
         * Must run before a new scan, since scanFiles and loadClipboard only append. New list
         * objects are created, so an adapter built on an old list keeps showing the old data.
         */
        fun prepare() {
            notificationsCount = 0
            emptyFolders = Collections.synchronizedList(mutableListOf())
            thumbnails = Collections.synchronizedList(mutableListOf())
            clipboard = Collections.synchronizedList(mutableListOf())
            isCheckedClipboard = false
            temporaryFiles = Collections.synchronizedList(mutableListOf())
            downloads = Collections.synchronizedList(mutableListOf())
            apk = Collections.synchronizedList(mutableListOf())
        }

        // a folder counts as empty when it holds no files other than .nomedia
        private fun isEmpty(file: File): Boolean {
            // Recursive: a directory is empty only if every child is empty. For example, a folder
            // holding only a subfolder with .nomedia is empty, while adding notes.txt anywhere
            // inside makes it non-empty. listFiles returns null for an unreadable folder, which
            // also counts as empty.
            return if (file.isDirectory)
                file.listFiles()?.all { childFile ->
                    isEmpty(childFile)
                } ?: true
            else !(file.isFile && !file.name.equals(".nomedia", true))
        }

        /**
         * Depth-first walk that reports each visited path through callback and sorts files into
         * the Founded lists. The order of checks decides the list: thumbnail path, then temporary
         * name, then Downloads path, then .apk. A file matching none of them is not recorded.
         */
        suspend fun scanFiles(
            activity: AppCompatActivity,
            file: File,
            androidDataPath: String,
            callback: suspend (pathFileFounded: String) -> Unit
        ) {
            // Checked at every level, so closing the screen makes the walk unwind quickly.
            if (activity.isFinishing) return
            if (!(file.exists())) return
            // Any path containing this app's package name is skipped, together with everything
            // under it.
            if (file.absolutePath.contains(activity.packageName)) return
            // Called for folders as well as files, before sorting, so progress reflects every
            // entry visited.
            callback(file.absolutePath)
            if (file.isFile) {
                // Case-insensitive match anywhere in the path, so every file under a .thumbnails
                // folder lands here, ticked.
                if (file.absolutePath.contains(".thumbnails", true)) {
                    Founded.thumbnails.add(ActivityListFiles.Companion.FileWithSelectMark(file, true))
                } else {
                    val name = file.name
                    val nameWithoutExtension = file.nameWithoutExtension
                    // Examples that count as temporary: a.tmp, debug.log, logs.txt, and a file
                    // named cache or data.cache.
                    val isTemp = name.endsWith(".tmp", true) ||
                            name.endsWith(".temp", true) ||
                            nameWithoutExtension.equals("log", true) ||
                            nameWithoutExtension.equals("logs", true) ||
                            name.endsWith(".log", true) ||
                            name.endsWith(".logs", true) ||
                            name.equals("cache", true) ||
                            nameWithoutExtension.equals("cache", true) ||
                            name.endsWith(".cache", true) ||
                            file.absolutePath.contains("/Huawei/Themes/themecache")
                    if (isTemp)
                        // The temporary check comes first, so a .log file inside Downloads goes to
                        // this list, ticked.
                        Founded.temporaryFiles.add(ActivityListFiles.Companion.FileWithSelectMark(file, true))
                    else
                        @Suppress("DEPRECATION")
                        if (file.absolutePath.contains(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                    .absolutePath, true
                                )
                        )
                            // Downloads entries start unticked; an .apk inside Downloads lands
                            // here, not in the apk list.
                            Founded.downloads.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                        else {
                            // Outside Downloads, only names ending in .apk are recorded; other
                            // files are left alone.
                            if (name.endsWith(".apk", true))
                                Founded.apk.add(ActivityListFiles.Companion.FileWithSelectMark(file, true))
                        }
                }
            } else if (file.isDirectory) {
                // An empty folder is recorded once and not descended into, so its empty subfolders
                // are not listed separately. Otherwise each child is walked unless its path
                // contains androidDataPath or it has the one fixed excluded name.
                if (isEmpty(file)) {
                    Founded.emptyFolders.add(ActivityListFiles.Companion.FileWithSelectMark(file, true))
                } else file.listFiles()?.forEach { childFile ->
                    if (!childFile.absolutePath.contains(androidDataPath) &&
                        childFile.name != "com.vkmp3mod.android"
                    ) scanFiles(activity, childFile, androidDataPath, callback)
                }
            }
        }
    }

    /**
     * Destroys the native ad and stops any pending native ad load before the activity goes away.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }
}
