/*
 * Scans internal and removable storage for images, then groups those that the companion's compare
 * reports as similar and adds each group to the activity's list. Ad loading, progress text,
 * adapter updates and the final state are switched to the main dispatcher. Each grouping pass
 * takes the first remaining file as a reference, compares it with every other file of equal size,
 * and removes all matches. The passes stop when no files remain or the activity's search flag is
 * cleared.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.getRVAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Collections
import kotlin.jvm.internal.Ref

class ScanLocalFilesTask constructor(private val images: ActivitySimilarImages, private val listener: Listener) {

    suspend fun run() {
        withContext(Dispatchers.Main){
            images.loadSimilarImagesInterstitial()
        }
        // Filled by scanFiles and then used up by the grouping loop; the wrapper only synchronizes
        // single calls.
        val files = Collections.synchronizedList(ArrayList<ActivitySimilarImages.Companion.FileWithBitmapAndSelectMark>())
        // A null path skips that storage, so a device without removable storage scans only
        // internal storage.
        UtilsStorage.pathInternalSDCard(images)?.let { path ->
            images.scanFiles(File(path), files) { filePath -> updateProgress(listener, images, filePath) }
        }
        UtilsStorage.pathRemovingSDCard(images)?.let { path ->
            images.scanFiles(File(path), files) { filePath -> updateProgress(listener, images, filePath) }
        }
        withContext(Dispatchers.Main){
            images.notifyScanning(listener)
        }
        // Spins on the current thread, so notifyComplete runs only once the interstitial is no
        // longer loading.
        while (UtilsAds.isLoadingInterstitial(images, images.getString(R.string.admob_ad_unit_id_ia_similar_images))) {
            // Busy-wait until the interstitial has finished loading
        }
        withContext(Dispatchers.Main){
            images.notifyComplete(listener)
        }
        var isEmpty = true
        // Read once before any removals, so the progress display gets the original total alongside
        // the shrinking list.
        val size = files.size
        if (images.isWorkSearchSimilarImages && files.isNotEmpty()) {
            while (true) {
                withContext(Dispatchers.Main){
                    images.showSimilarImagesProgress(size, files)
                }
                val file1 = File(files[0].file.absolutePath)
                val file1Bitmap = ActivitySimilarImages.Companion.FileWithBitmapAndSelectMark(
                        file1, files[0].isSelected, files[0].bitmap.copy(files[0].bitmap.config, true))
                val filesSimilar = ArrayList<ActivitySimilarImages.Companion.FileWithBitmapAndSelectMark>()
                filesSimilar.add(file1Bitmap)
                var waitEndComparing = 0
                for (i in 1 until files.size) {
                    val file2 = File(files[i].file.absolutePath)
                    val file2Bitmap = ActivitySimilarImages.Companion.FileWithBitmapAndSelectMark(
                            file2, files[i].isSelected, files[i].bitmap.copy(files[i].bitmap.config, true))
                    // Only different files with the same dimensions are compared
                    if (file1Bitmap.file.absolutePath != file2Bitmap.file.absolutePath
                            && file1Bitmap.bitmap.width == file2Bitmap.bitmap.width
                            && file1Bitmap.bitmap.height == file2Bitmap.bitmap.height) {
                        // Raised before each compare and lowered in its callback; with three
                        // same-sized candidates it reaches 3, and the wait below lasts until all
                        // three callbacks have run.
                        waitEndComparing++
                        ActivitySimilarImages.Companion.compare(file1Bitmap, file2Bitmap) { isSimilar ->
                            if (isSimilar) {
                                filesSimilar.add(file2Bitmap)
                            }
                            waitEndComparing--
                        }
                    }
                }
                // Checks again every 500 ms, and gives up early if the search is stopped.
                while (images.isWorkSearchSimilarImages && waitEndComparing != 0) {
                    val timeStopWaiting = System.currentTimeMillis()
                    while (System.currentTimeMillis() - timeStopWaiting <= 500) {
                        // Busy-wait half a second before checking again
                    }
                }
                // The reference itself is in filesSimilar, so each finished pass removes at least
                // one file and the outer loop moves toward an empty list.
                for (fs in filesSimilar) {
                    var i = 0
                    while (images.isWorkSearchSimilarImages && i < files.size) {
                        if (files.get(i) != null && fs != null && files[i].file.absolutePath == fs.file.absolutePath) {
                            files.removeAt(i)
                        } else i++
                    }
                }
                // Nulls are dropped before the size check below.
                var i = 0
                while (i < filesSimilar.size) {
                    if (filesSimilar[i] == null) {
                        filesSimilar.removeAt(i)
                    } else i++
                }
                // A group needs the reference plus at least one match; a lone reference is
                // dropped, since it was already removed from files.
                if (images.isWorkSearchSimilarImages && filesSimilar.size > 1 ) {
                    images.groupsSimilarFiles.add(
                        ActivitySimilarImages.Companion.GroupSimilarFiles(filesSimilar))
                    isEmpty = false
                    withContext(Dispatchers.Main){
                        // The first group creates the adapter, and later groups refresh the
                        // existing one.
                        val rvAdapter = getRVAdapter(images.binding.rvSimilarImagesContainer)
                        if (rvAdapter == null) {
                            images.binding.rvSimilarImagesContainer.adapter = images.AdapterContainer()
                        } else {
                            rvAdapter.updateItems()
                        }
                    }
                }

                if (!images.isWorkSearchSimilarImages) break
                if (files.isEmpty()) break
            }
        }
        withContext(Dispatchers.Main) {
            // isEmpty stays true when no group was added, for example when every image is unique
            // or the search stopped early.
            images.finishScanLoading(Ref.BooleanRef().also { it.element = isEmpty })
        }
    }

}

/**
 * Progress is always 0; the text is the scanning label with the current path on a new line.
 */
internal suspend fun updateProgress(listener: Listener, images: ActivitySimilarImages, filePath: String?) {
    withContext(Dispatchers.Main){
        listener.onUpdateProgress(0, images.getString(R.string.scanning) + "\n" + filePath)
    }
}
