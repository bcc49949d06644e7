/*
 * Sums the byte lengths of the given files, then hands the total to the callback on the main
 * thread.
 */
package com.cynoto.xpoptimizer.ui

internal suspend fun sizeOfArrayFilesWithSelectMark(files: List<ActivityListFiles.Companion.FileWithSelectMark>, callback: (Long) -> Unit) {
    var size: Long = 0
    for (i in files.indices) {
        try {
            size += files[i].file.length()
        } catch (ignore: NullPointerException) {
        }
    }
    reportArrayFilesSize(callback, size)
}
