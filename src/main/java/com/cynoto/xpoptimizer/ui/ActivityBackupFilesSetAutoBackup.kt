package com.cynoto.xpoptimizer.ui

import android.widget.CompoundButton
import com.cynoto.xpoptimizer.utils.Prefs

class ActivityBackupFilesSetAutoBackup(
private val files: ActivityBackupFiles,
private val isChecked: Boolean,
private val button:CompoundButton
) : () -> Unit {
/**
 * Stores the timestamp and flag before moving the switch; the timestamp is reset even when
 * disabling.
 */
override fun invoke() {
// Дате последнего автобэкапа присваиваем текущую дату
Prefs.timeLastAutoBackup(files, System.currentTimeMillis())
Prefs.isEnabledAutoBackup(files, isChecked)
// Обновляем настройки экрана
files.updateScreenManageSettings()
// Установить переключатель в выбранное положение
button.isChecked = isChecked
}
}
