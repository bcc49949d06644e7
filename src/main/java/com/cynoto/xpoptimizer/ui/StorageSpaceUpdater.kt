/*
 * Takes the bytes in use and shows the free space in the label, saves it as a preference, and
 * fills the memory bar.
 */
package com.cynoto.xpoptimizer.ui

import android.text.format.Formatter
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsFirebase

internal class StorageSpaceUpdater(
    private val storage: ActivityCloudStorage,
    private val totalStorageSpaceInBytes: Long
) : (Long) -> Unit {

    override fun invoke(usedBytes: Long) {
        storage.binding.tvFree.text = "${storage.getString(R.string.free)}: ${Formatter.formatFileSize(storage, totalStorageSpaceInBytes - usedBytes)}"
        UtilsFirebase.Preferences.freeSpace(storage, totalStorageSpaceInBytes - usedBytes)
        // The bar's max and progress take Int, so values are scaled to kilobytes; 10 GiB becomes
        // 10485760.
        val totalKiloBytes = totalStorageSpaceInBytes / 1024
        val usedKiloBytes = usedBytes / 1024
        storage.binding.pbMemory.max = totalKiloBytes.toInt()
        storage.binding.pbMemory.progress = usedKiloBytes.toInt()
    }
}
