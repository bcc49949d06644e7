/*
 * Reports zero progress with a deleting message to the listener, then deletes the chosen
 * messenger's files in a background IO coroutine.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeleteMessengerAction(
    private val cleaner: ActivityMessengersCleaner,
    private val currentMessenger: ActivityMessengersCleaner.Companion.Messenger
) : ((Listener) -> Unit) {
    override fun invoke(listener: Listener) {
        val message = cleaner.getString(R.string.deleting_junk_files)
        // This runs on the caller's thread before any background work starts.
        listener.onUpdateProgress(0,message)
        // The GlobalScope job is not tied to any lifecycle, and invoke returns without waiting for
        // it.
        GlobalScope.launch(Dispatchers.IO) {
            deleteSelectedMessengerFiles(currentMessenger,cleaner, listener)
        }
    }

}
