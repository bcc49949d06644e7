/*
 * Reloads the resource list only when the returned name differs from the original one.
 */
package com.cynoto.xpoptimizer.ui

internal class ReloadIfRenamedLambda(
    private val name: String,
    private val storage: ActivityCloudStorage
) : (String) -> Unit {

    override fun invoke(renamed: String) {
        if (name != renamed) storage.loadResources(false)
    }

}
