/*
 * Waits for a calendar dialog's view to exist. Then, on the main thread, it relabels the dialog's
 * tvAllTheTime view so that a click switches the activity to the whole period, refreshes usage
 * stats and closes the dialog.
 */
package com.cynoto.xpoptimizer.ui

import android.widget.TextView
import com.cynoto.xpoptimizer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.slybeaver.slycalendarview.SlyCalendarDialog
import java.util.concurrent.TimeUnit

suspend fun ActivityNetworkManager.waitForCalendarView(slyCalendar: SlyCalendarDialog) {
    /* Wait up to 3 seconds for the dialog view to be created */
    val startTime = System.currentTimeMillis()
    // Polls without pausing; if three seconds pass with no view, the null-checked lookups below do
    // nothing.
    while (System.currentTimeMillis() - startTime <= TimeUnit.SECONDS.toMillis(3)) {
        if (slyCalendar.view != null) {
            break
        }
    }

    withContext(Dispatchers.Main) {
        val tvAllTheTime: TextView? =
            slyCalendar.view?.findViewById(R.id.tvAllTheTime)
        tvAllTheTime?.text = getString(R.string.all_the_time)
        tvAllTheTime?.setOnClickListener {
            isAllTheTime = true

            updateButtonUsageStatsPeriod()
            refreshUsageStats()

            slyCalendar.dismiss()
        }
    }
}
