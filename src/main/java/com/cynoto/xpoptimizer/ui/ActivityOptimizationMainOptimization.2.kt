package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File
import kotlinx.coroutines.delay

class ActivityOptimizationMainOptimization {
    @SuppressLint("StaticFieldLeak")
    inner class ProcessOptimization {
    
    private suspend fun startProcessCoroutine() {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            progress = 5
            publishProgress("", "", 10L)
            activityManager.getMemoryInfo(memoryInfo)
            // Baseline taken before any app is stopped; the gain is measured against it.
            val oldRam = memoryInfo.availMem

            if (ServiceNotificationListener.isEnabled(this@ActivityOptimizationMainOptimization)) {
                sendBroadcast(Intent("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS").setPackage(packageName))
                progress = 7
                publishProgress(getString(R.string.notifications_cleared), "", 10L)
            }

            // From Android 11 the list holds only apps with a launcher activity, one entry per
            // activity, so a package with several such activities is handled more than once.
            val apps: List<ApplicationInfo> = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            } else {
                val intent = Intent(Intent.ACTION_MAIN, null)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val list = ArrayList<ApplicationInfo>()
                for (resolveInfo in packageManager.queryIntentActivities(intent, 0)) {
                    list.add(resolveInfo.activityInfo.applicationInfo)
                }
                list
            }

            var position = 0
            val itemCount = apps.size
            progress = 10
            publishProgress(getString(R.string.stopping_apps_and_background_services), "", 10L)
            // Below Android M storage permissions are granted at install, so this is true there.
            val hasPermissions =
                !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED))

            for (app in apps) {
                // These packages are never stopped, but still advance the position so progress
                // stays aligned.
                if ((app.packageName == packageName) ||
                    (app.processName == "com.android.chrome") ||
                    (app.processName == "com.google.android.webview") ||
                    (app.packageName == "com.android.settings")
                ) {
                    position++
                    if (isCancelled) break
                    continue
                }

                val apps = Database.getInstance(applicationContext).daoApps()
                val appData = apps.findByPackageName(app.packageName)
                if (appData != null && appData.isAppInWhiteList()) {
                    position++
                    continue
                }

                try {
                    activityManager.killBackgroundProcesses(app.packageName)
                } catch (ignored: Exception) {
                }

                if (hasPermissions) {
                    // Derive the other app's external cache dir from this app's own path
                    for (f in getExternalCacheDirs()) {
                        try {
                            if (f == null) continue
                            // Swaps this app's package name in its own external cache path for the
                            // target's, e.g. Android/data/<own>/cache becomes
                            // Android/data/<target>/cache.
                            val filePath = f.absolutePath.replace(packageName, app.packageName)
                            val file = File(filePath)
                            val size = UtilsStorage.getTotalSizeInBytes(file)
                            file.deleteRecursively()
                            // A directory still present after deletion adds nothing to the cleaned
                            // total.
                            if (file.exists()) continue
                            Logs.cleanedCacheFiles += size
                        } catch (e: IllegalStateException) {
                            continue
                        } catch (ex: ArrayIndexOutOfBoundsException) {
                        }
                    }
                }

                Logs.stoppedAppsAndBackgroundServices.add(app)

                // Maps the loop onto 10–70 percent, e.g. 11 apps at position 5 gives 10 + 5/10 ×
                // 60 = 40.
                progress = (10 + position.toFloat() / (itemCount - 1) * 60f).toInt()
                val msg2 = (getString(R.string.stopping_apps_and_background_services) + "\n" + position + " / " + itemCount)
                val appName = app.loadLabel(packageManager).toString()
                publishProgress(msg2, appName, 10L)
                delay(10L)
                position++
                if (isCancelled) break
            }

            if (!isCancelled) {
                if (hasPermissions) {
                    progress = 71
                    publishProgress(getString(R.string.deleting_junk_files), "", 100L)

                    val pathInternalSDCard = UtilsStorage.pathInternalSDCard(this@ActivityOptimizationMainOptimization)
                    if (pathInternalSDCard != null) {
                        val files = File(pathInternalSDCard).listFiles()
                        if (files != null && files.isNotEmpty()) {
                            // Integer step so the junk pass adds at most 19 points from 71, e.g. 4
                            // entries add 4 each (71 to 87); with more than 19 entries the step is
                            // 0.
                            val progress = 19 / files.size
                            for (file in files) {
                                this@ProcessOptimization.progress += progress
                                deleteEmptyFolderAndTemporaryFiles(file)
                            }
                        }
                    }

                    val pathRemovingSDCard = UtilsStorage.pathRemovingSDCard(this@ActivityOptimizationMainOptimization)
                    if (pathRemovingSDCard != null) {
                        deleteEmptyFolderAndTemporaryFiles(File(pathRemovingSDCard))
                    }
                }
            }

            if (!isCancelled) {
                progress = 90
                publishProgress(getString(R.string.ram_cleaning), "", 100L)
                System.runFinalization()
                Runtime.getRuntime().gc()
                System.gc()

                // Ramps progress by 1 every 600 ms after the collection hints, e.g. from 90 about
                // ten steps, roughly 6 seconds, before memory is read again.
                while (progress < 100 && !isCancelled) {
                    progress += 1
                    publishProgress(getString(R.string.ram_cleaning), "", 600L)
                    delay(600L)
                }

                activityManager.getMemoryInfo(memoryInfo)
                val newRam = memoryInfo.availMem
                // Negative when available memory fell during the run.
                Logs.ramCleaned = newRam - oldRam

                if (!isCancelled) {
                    progress = 100
                    publishProgress(getString(R.string.ram_cleaned), "", 1000L)
                }
            }

            // Exactly one of the two end callbacks runs.
            if (isCancelled) onCancelled()
            else onPostExecute()
        }



    }
}
