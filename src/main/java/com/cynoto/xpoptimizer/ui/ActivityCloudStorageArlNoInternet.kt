/*
 * Callback that finishes the storage activity, then opens an error prompt with the
 * possibly-no-internet-connection message and a dismiss handler that does nothing.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

class ActivityCloudStorageArlNoInternet(val storage: ActivityCloudStorage) :
    () -> Unit {
    override fun invoke() {
        storage.finish()
        ActivityRequestOrConfirm.activityRequestOrConfirmError(
            storage,
            storage.getString(R.string.possibly_no_internet_connection),
            ActivityCloudStorageArlNoInternetDismissed
        )
    }
}
