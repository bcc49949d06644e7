/*
 * After a successful disk operation the restore screen's resource listing is reloaded; a failure
 * leaves it as is, and the response-carrying success overloads are ignored.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.retrofit.yandex_disk.PlaceHolderAPIClasses
import com.cynoto.xpoptimizer.utils.UtilsYandexDisk

internal class ShareCloudResourceDialogCallback(
    private val files: ActivityRestoreFiles
) : UtilsYandexDisk.Companion.Callback {
    override fun onSuccess() {
        files.loadResources()
    }

    override fun onFailed() {

    }

    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}

    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}
}
