/*
 * Scans internal and removable storage for files, groups them into albums by parent folder name,
 * and then hands the albums to the UI. updateProgress reports each scanned path on the main
 * thread. scanLocalFiles starts loading an interstitial, collects files from both storage roots
 * into one list and sorts it. It then builds the albums, waits until the ad is no longer loading,
 * and shows them.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivityImagesCompression.Companion.Album
import com.cynoto.xpoptimizer.ui.ActivityImagesCompression.Companion.FileWithBitmapAndSelectMark
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.bindFastScroll
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Always passes 0 as the progress value; the text is the scanning label with the path on a second
 * line.
 */
suspend fun updateProgress(listener: Listener, activity: ActivityImagesCompression, path: String) = withContext(Dispatchers.Main) {
    listener.onUpdateProgress(0, activity.getString(R.string.scanning) + "\n" + path)
}

suspend fun ActivityImagesCompression.scanLocalFiles(activity: ActivityImagesCompression, listener: Listener) {
    withContext(Dispatchers.Main) {
        LoadInterstitialCoroutine(activity)(this)
    }
    // Files from both storage roots go into this one list, which later also serves as the file
    // list of the "all" album.
    val rawFilesWithoutDivide: MutableList<FileWithBitmapAndSelectMark> =
        Collections.synchronizedList(ArrayList())
    UtilsStorage.pathInternalSDCard(activity)?.let {
        val cdDir = File(it)
        activity.scanFiles(cdDir, rawFilesWithoutDivide) { path -> updateProgress(listener, activity, path) }
    }

    UtilsStorage.pathRemovingSDCard(activity)?.let {
        val swDir = File(it)
        activity.scanFiles(swDir, rawFilesWithoutDivide) { path -> updateProgress(listener, activity, path) }
    }

    rawFilesWithoutDivide.sortByPrefs()
    rawFilesWithoutDivide.forEach { imgFile ->
        imgFile.file.parentFile?.let { fileParent ->
            val album = albums.lastOrNull { a -> a.title == fileParent.name }
            if (album == null) {
                albums.add(Album(fileParent.name, mutableListOf(imgFile)))
            } else {
                album.files.add(imgFile)
            }
        }
    }

    // Added after grouping, so the folder-name lookup above never matches it; index 0 puts it
    // first.
    albums.add(0, Album(getString(R.string.all), rawFilesWithoutDivide))

    withContext(Dispatchers.Main) {
        listener.onUpdateProgress(0, activity.getString(R.string.scanning))
    }
    // Wait until the interstitial has finished loading
    while (UtilsAds.isLoadingInterstitial(
            activity,
            getString(R.string.admob_ad_unit_id_ia_images_compression)
        )
    ) {
    }

    // Reached only once the wait loop above ends, so the ad is no longer loading when this shows
    // it.
    withContext(Dispatchers.Main) {
        listener.onComplete {
            UtilsAds.showInterstitial(
                activity,
                getString(R.string.admob_ad_unit_id_ia_images_compression)
            )
        }
        binding.rvAlbums.adapter = AdapterAlbums()
        binding.rvAlbums.bindFastScroll()
        showAlbums()
    }
}
