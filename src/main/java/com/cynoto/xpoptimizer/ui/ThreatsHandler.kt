/*
 * A callback that receives threat strings and starts the activity's app scan with them in a
 * GlobalScope IO coroutine.
 */
package com.cynoto.xpoptimizer.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ThreatsHandler(
    private val apps: ActivityCheckApps,
    private val listener: Listener,
) : (List<String>) -> Unit {

    override fun invoke(threats: List<String>) {

        GlobalScope.launch(Dispatchers.IO) {
            apps.scanApps(listener, threats)
        }
    }
}
