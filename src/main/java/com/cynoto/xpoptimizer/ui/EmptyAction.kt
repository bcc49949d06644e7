/*
 * Holds a no-argument callback that does nothing when invoked.
 */
package com.cynoto.xpoptimizer.ui

private object EmptyAction : () -> Unit {

    override fun invoke() {
    }
}
