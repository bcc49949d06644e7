/*
 * Uploads one file to the last history folder and reports progress through a Listener. invoke
 * shows a scanning message, then on an IO coroutine hands the file to a new UtilsFirebase.Backup
 * and polls it about once a second while isUploading holds. Once that loop and the interstitial
 * loading have ended, it moves to the main thread, where the listener's completion callback shows
 * the ad and refreshes space info, resources and the completion screen.
 */
package com.cynoto.xpoptimizer.ui

import android.text.format.Formatter
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsFirebase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityCloudStorageUploadStarter(
    private val storage: ActivityCloudStorage,
    private val file: File
) : (Listener) -> Unit {

    override fun invoke(listener: Listener) {
        listener.onUpdateProgress(0, storage.getString(R.string.scanning))
        GlobalScope.launch(Dispatchers.IO) {
            val backup = UtilsFirebase.Backup()
            backup.filesToUpload = mutableListOf(file)
            // The last entry of historyFolders is the upload target, so that list must not be
            // empty.
            backup.uploadFiles(
                true,
                storage.historyFolders[storage.historyFolders.size - 1]
            )
            while (backup.isUploading) {
                updateProgress(listener, backup, storage)
                delay(1000)
                if (listener.isCanceled()) {
                    // Cancelling only clears isUploading; the loop then exits at its next check.
                    backup.isUploading = false
                }
            }
            while (UtilsAds.isLoadingInterstitial(
                    storage,
                    storage.getString(R.string.admob_ad_unit_id_ia_cloud_storage)
                )
            ) {
                // Wait until the interstitial ad has finished loading
            }
            withContext(Dispatchers.Main) {
                listener.onComplete {
                    UtilsAds.showInterstitial(
                        storage,
                        storage.getString(R.string.admob_ad_unit_id_ia_cloud_storage)
                    )
                    storage.updateSpaceInfo()
                    storage.loadResources(false)
                    storage.showBackupCompleteScreen(backup)
                }
            }
        }
    }

    private suspend fun updateProgress(
        listener: Listener,
        backup: UtilsFirebase.Backup,
        storage: ActivityCloudStorage
    ) = withContext(Dispatchers.Main) {
        // The text is the current file name, a newline, then the uploaded and total byte counts
        // formatted as human-readable sizes.
        listener.onUpdateProgress(
            backup.progressCurrentFileInPercent,
            "${backup.nameCurrentFile}\n${Formatter.formatFileSize(
                storage,
                backup.progressCurrentFileInBytes
            )} / ${Formatter.formatFileSize(storage, backup.totalCurrentFileInBytes)}"
        )
    }
}
