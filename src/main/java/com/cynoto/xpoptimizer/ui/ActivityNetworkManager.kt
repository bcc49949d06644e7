/*
 * Shows how much Wi-Fi and mobile data each installed app used over a chosen date range, watches
 * the current connection, gathers nearby Wi-Fi Direct peers and opens scan, VPN and speed screens.
 * The range lives in firstCalendar, secondCalendar and isAllTheTime, and startCalendar/endCalendar
 * turn those into ordered bounds. getApps reads usage for those bounds, writes the two byte totals
 * and returns a sorted list that refreshUsageStats hands to the UI on the main thread. A
 * once-a-second polling loop started from onResume refreshes the network panel and peersList.
 * onCreate must set both calendars before updateGuiStats, because the label and the usage queries
 * read them.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityNetworkManagerBinding
import com.cynoto.xpoptimizer.databinding.ItemAppNetworkUsageBinding
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.UtilsNetwork
import com.cynoto.xpoptimizer.utils.bindFastScroll
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAd as NativeAdYandex
import com.yandex.mobile.ads.nativeads.NativeAdLoader as NativeAdLoaderYandex
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.slybeaver.slycalendarview.SlyCalendarDialog

class ActivityNetworkManager : AppCompatActivity() {
    lateinit var binding: ActivityNetworkManagerBinding
    /**
     * Sum in bytes over the listed apps for the current range, written by getApps only after every
     * app is counted.
     */
    var bytesMobileData: Long = 0
    var bytesWiFi: Long = 0
    /**
     * One end of the picked range; it may be earlier or later than secondCalendar, and
     * startCalendar/endCalendar put the two in order.
     */
    lateinit var firstCalendar: Calendar
    /**
     * When true, both calendars are ignored and the range runs from epoch 0 to the moment of each
     * query.
     */
    var isAllTheTime = false
    /**
     * Set when the polling loop starts and cleared only when that loop sees the activity
     * finishing, so onResume does not start a second loop.
     */
    private var isScanning = false
    var naAdMob: NativeAd? = null
    var naYandex: NativeAdYandex? = null
    var nalYandex: NativeAdLoaderYandex? = null
    /**
     * Filled by the peer callback in the polling loop and read by showPeers; it is changed only on
     * the main thread.
     */
    var peersList: MutableList<WifiP2pDevice> = ArrayList()
    lateinit var secondCalendar: Calendar
    /**
     * Returns the earlier of the two stored calendars as the same object, not a copy; with 10 June
     * and 3 June it returns 3 June, and equal times return secondCalendar.
     */
    private fun startCalendar(): Calendar {
        var calendar: Calendar
        if (isAllTheTime) {
            calendar = Calendar.getInstance()
            calendar.timeInMillis = 0
        } else {
            calendar = if (firstCalendar.timeInMillis < secondCalendar.timeInMillis) {
                firstCalendar
            } else {
                secondCalendar
            }
        }
        return calendar
    }

    /**
     * Returns the later calendar, or a fresh "now" under all-the-time, so two calls made under
     * all-the-time give slightly different end times.
     */
    private fun endCalendar(): Calendar {
        var calendar: Calendar
        if (isAllTheTime) {
            calendar = Calendar.getInstance()
        } else {
            calendar = if (firstCalendar.timeInMillis > secondCalendar.timeInMillis) {
                firstCalendar
            } else {
                secondCalendar
            }
        }
        return calendar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNetworkManagerBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // Default range starts at midnight on the locale's first day of the current week and ends
        // at the moment the activity is created.
        firstCalendar = Calendar.getInstance()
        firstCalendar.set(Calendar.DAY_OF_WEEK, firstCalendar.firstDayOfWeek)
        firstCalendar.set(Calendar.HOUR_OF_DAY, 0)
        firstCalendar.set(Calendar.MINUTE, 0)
        firstCalendar.set(Calendar.SECOND, 0)
        firstCalendar.set(Calendar.MILLISECOND, 0)
        secondCalendar = Calendar.getInstance()

        // On launch a loading screen runs; its progress is set on the main thread, and
        // waitInterstitialThenNative then runs on the IO coroutine.
        ActivityLoading.activityLoading(
            this,
            getString(R.string.network_manager),
            false
        ) { loading ->
            loading.onUpdateProgress(0, getString(R.string.scanning))
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    loading.onUpdateProgress(100, getString(R.string.scanning))
                }
                waitInterstitialThenNative(loading)
            }
        }

        binding.llSelectedNetworkSecurityScan.setOnClickListener {
            ActivityLoading.activityLoading(
                this,
                getString(R.string.network_manager),
                false,
                ScanStarter(this)
            )
        }
        binding.llSelectedNetworkVpn.setOnClickListener {
            premium {
                OpenVpnAction(this)()
            }
        }
        binding.llSelectedNetworkFixNetwork.setOnClickListener {
            ActivityLoading.activityLoading(
                this,
                getString(R.string.network_manager),
                false,
                ScanListener(this)
            )
        }
        binding.flSelectedNetworkSpeed.setOnClickListener {
            updateSpeed()
        }
        // From API 23 on, the location permission is asked for before showing peers, and showPeers
        // runs from the grant callback; older versions show them directly.
        binding.llSelectedNetworkConnectedDevices.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityRequestOrConfirm.activityRequestOrConfirm(
                        this,
                        Actions.ACTION_REQUEST_PERMISSION_LOCATION
                    ) {
                        showPeers()
                    }
                } else {
                    showPeers()
                }
            } else {
                showPeers()
            }
        }
        // Must come after the calendars are set, since the period label and the usage queries read
        // both.
        updateGuiStats()
        bindFastScroll(binding.rvUsageStats)
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Same loading-screen pattern as at launch, then hands the loading screen to the other
     * updateSpeed overload.
     */
    private fun updateSpeed() {
        ActivityLoading.activityLoading(
            this,
            getString(R.string.network_manager),
            false
        ) { loading ->
            loading.onUpdateProgress(0, getString(R.string.scanning))
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    loading.onUpdateProgress(100, getString(R.string.scanning))
                }
                updateSpeed(loading)
            }
        }
    }

    /**
     * Shows either the all-the-time text or the two bounds as medium dates, earliest first
     * whatever order the user picked them in.
     */
    fun updateButtonUsageStatsPeriod() {
        binding.bUsageStatsPeriod.text = if (isAllTheTime) {
            getString(R.string.all_the_time)
        } else {
            DateFormat.getDateInstance(DateFormat.MEDIUM)
                .format(startCalendar().time) +
                    " - " +
                    DateFormat.getDateInstance(DateFormat.MEDIUM)
                        .format(endCalendar().time)
        }
    }

    /**
     * Has three outcomes: below API 23 the whole usage section is hidden; with usage access and
     * phone-state permission the stats are shown and loaded; otherwise a prompt is shown whose tap
     * asks for one missing permission and then runs this method again.
     */
    fun updateGuiStats() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (UtilsAppUsage.isEnabled(this) && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                binding.flShowUsageStats.visibility = View.GONE

                binding.llUsageStats.visibility = View.VISIBLE

                updateButtonUsageStatsPeriod()
                binding.bUsageStatsPeriod.setOnClickListener {
                    // The picker opens on the current bounds, with Monday first only when the
                    // locale's week starts on Monday.
                    val dialog = SlyCalendarDialog()
                        .setSingle(false)
                        .setStartDate(Date(startCalendar().timeInMillis))
                        .setEndDate(Date(endCalendar().timeInMillis))
                        .setFirstMonday(
                            Calendar.getInstance().firstDayOfWeek
                                    == Calendar.MONDAY
                        )
                        .setCallback(object : SlyCalendarDialog.Callback {
                            override fun onCancelled() {
                            }

                            override fun onDataSelected(
                                firstDate: Calendar?,
                                secondDate: Calendar?,
                                hours: Int,
                                minutes: Int
                            ) {
                                // A pick is accepted only when both dates are present; it leaves
                                // all-the-time mode, and the dates may come in either order.
                                if (firstDate != null && secondDate != null) {
                                    isAllTheTime = false
                                    firstCalendar = firstDate
                                    secondCalendar = secondDate
                                    updateButtonUsageStatsPeriod()
                                    refreshUsageStats()
                                }
                            }
                        })
                    dialog.show(supportFragmentManager, "SlyCalendarDialog")
                    GlobalScope.launch(Dispatchers.IO) {
                        // Adds the "all the time" choice to the dialog once its view exists.
                        waitForCalendarView(dialog)
                        withContext(Dispatchers.Main) {
                            // The label is refreshed only while the dialog is still attached to
                            // the fragment manager.
                            if (dialog.isAdded) {
                                updateButtonUsageStatsPeriod()
                            }
                        }
                    }
                }
                // Runs on every pass through the granted branch, including the re-runs from
                // permission callbacks, so each grant reloads the list.
                refreshUsageStats()
            } else {
                binding.flShowUsageStats.visibility = View.VISIBLE
                binding.llUsageStats.visibility = View.GONE
                binding.rvUsageStats.visibility = View.GONE
                binding.flShowUsageStats.setOnClickListener {
                    // Usage access is asked for before phone state; after one grant the callback
                    // re-checks, and a still-missing permission keeps the prompt for the next tap.
                    if (!UtilsAppUsage.isEnabled(this)) {
                        ActivityRequestOrConfirm.activityRequestOrConfirm(
                            this,
                            Actions.ACTION_REQUEST_PERMISSION_APPS_USAGE
                        ) {
                            updateGuiStats()
                        }
                    } else if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityRequestOrConfirm.activityRequestOrConfirm(
                            this,
                            Actions.ACTION_REQUEST_PERMISSION_READ_PHONE_STATE
                        ) {
                            updateGuiStats()
                        }
                    } else {
                        updateGuiStats()
                    }
                }
            }
        } else {
            binding.flShowUsageStats.visibility = View.GONE
            binding.llUsageStats.visibility = View.GONE
            binding.rvUsageStats.visibility = View.GONE
        }
    }

    /**
     * Releases the ad objects before the activity is torn down.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!isScanning) {
            scanNetwork()
        }
    }

    /**
     * Builds one block per device with its name and then its MAC line, with a blank line between
     * blocks; two peers give "A\nMAC: x\n\nB\nMAC: y". With no peers nothing is shown.
     */
    fun showPeers() {
        if (!peersList.isEmpty()) {
            val sb = StringBuilder()
            for (i in peersList.indices) {
                sb.append(peersList[i].deviceName)
                sb.append("\n")
                sb.append(getString(R.string.mac_address))
                sb.append(": ")
                sb.append(peersList.get(i).deviceAddress)
                if (i < peersList.size - 1) {
                    sb.append("\n\n")
                }
            }
            val ad = AlertDialog.Builder(this)
                .setMessage(sb.toString())
                .create()
            if (!isFinishing) {
                ad.show()
            }
        }
    }

    /**
     * The Wi-Fi Direct channel is set up once per loop on the main looper, so the peer callback
     * runs on the main thread.
     */
    private fun scanNetwork() {
        isScanning = true
        @Suppress("DEPRECATION") val wifiManager =
            applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val wifiP2pManager = getSystemService(WIFI_P2P_SERVICE) as WifiP2pManager
        val wifiP2pChannel = wifiP2pManager.initialize(this, mainLooper, null)

        // Polls the connection state once a second until the activity finishes
        GlobalScope.launch(Dispatchers.IO) {
            // 0 is no connection type, so the first pass always shows the panel. A grant of the
            // location permission shows it again, with the Wi-Fi name and the peer discovery.
            var networkConnectionTypeShown = 0
            var isLocationGrantedShown = false
            while (true) {
                // The only exit from the loop; until the activity finishes it keeps polling in the
                // background.
                if (isFinishing) {
                    isScanning = false
                    break
                }
                val networkConnectionType = UtilsNetwork.getInternetConnectionType(
                    applicationContext
                )
                // Without a connection the switches to the network settings are shown, otherwise
                // the current network; the panel changes only with the connection type or the
                // location permission.
                val isLocationGranted = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                if (networkConnectionType != networkConnectionTypeShown || isLocationGranted != isLocationGrantedShown) {
                    networkConnectionTypeShown = networkConnectionType
                    isLocationGrantedShown = isLocationGranted
                    withContext(Dispatchers.Main) {
                        if (networkConnectionType == 1) setUpScanSwitches()
                        else showSelectedNetwork(networkConnectionType, wifiManager, wifiP2pManager, wifiP2pChannel)
                    }
                }
                // Under the same type 1 that shows the scan switches, the peer list is emptied;
                // otherwise peers are requested only while Wi-Fi is on, and the list keeps its
                // last contents while it is off.
                if (networkConnectionType == 1) {
                    withContext(Dispatchers.Main) {
                        peersList.clear()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        if (wifiManager.isWifiEnabled) {
                            wifiP2pManager.requestPeers(wifiP2pChannel) { peers ->
                                peersList.clear()
                                peersList.addAll(peers.deviceList)
                            }
                        }
                    }
                }
                // Sets the polling interval to one second between checks.
                delay(1000)
            }
        }
    }

    /**
     * Orders apps by total traffic, largest first; equal totals compare as 0 and keep their order,
     * so 5 MB comes before 2 MB. An exception while comparing also counts as equal.
     */
    private fun sortByPrefs(list: MutableList<AppNetworkUsage>) {
        list.sortWith(Comparator { appInfo1, appInfo2 ->
            try {
                if (appInfo1.packageSize > appInfo2.packageSize) {
                    return@Comparator -1
                } else if (appInfo1.packageSize < appInfo2.packageSize) {
                    return@Comparator 1
                }
            } catch (e: Exception) {
            }
            return@Comparator 0
        })
    }

    /**
     * Synchronized so that refreshes launched close together run their queries and write the
     * totals one at a time.
     */
    @Synchronized
    private fun getApps(): List<AppNetworkUsage> {
        val list: MutableList<AppNetworkUsage> = ArrayList()
        val mApps: List<ApplicationInfo>
        // Below API 30 every installed application is listed. From 30 on, only apps found through
        // a launcher-activity query are listed, one entry per package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            mApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        } else {
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val allApps: MutableList<ApplicationInfo> = ArrayList()
            val pinfo = packageManager.queryIntentActivities(intent, 0)
            for (ri in pinfo) {
                allApps.add(ri.activityInfo.applicationInfo)
            }
            mApps = allApps.distinctBy { it.packageName }
        }

        // The totals are rebuilt from the apps below and stored once all are counted, so they cover
        // only the listed apps in the current range.
        var wiFiTotal = 0L
        var mobileDataTotal = 0L
        for (i in mApps.indices) {
            // This app's own traffic is left out of the list and of the totals.
            if (mApps[i].packageName == this.packageName) {
                continue
            }
            // Both queries use the app's uid and recompute the bounds for each app; under
            // all-the-time the end moves forward slightly from app to app.
            val wiFi = UtilsAppUsage.Network.getWiFiUsage(
                this,
                mApps[i].uid,
                startCalendar().timeInMillis,
                endCalendar().timeInMillis
            )
            val mobileData = UtilsAppUsage.Network.getMobileDataUsage(
                this,
                mApps[i].uid,
                startCalendar().timeInMillis,
                endCalendar().timeInMillis
            )
            list.add(AppNetworkUsage(mApps[i], wiFi, mobileData))
            wiFiTotal += wiFi
            mobileDataTotal += mobileData
        }
        bytesWiFi = wiFiTotal
        bytesMobileData = mobileDataTotal
        sortByPrefs(list)
        return list
    }

    /**
     * Clears the list view on the main thread, runs the slow usage queries on IO, then shows the
     * result back on the main thread.
     */
    fun refreshUsageStats() {
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                ResetUsageStatsView(this@ActivityNetworkManager)()
            }
            val apps = getApps()
            withContext(Dispatchers.Main) {
                // Also fills the totals bar from bytesWiFi and bytesMobileData.
                ShowUsageStats(this@ActivityNetworkManager, apps)()
            }
        }
    }

    /**
     * Passes wifi plus mobileData as the inherited packageSize, so sorting and the row total use
     * traffic rather than app size; 3 MB Wi-Fi and 1 MB mobile give 4 MB.
     */
    class AppNetworkUsage(
        applicationInfo: ApplicationInfo,
        val wifi: Long,
        val mobileData: Long
    ) : ActivityAppsManager.Companion.AppInfo(applicationInfo, wifi + mobileData)

    companion object {
        /**
         * Reports only whether the GPS provider is on, not other location providers.
         */
        fun checkGPSEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    }

    inner class AdapterListOfApps(private val apps: List<AppNetworkUsage>) :
        RVAdapter<AdapterListOfApps.Holder>() {
        inner class Holder(private val binding: ItemAppNetworkUsageBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(appInfo: AppNetworkUsage, position: Int) {
                val applicationInfo = appInfo.applicationInfo
                val appName = applicationInfo.loadLabel(packageManager).toString()
                // Icons are loaded only for positions between positionFirstVisible and
                // positionLastVisible; other rows get resource 0, which clears the image.
                if (position in positionFirstVisible..positionLastVisible) {
                    binding.ivIcon.setImageDrawable(applicationInfo.loadIcon(packageManager))
                } else {
                    binding.ivIcon.setImageResource(0)
                }
                binding.tvAppName.text = appName
                binding.tvTotal.text =
                    "${getString(R.string.total)}: ${Formatter.formatFileSize(
                        this@ActivityNetworkManager,
                        appInfo.packageSize
                    )}"
                // The bar shows the Wi-Fi share as a whole percent, truncated: 3 MB Wi-Fi and 1 MB
                // mobile give 75, 2 of 3 give 66, and an app with no traffic shows 100.
                binding.pbUsageStatsProgress.progress = (if (appInfo.wifi + appInfo.mobileData == 0L) {
                    100L
                } else {
                    appInfo.wifi * 100 / (appInfo.wifi + appInfo.mobileData)
                }).toInt()
                binding.tvUsageStatsProgressWifi.text =
                    "${getString(R.string.wi_fi)}: ${Formatter.formatFileSize(
                        this@ActivityNetworkManager,
                        appInfo.wifi
                    )}"
                binding.tvUsageStatsProgressMobileData.text =
                    "${getString(R.string.mobile_data)}: ${Formatter.formatFileSize(
                        this@ActivityNetworkManager,
                        appInfo.mobileData
                    )}"
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemAppNetworkUsageBinding.inflate(layoutInflater, parent, false)
            return Holder(binding)
        }

        override fun onBind(vh: Holder, position: Int) {
            vh.bind(apps[position], position)
        }

        override fun getItemCount(): Int {
            return apps.size
        }

        /**
         * Returns the row's total traffic as a size string; since the list is sorted by that
         * total, these titles run from largest to smallest.
         */
        override fun getTitleForItemByPosition(position: Int): String {
            return Formatter.formatFileSize(this@ActivityNetworkManager, apps[position].packageSize)
        }
    }
}
