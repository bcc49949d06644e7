/*
 * Title callback that accepts a string and discards it; invoking it does nothing.
 */
package com.cynoto.xpoptimizer.ui

/** [ActivityCloudStorage.AdapterResources.getTitleForItemByPosition] */
private object ActivityCloudStorageAdapterResourcesGetTitleForItemByPosition3 : (String) -> Unit {
    override fun invoke(title: String) {}
}
