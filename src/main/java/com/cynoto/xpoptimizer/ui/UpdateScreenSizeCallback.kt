/*
 * Receives the Telegram size and requests the size for index 2. On the UI thread it then shows the
 * three sizes, their total and that total as a percentage of internal storage.
 */
package com.cynoto.xpoptimizer.ui

import android.text.format.Formatter
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File

class UpdateScreenSizeCallback(
    private val cleaner: ActivityMessengersCleaner,
    private val sizeWhatsApp: Long
) : (Long) -> Unit {

    override fun invoke(sizeTelegram: Long) {
        // The result of this request arrives as sizeInstagram.
        ActivityMessengersCleaner.getSizeOfFiles(cleaner.messengers, 2)
        { sizeInstagram ->
            // getSizeOfFiles calls back on an IO thread; the views are set on the UI thread.
            cleaner.runOnUiThread {

            cleaner.binding.tvSizeWhatsapp.text =
                Formatter.formatFileSize(
                    cleaner,
                    sizeWhatsApp
                )
            cleaner.binding.tvSizeTelegram.text =
                Formatter.formatFileSize(
                    cleaner,
                    sizeTelegram
                )
            cleaner.binding.tvSizeInstagram.text =
                Formatter.formatFileSize(
                    cleaner,
                    sizeInstagram
                )

            val sizeFiles = sizeWhatsApp + sizeTelegram + sizeInstagram
            // If no internal path is found this is 0. The branch below then sets 0 progress
            // instead of dividing.
            val sizeInternal =
                UtilsStorage.pathInternalSDCard(cleaner)?.let { File(it).totalSpace } ?: 0L

            if (sizeInternal == 0L) {
                cleaner.binding.cpbScreenChooseAppTotalSize.progress = 0f
            } else {
                // Both values are truncated to KiB first. For example, 512 MiB of files on a 64
                // GiB volume gives 100 × 524288 / 67108864 = 0.78, which truncates to 0.
                val p = (100f * (sizeFiles / 1024) / (sizeInternal / 1024)).toInt()
                cleaner.binding.cpbScreenChooseAppTotalSize.setProgressWithAnimation(p)
            }
            cleaner.binding.tvScreenChooseAppTotalSize.text =
                Formatter.formatFileSize(cleaner, sizeFiles)
            }
        }
    }
}
