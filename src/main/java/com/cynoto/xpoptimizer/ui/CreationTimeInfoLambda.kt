/*
 * Writes two lines into the row's info text: the size formatted in readable units such as kB, then
 * the creation time in the default locale's medium date and time format.
 */
package com.cynoto.xpoptimizer.ui

import android.text.format.Formatter

import java.text.DateFormat
import java.util.Calendar

internal class CreationTimeInfoLambda(
    private val holder: ActivityCloudStorage.AdapterResources.Holder,
    private val storage: ActivityCloudStorage,
    private val size: Long
) : (Long) -> Unit {

    override fun invoke(creationTimeMillis: Long) {
        with(Calendar.getInstance()) {
            timeInMillis = creationTimeMillis
            holder.tvInfo.text = Formatter.formatFileSize(storage, size) + "\n" +
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(time)
        }
    }

}
