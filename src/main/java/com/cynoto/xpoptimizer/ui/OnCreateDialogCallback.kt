/*
 * On success, reloads according to the newest entry in the activity's folder history: the trash
 * root reloads disk info then trash contents, and any other folder reloads normal resources.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.retrofit.yandex_disk.PlaceHolderAPIClasses
import com.cynoto.xpoptimizer.utils.UtilsYandexDisk

internal class OnCreateDialogCallback(
    private val files: ActivityRestoreFiles
) : UtilsYandexDisk.Companion.Callback {
    override fun onSuccess() {
        // Requires a non-empty history, since the last index is size - 1.
        if (files.historyFolders[files.historyFolders.size - 1] == "trash:/") {
            files.loadDataAboutDisk()
            files.loadResourcesFromTrash()
        } else {
            files.loadResources()
        }
    }

    override fun onFailed() {

    }

    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}

    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}
}
