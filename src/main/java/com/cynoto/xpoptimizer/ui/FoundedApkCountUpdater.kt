/*
 * Sets the clean screen's found-APK label each time this no-argument callback runs.
 */
package com.cynoto.xpoptimizer.ui

class FoundedApkCountUpdater(private val clean: ActivityOptimizationClean) : () -> Unit{
    override fun invoke() {
        // The result from getSelectedCountOfArrayFiles goes before the slash and the size of
        // Founded.apk after it, so 3 and 10 show as "3/10".
        clean.binding.tvFoundApk.text =
            "${ActivityListFiles.getSelectedCountOfArrayFiles(
                ActivityOptimizationClean.Founded.apk)}/${ActivityOptimizationClean.Founded.apk.size}"
    }
}
