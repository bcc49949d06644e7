/*
 * Fakes two device services for Robolectric tests: the "netstats" binder service answers history
 * queries from traffic records the tests add, and a WifiP2pManager shadow reports peers from a
 * shared list. recordTraffic must run before any screen queries traffic, because it empties the
 * records and registers the service. The proxy filters the live record list on every query, so
 * records added later with traffic still count. For peers, discoverPeers must come first:
 * requestPeers returns the nearby devices only if discovery ran while fine location was granted
 * and it is still granted.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.content.pm.PackageManager
import android.net.INetworkStatsService
import android.net.INetworkStatsSession
import android.net.NetworkStatsHistory
import android.net.NetworkTemplate
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager
import android.os.Handler
import android.os.Looper
import com.cynoto.xpoptimizer.TestDevice.app
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowWifiP2pManager

/** What the network screens need of the device: the apps' traffic records and the Wi-Fi P2P peers nearby. */
object NetworkDevice {
    /**
     * One record: the app's uid, whether it was on Wi-Fi, its time in epoch milliseconds, and the
     * bytes received and sent.
     */
    private class Traffic(val uid: Int, val wifi: Boolean, val at: Long, val rx: Long, val tx: Long)

    private val traffic = CopyOnWriteArrayList<Traffic>()

    /** The system's traffic records (the "netstats" service), empty until [traffic] adds to them. */
    fun recordTraffic() {
        /**
         * The object outlives each test, so the previous test's records are dropped here.
         */
        traffic.clear()
        /**
         * Every session method other than getHistoryIntervalForUid returns null.
         */
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INetworkStatsSession::class.java)) { _, method, args ->
            if (method.name != "getHistoryIntervalForUid") return@newProxyInstance null
            // Only the Wi-Fi match rule counts as Wi-Fi; every other template rule is treated as
            // mobile data.
            val wifi = (args[0] as NetworkTemplate).matchRule == NetworkTemplate.MATCH_WIFI
            // The casts assume the uid is at position 1 and the interval bounds at positions 5 and
            // 6; a record counts if its time falls within them, both ends included.
            val (uid, start, end) = Triple(args[1] as Int, args[5] as Long, args[6] as Long)
            val hour = 3_600_000L
            // Hour-long buckets with room for 4; each entry starts at its record's hour, e.g. at =
            // 5_400_000 gives 3_600_000, and records are sorted so entries are added in time
            // order.
            NetworkStatsHistory.Builder(hour, 4).apply {
                traffic.filter { it.uid == uid && it.wifi == wifi && it.at in start..end }.sortedBy { it.at }
                    .forEach { addEntry(NetworkStatsHistory.Entry(it.at / hour * hour, 0, it.rx, 1, it.tx, 1, 0)) }
            }.build()
        } as INetworkStatsSession
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INetworkStatsService::class.java)) { _, method, _ ->
            if (method.name == "openSessionForUsageStats") session else null
        } as INetworkStatsService
        /**
         * Registered under "netstats", so system code looking up that service gets these proxies.
         */
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService::class.java, service)
    }

    /** An app's traffic received and sent at a moment, on Wi-Fi or on mobile data. */
    fun traffic(uid: Int, wifi: Boolean, at: Long, rx: Long, tx: Long) = traffic.add(Traffic(uid, wifi, at, rx, tx))

    /** Wi-Fi P2P as a device has it: the peers nearby are found once the app may use the location. */
    @Implements(WifiP2pManager::class)
    class Peers : ShadowWifiP2pManager() {
        companion object {
            /**
             * Shared by every shadow instance and kept across tests, so each test must clear it.
             */
            val nearby = CopyOnWriteArrayList<WifiP2pDevice>()

            fun device(name: String, address: String) = WifiP2pDevice().apply { deviceName = name; deviceAddress = address }
        }

        // Callbacks are posted to the main looper, so they arrive only after it runs, never inside
        // the call.
        private val main = Handler(Looper.getMainLooper())
        private val located get() = app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        private var discovered = false

        @Implementation
        protected fun discoverPeers(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ActionListener?) {
            // Location is checked once at discovery: a permission granted afterwards needs a new
            // discoverPeers before peers are returned.
            discovered = located
            main.post { if (discovered) listener?.onSuccess() else listener?.onFailure(WifiP2pManager.ERROR) }
        }

        @Implementation
        protected fun requestPeers(channel: WifiP2pManager.Channel, listener: WifiP2pManager.PeerListListener?) {
            // The list is copied when the call is made, so later changes to nearby do not change
            // what this call delivers.
            val found = if (discovered && located) ArrayList(nearby) else ArrayList()
            main.post { listener?.onPeersAvailable(WifiP2pDeviceList(found)) }
        }
    }
}
