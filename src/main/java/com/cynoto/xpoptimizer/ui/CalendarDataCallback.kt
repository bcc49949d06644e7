/*
 * Receives the range picked in the calendar dialog and stores whichever ends are non-null on the
 * activity. It then leaves the whole-period mode and refreshes the period button and usage stats,
 * while cancelling does nothing.
 */
package com.cynoto.xpoptimizer.ui

import ru.slybeaver.slycalendarview.SlyCalendarDialog
import java.util.Calendar

class CalendarDataCallback(private val networkManager: ActivityNetworkManager) :
    SlyCalendarDialog.Callback {
    override fun onDataSelected(
        firstDate: Calendar?, secondDate: Calendar?, hours: Int, minutes: Int
    ) {
        firstDate?.let {
            networkManager.firstCalendar = it
        }

        secondDate?.let {
            networkManager.secondCalendar = it
        }

        networkManager.isAllTheTime = false

        networkManager.updateButtonUsageStatsPeriod()
        networkManager.refreshUsageStats()
    }

    override fun onCancelled() {}
}
