/*
 * Picks the row icon by a case-insensitive substring match on the content type, checked in the
 * order audio, image, video. For image and video it also requests a bitmap thumbnail that replaces
 * the icon once it loads.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

internal class BindThumbnailTypeLambda(
    private val holder: ActivityCloudStorage.AdapterResources.Holder,
    private val resources: ActivityCloudStorage.AdapterResources,
    private val positionFixed: Int,
    private val storage: ActivityCloudStorage
) : (String) -> Unit {

    override fun invoke(contentType: String) {
        // Any other type, such as text/plain, leaves the current icon as it is.
        when {
            contentType.contains("audio", true) -> {
                holder.ivThumbnail.setImageResource(R.drawable.ic_audio)
            }
            contentType.contains("image", true) -> {
                holder.ivThumbnail.setImageResource(R.drawable.ic_image)
                resources.items[positionFixed].getBitmapThumbnail(storage, BindImageThumbnailLambda(holder))
            }
            contentType.contains("video", true) -> {
                holder.ivThumbnail.setImageResource(R.drawable.ic_video)
                resources.items[positionFixed].getBitmapThumbnail(storage, BindVideoThumbnailLambda(holder))
            }
        }
    }

}
