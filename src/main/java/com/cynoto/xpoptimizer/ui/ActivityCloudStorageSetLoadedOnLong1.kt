/*
 * Ignores its Long argument and only sets the shared BooleanRef to true, so the caller holding it
 * sees the change.
 */
package com.cynoto.xpoptimizer.ui

import kotlin.jvm.internal.Ref

class ActivityCloudStorageSetLoadedOnLong1(private val isLoadedNeededParameter: Ref.BooleanRef) :
    (Long) -> Unit {
    override fun invoke(p1: Long) {
        isLoadedNeededParameter.element = true
    }
}
