/*
 * Shows the raw size number, such as 2048, with no unit formatting.
 */
package com.cynoto.xpoptimizer.ui

internal class BindSizeLambda(
    private val holder: ActivityCloudStorage.AdapterResources.Holder
) : (Long) -> Unit {

    override fun invoke(size: Long) {
        holder.tvInfo.text = size.toString()
    }

}
