/*
 * Opens ActivityRemovingGPSFromPhotos inside the block given to activity.premium, going first
 * through ActivityRequestOrConfirm when ACCESS_MEDIA_LOCATION is not granted.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

class PremiumOrPermissionAction(private val activity: ActivityMain) : () -> Unit {
    override fun invoke() {
        activity.premium {
            // ACCESS_MEDIA_LOCATION only exists from Android 10 (API 29), so older versions count
            // as granted.
            val isGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    || activity.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (!isGranted) {
                // The same activity start is passed as the callback paired with the permission
                // request action.
                ActivityRequestOrConfirm.activityRequestOrConfirm(activity, Actions.ACTION_REQUEST_PERMISSION_ACCESS_MEDIA_LOCATION) {
                    activity.startActivity(Intent(activity, ActivityRemovingGPSFromPhotos::class.java))
                }
            } else {
                activity.startActivity(Intent(activity, ActivityRemovingGPSFromPhotos::class.java))
            }
        }
    }
}
