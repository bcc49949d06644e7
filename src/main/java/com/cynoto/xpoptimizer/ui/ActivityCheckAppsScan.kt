/*
 * Scans every app returned by getApps, gives each a risk level of 0, 1 or 2 with a text
 * description, and appends them to the activity's apps list from most to least risky. The scan is
 * a suspend extension of ActivityCheckApps. All UI work (ad loading, progress updates, the final
 * report and the native banner) is switched onto the main dispatcher, while package queries and
 * the store-page request run in the caller's context. The interstitial load starts before the
 * scan, the report follows the filled list, and the native banner loads only once the interstitial
 * is no longer loading.
 */
package com.cynoto.xpoptimizer.ui

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.UtilsNetwork
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ActivityCheckApps.scanApps(listener: Listener, knownMalwareList: List<String>) {
    // Wraps updateScanProgress so each per-app update is posted on the main dispatcher and the
    // loop suspends until it has run.
    suspend fun updateProgress(listener: Listener, activity: ActivityCheckApps, progress: Int, appName: String) {
        withContext(Dispatchers.Main) { updateScanProgress(activity, listener, progress, appName) }
    }

    // Started first so the ad can load while the slower scan runs; the end of this function waits
    // on the same ad unit.
    withContext(Dispatchers.Main) { loadCheckAppsInterstitial(this@scanApps) }
    val packages = getApps()
    // Sorted by name here; the three buckets below keep this order, so names stay sorted within
    // each risk level.
    with(Utils.SortApps) { packages.sortByPrefs(this@scanApps, Utils.TYPE_sortByName) }

    // One bucket per level, so the final list can be built as problems, then medium, then ok
    // without a second sort.
    val appsOk = ArrayList<ActivityCheckApps.App>()
    val appsMedium = ArrayList<ActivityCheckApps.App>()
    val appsProblems = ArrayList<ActivityCheckApps.App>()

    for ((index, app) in packages.withIndex()) {
        // The listener turns the zero-based index and the total into the shown percentage, so an
        // update is sent before the first app is checked.
        val progress = listener.convertRealProgressToProgressUnder100(index, packages.size)

        updateProgress(listener, this, progress, app.applicationInfo.loadLabel(packageManager).toString())

        val packageName = app.applicationInfo.packageName
        var level = 0

        // Exact package-name match; with an empty list no app is ever flagged as known malware.
        val isKnownMalware = knownMalwareList.contains(packageName)
        // The flag is the negation, so an app counts as untrusted whenever verifyInstallerId
        // returns false for its package.
        val isUntrustedSource = !UtilsAppUsage.verifyInstallerId(this, packageName)
        // The store page is only queried when the connection type is not 1
        val hasNoPage = (UtilsNetwork.getInternetConnectionType(applicationContext) != 1) &&
                (UtilsNetwork.getResponseCodeOfUrl(System.getProperty("xpoptimizer.store.url", "https://play.google.com/store/apps/details?id=") + packageName) == HttpURLConnection.HTTP_NOT_FOUND)
        // Any one of these three findings sets the alert level on its own, and the permission
        // count below cannot lower it.
        if (isKnownMalware || isUntrustedSource || hasNoPage) {
            level = 2
        }

        // Each finding adds one line ending in a newline, in the fixed order malware, source,
        // store page, then the three sensitive permissions.
        val descriptions = StringBuilder()
        if (isKnownMalware) {
            descriptions.append(getString(R.string.check_apps_description_app_is_known_malware)).append("\n")
        }

        if (isUntrustedSource) {
            descriptions.append(getString(R.string.check_apps_description_unknown_source)).append("\n")
        }

        if (hasNoPage) {
            descriptions.append(getString(R.string.check_apps_description_not_have_page)).append("\n")
        }

        // The first three flags each force level 2. The other twelve are permission groups that
        // only add to the count deciding levels 0 and 1.
        var hasDeviceAdminPermission = false
        var hasWriteSettingsPermission = false
        var hasAccessibilityPermission = false
        var hasFilesPermission = false
        var hasGeolocalisationPermission = false
        var hasCallsPermission = false
        var hasSmsMmsPermission = false
        var hasContactsPermission = false
        var hasMicPermission = false
        var hasCameraPermission = false
        var hasDrawingPermission = false
        var hasAutoStartPermission = false
        var hasBluetoothPermission = false
        var hasCalendarPermission = false
        var hasAccountPermission = false
        // A package that can no longer be found gives null, so the app keeps every permission flag
        // false and is rated on the earlier checks only.
        val packageInfo: PackageInfo? = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // Several permissions map to one group and only set it to true, so requesting many
        // permissions in one group still counts once; unlisted permissions are ignored.
        packageInfo?.requestedPermissions?.forEach { permission ->
            when (permission) {
                android.Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> hasAccessibilityPermission = true
                android.Manifest.permission.BIND_DEVICE_ADMIN -> hasDeviceAdminPermission = true
                android.Manifest.permission.WRITE_SETTINGS -> hasWriteSettingsPermission = true
                android.Manifest.permission.MANAGE_EXTERNAL_STORAGE -> hasFilesPermission = true
                android.Manifest.permission.READ_EXTERNAL_STORAGE -> hasFilesPermission = true
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> hasFilesPermission = true
                android.Manifest.permission.ACCESS_FINE_LOCATION -> hasGeolocalisationPermission = true
                android.Manifest.permission.ACCESS_COARSE_LOCATION -> hasGeolocalisationPermission = true
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION -> hasGeolocalisationPermission = true
                android.Manifest.permission.CALL_PHONE -> hasCallsPermission = true
                android.Manifest.permission.READ_CALL_LOG -> hasCallsPermission = true
                android.Manifest.permission.WRITE_CALL_LOG -> hasCallsPermission = true
                android.Manifest.permission.PROCESS_OUTGOING_CALLS -> hasCallsPermission = true
                android.Manifest.permission.USE_SIP -> hasCallsPermission = true
                android.Manifest.permission.ADD_VOICEMAIL -> hasCallsPermission = true
                android.Manifest.permission.READ_SMS -> hasSmsMmsPermission = true
                android.Manifest.permission.SEND_SMS -> hasSmsMmsPermission = true
                android.Manifest.permission.RECEIVE_SMS -> hasSmsMmsPermission = true
                android.Manifest.permission.RECEIVE_MMS -> hasSmsMmsPermission = true
                android.Manifest.permission.RECEIVE_WAP_PUSH -> hasSmsMmsPermission = true
                android.Manifest.permission.READ_CONTACTS -> hasContactsPermission = true
                android.Manifest.permission.WRITE_CONTACTS -> hasContactsPermission = true
                android.Manifest.permission.RECORD_AUDIO -> hasMicPermission = true
                android.Manifest.permission.CAMERA -> hasCameraPermission = true
                android.Manifest.permission.SYSTEM_ALERT_WINDOW -> hasDrawingPermission = true
                android.Manifest.permission.RECEIVE_BOOT_COMPLETED -> hasAutoStartPermission = true
                android.Manifest.permission.BLUETOOTH_SCAN -> hasBluetoothPermission = true
                android.Manifest.permission.BLUETOOTH_ADVERTISE -> hasBluetoothPermission = true
                android.Manifest.permission.BLUETOOTH_CONNECT -> hasBluetoothPermission = true
                android.Manifest.permission.BLUETOOTH -> hasBluetoothPermission = true
                android.Manifest.permission.BLUETOOTH_ADMIN -> hasBluetoothPermission = true
                android.Manifest.permission.BLUETOOTH_PRIVILEGED -> hasBluetoothPermission = true
                android.Manifest.permission.READ_CALENDAR -> hasCalendarPermission = true
                android.Manifest.permission.WRITE_CALENDAR -> hasCalendarPermission = true
                android.Manifest.permission.GET_ACCOUNTS -> hasAccountPermission = true
                android.Manifest.permission.GET_ACCOUNTS_PRIVILEGED -> hasAccountPermission = true
                android.Manifest.permission.READ_PHONE_STATE -> hasAccountPermission = true
            }
        }

        // Device admin, write settings and accessibility each set level 2 directly, whatever the
        // number of permission groups.
        if (hasDeviceAdminPermission) {
            descriptions.append(getString(R.string.check_apps_description_device_admin)).append("\n")
            level = 2
        }

        if (hasWriteSettingsPermission) {
            descriptions.append(getString(R.string.check_apps_description_write_settings)).append("\n")
            level = 2
        }

        if (hasAccessibilityPermission) {
            descriptions.append(getString(R.string.check_apps_description_accessibility)).append("\n")
            level = 2
        }

        // Counts distinct groups, not raw permissions, so the value ranges from 0 to 12.
        var nbPermissions = 0
        val permissionsDescriptions = ArrayList<String>()
        if (hasFilesPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_files))
        }
        if (hasGeolocalisationPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_geo))
        }
        if (hasCallsPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_calls))
        }
        if (hasSmsMmsPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_sms_mms))
        }
        if (hasContactsPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_contacts))
        }
        if (hasMicPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_mic))
        }
        if (hasCameraPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_camera))
        }
        if (hasDrawingPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_drawing))
        }
        if (hasAutoStartPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_auto_start))
        }
        if (hasBluetoothPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_bluetooth))
        }
        if (hasCalendarPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_calendar))
        }
        if (hasAccountPermission) {
            nbPermissions += 1
            permissionsDescriptions.add(getString(R.string.check_apps_description_permission_accounts))
        }
        // Only apps not already at level 2 are graded by count. For example, an app with files,
        // location, camera, microphone and contacts has 5 groups, and 4 to 7 gives level 1; 3 or
        // fewer gives 0 and 8 or more gives 2.
        if (level != 2) {
            level = if (nbPermissions < 4) {
                // Do nothing, level is ok
                0
            } else if (nbPermissions < 8) {
                // Medium level
                1
            } else {
                // Alert level
                2
            }
        }

        // Adds the permissions heading with a newline, then the group names joined by newlines
        // with none after the last. Three groups give "A\nB\nC", so the description never ends
        // with an empty line.
        if (nbPermissions > 0) {
            descriptions.append(getString(R.string.check_apps_description_permissions)).append("\n")
            permissionsDescriptions.indices.forEach { i ->
                descriptions.append(permissionsDescriptions[i])
                if (i < permissionsDescriptions.size - 1) {
                    descriptions.append("\n")
                }
            }
        }

        // The arguments are positional and most are Booleans, so they must stay in the order of
        // the App constructor; swapping two flags would still compile but show the wrong findings.
        val checkApps = ActivityCheckApps.App(app.applicationInfo, descriptions.toString(), level,
                isKnownMalware, isUntrustedSource, hasNoPage,
                hasDeviceAdminPermission, hasWriteSettingsPermission, hasAccessibilityPermission, hasFilesPermission,
                hasGeolocalisationPermission, hasCallsPermission, hasSmsMmsPermission,
                hasContactsPermission, hasMicPermission, hasCameraPermission,
                hasDrawingPermission, hasAutoStartPermission, hasBluetoothPermission,
                hasCalendarPermission, hasAccountPermission)
        // Any level other than 0 or 1 goes to the problems bucket, though the code above only ever
        // produces 0, 1 or 2.
        if (level == 0) {
            appsOk.add(checkApps)
        } else if (level == 1) {
            appsMedium.add(checkApps)
        } else {
            appsProblems.add(checkApps)
        }
    }

    // Appended to whatever apps already holds, in the order problems, medium, ok.
    apps.addAll(appsProblems)
    apps.addAll(appsMedium)
    apps.addAll(appsOk)

    // Runs only after apps has been filled, so the report sees the complete, ordered result.
    withContext(Dispatchers.Main) { reportScanProgress(this@scanApps, listener) }

    // Wait until the interstitial ad is no longer loading
    while (UtilsAds.isLoadingInterstitial(this@scanApps, getString(R.string.admob_ad_unit_id_ia_check_apps))) {
    }

    // Reached only after the interstitial for the check-apps unit has stopped loading.
    withContext(Dispatchers.Main) { loadCheckAppsNativeBanner(this@scanApps, listener) }
}
