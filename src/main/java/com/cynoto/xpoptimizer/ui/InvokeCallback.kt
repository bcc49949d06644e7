/*
 * Runs the given callback at once on the calling thread.
 */
package com.cynoto.xpoptimizer.ui

fun invokeCallback(callback: () -> Unit) {
    callback()
}
