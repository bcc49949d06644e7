/*
 * Function object that receives an app's current VPN flag. It shows a check icon when the flag is
 * enabled and a lock icon otherwise. It then sets a row click that writes the opposite flag
 * through setAppIsVPNEnabled, passing HolderBindRefreshOne as the callback.
 */
package com.cynoto.xpoptimizer.ui

import android.content.pm.ApplicationInfo
import com.cynoto.xpoptimizer.R

class HolderBindToggle(
    private val holder: ActivityVPNChooseApps.AdapterListOfApps.Holder,
    private val apps: ActivityVPNChooseApps,
    private val app: ApplicationInfo,
    private val adapter: ActivityVPNChooseApps.AdapterListOfApps,
) : (Boolean) -> Unit {
    override fun invoke(curEnabled: Boolean) {
        if (curEnabled) holder.bindingItem.ivAppLock.setImageResource(R.drawable.ic_check)
        else holder.bindingItem.ivAppLock.setImageResource(R.drawable.ic_lock)
        // Each invoke replaces the listener so the click captures the latest flag: true sends
        // false.
        holder.bindingItem.root.setOnClickListener {
            apps.setAppIsVPNEnabled(
                app.packageName,
                !curEnabled,
                HolderBindRefreshOne(adapter)
            )
        }
    }
}
