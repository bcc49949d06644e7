package com.cynoto.xpoptimizer.ui

/**
 * The callback runs at once, on the caller's thread.
 */
fun setAppsIsNotificationsEnabled(callback: () -> Unit) {
    callback()
}
