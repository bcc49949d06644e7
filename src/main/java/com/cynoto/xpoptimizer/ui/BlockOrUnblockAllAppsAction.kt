/*
 * Click action for a header row of the app list that locks or unlocks a whole group of apps at
 * once, then refreshes the adapter. If no PIN is stored, the bulk change runs only after the
 * locking-method picker calls back; otherwise it runs straight away.
 */
package com.cynoto.xpoptimizer.ui

class BlockOrUnblockAllAppsAction(
    private val appInput: ActivityAppLockManager.AdapterListOfApps.App,
    private val manager: ActivityAppLockManager,
    private val apps: ActivityAppLockManager.AdapterListOfApps
) : () -> Unit {
    override fun invoke() {
        // No PIN set yet: let the user pick a locking method first
        if (ActivityAppLockScreen.pin(manager).isEmpty()) {
            manager.showBlockingMethodsForLockOrUnlockApps(null) {
                // Type 1 unlocks every app in blockedApps; any other type locks every app in
                // unblockedApps.
                if (appInput.type0App1Blocked2Unblocked3Empty == 1) {
                    manager.setAppsIsLocked(apps.blockedApps, false) {
                        apps.refresh()
                    }
                } else
                    manager.setAppsIsLocked(apps.unblockedApps, true) {
                        apps.refresh()
                    }
            }
        } else
            if (appInput.type0App1Blocked2Unblocked3Empty == 1) {
                manager.setAppsIsLocked(apps.blockedApps, false) {
                    apps.refresh()
                }
            } else
                manager.setAppsIsLocked(apps.unblockedApps, true) {
                    apps.refresh()
                }
    }
}
