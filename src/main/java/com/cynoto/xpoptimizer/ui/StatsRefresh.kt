/*
 * Function object that refreshes the manager's on-screen network stats when invoked.
 */
package com.cynoto.xpoptimizer.ui

class StatsRefresh(private val manager: ActivityNetworkManager) : () -> Unit {
    override fun invoke() {
        manager.updateGuiStats()
    }
}
