/*
 * Shows a row's lock state as a closed or open padlock and sets a click that flips that one app's
 * lock. The click first goes through requestDoublePermission. If no PIN exists, the locking-method
 * picker runs before the toggle. Each toggle refreshes the adapter once it is done.
 */
package com.cynoto.xpoptimizer.ui

import android.content.pm.ApplicationInfo
import com.cynoto.xpoptimizer.R

class HolderBindAction(
    private val holder: ActivityAppLockManager.AdapterListOfApps.Holder,
    private val manager: ActivityAppLockManager,
    private val app: ApplicationInfo,
    private val apps: ActivityAppLockManager.AdapterListOfApps
) : (Boolean) -> Unit {
    override fun invoke(isLocked: Boolean) {
        if (isLocked)
            holder.bindingItem.ivAppLock.setImageResource(R.drawable.ic_lock)
        else
            holder.bindingItem.ivAppLock.setImageResource(R.drawable.ic_lock_open)

        // Replaces any earlier listener on a reused row view, so a click acts on this binding's
        // state.
        holder.bindingItem.root.setOnClickListener {
            manager.requestDoublePermission {
                // No PIN set yet: let the user pick a locking method first
                if (ActivityAppLockScreen.pin(manager).isEmpty()) {
                    manager.showBlockingMethodsForLockOrUnlockApps(app.packageName) {
                        // Uses the isLocked captured at bind time, so the request is the opposite
                        // of what the row showed.
                        manager.setAppIsLocked(app.packageName, !isLocked) {
                            apps.refresh()
                        }
                    }
                } else
                    manager.setAppIsLocked(app.packageName, !isLocked) {
                        apps.refresh()
                    }
            }
        }
    }
}
