/*
 * Passes an entity's VPN flag to the callback; a null entity reports true, like refreshItems.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.databases.entities.EntityApps

fun EntityApps?.reportVpnEnabled(callback: (Boolean) -> Unit) {
    if (this == null) {
        callback.invoke(true)
        return
    }
    callback.invoke(this.isAppVPNEnabled)
}
