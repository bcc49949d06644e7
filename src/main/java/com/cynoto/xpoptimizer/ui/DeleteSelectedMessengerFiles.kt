/*
 * Deletes each selected file in the messenger's cache, image, video, audio and document lists,
 * waits until the messengers-cleaner interstitial stops loading, then hands the listener a
 * completion callback on the main thread. Deletion runs on whatever dispatcher the caller uses.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivityMessengersCleaner.Companion.Messenger
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteSelectedMessengerFiles(
    currentMn: Messenger,
    cleaner: ActivityMessengersCleaner,
    listener: Listener
) {
    // The five lists are handled the same way, and only entries with isSelected set are passed to
    // deleteFile. An empty list adds nothing.
    for (file in currentMn.filesCache) {
        if (file.isSelected) {
            UtilsStorage.deleteFile(cleaner, file.file)
        }
    }
    for (file in currentMn.filesImages) {
        if (file.isSelected) {
            UtilsStorage.deleteFile(cleaner, file.file)
        }
    }
    for (file in currentMn.filesVideo) {
        if (file.isSelected) {
            UtilsStorage.deleteFile(cleaner, file.file)
        }
    }
    for (file in currentMn.filesAudio) {
        if (file.isSelected) {
            UtilsStorage.deleteFile(cleaner, file.file)
        }
    }
    for (file in currentMn.filesDocs) {
        if (file.isSelected) {
            UtilsStorage.deleteFile(cleaner, file.file)
        }
    }

    // wait until the interstitial is no longer loading
    while (UtilsAds.isLoadingInterstitial(
            cleaner,
            cleaner.getString(R.string.admob_ad_unit_id_ia_messengers_cleaner)
        )
    ) {
    }

    withContext(Dispatchers.Main) {
        // The interstitial is shown and the activity finished only if the listener runs this
        // callback. The switch to Main keeps that work on the UI thread.
        listener.onComplete(
            callback = {
                UtilsAds.showInterstitial(
                    cleaner,
                    cleaner.getString(R.string.admob_ad_unit_id_ia_messengers_cleaner)
                )
                cleaner.finish()
            }
        )
    }

}
