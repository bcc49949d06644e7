/*
 * Puts a new AdapterListOfApps on the activity's rv list, replacing any earlier adapter.
 */
package com.cynoto.xpoptimizer.ui

fun ActivityVPNChooseApps.bindAdapter() {
    binding.rv.adapter = AdapterListOfApps()
}
