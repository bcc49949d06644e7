/*
 * Restores cloud backup files into a local backups folder one at a time and publishes the current
 * file's name and progress through the Restore object's fields. For each resource, callbacks fetch
 * the name and then the download URI. The download runs in an IO coroutine while the loop waits on
 * a per-file flag. The wait ends when the file finishes, has no URI, or isDownloading is cleared.
 */
package com.cynoto.xpoptimizer.utils

import android.content.Context
import com.cynoto.xpoptimizer.R
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun UtilsFirebase.Restore.downloadFiles(
    listCloudResources: List<UtilsFirebase.CloudResource>,
    pathInternalStorage: String,
    context: Context
) {
    for (itemCloudResource in listCloudResources) {
        if (!isDownloading) continue
        // A new flag for each file; callback and IO threads set it, and the wait loop below polls
        // it.
        val isInProcessCurrentDownloading = AtomicBoolean(true)
        itemCloudResource.getName { resultName ->
            nameCurrentFile = resultName
            progressCurrentFileInPercent = 0
            progressCurrentFileInBytes = 0
            totalCurrentFileInBytes = 0
            itemCloudResource.getDownloadUri { uri ->
                if (uri !== null) {
                    // If downloading stopped while the URI was being fetched, the wait ends and
                    // the file is not downloaded.
                    if (!isDownloading) isInProcessCurrentDownloading.set(false)
                    else {
                        GlobalScope.launch(Dispatchers.IO) {
                            val localPath = StringBuilder().apply {
                                append(pathInternalStorage)
                                if (!pathInternalStorage.endsWith("/")) append("/")
                                append(context.getString(R.string.app_name))
                                append("/")
                                append(context.getString(R.string.folder_name_backups))
                            }
                            // Mirrors the cloud folders: for path '<gmail>/Photos/Trip/a.jpg' and
                            // name 'a.jpg', this appends '/Photos/Trip'. Any segment equal to the
                            // file name is skipped.
                            itemCloudResource.reference.path
                                .replace("${UtilsFirebase.Preferences.userGmail(context)}/", "")
                                .split("/").forEach { eachCloudFolder ->
                                    if (eachCloudFolder != resultName) {
                                        localPath.append("/").append(eachCloudFolder)
                                    }
                                }
                            localPath.append("/")
                            val folder = File("$localPath")
                            if (!folder.exists()) folder.mkdirs()
                            val localFile = File("${folder.absolutePath}/$resultName")
                            downloadFile(
                                urlDownload = uri.toString(),
                                fileTarget = localFile
                            ) { percent, bytes, total ->
                                progressCurrentFileInPercent = percent
                                progressCurrentFileInBytes = bytes
                                totalCurrentFileInBytes = total
                            }
                            // Runs only after downloadFile returns, which releases the wait loop
                            // for the next file.
                            isInProcessCurrentDownloading.set(false)
                        }
                    }
                } else isInProcessCurrentDownloading.set(false)
            }
        }
        // Wait until the current file is handled or downloading is stopped
        while (isInProcessCurrentDownloading.get()) {
            // Clearing isDownloading ends the wait even if a launched download coroutine is still
            // running.
            if (!isDownloading) isInProcessCurrentDownloading.set(false)
        }
        // Also counts files with a null URI and the file that was current when downloading
        // stopped, but not files skipped by the continue.
        counterCompletedFiles++
    }
    isDownloading = false
}
