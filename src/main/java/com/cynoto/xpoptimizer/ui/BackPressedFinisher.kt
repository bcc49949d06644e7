/*
 * Finishes the given ActivityMain when invoked as a no-argument function.
 */
package com.cynoto.xpoptimizer.ui

class BackPressedFinisher(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() = activity.finish()
}
