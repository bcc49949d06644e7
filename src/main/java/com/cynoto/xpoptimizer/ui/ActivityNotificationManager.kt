package com.cynoto.xpoptimizer.ui

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databinding.ItemAppForNotificationsManagerBinding
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.ui.ActivityRequestOrConfirm.Companion.activityRequestOrConfirm
import com.cynoto.xpoptimizer.utils.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
    Управление уведомлениями приложений. Каждый пользователь может индивидуально запретить приложение
     показывать уведомления.
*/
class ActivityNotificationManager : AppCompatActivity() {
private companion object{
//    список приложений, которые хотят отображать push-уведомления
    val appsWithNotificationsByPackageName: ArrayList<String> = ArrayList()

}

    // результат отдаётся в callback в главном потоке; нет записи в базе - уведомления разрешены
    fun isNotificationsEnabledApp(packageName: String, callback: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val entity = Database.getInstance(applicationContext).daoApps().findByPackageName(packageName)
            withContext(Dispatchers.Main) {
                callback(entity?.isAppNotificationsEnabled ?: true)
            }
        }
    }

    private inner class AdapterListOfApps: RecyclerView.Adapter<AdapterListOfApps.Holder>() {

        private inner class Holder(val bindingItem: ItemAppForNotificationsManagerBinding) : RecyclerView.ViewHolder(bindingItem.root) {
            fun bind(position: Int) {
                val item = apps[position]
                // Type 0 is an app row. Other types are headers or fillers and only get the
                // category click.
                if (item.viewType == 0) {
                    // A row whose package could not be resolved has no appInfo and gets no icon
                    // state or click listener.
                    val app = item.appInfo?.applicationInfo ?: return
                    isNotificationsEnabledApp(app.packageName) { isNotificationsEnabled ->
                        if (ServiceNotificationListener.isEnabled(this@ActivityNotificationManager) && !Prefs.isActiveNotifications(this@ActivityNotificationManager)) {
                                // Same global-off condition as in refresh: the row shows inactive
                                // and ignores touches, whatever the per-app setting.
                                bindingItem.ivNotificationsEnabling.setImageResource(R.drawable.ic_notification_inactive)
                                bindingItem.root.isEnabled = false
                        } else {
                            if (isNotificationsEnabled) {
                                bindingItem.ivNotificationsEnabling.setImageResource(R.drawable.ic_notification_active)
                                bindingItem.root.isEnabled = true
                            } else {
                                bindingItem.ivNotificationsEnabling.setImageResource(R.drawable.ic_notification_inactive)
                                bindingItem.root.isEnabled = true
                            }
                        }
                        bindingItem.root.setOnClickListener {
                            if (ServiceNotificationListener.isEnabled(this@ActivityNotificationManager)) {
                                // Writes the opposite of the state read when the row was bound,
                                // then rebuilds the list.
                                setAppIsNotificationsEnabled(app.packageName, !isNotificationsEnabled) {
                                    refresh()
                                }
                            } else {
                                // Without the listener service the permission is requested first,
                                // and the toggle runs only in the confirm callback.
                                activityRequestOrConfirm(Actions.ACTION_REQUEST_PERMISSION_NOTIFICATION_LISTENER) {
                                    setAppIsNotificationsEnabled(app.packageName, !isNotificationsEnabled) {
                                        refresh()
                                    }
                                }
                            }

                        }

                    }
                } else {
                    bindingItem.root.setOnClickListener {
                        fun onClickToCategory() {
                            // The position is captured at bind time. Type 2 is the blocked-section
                            // header and type 3 the allowed-section header. Other types do nothing
                            // on click.
                            when (apps[position].viewType) {
                                2 -> {
//                разрешение уведомлений всех заблокированных приложений
                                    blockedApps.forEach { appInfo ->
                                        setAppIsNotificationsEnabled(appInfo.applicationInfo.packageName, true) {
                                            // refresh runs once for each app written, not once for
                                            // the whole batch.
                                            refresh()
                                        }
                                    }
                                }
                                3 -> {
//                блокировка уведомлений всех разрешённых приложений
                                    unblockedApps.forEach { appInfo ->
                                        setAppIsNotificationsEnabled(appInfo.applicationInfo.packageName, false) {
                                            refresh()
                                        }
                                    }
                                }
                            }
                        }

                        if (ServiceNotificationListener.isEnabled(this@ActivityNotificationManager)) {
                            onClickToCategory()
                        } else {
                            activityRequestOrConfirm(Actions.ACTION_REQUEST_PERMISSION_NOTIFICATION_LISTENER) {
                                onClickToCategory()
                            }
                        }
                    }
                }

                }
    }

    fun refresh() {
        CoroutineScope(Dispatchers.IO).launch {
            apps.clear()
            blockedApps.clear()
            unblockedApps.clear()
            // The list is still pushed to the UI, so it shows as empty rather than stale.
            if (appsOriginal.isEmpty()) {
                withContext(Dispatchers.Main) {
                    updateItems()
                }
                return@launch
            }
            for (position in 0 until appsOriginal.size) {
                // While the listener service is on but Prefs marks notifications inactive, every
                // app goes to the blocked list whatever the database holds.
                if (ServiceNotificationListener.isEnabled(this@ActivityNotificationManager) && !Prefs.isActiveNotifications(this@ActivityNotificationManager)) {
                    blockedApps.add(appsOriginal[position])
                } else {
                    val entity = Database.getInstance(applicationContext).daoApps()
                        .findByPackageName(appsOriginal[position].applicationInfo.packageName)
                    // No database entry counts as notifications allowed, the same default
                    // isNotificationsEnabledApp uses.
                    if (entity?.isAppNotificationsEnabled ?: true) {
                        unblockedApps.add(appsOriginal[position])
                    } else {
                        blockedApps.add(appsOriginal[position])
                    }
                }
            }

            // This section appears only when some package has asked to post notifications. Header
            // type 1 is always followed by a type-4 filler.
            if (appsWithNotificationsByPackageName.isNotEmpty()) {
                apps.add(App(null, 1, false))
                apps.add(App(null, 4, false))
                for (position in 0 until appsWithNotificationsByPackageName.size) {
                    val appInfo = try {
                        // A package that is not installed becomes a row with null appInfo and is
                        // kept, so positions still match the list.
                        ActivityAppsManager.Companion.AppInfo(packageManager.getApplicationInfo(appsWithNotificationsByPackageName[position], 0), 0L)
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                    apps.add(App(appInfo, 0, true))
                }
                // чётное количество элементов перед следующим заголовком
                if (apps.size % 2 == 1) {
                    apps.add(App(null, 4, false))
                }
            }

            // The blocked section header is added even when the section is empty.
            apps.add(App(null, 2, false))
            apps.add(App(null, 4, false))
            for (position in 0 until blockedApps.size) {
                apps.add(App(blockedApps[position], 0, false))
            }
            // чётное количество элементов перед следующим заголовком
            if (apps.size % 2 == 1) {
                apps.add(App(null, 4, false))
            }

            // No padding after the last section, since no header follows it.
            apps.add(App(null, 3, false))
            apps.add(App(null, 4, false))
            for (position in 0 until unblockedApps.size) {
                apps.add(App(unblockedApps[position], 0, false))
            }

            withContext(Dispatchers.Main) {
                updateItems()
            }
        }
        }

}
}
