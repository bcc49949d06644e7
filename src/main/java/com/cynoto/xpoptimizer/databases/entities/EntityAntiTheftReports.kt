package com.cynoto.xpoptimizer.databases.entities

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.File

/**
 * One unlock of the screen, successful or not. launchedApps holds the apps opened after a
 * successful unlock as "package|millis" entries joined by ";".
 */
@Entity(tableName = "anti_theft_reports")
data class EntityAntiTheftReports(
    @PrimaryKey
    val timeEventInMillis: Long,
    val isSuccessUnblocking: Boolean
) {
    var launchedApps: String? = null

    /**
     * Where the front-camera photo of this event is kept, in the app's own files.
     */
    fun getFilePhoto(context: Context) = File(File(context.filesDir, "anti_theft"), "$timeEventInMillis.jpg")

    /**
     * Apps removed since they were recorded are left out.
     */
    fun getListLaunchedApps(packageManager: PackageManager): MutableList<LaunchedApp> {
        val list = mutableListOf<LaunchedApp>()
        launchedApps?.split(";")?.forEach {
            val parts = it.split("|")
            if (parts.size != 2) return@forEach
            try {
                list.add(LaunchedApp(packageManager.getPackageInfo(parts[0], PackageManager.GET_META_DATA), parts[1].toLong()))
            } catch (_: PackageManager.NameNotFoundException) {
            } catch (_: NumberFormatException) {
            }
        }
        return list
    }

    companion object {
        class LaunchedApp(val packageInfo: PackageInfo, val timeLaunchInMillis: Long)

        fun convertListLaunchedAppsToString(list: List<LaunchedApp>) =
            list.joinToString(";") { "${it.packageInfo.packageName}|${it.timeLaunchInMillis}" }
    }
}
