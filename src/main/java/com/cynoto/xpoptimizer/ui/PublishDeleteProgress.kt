/*
 * Runs the progress report on the main dispatcher, since it calls the listener and reads string
 * resources.
 */
package com.cynoto.xpoptimizer.ui

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ActivityListFiles.publishDeleteProgress(listener: Listener, firstSize: Int, arrayDeletingFiles: List<File>) = withContext(Dispatchers.Main) { reportDeleteProgress(listener, firstSize, arrayDeletingFiles) }
