/*
 * Turns a video resource's download Uri into a thumbnail. The Uri string goes to
 * UtilsFirebase.downloadBitmapVideo, and the bitmap it returns passes through
 * CloudResourceThumbnailVideoCallback for caching before it reaches the caller.
 */
package com.cynoto.xpoptimizer.utils

import android.graphics.Bitmap
import android.net.Uri

class CloudResourceVideoUriCallback(
    private val callback: (Bitmap?) -> Unit,
    private val resource: UtilsFirebase.CloudResource
) : (Uri?) -> Unit {

    override fun invoke(uri: Uri?) {

        // Unlike the image path, no activity is passed; a missing Uri reports null at once.
        uri
            ?.toString()
            ?.let { stringUri ->


                UtilsFirebase
                    .downloadBitmapVideo(
                        stringUri,
                        CloudResourceThumbnailVideoCallback(
                            resource,
                            callback
                        )
                    )
            }
            ?: callback(null)
    }
}
