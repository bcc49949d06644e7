/*
 * Builds one upload progress update from the Backup counters and sends it to the listener.
 */
package com.cynoto.xpoptimizer.ui

import android.text.format.Formatter
import com.cynoto.xpoptimizer.utils.UtilsFirebase

internal suspend fun uploadProgress(it: Listener, backup: UtilsFirebase.Backup, storage: ActivityCloudStorage) {
    // For example, with 2 of 5 files done the text is "2/5\n\nname\n1 MB / 3 MB (33%)".
    it.onUpdateProgress(it.convertRealProgressToProgressUnder100(backup.counterCompletedFiles,backup.filesToUpload.size),
    backup.counterCompletedFiles.toString() + "/" + backup.filesToUpload.size + "\n\n" + backup.nameCurrentFile + "\n" + Formatter.formatFileSize(
        storage,
        backup.progressCurrentFileInBytes
    ) + " / " + Formatter.formatFileSize(
        storage,
        backup.totalCurrentFileInBytes
    ) + " (" + backup.progressCurrentFileInPercent + "%)"
    )
}
