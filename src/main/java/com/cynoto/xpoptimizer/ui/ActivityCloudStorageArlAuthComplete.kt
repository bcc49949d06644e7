/*
 * Callback that re-runs the storage activity's onCreate, then hides the flLoadingAuth loading
 * overlay.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View

class ActivityCloudStorageArlAuthComplete(private val storage: ActivityCloudStorage) : () -> Unit {
    override fun invoke() {
        storage.onCreate()
        storage.binding.flLoadingAuth.visibility = View.GONE
    }
}
