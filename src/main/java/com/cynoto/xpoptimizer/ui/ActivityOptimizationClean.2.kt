package com.cynoto.xpoptimizer.ui

import android.app.ActivityManager
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ActivityOptimizationClean : AppCompatActivity() {
    inner class ProcessOptimization {
        suspend fun startProcess() = coroutineScope {
            // Setup runs on the main thread, because startProcess itself may be called from
            // another dispatcher.
            withContext(Dispatchers.Main) {
                mainThreadSetup(this@ActivityOptimizationClean)
            }

            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // obtains ram data
            val memoryInfo = ActivityManager.MemoryInfo()
            publishProgress(5, "") // 5 %
            activityManager.getMemoryInfo(memoryInfo)
            // This snapshot of availMem is taken before any cleaning, so Logs.ramCleared is the
            // later minus this value; it comes out negative if free memory shrank meanwhile.
            var availableMemory = memoryInfo.availMem

            // clear notifications
            if (ServiceNotificationListener.isEnabled(this@ActivityOptimizationClean) && Founded.notificationsCount > 0) {
                // setPackage limits the broadcast to receivers inside this app's own package.
                val clearIntent = Intent("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS").setPackage(packageName)
                sendBroadcast(clearIntent)
                publishProgress(7, getString(R.string.notifications_cleared)) // 7 %
                // The one-second pause keeps each status message on screen before the next step
                // replaces it.
                delay(1000)
            }
            // clear clipboard
            if (Founded.clipboard.size > 0 && Founded.isCheckedClipboard) {
                // runs on the main thread
                withContext(Dispatchers.Main) {
                    // Clipboard access is switched to the main thread.
                    clearClipboardOnMain(this@ActivityOptimizationClean)
                }
                Logs.clipboardCleared = true
                publishProgress(10, getString(R.string.clipboard_cleared))
                delay(1000)
            }

            // Storage steps run only when not cancelled and storage permission is granted;
            // otherwise progress jumps from the earlier steps straight to 90.
            if (!isCancelled) {
                if (UtilsStorage.checkPermission(this@ActivityOptimizationClean)){
                    // clear emptyFolders
                    publishProgress(15, getString(R.string.deleting_junk_files))
                    // Only items with isSelected are removed; the length and path are logged
                    // before deleteFile is called, so they are counted whatever that call does.
                    for (junk in Founded.emptyFolders){
                        if (junk.isSelected){
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                    // clear thumbnails
                    publishProgress(25, getString(R.string.deleting_junk_files))
                    for (junk in Founded.thumbnails){
                        if (junk.isSelected){
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                    // clear temp files
                    publishProgress(50, getString(R.string.deleting_junk_files))
                    for (junk in Founded.temporaryFiles){
                        if (junk.isSelected){
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                    // clear downloads
                    publishProgress(75, getString(R.string.deleting_junk_files))
                    for (junk in Founded.downloads){
                        if (junk.isSelected){
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                    // clear APK
                    publishProgress(85, getString(R.string.deleting_junk_files))
                    for (junk in Founded.apk){
                        if (junk.isSelected){
                            Logs.storageCleared += junk.file.length()
                            Logs.deletedFiles.add(junk.file.absolutePath)
                            UtilsStorage.deleteFile(this@ActivityOptimizationClean, junk.file)
                        }
                    }
                    delay(1000)
                }
            }

            // RAM CLEANING
            if (!isCancelled) {
                publishProgress(90, getString(R.string.ram_cleaning))
                // Finalization runs before gc, so objects released by finalizers can be collected
                // in the same pass.
                System.runFinalization()
                Runtime.getRuntime().gc()
                System.gc()
                // The steps 91 to 100 at 600 ms each add about 6 s; a cancel breaks out early, so
                // the last published value can stay below 100.
                for (num in 91..100) {
                    if (isCancelled) {
                        break
                    }
                    publishProgress(num, getString(R.string.ram_cleaning))
                    delay(600)
                }
                // obtain new ram data
                activityManager.getMemoryInfo(memoryInfo)
                // calculate ram difference
                Logs.ramCleared = memoryInfo.availMem - availableMemory
                // publish final progress
                if (!isCancelled) {
                    // 100 is published only when the run was not cancelled.
                    publishProgress(100, getString(R.string.ram_cleaned))
                }
            }

            // wait until the interstitial ad is no longer loading
            while (UtilsAds.isLoadingInterstitial(
                    this@ActivityOptimizationClean,
                    getString(R.string.admob_ad_unit_id_ia_optimization_clean),
                )
            ) {
            }
            // call the callback matching the cancellation state
            if (isCancelled) onCancelled()
            else onPostExecute()
        }
    }
}
