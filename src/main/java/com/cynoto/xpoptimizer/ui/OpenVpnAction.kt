/*
 * Callable that opens the VPN screen from the network manager activity.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent

class OpenVpnAction(private val manager: ActivityNetworkManager) : () -> Unit {
    override fun invoke() {
        manager.startActivity(Intent(manager, ActivityVPN::class.java))
    }
}
