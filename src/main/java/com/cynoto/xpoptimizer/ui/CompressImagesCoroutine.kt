/*
 * Recompresses each selected image of an album in place at the activity's quality, and reports
 * progress on the main thread before each file. It then waits until the images-compression
 * interstitial is no longer loading and gives the listener a completion action that shows the ad
 * and finishes the activity.
 */
package com.cynoto.xpoptimizer.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CompressImagesCoroutine(
    private val album: ActivityImagesCompression.Companion.Album,
    private val compression: ActivityImagesCompression,
    private val listener: Listener
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        for ((fileIndex, imageFile) in album.files.withIndex()) {

            // Progress is reported for every index, selected or not, so the bar advances across
            // the whole album.
            updateProgress(fileIndex)

            if (!imageFile.isSelected) continue

            val imagePath = imageFile.file.absolutePath
            // Decoding happens before the stream opens because FileOutputStream truncates the
            // file; an undecodable file is skipped and left untouched.
            val bitmap = BitmapFactory.decodeFile(imagePath) ?: continue

            try {
                FileOutputStream(imageFile.file).use { fileOutputStream ->
                    val format = if (imageFile.file.name.endsWith(".png", ignoreCase = true)) {
                        Bitmap.CompressFormat.PNG
                    } else {
                        Bitmap.CompressFormat.JPEG
                    }

                    bitmap.compress(format, compression.getQuality(), fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
            } catch (ignored: IOException) {
            }
        }

        // Resets progress to zero after the loop has gone through every file.
        withContext(Dispatchers.Main) {
            val message = compression.getString(R.string.images_compression)
            listener.onUpdateProgress(0, message)
        }

        // Wait until the interstitial has finished loading before completing
        while (true) {

            // Checks repeatedly until the interstitial for this ad unit has stopped loading, so
            // the completion action can show it.
            if (!UtilsAds.isLoadingInterstitial(compression, compression.getString(R.string.admob_ad_unit_id_ia_images_compression))) {

                withContext(Dispatchers.Main) {
                    listener.onComplete {
                        UtilsAds.showInterstitial(compression, compression.getString(R.string.admob_ad_unit_id_ia_images_compression))
                        compression.finish()
                    }
                }
                break
            }
        }
    }

    private suspend fun updateProgress(currentProgress: Int) {

        withContext(Dispatchers.Main) {

            val progress = listener.convertRealProgressToProgressUnder100(currentProgress, album.files.size)
            val message = compression.getString(R.string.images_compression)

            listener.onUpdateProgress(progress, message)
        }
    }
}
