/*
 * Thin wrapper that asks the given adapter to update its items.
 */
package com.cynoto.xpoptimizer.ui

class RefreshItemsUpdate(private val apps: ActivityAppLockManager.AdapterListOfApps) {
    fun invoke(){
        apps.updateItems()
    }
}
