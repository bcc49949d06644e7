/*
 * Puts the received album title into the name text view of the bound album row.
 */
package com.cynoto.xpoptimizer.ui

/** [ActivityCloudStorage.AdapterVisualMediaAlbums.ViewHolder.bind] */
private class ActivityCloudStorageAdapterVisualMediaAlbumsViewHolderBind2(private val holder: ActivityCloudStorage.AdapterVisualMediaAlbums.ViewHolder) : (String) -> Unit {
    override fun invoke(title: String) {
        holder.bindingItem.tvName.text = title
    }
}
