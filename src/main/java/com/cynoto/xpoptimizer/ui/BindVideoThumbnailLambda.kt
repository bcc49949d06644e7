/*
 * Replaces the video icon with the loaded thumbnail, clearing the tint so its colors show; a null
 * bitmap keeps the icon.
 */
package com.cynoto.xpoptimizer.ui

import android.graphics.Bitmap

internal class BindVideoThumbnailLambda(
    private val holder: ActivityCloudStorage.AdapterResources.Holder
) : (Bitmap?) -> Unit {

    override fun invoke(thumbnail: Bitmap?) {
        if (thumbnail != null) {
            with(holder.ivThumbnail) {
                imageTintList = null
                setImageBitmap(thumbnail)
            }
        }
    }

}
