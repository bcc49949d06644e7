/*
 * Callback that does nothing, for places that need a () -> Unit action.
 */
package com.cynoto.xpoptimizer.ui

// Пустое действие
object ActivityBackupFilesNoAction : () -> Unit {

    override fun invoke() {
    }
}
