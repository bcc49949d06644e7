/*
 * Copies each progress report of a file download into the given Restore object's percent, byte and
 * total fields. Each report overwrites the previous values, so readers of Restore see the latest
 * report.
 */
package com.cynoto.xpoptimizer.utils

class RestoreDownloadProgressCallback(private val restore: UtilsFirebase.Restore) :
    (Int, Long, Long) -> Unit {

    override fun invoke(
        progressCurrentFileInPercent: Int,
        progressCurrentFileInBytes: Long,
        totalCurrentFileInBytes: Long
    ) {

        restore
            .progressCurrentFileInPercent = progressCurrentFileInPercent

        restore
            .progressCurrentFileInBytes = progressCurrentFileInBytes

        restore
            .totalCurrentFileInBytes = totalCurrentFileInBytes
    }
}
