/*
 * Handles a connectivity check result: it refreshes the space info when connected, and otherwise
 * shows an error screen about a possible lost connection with nothing run afterwards.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

internal class ConnectionCheckListener(private val activity: ActivityCloudStorage) :
    (Boolean) -> Unit {
    override fun invoke(isConnected: Boolean) {
        if (isConnected) {
            activity.updateSpaceInfo()
        } else {
            ActivityRequestOrConfirm.activityRequestOrConfirmError(
                activity,
                activity.getString(R.string.possibly_no_internet_connection),
                NoOpAction
            )
        }
    }
}
