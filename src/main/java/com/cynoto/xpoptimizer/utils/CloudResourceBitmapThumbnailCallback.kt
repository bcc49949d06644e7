/*
 * Wraps a bitmap callback so that a downloaded thumbnail is cached in hmBitmapThumbnails under the
 * resource's reference path before being passed on; a null bitmap is passed on without caching.
 */
package com.cynoto.xpoptimizer.utils

import android.graphics.Bitmap

class CloudResourceBitmapThumbnailCallback(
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
