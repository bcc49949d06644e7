package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Deletes the local copies of every file uploaded to Yandex Disk, showing "deleted/total" in the
 * loading dialog, then closes the backup screen.
 */
class DeleteAllAction(private val files: ActivityBackupFiles) : () -> Unit {

    override fun invoke() {
        GlobalScope.launch(Dispatchers.IO) {
            val filesToDelete = files.utilsYandexDisk.filesUploaded
            var deletedFiles = 0
            publishProgress(filesToDelete.size, deletedFiles)
            filesToDelete.forEach {
                UtilsStorage.deleteFile(files, it.file)
                deletedFiles++
                publishProgress(filesToDelete.size, deletedFiles)
            }

            withContext(Dispatchers.Main) {
                ActivityLoading.activityLoadingFinish {
                    files.finish()
                }
            }
        }
    }

    private suspend fun publishProgress(maxFiles: Int, deletedFiles: Int) {
        withContext(Dispatchers.Main) {
            ActivityLoading.activityLoadingUpdateProgress(
                maxFiles,
                deletedFiles,
                0L,
                "${files.getString(R.string.delete_all)}\n$deletedFiles/$maxFiles"
            )
        }
    }
}
