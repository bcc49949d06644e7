/*
 * Swaps the network screen to the selected-network panel and fills it by network type, where 3 is
 * mobile data, 4 Ethernet and 2 Wi-Fi, per the code's own comments. Only the Wi-Fi branch shows
 * the security scan and connected-devices rows, and it starts a Wi-Fi Direct peer discovery whose
 * callbacks write the found peers to the activity's peersList and their count to the label. Any
 * other value only swaps the panels, leaving earlier contents in place.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.view.View
import com.cynoto.xpoptimizer.R

@SuppressLint("MissingPermission", "SetTextI18n")
fun ActivityNetworkManager.showSelectedNetwork(
    networkType: Int, wifiManager: WifiManager,
    wifiP2pManager: WifiP2pManager, wifiP2pManagerChannel: WifiP2pManager.Channel
) = with(binding) {
    llChooseNetwork.visibility = View.GONE
    llSelectedNetwork.visibility = View.VISIBLE

    when (networkType) {
        /* Mobile data */
        3 -> {
            ivSelectedNetwork.setImageResource(R.drawable.ic_network_mobile_data)
            tvSelectedNetworkType.text = getString(R.string.mobile_data)

            llSelectedNetworkSecurityScan.visibility = View.GONE
            llSelectedNetworkConnectedDevices.visibility = View.GONE
        }

        /* Ethernet */
        4 -> {
            ivSelectedNetwork.setImageResource(R.drawable.ic_network_ethernet)
            tvSelectedNetworkType.text = getString(R.string.ethernet)

            llSelectedNetworkSecurityScan.visibility = View.GONE
            llSelectedNetworkConnectedDevices.visibility = View.GONE
        }

        /* Wi-Fi */
        2 -> {
            // Before Android 6.0 permissions are granted at install time, so only newer versions
            // need the runtime check.
            var isLocationPermissionGranted =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED

            ivSelectedNetwork.setImageResource(R.drawable.ic_network_wifi)

            // SSID and BSSID are read only when location permission is held and GPS is on;
            // otherwise just the plain Wi-Fi label is shown.
            if (isLocationPermissionGranted && ActivityNetworkManager.checkGPSEnabled(this@showSelectedNetwork)) {
                val wifiInfo = wifiManager.connectionInfo
                val wifiSSID = wifiInfo.ssid
                val wifiMACAddress = wifiInfo.bssid
                tvSelectedNetworkType.text = getString(R.string.wi_fi) + ": " + wifiSSID +
                        "\n" + getString(R.string.mac_address) + ": " + wifiMACAddress
            } else {
                tvSelectedNetworkType.text = getString(R.string.wi_fi)
            }

            llSelectedNetworkSecurityScan.visibility = View.VISIBLE
            llSelectedNetworkConnectedDevices.visibility = View.VISIBLE

            if (isLocationPermissionGranted) {
                wifiP2pManager.discoverPeers(
                    wifiP2pManagerChannel, object : WifiP2pManager.ActionListener {
                        override fun onSuccess() {
                            // Checked again inside the callback so requestPeers runs only if the
                            // permission is still held when discovery succeeds.
                            isLocationPermissionGranted =
                                Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                        || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            if (isLocationPermissionGranted) {
                                wifiP2pManager.requestPeers(
                                    wifiP2pManagerChannel
                                ) { wifiP2pDeviceList ->
                                    if (wifiP2pDeviceList != null && !wifiP2pDeviceList.deviceList.isNullOrEmpty()) {
                                        // Copied into a new mutable list owned by the activity
                                        // rather than keeping the framework's collection.
                                        peersList = wifiP2pDeviceList.deviceList.toMutableList()
                                        tvSelectedNetworkConnectedDevices.text =
                                            wifiP2pDeviceList.deviceList.size.toString()
                                    } else {
                                        peersList = mutableListOf()
                                        tvSelectedNetworkConnectedDevices.text = "0"
                                    }
                                }
                            } else {
                                peersList = mutableListOf()
                                tvSelectedNetworkConnectedDevices.text = "0"
                            }
                        }

                        // A failure with any reason code is shown as zero devices.
                        override fun onFailure(reasonCode: Int) {
                            peersList = mutableListOf()
                            tvSelectedNetworkConnectedDevices.text = "0"
                        }
                    })
            } else {
                peersList = mutableListOf()
                // Without permission the count is left blank, unlike the 0 shown when discovery
                // runs and finds nothing.
                tvSelectedNetworkConnectedDevices.text = ""
            }
        }
    }
}
