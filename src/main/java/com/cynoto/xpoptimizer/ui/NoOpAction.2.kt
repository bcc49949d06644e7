package com.cynoto.xpoptimizer.ui

/**
 * A shared stateless action for slots that must do nothing.
 */
object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
