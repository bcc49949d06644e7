/*
 * Handles files picked for cloud upload. It sums their sizes and compares the total with the
 * stored free space. If they don't fit, it starts a purchase for more storage, with
 * UploadSuccessAction to run afterwards. Otherwise it uploads them right away. Uploading loads an
 * interstitial ad and opens a loading screen. A Backup then runs on the IO dispatcher, polled
 * every second for progress until it stops or the user cancels, and completion is reported on the
 * main thread.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsBilling
import com.cynoto.xpoptimizer.utils.UtilsFirebase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SelectedFilesHandler(
    private val storage: ActivityCloudStorage
) : (List<File>) -> Unit {

    override fun invoke(files: List<File>) {
        // An empty selection does nothing: no billing flow and no upload.
        if (files.isEmpty()) return

        var totalSize = 0L
        for (file in files) totalSize += file.length()

        // Equal counts as too large, so 500 bytes of files against 500 bytes free starts the
        // purchase flow.
        if (totalSize >= UtilsFirebase.Preferences.freeSpace(storage)) {
            // When the product details are unavailable, it returns without uploading.
            val increaseStorageSpace = UtilsBilling.getProductDetailsIncreaseStorageSpace() ?: return
            UtilsBilling.launchBillingFlow(
                storage,
                increaseStorageSpace,
                UploadSuccessAction(storage, files)
            )
        } else {
            upload(storage, files)
        }
    }

    internal fun upload(storage: ActivityCloudStorage, files: List<File>) {
        UtilsAds.loadInterstitial(storage, storage.getString(R.string.admob_ad_unit_id_ia_cloud_storage))

        ActivityLoading.Companion.activityLoading(
            storage,
            storage.getString(R.string.cloud_storage),
            true
        ) { listener ->
            listener.onUpdateProgress(0, storage.getString(R.string.scanning))
            GlobalScope.launch(Dispatchers.IO) {
                val backup = UtilsFirebase.Backup().apply {
                    filesToUpload = files.toMutableList()
                    // The files go into the last entry of historyFolders.
                    uploadFiles(true, storage.historyFolders[storage.historyFolders.size - 1])
                }
                // The loop ends once the backup clears isUploading. A cancel sets that flag too,
                // so it is seen on the next one-second pass.
                while (backup.isUploading) {
                    updateProgress(listener, backup, storage)
                    delay(1000L)
                    if (listener.isCanceled()) {
                        backup.isUploading = false
                    }
                }

                // Wait until the interstitial ad has finished loading
                while (UtilsAds.isLoadingInterstitial(
                        storage,
                        storage.getString(R.string.admob_ad_unit_id_ia_cloud_storage)
                    )
                ) {
                }

                // Completion touches the listener and UI, so it switches back to the main thread.
                withContext(Dispatchers.Main) {
                    uploadComplete(listener, storage, backup)
                }
            }
        }
    }

    private suspend fun updateProgress(
        listener: Listener,
        backup: UtilsFirebase.Backup,
        storage: ActivityCloudStorage
    ) {
        // Progress updates touch the UI from the IO coroutine, so each one runs on the main
        // thread.
        withContext(Dispatchers.Main) {
            uploadProgress(listener, backup, storage)
        }
    }
}
