/*
 * Adds up the sizes of one or all messengers' files, as counted by sizeOfArrayFilesWithSelectMark,
 * and delivers the total on the main thread. Each helper below sums that messenger's category
 * arrays.
 */
package com.cynoto.xpoptimizer.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// selectedMessenger: 0 - WhatsApp, 1 - Telegram, 2 - Instagram, any other value - all of them
private suspend fun sizeOfMessengerFiles(
    selectedMessenger: Int,
    messengers: ActivityMessengersCleaner.Companion.Messengers,
    callback: (sizeFiles: Long) -> Unit
) {
    // Index values follow the comment above; for example, 5 or -1 falls to else and sums all three
    // messengers.
    val size = when (selectedMessenger) {
        0 -> sizeOfWhatsApp(messengers)
        1 -> sizeOfTelegram(messengers)
        2 -> sizeOfInstagram(messengers)
        else -> sizeOfWhatsApp(messengers) + sizeOfTelegram(
            messengers
        ) + sizeOfInstagram(messengers)
    }

    // The size is computed on the caller's dispatcher, and only the callback is switched to Main,
    // so it always runs on the main thread.
    withContext(Dispatchers.Main) {
        callback(size)
    }
}

/**
 * Instagram counts only cache, images and video, because no audio or docs arrays are read for it.
 */
private fun sizeOfInstagram(messengers: ActivityMessengersCleaner.Companion.Messengers) =
    ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.instagram.filesCache) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.instagram.filesImages) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.instagram.filesVideo)

/**
 * Telegram sums five categories: cache, audio, video, docs and images.
 */
private fun sizeOfTelegram(messengers: ActivityMessengersCleaner.Companion.Messengers) =
    ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.telegram.filesCache) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.telegram.filesAudio) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.telegram.filesVideo) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.telegram.filesDocs) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.telegram.filesImages)

/**
 * WhatsApp sums the same five categories as Telegram.
 */
private fun sizeOfWhatsApp(messengers: ActivityMessengersCleaner.Companion.Messengers) =
    ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.whatsApp.filesCache) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.whatsApp.filesAudio) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.whatsApp.filesVideo) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.whatsApp.filesDocs) +
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(messengers.whatsApp.filesImages)
