/*
 * On success, records the adapter item at the captured position as the activity's sharedResource,
 * then reloads the listing; failure only reloads.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.retrofit.yandex_disk.PlaceHolderAPIClasses
import com.cynoto.xpoptimizer.utils.UtilsYandexDisk

internal class SharedResourceCallback(
    private val files: ActivityRestoreFiles,
    private val resources: ActivityRestoreFiles.AdapterResources,
    private val position: Int
) : UtilsYandexDisk.Companion.Callback {
    override fun onSuccess() {
        // Indexes items when the callback fires, so position must still be in range then.
        files.sharedResource = resources.items[position]
        files.loadResources()
    }

    override fun onFailed() {
        files.loadResources()
    }

    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}

    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}
}
