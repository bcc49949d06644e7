/*
 * A no-argument function object that calls adapter.refresh(), for passing as a callback.
 */
package com.cynoto.xpoptimizer.ui

class HolderBindRefreshOne(
    private val adapter: ActivityVPNChooseApps.AdapterListOfApps
) : () -> Unit {
    override fun invoke() {
        adapter.refresh()
    }
}
