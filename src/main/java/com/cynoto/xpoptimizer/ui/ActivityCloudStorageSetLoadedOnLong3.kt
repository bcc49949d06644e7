/*
 * Callback that discards its Long value and marks the shared BooleanRef as true for whoever holds
 * that ref.
 */
package com.cynoto.xpoptimizer.ui

import kotlin.jvm.internal.Ref

class ActivityCloudStorageSetLoadedOnLong3(private val isLoadedNeededParameter: Ref.BooleanRef) :
    (Long) -> Unit {
    override fun invoke(value: Long) {
        isLoadedNeededParameter.element = true
    }
}
