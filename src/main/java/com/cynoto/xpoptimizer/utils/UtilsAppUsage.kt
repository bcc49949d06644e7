/*
 * Answers questions about installed or archived apps: whether usage access is granted, which app
 * was used most recently, when an app was last used, its storage and cache size, its flags, its
 * installer, and its Wi-Fi and mobile traffic. The system managers are looked up on first use and
 * kept in fields of the object, so later calls reuse them. Storage figures come from
 * StorageStatsManager on Android O and later. Otherwise they come from file sizes on disk. Usage
 * and traffic queries return empty, zero or "" when no manager or data is available.
 */
package com.cynoto.xpoptimizer.utils

import android.app.AppOpsManager
import android.app.Service
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.app.usage.StorageStatsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Process
import android.os.storage.StorageManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import java.io.File
import java.util.TreeMap
import java.util.UUID

object UtilsAppUsage {
    /**
     * Lazily set by getLastLaunchedAppPackageName or getUsageStats, whichever runs first, and then
     * shared by both.
     */
    private var usm: UsageStatsManager? = null

    /**
     * Only MODE_ALLOWED counts as enabled, so MODE_DEFAULT, MODE_IGNORED or MODE_ERRORED all give
     * false. On Q and later, unsafeCheckOpNoThrow takes the place of checkOpNoThrow.
     */
    @RequiresPermission("android.permission.PACKAGE_USAGE_STATS")
    fun isEnabled(context: Context): Boolean {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        else
            appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    @RequiresPermission("android.permission.PACKAGE_USAGE_STATS")
    fun getLastLaunchedAppPackageName(context: Context): String {
        if (usm == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val us = context.getSystemService("usagestats")
                if (us is UsageStatsManager) {
                    usm = us
                } else {
                    return ""
                }
            }
        }
        val time = System.currentTimeMillis()
        // Only stats touched in the last 10 seconds (10000 ms) are asked for, so an app used
        // earlier than that is not found and the result is "".
        val queryUsageStats = usm!!.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 10000, time)
        if (queryUsageStats != null) {
            // Keying by lastTimeUsed sorts the entries by time, so lastKey() picks the most recent
            // one. Entries with equal timestamps overwrite each other, and the later one in the
            // list wins. For example, entries at times 100 and 250 give the package used at 250.
            val sortedMap = TreeMap<Long, UsageStats>()
            for (u in queryUsageStats) {
                sortedMap[u.lastTimeUsed] = u
            }
            if (!sortedMap.isNullOrEmpty()) {
                val calue = sortedMap[sortedMap.lastKey()]
                if (calue?.packageName != null) {
                    return calue.packageName
                } else {
                    return ""
                }
            } else {
                return ""
            }
        } else {
            return ""
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresPermission("android.permission.PACKAGE_USAGE_STATS")
    private fun getUsageStats(context: Context): List<UsageStats> {
        if (usm == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val us = context.getSystemService("usagestats")
                if (us is UsageStatsManager) {
                    usm = us
                } else {
                    return emptyList()
                }
            }
        }
        // INTERVAL_BEST over the whole range from 0 to now lets the system choose bucket sizes. An
        // empty result is swapped for a fresh emptyList().
        val queryUsageStats = usm!!.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis())
        return if (queryUsageStats.isEmpty()) emptyList() else queryUsageStats
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresPermission("android.permission.PACKAGE_USAGE_STATS")
    fun getDateOfLastUsed(context: Context, appInfo: ApplicationInfo): Long {
        val usageStats = getUsageStats(context)
        for (stats in usageStats) {
            if (stats.packageName == appInfo.packageName) {
                return stats.lastTimeUsed
            }
        }
        return 0L
    }

    /**
     * Both storage managers are cached here on first use and shared by getPackageSize and
     * getCacheSizeOfApp.
     */
    private var storageManager: StorageManager? = null
    private var storageStatsManager: StorageStatsManager? = null

