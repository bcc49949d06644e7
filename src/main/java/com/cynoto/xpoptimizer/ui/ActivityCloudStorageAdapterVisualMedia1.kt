/*
 * Takes one loaded cloud item and its optional album. The album is added to the adapter's album
 * list unless an album with the same reference path is already there. The item is then always
 * appended, and the adapter's displayed items are refreshed.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.utils.UtilsFirebase

/** [ActivityCloudStorage.AdapterVisualMedia] */
internal class ActivityCloudStorageAdapterVisualMedia1(private val media: ActivityCloudStorage.AdapterVisualMedia) : (UtilsFirebase.CloudResource?, UtilsFirebase.CloudResource) -> Unit {
    override fun invoke(album: UtilsFirebase.CloudResource?, item: UtilsFirebase.CloudResource) {
        if (album != null) {
            var needAdd = true
            media.albums.forEach {
                if (album.reference.path == it.reference.path) {
                    needAdd = false
                }
            }
            if (needAdd) {
                media.albums.add(album)
            }
        }
        media.items.add(item)
        media.updateItems()
    }
}
