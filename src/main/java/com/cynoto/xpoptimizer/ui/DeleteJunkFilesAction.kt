/*
 * Callable with a Listener: shows zero progress with the deleting-junk-files text, then starts the
 * background deletion task.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

class DeleteJunkFilesAction(private val images: ActivitySimilarImages) : (Listener) -> Unit {

    override fun invoke(listener: Listener) {
        val text: String = images.getString(R.string.deleting_junk_files)
        listener.onUpdateProgress(0, text)
        DeleteSelectedFilesTask(images, listener).start()
    }
}
