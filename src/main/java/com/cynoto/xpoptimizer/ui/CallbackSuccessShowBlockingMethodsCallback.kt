/*
 * A no-argument callback object whose invoke does nothing.
 */
package com.cynoto.xpoptimizer.ui

object CallbackSuccessShowBlockingMethodsCallback : () -> Unit {
    override fun invoke() {
    }
}
