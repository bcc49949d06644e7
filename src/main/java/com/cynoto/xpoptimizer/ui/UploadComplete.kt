/*
 * Ends an upload by handing the listener a block that shows the interstitial, stores the current
 * time as the last auto-backup, refreshes the space info and the resource list, and then opens the
 * backup-complete screen for this backup.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsFirebase

internal suspend fun uploadComplete(
    it: Listener,
    storage: ActivityCloudStorage,
    backup: UtilsFirebase.Backup
) {
    it.onComplete {
        // отображаем рекламу
        UtilsAds.showInterstitial(
            storage,
            storage.getString(R.string.admob_ad_unit_id_ia_cloud_storage)
        )

        // сохраняем время последнего авто-резервного копирования
        Prefs.timeLastAutoBackup(storage, System.currentTimeMillis())

        storage.updateSpaceInfo()

        storage.loadResources(false)

        // отображаем экран с информацией после бэкапа
        storage.showBackupCompleteScreen(backup)
    }
}
