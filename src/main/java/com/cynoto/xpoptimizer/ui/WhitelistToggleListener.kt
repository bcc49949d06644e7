/*
 * Callback that receives one app row's current whitelist state. It sets the row's icon to match
 * and makes a click on the icon store the opposite state. In the manager's completion callback, a
 * toast appears only when the app was just added, and the adapter reloads its items.
 */
package com.cynoto.xpoptimizer.ui

import android.content.pm.ApplicationInfo
import android.widget.Toast
import com.cynoto.xpoptimizer.R

class WhitelistToggleListener(
    private val holder: ActivityAppsManager.AdapterListOfApps.Holder,
    private val manager: ActivityAppsManager,
    private val app: ApplicationInfo,
    private val apps: ActivityAppsManager.AdapterListOfApps
) : (Boolean) -> Unit {

    override fun invoke(isAppInWhiteList: Boolean) {
        if (isAppInWhiteList) {
            holder.bindingItem.ivWhitelisted.setImageResource(R.drawable.ic_whitelist_added)
        } else {
            holder.bindingItem.ivWhitelisted.setImageResource(R.drawable.ic_whitelist_add)
        }

        holder.bindingItem.ivWhitelisted.setOnClickListener {
            // The state is captured when the row is bound, so each click flips the state that was
            // last rendered.
            manager.setAppIsWhiteListed(app.packageName, !isAppInWhiteList) {
                if (!isAppInWhiteList) {
                    Toast.makeText(
                        manager,
                        R.string.added_to_whitelist,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                apps.updateItems()
            }
        }
    }
}
