/*
 * Rebuilds the current-album list for a chosen album path. The special all-albums value copies
 * every item; any other path keeps only the items whose parent reference path equals it. A new
 * list object replaces the old one, then the adapter and the selection info are refreshed.
 */
package com.cynoto.xpoptimizer.ui

/** [ActivityCloudStorage.AdapterVisualMedia.onBind] */
private class ActivityCloudStorageAdapterVisualMediaOnBind1(private val media: ActivityCloudStorage.AdapterVisualMedia, private val storage: ActivityCloudStorage) : (String) -> Unit {
    override fun invoke(fullPath: String) {
        media.itemsInCurrentAlbum = mutableListOf()
        if (fullPath == storage.typeAlbumAll) {
            media.itemsInCurrentAlbum.addAll(media.items)
        } else {
            media.items.forEach {
                // An item whose reference has no parent yields a null path here and never matches,
                // so it appears only under the all-albums choice.
                if (it.reference.parent?.path == fullPath) {
                    media.itemsInCurrentAlbum.add(it)
                }
            }
        }
        media.updateItems()
        //updates the number of selected elements in the album
        storage.updateButtonsAndInfoAboutSelectedResources()
    }
}
