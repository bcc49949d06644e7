/*
 * Ignores the Long it receives and sets the shared BooleanRef flag to true; nothing here resets
 * it.
 */
package com.cynoto.xpoptimizer.ui

import kotlin.jvm.internal.Ref

class ActivityCloudStorageSetLoadedOnLong2(private val isLoadedNeededParameter: Ref.BooleanRef) :
    (Long) -> Unit {
    override fun invoke(p1: Long) {
        isLoadedNeededParameter.element = true
    }

}
