/*
 * Deletes queued files one at a time and reports progress after each one, then marks that files
 * changed, waits for the interstitial to load and finishes on the main thread.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File
import kotlinx.coroutines.delay

internal suspend fun ActivityListFiles.deleteSelectedFilesInBackground(arrayDeletingFiles: MutableList<File>, listener: Listener) {
    // Fixed starting total that progress is measured against.
    val firstSize = arrayDeletingFiles.size

    while (arrayDeletingFiles.isNotEmpty()) {
        // Always takes the head of the list, and the removal below moves the loop forward.
        val file = arrayDeletingFiles[0]
        UtilsStorage.deleteFile(this, file)

        arrayDeletingFiles.removeAt(0)

        publishDeleteProgress(listener, firstSize, arrayDeletingFiles)

        delay(100)
    }

    isRenamedOrDeletedSomeFile = true

    publishDeleteProgress(listener, firstSize, arrayDeletingFiles)

    // Wait until the interstitial ad has finished loading
    while (UtilsAds.isLoadingInterstitial(this, getString(R.string.admob_ad_unit_id_ia_list_files))) Unit

    completeDeleting(listener)
}
