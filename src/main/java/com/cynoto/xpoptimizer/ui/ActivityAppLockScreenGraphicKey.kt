/*
 * Shows a pattern-lock screen with the icon and label of the package named in the packageName
 * extra. If unlockString(this) returns a non-empty value, a drawn pattern must equal it. Otherwise
 * the screen runs in creation mode: the first drawing is held, and a matching second drawing is
 * passed to the two-argument unlockString. Success sets the result and finishes. Like the
 * fingerprint screen, any pause finishes it and, for the foreground service, reports state 1 after
 * success or 2 otherwise.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Utils
import np.StartupDisplay

class ActivityAppLockScreenGraphicKey : AppCompatActivity() {

    /**
     * Holds the first drawing during creation; empty means none yet. It lives only in this
     * instance, and every pause finishes the screen, so leaving discards it.
     */
    private var currentPatternForCheck = ""

    /**
     * Read by onPause to decide between reporting success and cancellation.
     */
    private var isSuccessComplete = false

    override fun onCreate(savedInstanceState: Bundle?) {

        StartupDisplay.show()
        super.onCreate(savedInstanceState)

        Utils.setContent(this, R.layout.activity_applock_screen_graphic_key)

        // The create-pattern title is visible only in creation mode, when unlockString(this) is
        // empty.
        if (Utils.AppLock.unlockString(this).isEmpty()) {

            findViewById<TextView>(R.id.activity_applock_screen_graphic_key_tv_title_create_pattern).visibility =
                View.VISIBLE

        } else {

            findViewById<TextView>(R.id.activity_applock_screen_graphic_key_tv_title_create_pattern).visibility =
                View.INVISIBLE
        }

        findViewById<PatternLockView>(R.id.activity_applock_screen_graphic_key_plv_graphic_key).addPatternLockListener(
            object : PatternLockViewListener {

                override fun onStarted() {

                    // doNothing
                }

                override fun onProgress(progressPattern: MutableList<PatternLockView.Dot>?) {

                    // doNothing
                }

                override fun onComplete(pattern: MutableList<PatternLockView.Dot>?) {

                    // Turns the dot list into a string. Both the compared value and any value
                    // passed on in creation mode come from this same conversion.
                    val patternForCheck = PatternLockUtils.patternToString(
                        findViewById<PatternLockView>(R.id.activity_applock_screen_graphic_key_plv_graphic_key),
                        pattern
                    )

                    // Verify mode: the drawing must equal the current unlockString(this) exactly.
                    if (Utils.AppLock.unlockString(this@ActivityAppLockScreenGraphicKey).isNotEmpty()) {

                        if (patternForCheck == Utils.AppLock.unlockString(this@ActivityAppLockScreenGraphicKey)) {

                            isSuccessComplete = true

                            setResultOk()

                            finish()

                        } else {

                            // A wrong pattern only vibrates; attempts are unlimited and the screen
                            // stays open.
                            Utils.AppLock.vibrate(this@ActivityAppLockScreenGraphicKey)
                        }

                    } else {

                        // First drawing in creation mode: store it and hide the title so the next
                        // drawing acts as the confirmation.
                        if (currentPatternForCheck.isEmpty()) {

                            currentPatternForCheck = patternForCheck

                            findViewById<TextView>(R.id.activity_applock_screen_graphic_key_tv_title_create_pattern).visibility =
                                View.INVISIBLE

                        } else {

                            // Example: the first drawing gives "012", and a second "036" only
                            // vibrates while "012" is kept, so the user can retry the confirmation
                            // without starting over.
                            if (patternForCheck == currentPatternForCheck) {

                                Utils.AppLock.unlockString(
                                    this@ActivityAppLockScreenGraphicKey,
                                    patternForCheck
                                )

                                isSuccessComplete = true

                                setResultOk()

                                finish()

                            } else {

                                Utils.AppLock.vibrate(this@ActivityAppLockScreenGraphicKey)
                            }
                        }
                    }

                    // Runs after every completed drawing, even after finish() on the success
                    // paths, because finish() does not return early from this method.
                    findViewById<PatternLockView>(R.id.activity_applock_screen_graphic_key_plv_graphic_key).clearPattern()
                }

                override fun onCleared() {

                    // doNothing
                }
            })

        if (!Utils.AppLock.isShowPattern(this)) {

            // Stealth mode hides the drawn path when isShowPattern is false.
            findViewById<PatternLockView>(R.id.activity_applock_screen_graphic_key_plv_graphic_key).setInStealthMode(
                true
            )
        }

        // Returning here leaves the icon and label unset, but the listener above is already
        // attached, so unlocking still works.
        val packageName = intent.getStringExtra("packageName") ?: return

        findViewById<ImageView>(R.id.activity_applock_screen_graphic_key_iv_container_app_ic_launcher).setImageDrawable(
            packageManager.getApplicationIcon(packageName)
        )

        findViewById<TextView>(R.id.activity_applock_screen_graphic_key_tv_container_app_name).text =
            packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
            )
    }

    /**
     * Pausing for any reason finishes the screen; without success, a foreground-service caller
     * gets state 2.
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
     * RESULT_OK is set only when callingPackage, or else callingActivity's package, equals this
     * app's package name. Example: a plain startActivity leaves both null, so no result is set.
     */
    private fun setResultOk() {

        if (callingPackage != packageName) {

            if (callingActivity?.packageName == packageName) {

                setResult(Activity.RESULT_OK)
            }

        } else {

            setResult(Activity.RESULT_OK)
        }

        // The foreground service receives state 1 regardless of whether setResult ran above.
        if (intent.getBooleanExtra("isFromServiceForeground", false)) {

            Utils.AppLock.stateForServiceForeground(this, 1) //RESULT_OK
        }

    }
}
