/*
 * Resets the network screen to its chooser state and turns the Wi-Fi and mobile data switches into
 * buttons that open system settings.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.provider.Settings
import android.view.View

fun ActivityNetworkManager.setUpScanSwitches() = with(binding) {
    llChooseNetwork.visibility = View.VISIBLE
    llSelectedNetwork.visibility = View.GONE

    /* WiFi */
    scSwitchWiFi.isChecked = false
    scSwitchWiFi.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        // Unchecking here re-fires the listener with false, which only resets it, so the switch
        // never stays on.
        scSwitchWiFi.isChecked = false
    }

    /* Mobile data */
    scSwitchMobileData.isChecked = false
    scSwitchMobileData.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
        scSwitchMobileData.isChecked = false
    }
}
