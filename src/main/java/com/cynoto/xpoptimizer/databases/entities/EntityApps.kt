/*
 * Per-app settings row keyed by package name; new rows start with notifications and VPN on, and
 * lock and whitelist off.
 */
package com.cynoto.xpoptimizer.databases.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class EntityApps(
    @PrimaryKey
    val packageName: String
) {
    var isAppNotificationsEnabled: Boolean = true
    var isAppLocked: Boolean = false
    var isAppInWhiteList: Boolean = false
    var isAppVPNEnabled: Boolean = true
}
