/*
 * Takes a cloud resource's download Uri and, when one exists, downloads its bitmap with
 * UtilsFirebase.downloadBitmapImage. The result goes through a
 * CloudResourceBitmapThumbnailCallback, which caches it before the caller's callback runs.
 */
package com.cynoto.xpoptimizer.utils

import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

class CloudResourceThumbnailUriCallback(
    private val activity: AppCompatActivity,
    private val callback: (Bitmap?) -> Unit,
    private val resource: UtilsFirebase.CloudResource
) : (Uri?) -> Unit {

    override fun invoke(uri: Uri?) {

        // With no Uri, nothing is downloaded and the callback gets null at once.
        uri
            ?.toString()
            ?.let { stringUri ->
                UtilsFirebase
                    .downloadBitmapImage(
                        activity,
                        stringUri,
                        CloudResourceBitmapThumbnailCallback(
                            resource,
                            callback
                        )
                    )
            }
            ?: callback(null)
    }
}
