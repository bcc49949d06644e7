/*
 * Applies a loaded album thumbnail to the holder's image view, dropping the view's tint list
 * first. When the bitmap is null, nothing changes.
 */
package com.cynoto.xpoptimizer.ui

import android.graphics.Bitmap

/** [ActivityCloudStorage.AdapterVisualMediaAlbums.ViewHolder.bind] */
private class ActivityCloudStorageAdapterVisualMediaAlbumsViewHolderBind4(private val holder: ActivityCloudStorage.AdapterVisualMediaAlbums.ViewHolder) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        bitmap?.let {
            //remove the image overlay
            holder.bindingItem.ivThumbnail.imageTintList = null
            holder.bindingItem.ivThumbnail.setImageBitmap(bitmap)
        }
    }
}
