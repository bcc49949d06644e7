/*
 * Collects every selected file from the six category lists into the Yandex Disk uploader's queue
 * and starts the upload. An IO coroutine then polls the upload to drive a progress dialog. A
 * cancel on the loading screen clears the uploader's isUploading flag, which also ends the
 * polling. Once the upload stops and the backup interstitial is no longer loading, the main thread
 * closes the dialog, shows the ad, records the auto-backup time and calls updateScreen(2).
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityBackupFilesUploadSelectedFiles(private val files: ActivityBackupFiles) : () -> Unit {

    override fun invoke() {

        // Показать диалоговое окно с прогрессом
        ActivityLoading.activityLoadingUpdateProgress(
            files.utilsYandexDisk.filesToUpload.size,
            0,
            0L,
            files.getString(R.string.scanning)
        )

        // The queue is replaced with a new list before filling, so only files selected now are
        // uploaded, in the order audio, images, video, documents, APK, archives.
        GlobalScope.launch(Dispatchers.IO) {
            // Обнулить список файлов для загрузки на Я.Диск
            files.utilsYandexDisk.filesToUpload = ArrayList()
            // Добавляем выбранные файлы для загрузки
            files.filesAudio.forEach {
                if (it.isSelected) files.utilsYandexDisk.filesToUpload.add(it.file)
            }
            files.filesImages.forEach {
                if (it.isSelected) files.utilsYandexDisk.filesToUpload.add(it.file)
            }
            files.filesVideo.forEach {
                if (it.isSelected) files.utilsYandexDisk.filesToUpload.add(it.file)
            }
            files.filesDocs.forEach {
                if (it.isSelected) files.utilsYandexDisk.filesToUpload.add(it.file)
            }
            files.filesAPK.forEach {
                if (it.isSelected) files.utilsYandexDisk.filesToUpload.add(it.file)
            }
            files.filesArchives.forEach {
                if (it.isSelected) files.utilsYandexDisk.filesToUpload.add(it.file)
            }

            // Загрузка на Яндекс Диск
            files.utilsYandexDisk.uploadFiles(files, true)

            // Progress is pushed before each one-second pause and cancellation is checked after
            // it, so a cancel is noticed within about a second.
            while (files.utilsYandexDisk.isUploading) {
                publishProgress(files)
                delay(1000L)
                // Отменить процесс загрузки файлов, если нажали кнопку "Отмена"
                if (ActivityLoading.activityLoadingIsCanceled()) {
                    // Clearing the flag ends this loop and is the only stop signal this code gives
                    // the uploader.
                    files.utilsYandexDisk.isUploading = false
                }
            }

            // Обновить прогресс после завершения загрузки
            publishProgress(files)

            // Дождаться загрузки рекламы
            while (UtilsAds.isLoadingInterstitial(files.getString(R.string.admob_ad_unit_id_ia_backup_files))) {
            }

            withContext(Dispatchers.Main) {

                ActivityLoading.activityLoadingFinish {
                    // Показать рекламу
                    UtilsAds.showInterstitial(
                        files,
                        files.getString(R.string.admob_ad_unit_id_ia_backup_files)
                    )
                    // Присвоить дате последнего автобэкапа текущую дату
                    Prefs.timeLastAutoBackup(files, System.currentTimeMillis())
                    // Обновить экран
                    files.updateScreen(2)
                }
            }
        }
    }

    /**
     * The dialog is updated on Main with the queue size as the maximum, the current index as
     * progress, and text such as "3/10\nphoto.jpg (45%)".
     */
    private suspend fun publishProgress(files: ActivityBackupFiles) {
        // Обновить прогресс загрузки
        withContext(Dispatchers.Main) {

            ActivityLoading.activityLoadingUpdateProgress(
                files.utilsYandexDisk.filesToUpload.size,
                files.utilsYandexDisk.indexCurrentUploadingFile,
                1000L,
                "${files.utilsYandexDisk.indexCurrentUploadingFile}/${files.utilsYandexDisk.filesToUpload.size}\n${files.utilsYandexDisk.nameCurrentFile} (${files.utilsYandexDisk.progressCurrentFileInPercent}%)"
            )
        }
    }
}
