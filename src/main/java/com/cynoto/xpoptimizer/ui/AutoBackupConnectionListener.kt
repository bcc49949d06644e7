/*
 * Saves the auto-backup connection choice from a spinner and restarts the backup timer whenever an
 * item is picked.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View
import android.widget.AdapterView
import com.cynoto.xpoptimizer.utils.Prefs

class AutoBackupConnectionListener(
    private val activity: ActivityBackupFiles
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        //---Reset disable auto backup period
        Prefs.timeLastAutoBackup(activity, System.currentTimeMillis())
        // Position 0 stores 0, position 1 stores 2, any other position stores 3.
        Prefs.internetConnectionTypeAutoBackup(activity, when (position) {
            0 -> 0
            1 -> 2
            else -> 3
        })
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
