/*
 * Wraps a holder and position so binding can run later as a no-argument function.
 */
package com.cynoto.xpoptimizer.ui

class OnBindPositionAction(
    private val holder: ActivitySimilarImages.AdapterContainer.ViewHolder,
    private val position: Int
) : () -> Unit { override fun invoke() = holder.onBind(position) }
