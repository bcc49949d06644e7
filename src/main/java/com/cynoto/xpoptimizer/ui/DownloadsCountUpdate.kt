/*
 * Returns a lambda that sets the downloads label to selected over total, such as "3/10".
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.ui.ActivityOptimizationClean.Founded

fun downloadsCountUpdate(clean: ActivityOptimizationClean): () -> Unit = {
    clean.binding.tvFoundDownloads.text = "${ActivityListFiles.getSelectedCountOfArrayFiles(Founded.downloads)}/${Founded.downloads.size}"
}
