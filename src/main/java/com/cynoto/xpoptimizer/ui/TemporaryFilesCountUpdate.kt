/*
 * Returns a lambda that, when run, sets the temporary-files label to selected/total, such as
 * "2/7".
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.ui.ActivityOptimizationClean.Founded

fun temporaryFilesCountUpdate(clean: ActivityOptimizationClean): () -> Unit = {
    clean.binding.tvFoundTemporaryFiles.text = "${ActivityListFiles.getSelectedCountOfArrayFiles(Founded.temporaryFiles)}/${Founded.temporaryFiles.size}"
}
