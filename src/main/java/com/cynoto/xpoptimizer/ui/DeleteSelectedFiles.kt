/*
 * Deletes each selected entry of the activity's file list on an IO coroutine and reports progress
 * on the main thread after every deletion. The local progress helper reads the running deleted
 * count and the selected total captured before the coroutine starts. Once the loop ends and the
 * interstitial check returns false, the listener's completion callback receives a lambda that
 * shows the ad and then finishes the activity.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteSelectedFiles(private val activity: ActivityLargeFiles) : (Listener) -> Unit {
    override fun invoke(listener: Listener) {
        var countDeletedFiles = 0
        // Computed once up front as the progress denominator, so 2 of 5 deleted sends the
        // converter the inputs 2 and 5.
        val maxCountFilesForDelete: Int = ActivityListFiles.getSelectedCountOfArrayFiles(activity.files)

        suspend fun publishProgress() {
            withContext(Dispatchers.Main) {
                listener.onUpdateProgress(
                    listener.convertRealProgressToProgressUnder100(
                        countDeletedFiles,
                        maxCountFilesForDelete
                    ),
                    activity.getString(R.string.deleted_junk_files) + "\n" +
                            countDeletedFiles + "/" + maxCountFilesForDelete
                )
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            // Reports 0 of the total before any file is removed.
            publishProgress()
            for (mark in activity.files) {
                if (!mark.isSelected) continue
                UtilsStorage.deleteFile(activity, mark.file)
                countDeletedFiles++
                publishProgress()
                // Pauses 200 ms per file, so successive progress updates stay visible.
                delay(200)
            }
            // Wait until the interstitial ad has finished loading
            while (UtilsAds.isLoadingInterstitial(
                    activity,
                    activity.getString(R.string.admob_ad_unit_id_ia_large_files)
                )
            );
            withContext(Dispatchers.Main) {
                listener.onComplete {
                    UtilsAds.showInterstitial(
                        activity,
                        activity.getString(R.string.admob_ad_unit_id_ia_large_files)
                    )
                    activity.finish()
                }
            }
        }
    }
}
