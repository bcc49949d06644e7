/*
 * Callback that asks the cloud storage activity to take a photo.
 */
package com.cynoto.xpoptimizer.ui

private class TakePhotoAction(
    private val storage: ActivityCloudStorage
) : () -> Unit {

    override fun invoke() {
        storage.takePhoto()
    }
}
