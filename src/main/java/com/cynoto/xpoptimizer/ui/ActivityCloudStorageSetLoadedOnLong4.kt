/*
 * Takes a Long it never reads and only sets the caller's shared BooleanRef to true on each call.
 */
package com.cynoto.xpoptimizer.ui

import kotlin.jvm.internal.Ref

class ActivityCloudStorageSetLoadedOnLong4(
    private val isLoadedNeededParameter: Ref.BooleanRef
) : (Long) -> Unit {
    override fun invoke(value: Long) {
        isLoadedNeededParameter.element = true
    }
}
