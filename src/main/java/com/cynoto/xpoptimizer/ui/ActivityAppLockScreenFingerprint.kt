/*
 * Shows a fingerprint unlock screen with the icon and label of the package named in the
 * packageName extra. FingerLock drives it through callbacks: ready starts scanning, an error tints
 * the finger icon red for one second, and success tints it green, then sets the result and closes
 * after one second. Any pause finishes the screen. If the foreground-service extra is set, the
 * service gets state 1 after success or 2 otherwise.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.aitorvs.android.fingerlock.FingerLock
import com.aitorvs.android.fingerlock.FingerLockManager
import com.aitorvs.android.fingerlock.FingerLockResultCallback
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Utils
import np.StartupDisplay

class ActivityAppLockScreenFingerprint : AppCompatActivity(), FingerLockResultCallback {

    /**
     * Key name passed to FingerLock.initialize.
     */
    private val defaultKeyName = "xp_optimizer_applock_fingerprint"
    private var fingerLockManager: FingerLockManager? = null

    /**
     * Set only on successful authentication; onPause reads it to choose between reporting success
     * and reporting cancellation.
     */
    private var isSuccessComplete = false

    override fun onCreate(savedInstanceState: Bundle?) {

        StartupDisplay.show()
        super.onCreate(savedInstanceState)

        Utils.setContent(this, R.layout.activity_applock_screen_fingerprint)

        fingerLockManager =
            FingerLock.initialize(this, defaultKeyName)

        // Without the extra the method returns here and the icon and label stay unset; FingerLock
        // has already been initialized above.
        val packageName = intent.getStringExtra("packageName") ?: return

        // getApplicationIcon and getApplicationInfo throw NameNotFoundException when no package
        // with that name is installed.
        findViewById<ImageView>(R.id.activity_applock_screen_fingerprint_iv_container_app_ic_launcher).setImageDrawable(
            packageManager.getApplicationIcon(packageName)
        )

        findViewById<TextView>(R.id.activity_applock_screen_fingerprint_tv_container_app_name).text =
            packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
            )
    }

    override fun onFingerLockReady() {

        // Scanning starts only once FingerLock reports it is ready.
        fingerLockManager?.start()
    }

    override fun onFingerLockAuthenticationSucceeded() {

        // This is the same two-argument call the graphic-key screen makes after a pattern is
        // confirmed, here with the value "finger".
        Utils.AppLock.unlockString(this, "finger")

        isSuccessComplete = true

        findViewById<ImageView>(R.id.activity_applock_screen_fingerprint_iv_finger).setColorFilter(
            Color.GREEN,
            PorterDuff.Mode.SRC_ATOP
        )

        // The delay keeps the green tint visible for one second; if the screen pauses first,
        // onPause still reports success because isSuccessComplete is already true.
        Handler(Looper.getMainLooper()).postDelayed(
            {

                setResultOk()

                finish()
            },
            1000
        )
    }

    override fun onFingerLockScanning(isSensorActive: Boolean) {

        // doNothing
    }

    override fun onFingerLockError(errorCode: Int, exception: Exception?) {

        // Each error vibrates and turns the icon red, and the icon goes back to white after one
        // second; nothing here restarts scanning.
        Utils.AppLock.vibrate(this)

        findViewById<ImageView>(R.id.activity_applock_screen_fingerprint_iv_finger).setColorFilter(
            Color.RED,
            PorterDuff.Mode.SRC_ATOP
        )

        Handler(Looper.getMainLooper()).postDelayed(
            {

                findViewById<ImageView>(R.id.activity_applock_screen_fingerprint_iv_finger).setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
                )
            },
            1000
        )
    }

    /**
     * Pausing for any reason finishes the screen, so leaving before success counts as a
     * cancellation for the foreground service.
     */
    override fun onPause() {

        super.onPause()

        if (isSuccessComplete) {

            setResultOk()

        } else if (intent.getBooleanExtra("isFromServiceForeground", false)) {

            Utils.AppLock.stateForServiceForeground(this, 2) //RESULT_CANCELED
        }

        finish()
    }

    /**
     * RESULT_OK is set only when the caller is this app. Example: after a plain startActivity,
     * callingPackage is null, so it differs from packageName; callingActivity is also null, so no
     * result is set. If this app starts the screen for a result, callingPackage matches and the
     * result is set.
     */
    private fun setResultOk() {

        if (callingPackage != packageName) {

            if (callingActivity?.packageName == packageName) {

                setResult(Activity.RESULT_OK)
            }

        } else {

            setResult(Activity.RESULT_OK)
        }

        // The service state is reported whether or not setResult ran above.
        if (intent.getBooleanExtra("isFromServiceForeground", false)) {

            Utils.AppLock.stateForServiceForeground(this, 1) //RESULT_OK
        }

    }
}
