/*
 * Passes the callback true only when the entity is non-null and marked locked, and false
 * otherwise.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.databases.entities.EntityApps

class IsAppLockedCallback(
    private val callback: (Boolean) -> Unit,
    private val entity: EntityApps?
) {
    fun run() {
        callback(entity?.isAppLocked == true)
    }
}
