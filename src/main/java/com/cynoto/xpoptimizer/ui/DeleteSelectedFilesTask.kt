/*
 * Deletes every selected file in the activity's similar-file groups on an IO coroutine, waits
 * while the interstitial ad is still loading, then runs the completion task on the main thread.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteSelectedFilesTask(private val images: ActivitySimilarImages, private val listener: Listener) {

    fun start() {
        GlobalScope.launch(Dispatchers.IO) {
            images.groupsSimilarFiles.forEach { group ->
                for (mark in group.files) {
                    if (mark.isSelected) {
                        UtilsStorage.deleteFile(images, mark.file)
                    }
                }
            }

            // Spins without sleeping, holding an IO thread until loading stops.
            while (UtilsAds.isLoadingInterstitial(images, images.getString(R.string.admob_ad_unit_id_ia_similar_images))) {
                // Wait until the ad is finished loading.
            }

            // Completion runs on the main dispatcher, only after deletion and the ad wait.
            withContext(Dispatchers.Main) {
                DeleteCompleteTask(listener, images).run()
            }
        }
    }
}
