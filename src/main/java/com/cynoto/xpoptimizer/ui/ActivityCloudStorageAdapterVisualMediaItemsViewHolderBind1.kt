/*
 * Handles a loaded preview for a media item row. A non-null bitmap is set on the image view, which
 * is then swapped in for the loading indicator. With null, both views are left as they were.
 */
package com.cynoto.xpoptimizer.ui

import android.graphics.Bitmap

import androidx.core.view.isVisible

/** [ActivityCloudStorage.AdapterVisualMediaItems.ViewHolder.bind] */
private class ActivityCloudStorageAdapterVisualMediaItemsViewHolderBind1(private val holder: ActivityCloudStorage.AdapterVisualMediaItems.ViewHolder) : (Bitmap?) -> Unit {
    override fun invoke(it: Bitmap?) {
        it?.let {
            holder.bindingItem.iv.setImageBitmap(it)

            //show the newly assigned image and hide the progress bar
            holder.bindingItem.ivLoading.isVisible = false
            holder.bindingItem.iv.isVisible = true
        }
    }
}
