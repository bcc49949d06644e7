/*
 * Runs the given callback right away on the caller's coroutine and does nothing else.
 */
package com.cynoto.xpoptimizer.ui

internal suspend fun ActivityVPNChooseApps.setAppIsVPNEnabledCallback(
    callback:()->Unit
){

    callback()
}