    /**
     * Sums app, data and cache bytes from the first storage volume whose query does not throw. A
     * volume that fails is skipped and the next one is tried. For example, 40 MB of app, 10 MB of
     * data and 5 MB of cache returns 55 MB. Before O, or when no volume answers, only the length
     * of the file at publicSourceDir is returned.
     */
    fun getPackageSize(context: Context, appInfo: ApplicationInfo): Long {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (storageStatsManager == null) {
                storageStatsManager = context.getSystemService("storagestats") as StorageStatsManager?
            }
            if (storageManager == null) {
                storageManager = context.getSystemService("storage") as StorageManager?
            }
            val sStorageManager = storageManager
            val sStorageStatsManager = storageStatsManager
            if (sStorageManager != null && sStorageStatsManager != null) {
                for (vol in sStorageManager.storageVolumes) {
                    try {
                        // A volume with no uuid is the primary one, so it maps to UUID_DEFAULT.
                        // Any other uuid string is parsed, and a parse failure falls into the
                        // catch below.
                        val u: UUID = if (null == vol.uuid) {
                            StorageManager.UUID_DEFAULT
                        } else {
                            UUID.fromString(vol.uuid) // All others
                        }
                        val stats = sStorageStatsManager.queryStatsForPackage(u, appInfo.packageName, Process.myUserHandle())
                        return stats.appBytes + stats.dataBytes + stats.cacheBytes
                    } catch (_: Exception) {
                    }
                }
            }
        }
        return File(appInfo.publicSourceDir).length()
    }

    /**
     * Returns cacheBytes from the first volume that answers, as in getPackageSize. The file-walk
     * fallback below is used before O or when every volume query throws. Any exception inside the
     * fallback gives 0L.
     */
    fun getCacheSizeOfApp(context: Context, packageName: String): Long {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (storageStatsManager == null) {
                storageStatsManager = context.getSystemService("storagestats") as StorageStatsManager?
            }
            if (storageManager == null) {
                storageManager = context.getSystemService("storage") as StorageManager?
            }
            val sStorageManager = storageManager
            val sStorageStatsManager = storageStatsManager
            if (sStorageManager != null && sStorageStatsManager != null) {
                for (vol in sStorageManager.storageVolumes) {
                    val uuid = vol.uuid
                    val user = Process.myUserHandle()
                    try {
                        return if (null == uuid) {
                            sStorageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, user).cacheBytes
                        } else {
                            sStorageStatsManager.queryStatsForPackage(UUID.fromString(uuid), packageName, user).cacheBytes
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        }
        try {
            // Paths for the target package are made by replacing this app's package name in its
            // own cache, code cache and external cache paths. For example, /data/user/0/<own
            // package>/cache becomes /data/user/0/<packageName>/cache. Each directory's size comes
            // from UtilsStorage.getTotalSizeInBytes.
            var size = UtilsStorage.getTotalSizeInBytes(
                File(
                    context.cacheDir.absolutePath.replace(
                        context.packageName,
                        packageName
                    )
                )
            ) + UtilsStorage.getTotalSizeInBytes(
                File(
                    context.codeCacheDir.absolutePath.replace(
                        context.packageName,
                        packageName
                    )
                )
            )
            for (f in context.externalCacheDirs.indices) {
                // externalCacheDirs can hold null entries, for example for a volume that is not
                // mounted, so those are skipped.
                if (null != context.externalCacheDirs[f]) {
                    size += UtilsStorage.getTotalSizeInBytes(
                        File(
                            context.externalCacheDirs[f].absolutePath.replace(
                                context.packageName,
                                packageName
                            )
                        )
                    )
                }
            }
            return size
        } catch (_: Exception) {
        }
        return 0L
    }

    /**
     * True unless FLAG_STOPPED is set.
     */
    fun isAppNotStopped(appInfo: ApplicationInfo)
            = (appInfo.flags and ApplicationInfo.FLAG_STOPPED) == 0


    /**
     * FLAG_SYSTEM has the value 1, so the masked result is either 0 or 1.
     */
    fun isAppSystem(appInfo: ApplicationInfo)
            = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 1

    /**
     * Reads package metadata from an archive without installing it, using flags 0. Both source
     * paths are pointed at the file, so code that reads publicSourceDir, such as the fallback in
     * getPackageSize, can find the archive. Returns null when the file cannot be parsed.
     */
    fun getPackageInfoFromFile(context: Context, file: File): PackageInfo? {
        return context.packageManager.getPackageArchiveInfo(file.absolutePath, 0)?.also {
            it.applicationInfo.sourceDir = file.absolutePath
            it.applicationInfo.publicSourceDir = file.absolutePath
        }
    }

    /**
     * NameNotFoundException is the only signal of absence; the returned PackageInfo itself is not
     * used.
     */
    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * An empty name is rejected at once. Otherwise the installer is read with getInstallSourceInfo
     * on R and later, or getInstallerPackageName earlier. It must exactly match one of the two
     * listed installer package names, and a null installer gives false.
     */
    fun verifyInstallerId(context: Context, packageName: String): Boolean {
        if (packageName.isEmpty()) return false
        return try {
            val validInstallers = arrayOf("com.android.vending", "com.google.android.feedback")
            val installerPackageName =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    context.packageManager.getInstallSourceInfo(packageName).installingPackageName
                else
                    context.packageManager.getInstallerPackageName(packageName)
            installerPackageName != null && validInstallers.contains(installerPackageName)
        } catch (_: IllegalArgumentException) {
            true
        } catch (_: PackageManager.NameNotFoundException) {
            true
        }
    }

    object Network {
        /**
         * Cached NetworkStatsManager, set on the first successful lookup by either usage method.
         */
        private var nsm: NetworkStatsManager? = null

        /**
         * Below Q, mobile queries get the device subscriber id, or "" if it is missing, and every
         * other network type gets "". On Q and later, null is passed for every type.
         */
        private fun getSubscriberId(context: Context, networkType: Int): String? {
             if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                 return if (networkType == ConnectivityManager.TYPE_MOBILE) {
                     (context.getSystemService(Service.TELEPHONY_SERVICE) as TelephonyManager?)?.subscriberId ?: ""
                 } else ""
             } else return null
        }

        /**
         * Returns 0L when the manager is missing or the query throws. Otherwise it adds sent plus
         * received bytes of each bucket whose uid equals packageUid over the given time window.
         * For example, buckets of 300+700 and 50+50 bytes add up to 1100. The stats object is
         * closed before returning.
         */
        fun getWiFiUsage(context: Context, packageUid: Int, startPeriodInMillis: Long, endPeriodInMillis: Long): Long {
            if (nsm == null) {
                val ns = context.getSystemService("netstats")
                if (ns is NetworkStatsManager) {
                    nsm = ns
                } else {
                    return 0L
                }
            }
            val stats = try {
                nsm!!.queryDetailsForUid(ConnectivityManager.TYPE_WIFI, getSubscriberId(context, ConnectivityManager.TYPE_WIFI), startPeriodInMillis, endPeriodInMillis, packageUid)
            } catch (_: Exception) {
                return 0L
            }
            val bucket = NetworkStats.Bucket()
            var usage = 0L
            do {
                stats.getNextBucket(bucket)
                val uid = bucket.uid
                if (uid == packageUid) {
                    usage += (bucket.txBytes + bucket.rxBytes)
                }
            } while (stats.hasNextBucket())
            stats.close()
            return usage
        }

        /**
         * Works the same way as getWiFiUsage, but for TYPE_MOBILE, so below Q the subscriber id
         * from getSubscriberId limits the query to the current subscriber.
         */
        fun getMobileDataUsage(context: Context, packageUid: Int, startPeriodInMillis: Long, endPeriodInMillis: Long): Long {
            if (nsm == null) {
                val ns = context.getSystemService("netstats")
                if (ns is NetworkStatsManager) {
                    nsm = ns
                } else {
                    return 0L
                }
            }
            val stats = try {
                nsm!!.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), startPeriodInMillis, endPeriodInMillis, packageUid)
            } catch (_: Exception) {
                return 0L
            }
            val bucket = NetworkStats.Bucket()
            var usage = 0L
            do {
                stats.getNextBucket(bucket)
                val uid = bucket.uid
                if (uid == packageUid) {
                    usage += (bucket.txBytes + bucket.rxBytes)
                }
            } while (stats.hasNextBucket())
            stats.close()
            return usage
        }
    }

}
