/*
 * Asks the activity to refresh its selected-files info for the album, passing the activity itself
 * as the second argument.
 */
package com.cynoto.xpoptimizer.ui

class UpdateSelectedFilesInfoCallback(
    private val album: ActivityImagesCompression.Companion.Album,
    private val compression: ActivityImagesCompression
) : () -> Unit {

    override fun invoke() {

        compression.updateSelectedFilesInfo(album, compression)
    }
}
