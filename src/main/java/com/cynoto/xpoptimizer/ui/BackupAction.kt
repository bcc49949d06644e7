/*
 * Wraps a backup request as a no-argument function: invoking it passes the app's publicSourceDir
 * file to saveBackup.
 */
package com.cynoto.xpoptimizer.ui

import android.content.pm.ApplicationInfo
import java.io.File

class BackupAction(private val app: ApplicationInfo, private val manager: ActivityAppsManager) :
    () -> Unit {
    override fun invoke() {
        manager.saveBackup(File(app.publicSourceDir))
    }
}
