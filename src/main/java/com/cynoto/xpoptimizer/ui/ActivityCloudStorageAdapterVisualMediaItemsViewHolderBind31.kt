/*
 * Ignores its Long argument; every call just triggers the activity's refresh of the buttons and
 * the selection info.
 */
package com.cynoto.xpoptimizer.ui

/** [ActivityCloudStorage.AdapterVisualMediaItems.ViewHolder.bind] */
private class ActivityCloudStorageAdapterVisualMediaItemsViewHolderBind31(private val storage: ActivityCloudStorage) :
    (Long) -> Unit {
    override fun invoke(it: Long) {
        //update the number of selected items
        storage.updateButtonsAndInfoAboutSelectedResources()
    }
}
