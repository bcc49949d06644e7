/*
 * Reloads the restore screen's resource listing after a disk operation finishes, whether it
 * succeeded or failed; the two response-carrying success overloads do nothing.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.retrofit.yandex_disk.PlaceHolderAPIClasses
import com.cynoto.xpoptimizer.utils.UtilsYandexDisk

internal class LoadResourcesDialogCallback(
    private val files: ActivityRestoreFiles
) : UtilsYandexDisk.Companion.Callback {
    override fun onSuccess() {
        files.loadResources()
    }

    /**
     * Failure reloads too, unlike LoadResourcesQuietCallback.
     */
    override fun onFailed() {
        files.loadResources()
    }

    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}

    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}
}
