/*
 * Callback that does nothing, for calls requiring a follow-up action.
 */
package com.cynoto.xpoptimizer.ui

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
