/*
 * Puts the display name delivered by the callback into the row's name text.
 */
package com.cynoto.xpoptimizer.ui

internal class BindNameTextLambda(
    private val holder: ActivityCloudStorage.AdapterResources.Holder
) : (String) -> Unit {

    override fun invoke(displayName: String) {
        holder.tvName.text = displayName
    }

}
