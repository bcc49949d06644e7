/*
 * Per-comparison callback: adds the checked file to the shared list when similar, and decrements
 * the shared counter on every result, similar or not.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.ui.ActivitySimilarImages.Companion.FileWithBitmapAndSelectMark
import kotlin.jvm.internal.Ref

internal class SimilarityResultHandler(
    private val similarImages: MutableList<FileWithBitmapAndSelectMark>,
    private val fileToCheck: FileWithBitmapAndSelectMark,
    private val countMustBe0: Ref.IntRef
) : (Boolean) -> Unit { override fun invoke(isSimilar: Boolean) { if(isSimilar)similarImages.add(fileToCheck); countMustBe0.element-- } }
