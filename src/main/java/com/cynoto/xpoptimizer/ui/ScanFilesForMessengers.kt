/*
 * Fills one Messengers object from internal and then removable storage, passing the path callback
 * on to scanningFiles. It then hands the combined result to the callback once.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Context
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File

private suspend fun scanFilesForMessengers(
    context: Context,
    callback: suspend (ActivityMessengersCleaner.Companion.Messengers) -> Unit,
    callbackCurrentPath: suspend (String) -> Unit
) {
    val messengers = ActivityMessengersCleaner.Companion.Messengers()

    // A null storage path skips that scan without error.
    val pathSDCardInternal = UtilsStorage.pathInternalSDCard(context)
        pathSDCardInternal?.let {
        // Avoids a doubled slash: "/storage/x/" and "/storage/x" both give
        // "/storage/x/Android/data".
        val pathApkData =
            if (it.endsWith("/"))"${it}Android/data" else "$it/Android/data"
        val internalStorage = File(it)
            ActivityMessengersCleaner.scanningFiles(internalStorage, pathApkData, messengers, callbackCurrentPath)
    }

    val pathSDCardRemoving = UtilsStorage.pathRemovingSDCard(context)
        pathSDCardRemoving?.let {
        val pathApkData =
            if (it.endsWith("/"))"${it}Android/data" else "$it/Android/data"
        val removingStorage = File(it)
            ActivityMessengersCleaner.scanningFiles(removingStorage, pathApkData, messengers, callbackCurrentPath)
    }

    // Both scans fill the same instance, so the callback gets their merged results.
    callback(messengers)
}
