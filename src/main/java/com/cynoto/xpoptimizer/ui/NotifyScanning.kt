/*
 * Reports progress 0 with the localized scanning text to the listener.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R

internal fun ActivitySimilarImages.notifyScanning(listener: Listener) =
    listener.onUpdateProgress( 0,this.getString(R.string.scanning))
