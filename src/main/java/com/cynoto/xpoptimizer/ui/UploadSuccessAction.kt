/*
 * Success callback: if true, refreshes the space info and uploads the given files; if false, it
 * does nothing.
 */
package com.cynoto.xpoptimizer.ui

import java.io.File

internal class UploadSuccessAction(
    private val storage: ActivityCloudStorage,
    private val files: List<File>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            storage.updateSpaceInfo()
            SelectedFilesHandler(storage).upload(storage, files)
        }
    }
}
