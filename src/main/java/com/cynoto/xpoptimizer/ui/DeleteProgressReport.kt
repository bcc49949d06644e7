/*
 * Converts the number of files deleted so far to the listener's progress scale and shows it with
 * the deleting label.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import java.io.File

internal fun ActivityListFiles.reportDeleteProgress(listener: Listener, firstSize: Int, arrayDeletingFiles: List<File>) {

    // For example, 10 files queued at the start with 7 left gives 3 deleted.
    var correctProgress = firstSize - arrayDeletingFiles.size

    correctProgress = listener.convertRealProgressToProgressUnder100(correctProgress, firstSize)
    listener.onUpdateProgress(correctProgress, getString(R.string.deleting_junk_files))
}
