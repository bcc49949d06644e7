/*
 * Empty no-argument callback used as a dismiss handler; invoking it has no effect.
 */
package com.cynoto.xpoptimizer.ui

object ActivityCloudStorageArlNoInternetDismissed : () -> Unit {
    override fun invoke() {
    }
}
