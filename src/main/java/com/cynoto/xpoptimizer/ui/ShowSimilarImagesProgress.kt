/*
 * Shows search progress under the localized title, comparing how many list entries remain with the
 * starting size.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivitySimilarImages.Companion.FileWithBitmapAndSelectMark

/**
 * Starting size must be nonzero: 200 at start with 150 left gives (50*100)/200 = 25%, rounded
 * down.
 */
internal fun ActivitySimilarImages.showSimilarImagesProgress(
    sourceSizeRawFilesWithoutDivide: Int,
    rawFilesWithoutDivide: MutableList<FileWithBitmapAndSelectMark>
) {
    // Share of files already processed, in percent
    binding.tvScreenSimilarImagesLoading.text = getString(R.string.search_of_similar_images) + "\n" + (sourceSizeRawFilesWithoutDivide - rawFilesWithoutDivide.size) * 100 / sourceSizeRawFilesWithoutDivide + "%"
}
