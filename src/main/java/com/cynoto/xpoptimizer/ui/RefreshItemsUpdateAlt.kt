/*
 * Like RefreshItemsUpdate, it passes straight through to the adapter's updateItems.
 */
package com.cynoto.xpoptimizer.ui

class RefreshItemsUpdateAlt(private val apps: ActivityAppLockManager.AdapterListOfApps) {
    fun invoke(){
        apps.updateItems()
    }
}
