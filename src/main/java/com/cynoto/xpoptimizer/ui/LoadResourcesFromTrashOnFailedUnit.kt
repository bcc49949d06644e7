/*
 * Stateless singleton no-argument function whose call does nothing and returns Unit.
 */
package com.cynoto.xpoptimizer.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object LoadResourcesFromTrashOnFailedUnit : Lambda<Unit>(0), Function0<Unit> {
    override operator fun invoke() = Unit
}
