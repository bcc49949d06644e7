/*
 * Removal action for one whitelist row: drops the app at that position and notifies the adapter.
 */
package com.cynoto.xpoptimizer.ui

class RemoveFromWhitelistAction(
    private val whitelist: ActivityAppsManager.AdapterListOfAppsInWhitelist,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        whitelist.apps.removeAt(position)
        whitelist.notifyItemRemoved(position)
        // Rebinds the rows from the removed position on, so their positions stay current.
        whitelist.notifyItemRangeChanged(position, whitelist.apps.size)
    }
}
