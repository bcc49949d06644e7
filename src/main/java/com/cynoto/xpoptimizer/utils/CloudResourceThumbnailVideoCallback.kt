/*
 * Caches a bitmap made from a cloud video in hmBitmapThumbnails, keyed by the resource's reference
 * path, then forwards it to the wrapped callback; null is forwarded without caching.
 */
package com.cynoto.xpoptimizer.utils

import android.graphics.Bitmap

class CloudResourceThumbnailVideoCallback(
    private val resource: UtilsFirebase.CloudResource,
    private val callback: (Bitmap?) -> Unit
) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {

        bitmap
            ?.let { bm ->
                UtilsFirebase
                    .CloudResource
                    .hmBitmapThumbnails[resource
                    .reference
                    .path] = bm
            }

        callback(bitmap)
    }
}
