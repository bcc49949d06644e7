/*
 * Stateless singleton zero-argument function; each call returns true and touches no state.
 */
package com.cynoto.xpoptimizer.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object LoadResourcesOnFailedTrue : Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean {
        return true
    }
}
