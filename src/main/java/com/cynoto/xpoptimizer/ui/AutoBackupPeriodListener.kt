/*
 * Saves the auto-backup period picked in a spinner as milliseconds, stamping the current time as
 * the last backup.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View
import android.widget.AdapterView
import com.cynoto.xpoptimizer.utils.Prefs
import java.util.concurrent.TimeUnit

class AutoBackupPeriodListener(
    private val activity: ActivityBackupFiles
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val day = TimeUnit.DAYS.toMillis(1)
        val week = TimeUnit.DAYS.toMillis(7)
        // A month is taken as 30 days, 2,592,000,000 ms.
        val month = TimeUnit.DAYS.toMillis(30)

        //---Reset disable auto backup period
        Prefs.timeLastAutoBackup(activity, System.currentTimeMillis())
        // Position 0 stores one day (86,400,000 ms), 1 one week, any later position the 30-day
        // value.
        Prefs.timePeriodAutoBackup(activity, when (position) {
            0 -> day; 1 -> week; else -> month
        })
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
