package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsYandexDisk

/**
 * Progress screen for downloading the Yandex Disk items selected in ActivityRestoreFiles. The
 * files are fetched by DownloadManager through UtilsYandexDisk.downloadFiles; this screen counts
 * the completed downloads, then shows the interstitial and closes. Closing it also closes the
 * loading screen it was started from.
 */
class ActivityDownloadFiles : AppCompatActivity() {

    companion object {
        /**
         * The instance holding the selection, set before the activity is started.
         */
        private var utilsYandexDisk: UtilsYandexDisk? = null

        private const val PERIOD_UPDATE_PROGRESS = 500L

        fun activityDownloadFilesLaunchForResult(activity: ActivityRestoreFiles) {
            utilsYandexDisk = activity.utilsYandexDisk
            activity.startActivity(Intent(activity, ActivityDownloadFiles::class.java))
        }
    }

    private val handlerProgress = Handler(Looper.getMainLooper())

    private var countFilesToDownload = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setContent(this, R.layout.activity_download_files)

        val utilsYandexDisk = utilsYandexDisk
        if (utilsYandexDisk == null) {
            finish()
            return
        }
        countFilesToDownload = utilsYandexDisk.selectedItemsOfResources.size
        findViewById<TextView>(R.id.activity_download_files_tv_title).text =
            getString(R.string.downloading_has_started)
        findViewById<ProgressBar>(R.id.activity_download_files_pb_progress).max = countFilesToDownload

        // After a recreation the downloads are already enqueued, so only the progress is followed.
        if (savedInstanceState == null) utilsYandexDisk.downloadFiles(this)
        updateProgress(utilsYandexDisk)
    }

    /**
     * Shows "downloaded/total" every PERIOD_UPDATE_PROGRESS ms. Once every file is downloaded and
     * the interstitial has finished loading, the ad is shown and the screen closes.
     */
    private fun updateProgress(utilsYandexDisk: UtilsYandexDisk) {
        val countDownloadedFiles = utilsYandexDisk.countDownloadedFiles
        findViewById<ProgressBar>(R.id.activity_download_files_pb_progress).progress = countDownloadedFiles
        findViewById<TextView>(R.id.activity_download_files_tv_progress).text =
            "$countDownloadedFiles/$countFilesToDownload"
        if (countDownloadedFiles >= countFilesToDownload &&
            !UtilsAds.isLoadingInterstitial(this, getString(R.string.admob_ad_unit_id_ia_restore_files))
        ) {
            UtilsAds.showInterstitial(this, getString(R.string.admob_ad_unit_id_ia_restore_files))
            finish()
        } else {
            handlerProgress.postDelayed({ updateProgress(utilsYandexDisk) }, PERIOD_UPDATE_PROGRESS)
        }
    }

    override fun onDestroy() {
        handlerProgress.removeCallbacksAndMessages(null)
        if (isFinishing) ActivityLoading.activityLoadingFinish {}
        super.onDestroy()
    }
}
