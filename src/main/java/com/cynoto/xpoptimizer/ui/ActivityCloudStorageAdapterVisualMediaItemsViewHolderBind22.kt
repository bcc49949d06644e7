/*
 * Given a display name, takes the adapter item at the stored position, casts it to a cloud
 * resource and requests its download URI. The callback it passes carries the same adapter,
 * position, activity and name on to the next step.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.utils.UtilsFirebase

/** [ActivityCloudStorage.AdapterVisualMediaItems.ViewHolder.bind] */
private class ActivityCloudStorageAdapterVisualMediaItemsViewHolderBind22(
    private val items: ActivityCloudStorage.AdapterVisualMediaItems,
    private val position: Int,
    private val storage: ActivityCloudStorage
) : (String) -> Unit {
    override fun invoke(name: String) {
        (items.items[position] as UtilsFirebase.CloudResource).getDownloadUri(
            ActivityCloudStorageAdapterVisualMediaItemsViewHolderBind221(items, position, storage, name)
        )
    }
}
