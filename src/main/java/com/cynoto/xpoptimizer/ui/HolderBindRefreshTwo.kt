/*
 * Same as HolderBindRefreshOne: a no-argument function that calls adapter.refresh().
 */
package com.cynoto.xpoptimizer.ui

class HolderBindRefreshTwo(
    private val adapter: ActivityVPNChooseApps.AdapterListOfApps
) : () -> Unit {
    override fun invoke() {
        adapter.refresh()
    }
}
