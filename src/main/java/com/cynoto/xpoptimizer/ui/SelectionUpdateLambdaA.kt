/*
 * Ignores the received number and refreshes the selection buttons and the info text.
 */
package com.cynoto.xpoptimizer.ui

internal class SelectionUpdateLambdaA(
    private val storage: ActivityCloudStorage
) : (Long) -> Unit {

    override fun invoke(value: Long) {
        storage.updateButtonsAndInfoAboutSelectedResources()
    }
}
