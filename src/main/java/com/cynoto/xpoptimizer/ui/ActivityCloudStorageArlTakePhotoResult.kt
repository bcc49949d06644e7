/*
 * Photo-result callback that only acts when the result is OK: it refreshes the space info first,
 * then uploads the captured file.
 */
package com.cynoto.xpoptimizer.ui

import java.io.File

class ActivityCloudStorageArlTakePhotoResult(
    private val storage: ActivityCloudStorage,
    private val file: File
) : (Boolean) -> Unit {
    override fun invoke(isResultOk: Boolean) {
        if (isResultOk) {
            storage.updateSpaceInfo()
            storage.uploadPhoto(file)
        }
    }
}
