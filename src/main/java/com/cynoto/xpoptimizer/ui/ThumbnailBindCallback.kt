/*
 * Sets a loaded thumbnail into a list row's image view; a null bitmap leaves the row unchanged.
 */
package com.cynoto.xpoptimizer.ui

import android.graphics.Bitmap

internal class ThumbnailBindCallback(
    private val holder: ActivityRestoreFiles.AdapterResources.Holder
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        bitmap?.let {
            // Drops any tint so the bitmap's own colors show.
            holder.ivThumbnail.imageTintList = null
            holder.ivThumbnail.setImageBitmap(bitmap)
        }
    }
}
