/*
 * Takes an item's size, then asks the item at the captured position for its creation time, handing
 * the size to CreationTimeInfoLambda so both show together.
 */
package com.cynoto.xpoptimizer.ui

internal class BindCreationTimeLambda(
    private val resources: ActivityCloudStorage.AdapterResources,
    private val positionFixed: Int,
    private val holder: ActivityCloudStorage.AdapterResources.Holder,
    private val storage: ActivityCloudStorage
) : (Long) -> Unit {

    override fun invoke(size: Long) {
        resources.items[positionFixed].getCreationTimeMillis(CreationTimeInfoLambda(holder, storage, size))
    }

}
