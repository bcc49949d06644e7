/*
 * Tells the callback whether a stored app record exists and is whitelisted.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.databases.entities.EntityApps

fun notifyWhiteListedApp(callback: (Boolean) -> Unit, entity: EntityApps?) {
    callback.invoke(entity != null && entity.isAppInWhiteList)
}
