/*
 * Adds each reported size into a shared LongRef, which holds the running total.
 */
package com.cynoto.xpoptimizer.ui

import kotlin.jvm.internal.Ref

private class SelectedSizeAccumulator(
    private val totalSizeSelectedItems: Ref.LongRef
) : (Long) -> Unit {

    override fun invoke(size: Long) {
        totalSizeSelectedItems.element += size
    }
}
