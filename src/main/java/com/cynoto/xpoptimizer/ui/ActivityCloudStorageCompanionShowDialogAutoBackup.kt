/*
 * Builds and shows the auto-backup dialog. It shows the last completed backup time when one is
 * stored, wires the enable switch, and fills the period and connection-type spinners through
 * manageSettings. Every setting lives in Prefs: the dialog reads the values when it opens and
 * writes them on each change. manageSettings runs again after the switch changes, so the settings
 * panel appears or hides with the enabled flag. On dismiss, a backup that was off at opening and
 * is now on gets its last-backup time set to 0.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.DialogViewAutoBackupBinding
import com.cynoto.xpoptimizer.utils.Prefs

import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** [ActivityCloudStorage.Companion.showDialogAutoBackup] */
internal class ActivityCloudStorageCompanionShowDialogAutoBackup(private val activity: AppCompatActivity) : () -> Unit {
    override fun invoke() {
        val binding = DialogViewAutoBackupBinding.inflate(activity.layoutInflater, null, false)

        // A stored value of 0 or less means no completed backup is recorded, so the last-time row
        // is hidden.
        if (Prefs.timeLastAutoBackupCompleted(activity) > 0) {
            binding.llLastTime.isVisible = true
            val calendar = Calendar.getInstance().apply {
                timeInMillis = Prefs.timeLastAutoBackupCompleted(activity)
            }
            // Medium date style with long time style, in the default locale.
            val format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)
            binding.tvLastTime.text = format.format(calendar.time)
        } else {
            binding.llLastTime.isVisible = false
        }

        // Snapshot of the enabled flag at opening. The dismiss listener compares against it, so it
        // must be read before the switch can change the preference.
        val recordInPrefPreviousData = Prefs.isEnabledAutoBackup(activity)
        binding.scAutoBackup.isChecked = recordInPrefPreviousData
        // The switch is first forced off and set to the requested state only inside the block
        // passed to activity.premium. If that block does not run, the switch stays off and no
        // preference is written.
        binding.scAutoBackup.setOnCheckedChangeListener { buttonView, isChecked ->
            buttonView.isChecked = false
            activity.premium {
                Prefs.timeLastAutoBackup(
                    activity,
                    System.currentTimeMillis()
                ) //setting the current time as the start of the interval
                // The flag must be saved before manageSettings, because manageSettings reads it to
                // decide whether the settings panel is shown.
                Prefs.isEnabledAutoBackup(activity, isChecked)
                manageSettings(activity, binding) //update the screen
                buttonView.isChecked = isChecked //update button
            }
        }
        // Initial render of the settings panel from the stored flag.
        manageSettings(activity, binding)

        // The title lists the backed-up folder names from string resources. OK has no listener and
        // just closes the dialog.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(
                activity.getString(R.string.auto_backup) + " (" +
                        activity.getString(R.string.folder_name_images) + "/" +
                        activity.getString(R.string.folder_name_photos) + ", " +
                        activity.getString(R.string.folder_name_videos) + ", " +
                        activity.getString(R.string.folder_name_music) + ", " +
                        activity.getString(R.string.folder_name_docs) + ")"
            )
            .setView(binding.root)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener {
                // Only an off-to-on change made in this dialog stores 0. Turning the backup off,
                // or keeping it enabled, leaves the time written by the switch or the spinners.
                if (!recordInPrefPreviousData) {
                    if (Prefs.isEnabledAutoBackup(activity)) {
                        Prefs.timeLastAutoBackup(
                            activity,
                            0
                        ) //reset the time if automatic backup is enabled
                    }
                }
            }
            .create()
        // Showing a dialog on a finishing activity can fail with a bad window token, so it is
        // skipped.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Shows the settings panel only when auto backup is enabled. Each call rebuilds both spinner
     * adapters, selections and listeners, so a repeated call replaces the listeners rather than
     * adding to them.
     */
    private fun manageSettings(activity: AppCompatActivity, binding: DialogViewAutoBackupBinding) {
        if (Prefs.isEnabledAutoBackup(activity)) {
            binding.llSettings.isVisible = true
            binding.acsPeriod.adapter =
                listOf(
                    activity.getString(R.string.day),
                    activity.getString(R.string.week),
                    activity.getString(R.string.month)
                ).let {
                    ArrayAdapter(
                        activity,
                        R.layout.simple_spinner_item_inverse,
                        it
                    ).apply {
                        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    }
                }
            // Stored period in ms to spinner index: 86,400,000 (one day) gives 0 and 604,800,000
            // (seven days) gives 1. Any other value, including the 30-day value written below,
            // gives 2.
            binding.acsPeriod.setSelection(
                when (Prefs.timePeriodAutoBackup(activity)) {
                    TimeUnit.DAYS.toMillis(1L) -> 0
                    TimeUnit.DAYS.toMillis(7L) -> 1
                    else -> 2
                }
            )
            // Any selection restamps the interval start to now and stores the chosen period. A
            // Spinner can also report its initial selection, so displaying the panel may restamp
            // the start time.
            binding.acsPeriod.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Prefs.timeLastAutoBackup(
                        activity,
                        System.currentTimeMillis()
                    ) //reset the start forecast to the current time
                    Prefs.timePeriodAutoBackup(
                        activity, when (position) {
                            // Position 2 (month) is stored as 30 days, 2,592,000,000 ms.
                            0 -> TimeUnit.DAYS.toMillis(1L)
                            1 -> TimeUnit.DAYS.toMillis(7L)
                            else -> TimeUnit.DAYS.toMillis(30L)
                        }
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            // Index 0 is a plain dash, index 1 is Wi-Fi and index 2 is mobile data.
            binding.acsInternetConnectionType.adapter =
                arrayOf(
                    "-",
                    activity.getString(R.string.wi_fi),
                    activity.getString(R.string.mobile_data)
                ).toList().let {
                    ArrayAdapter(
                        activity,
                        R.layout.simple_spinner_item_inverse,
                        it
                    ).apply {
                        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    }
                }
            //stored values: 0 for "-", 2 for Wi-Fi, any other for mobile data
            binding.acsInternetConnectionType.setSelection(
                when (Prefs.internetConnectionTypeAutoBackup(activity)) {
                    0 -> 0
                    2 -> 1
                    else -> 2
                }
            )
            binding.acsInternetConnectionType.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        Prefs.timeLastAutoBackup(
                            activity,
                            System.currentTimeMillis()
                        ) //reset the start countdown to the current time
                        // Writes the codes the mapping above reads back. Position 1 (Wi-Fi) stores
                        // 2, which returns index 1. Position 2 stores 3, which falls to the else
                        // branch and returns index 2.
                        Prefs.internetConnectionTypeAutoBackup(
                            activity, when (position) {
                                0 -> 0
                                1 -> 2
                                else -> 3
                            }
                        )
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        } else {
            // With backup disabled, the panel is hidden, but the stored period and connection type
            // stay in Prefs.
            binding.llSettings.isVisible = false
        }
    }
}
