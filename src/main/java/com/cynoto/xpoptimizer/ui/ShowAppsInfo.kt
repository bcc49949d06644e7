package com.cynoto.xpoptimizer.ui

import android.annotation.SuppressLint
import android.text.format.Formatter
import com.cynoto.xpoptimizer.R
import kotlin.jvm.internal.Ref

/**
 * Labels come by index from R.array.type_apps: 2 for system, 1 for installed, so that array's
 * order must stay fixed.
 */
@SuppressLint("SetTextI18n")
fun ActivityDeviceInfo.showAppsInfo(
    amountSystemApps:Ref.IntRef,
    amountInstalledApps:Ref.IntRef,
    sizeSystemApps:Ref.LongRef,
    sizeInstalledApps: Ref.LongRef
){
    // show apps information
    binding.tvAppsTotal.text = (
            getString(R.string.total)
                    + ": " + (amountSystemApps.element+amountInstalledApps.element)
                    + " (" + Formatter.formatFileSize(this@showAppsInfo, (sizeSystemApps.element+sizeInstalledApps.element)) + ')' )
    // The total sums both counts and sizes, e.g. 40 system plus 60 installed apps show 100.
    binding.tvAppsSystem.text = (
            resources.getStringArray(R.array.type_apps)[2]
                    + ": " + amountSystemApps.element
                    + " (" + Formatter.formatFileSize(this@showAppsInfo, sizeSystemApps.element ) + ')')
    binding.tvAppsInstalled.text = (
            resources.getStringArray(R.array.type_apps)[1]
                    + ": " + amountInstalledApps.element
                    + " (" + Formatter.formatFileSize(this@showAppsInfo, sizeInstalledApps.element) + ')')
}
