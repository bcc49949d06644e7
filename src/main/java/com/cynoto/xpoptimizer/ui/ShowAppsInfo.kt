/*
 * Fills ActivityDeviceInfo's three app-summary rows with counts and readable sizes. The total row
 * sums the system and installed figures, and the other two rows take their labels from the
 * type_apps array.
 */
package com.cynoto.xpoptimizer.ui

import android.annotation.SuppressLint
import android.text.format.Formatter
import com.cynoto.xpoptimizer.R

/**
 * The texts are built by concatenation instead of formatted string resources.
 */
@SuppressLint("SetTextI18n")
fun ActivityDeviceInfo.showAppsInfo(
    amountSystemApps:Int,
    amountInstalledApps:Int,
    sizeSystemApps:Long,
    sizeInstalledApps: Long
){
    // show apps information
    binding.tvAppsTotal.text = (
            getString(R.string.total)
                    + ": " + (amountSystemApps+amountInstalledApps)
                    + " (" + Formatter.formatFileSize(this@showAppsInfo, (sizeSystemApps+sizeInstalledApps)) + ')' )
    // Index 2 of type_apps labels system apps and index 1 labels installed apps. For example, 10
    // system apps plus 5 installed apps gives a total of 15.
    binding.tvAppsSystem.text = (
            resources.getStringArray(R.array.type_apps)[2]
                    + ": " + amountSystemApps
                    + " (" + Formatter.formatFileSize(this@showAppsInfo, sizeSystemApps ) + ')')
    binding.tvAppsInstalled.text = (
            resources.getStringArray(R.array.type_apps)[1]
                    + ": " + amountInstalledApps
                    + " (" + Formatter.formatFileSize(this@showAppsInfo, sizeInstalledApps) + ')')
}
