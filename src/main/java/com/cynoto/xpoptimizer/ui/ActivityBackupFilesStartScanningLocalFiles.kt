/*
 * Rebuilds the six categorized file lists of an ActivityBackupFiles screen. It scans internal
 * storage and, when a path is returned for it, the removable SD card. It then closes the loading
 * screen on the main thread and redraws the screen. The lists are replaced with empty ones before
 * either scan, so results from an earlier run are dropped.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityBackupFilesStartScanningLocalFiles(private val files: ActivityBackupFiles) {

    suspend operator fun invoke() {
        // Инициализация списков с файлами
        files.filesAPK = ArrayList()
        files.filesAudio = ArrayList()
        files.filesImages = ArrayList()
        files.filesVideo = ArrayList()
        files.filesDocs = ArrayList()
        files.filesArchives = ArrayList()
        // Сканирование файлов во внутренней памяти
        UtilsStorage.pathInternalSDCard(files)?.let {
            File(it)
        }?.apply {
            files.scanFiles(this)
        }
        // Сканирование файлов на sd-карте, если она есть
        UtilsStorage.pathRemovingSDCard(files)?.let {
            File(it).apply {
                files.scanFiles(this)
            }
        }

        // Closing the loading screen and calling updateScreen(1) touch views, so they must run on
        // Main.
        withContext(Dispatchers.Main) {

            ActivityLoading.activityLoadingFinish {
                files.updateScreen(1)
            }
        }
    }
}
