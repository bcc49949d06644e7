/*
 * A callable wrapper that forwards straight to the manager's showPeers.
 */
package com.cynoto.xpoptimizer.ui

internal class ShowPeers(private val manager: ActivityNetworkManager) :
    () -> Unit {
    override fun invoke() {
        manager.showPeers()
    }
}
