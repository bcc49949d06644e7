/*
 * When the shared flag marks no similar files, shows screen 1; otherwise only hides the loading
 * layout.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View
import kotlin.jvm.internal.Ref

internal fun ActivitySimilarImages.finishScanLoading(isNoSimilarFiles: Ref.BooleanRef) {
    if(isNoSimilarFiles.element)updateScreen(1)
    else binding.llScreenSimilarImagesLoading.visibility = View.GONE
}
