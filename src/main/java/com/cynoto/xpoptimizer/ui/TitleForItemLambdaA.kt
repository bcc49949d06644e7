/*
 * Callback that takes a number and does nothing with it.
 */
package com.cynoto.xpoptimizer.ui

internal object TitleForItemLambdaA : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
