/*
 * Downloads the resources the user has ticked on the cloud-storage screen and reports progress to
 * a Listener until the transfer ends or the listener reports a cancel. invoke posts a starting
 * message and then moves to an IO coroutine. There it collects the checked items from whichever
 * adapter the list holds, starts UtilsFirebase.Restore, and polls its counters once a second,
 * sending the formatted text to the main thread. After the download loop it waits while the
 * interstitial is still loading, then passes onComplete a block that shows the ad and switches
 * back to the cloud-storage screen.
 */
package com.cynoto.xpoptimizer.ui

import android.text.format.Formatter
import android.view.View
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsFirebase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the function type, so an instance can be called directly with a Listener.
 */
internal class StartDownloadAction(private val storage: ActivityCloudStorage) :
    (Listener) -> Unit {
    override fun invoke(it: Listener) {
        // Runs on the caller's thread before the coroutine starts, so the dialog shows 0 at once.
        it.onUpdateProgress(
            0, storage.getString(R.string.downloading_has_started)
        )

        GlobalScope.launch(Dispatchers.IO) {

            // добываем список ресурсов на загрузку в зависимости от включенного источника
            val selectedResources=ArrayList<UtilsFirebase.CloudResource>()
            // If the adapter is neither type, or is null, the list stays empty and downloadFiles
            // gets no resources.
            when(val adapter = storage.binding.rv.adapter){
                is ActivityCloudStorage.AdapterResources ->{
                    for (cloudResource in adapter.items) {
                        if (cloudResource.isChecked) {
                            selectedResources.add(cloudResource)
                        }
                    }
                }
                is ActivityCloudStorage.AdapterVisualMedia->{
                    // Only the items of the currently open album are scanned here.
                    for (visualMediaResource in adapter.itemsInCurrentAlbum) {
                        if (visualMediaResource.isChecked) {
                            selectedResources.add(visualMediaResource)
                        }
                    }
                }
            }

            val restore = UtilsFirebase.Restore()
            restore.downloadFiles(
                storage, selectedResources
            )

            // The loop ends when Restore clears isDownloading or when the cancel check below
            // clears it.
            while (restore.isDownloading) {
                withContext(Dispatchers.Main) {
                    // For example, with 3 of 10 files done the text reads "…\n3/10\n\nname\n1.2 MB
                    // / 4.0 MB (30%)".
                    it.onUpdateProgress(
                        it.convertRealProgressToProgressUnder100(restore.counterCompletedFiles, selectedResources.size),
                        storage.getString(R.string.downloading_has_started) + "\n" + restore.counterCompletedFiles + "/" + selectedResources.size + "\n\n" + restore.nameCurrentFile + "\n" + Formatter.formatFileSize(
                            storage, restore.progressCurrentFileInBytes
                        ) + " / " + Formatter.formatFileSize(
                            storage, restore.totalCurrentFileInBytes
                        ) + " (" + restore.progressCurrentFileInPercent + "%)"
                    )
                }
                // Because of this one-second pause, a cancel is noticed at most about a second
                // late.
                delay(1000)

                if (it.isCanceled()) {
                    restore.isDownloading = false
                }
            }

            // дожидаемся окончания загрузки рекламы
            while (UtilsAds.isLoadingInterstitial(
                    storage,
                    storage.getString(R.string.admob_ad_unit_id_ia_cloud_storage))
            ) {
            }

            // onComplete and the view changes in its block touch the UI, so they run on the main
            // thread.
            withContext(Dispatchers.Main) {
                it.onComplete {

                    UtilsAds.showInterstitial(
                        storage,
                        storage.getString(R.string.admob_ad_unit_id_ia_cloud_storage)
                    )
                    // переключаем экран диолога обратно на главный
                    storage.binding.llScreenCloudStorage.setVisibility(View.VISIBLE)
                    storage.binding.llScreenBackupComplete.setVisibility(View.GONE)
                }
            }

        }
    }
}
