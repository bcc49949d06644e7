/*
 * Takes one frame of the video at a URL as a Bitmap and passes it, or null on failure, to a
 * callback on the main thread.
 */
package com.cynoto.xpoptimizer.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadBitmapVideoTask(
    urlVideo: String,
    callback: (Bitmap?) -> Unit
) {
    val mediaMetadataRetriever = MediaMetadataRetriever()
    val bitmapVideo = try {
        mediaMetadataRetriever.setDataSource(urlVideo, HashMap<String, String>())
        // The time is in microseconds, so this is the sync frame nearest 2 s into the video.
        mediaMetadataRetriever.getFrameAtTime(
            2000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC
        )
    } catch (e: RuntimeException) {
        null
    } finally {
        mediaMetadataRetriever.release()
    }
    withContext(Dispatchers.Main) {
        callback(bitmapVideo)
    }
}
