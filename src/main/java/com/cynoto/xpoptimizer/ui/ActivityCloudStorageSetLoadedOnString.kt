/*
 * Ignores its String argument and only sets the shared BooleanRef to true, so the caller holding
 * it sees the change.
 */
package com.cynoto.xpoptimizer.ui

import kotlin.jvm.internal.Ref

class ActivityCloudStorageSetLoadedOnString(private val isLoadedNeededParameter: Ref.BooleanRef) :
    (String) -> Unit {
    override fun invoke(p1: String) {
        isLoadedNeededParameter.element = true
    }
}
