/*
 * Shows a lock screen with a four-digit PIN pad that either creates a PIN, when none is stored, by
 * asking for it twice, or checks the typed PIN against the stored one, with an optional
 * strong-biometric shortcut in both modes. The stored PIN and a state value for foreground-service
 * launches live in the "Preferences" shared preferences and are read and written through the
 * companion functions. The activity hands its create, pause and back-press handling to a MethodPIN
 * instance through the abstract Method class. On success it sets RESULT_OK for an allowed caller
 * and, for service launches, writes state 1; closing or leaving without the PIN writes state 2.
 * Every pause finishes the activity, so the screen never stays in the background.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.core.content.ContextCompat
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityAppLockScreenBinding
import com.cynoto.xpoptimizer.utils.Utils

class ActivityAppLockScreen : AppCompatActivity() {

    companion object {
        const val EXTRA_STRING_packageName = "packageName"
        const val EXTRA_BOOLEAN_isFromServiceForeground = "isFromServiceForeground"
        private const val EXTRA_STRING_pin_DEFAULT_ = "pin"
        private const val EXTRA_INT_stateForServiceForeground0None1Success2Failed_DEFAULT_0 = "stateForServiceForeground"

        // pin
        fun pin(context: Context, value: String) {
            // The write uses apply(), so it returns before the disk write ends; the stored value
            // also decides create or check mode for every later launch.
            context.getSharedPreferences("Preferences", MODE_MULTI_PROCESS)
                .edit()
                .putString(EXTRA_STRING_pin_DEFAULT_, value)
                .apply()
        }

        // pin
        fun pin(context: Context): String {
            // Returns "" when no PIN was ever saved, and every isEmpty check in this class treats
            // that as create mode.
            return context.getSharedPreferences("Preferences", MODE_MULTI_PROCESS)
                .getString(EXTRA_STRING_pin_DEFAULT_, "")!!
        }

        // stateForServiceForeground
        fun stateForServiceForeground0None1Success2Failed(context: Context, stateForServiceForeground: Int) {
            // The value only changes when the stored state is 0 or the new value is 0, so the
            // first outcome sticks until it is reset. Example: stored 1, then a call with 2 is
            // ignored; a call with 0 clears it, and a later 2 is then written.
            if (stateForServiceForeground0None1Success2Failed(context) == 0 || stateForServiceForeground == 0) {
                context.getSharedPreferences("Preferences", MODE_MULTI_PROCESS)
                    .edit()
                    .putInt(EXTRA_INT_stateForServiceForeground0None1Success2Failed_DEFAULT_0, stateForServiceForeground)
                    .apply()
            }
        }

        // stateForServiceForeground
        fun stateForServiceForeground0None1Success2Failed(context: Context): Int {
            // Falls back to 0 (none) when the key has never been written.
            return context.getSharedPreferences("Preferences", MODE_MULTI_PROCESS)
                .getInt(EXTRA_INT_stateForServiceForeground0None1Success2Failed_DEFAULT_0, 0)
        }

        // Intent() for openActivityAppLockScreen
        fun getNonNullIntent(
            context: Context,
            isFlagNewTask: Boolean,
            packageName: String?,
            isFromServiceForeground: Boolean
        ): Intent {
            // The flags assignment replaces any other flags; a new task is needed when the caller
            // is not an activity, such as a service. A null packageName is passed on as a null
            // extra, and onCreate then skips the app icon and label.
            return Intent(context, ActivityAppLockScreen::class.java).also { intent ->
                if (isFlagNewTask) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra(EXTRA_STRING_packageName, packageName)
                intent.putExtra(EXTRA_BOOLEAN_isFromServiceForeground, isFromServiceForeground)
            }
        }

        // Intent() SET/NULL
        fun getIntentForOpenActivityAppLockScreen(
            context: Context,
            isFlagNewTask: Boolean,
            packageName: String?,
            isFromServiceForeground: Boolean = false
        ): Intent? {
            // Returns null while no PIN exists, so callers open the lock screen only after a PIN
            // has been created.
            return if (pin(context).isNotEmpty()) {
                getNonNullIntent(context, isFlagNewTask, packageName, isFromServiceForeground)
            } else {
                null
            }
        }
    }

    /**
     * Set in onCreate before method.onCreate runs, because MethodPIN reads views from it as soon
     * as it starts.
     */
    private lateinit var binding: ActivityAppLockScreenBinding

    // method
    private val method = MethodPIN()

    // Method
    private abstract inner class Method {
        abstract fun isMayOnBackPressed(): Boolean // true - выполняем finish()

        abstract fun onCreate()

        abstract fun onPause()

        // When another package started this screen, RESULT_OK is set only if the calling activity
        // belongs to this app. When the screen was not started for a result, callingPackage is
        // null and callingActivity is null, so no result is set at all.
        fun setResultOk() {
            if (callingPackage != this@ActivityAppLockScreen.packageName) {
                if (callingActivity?.packageName == this@ActivityAppLockScreen.packageName) {
                    setResult(Activity.RESULT_OK)
                }
            } else {
                setResult(Activity.RESULT_OK)
            }

            // Writes state 1; through the sticky rule in the companion setter, this only works if
            // no earlier outcome is stored.
            if (intent.getBooleanExtra(EXTRA_BOOLEAN_isFromServiceForeground, false)) { // Service
                stateForServiceForeground0None1Success2Failed(this@ActivityAppLockScreen, 1)
            }
        }
    }

    // MethodPIN
    private inner class MethodPIN : Method() {
        /**
         * Holds the digits typed so far, between 0 and 4 characters; currentPinForCheck keeps the
         * first entry during creation until the second entry confirms it.
         */
        private var currentPin = ""
        private var currentPinForCheck = ""

        override fun onCreate() {
            if (pin(this@ActivityAppLockScreen).isEmpty()) { // CREATE
                binding.tvTitleCreatePin.visibility = View.VISIBLE
            } else { // CHECK
                binding.tvTitleCreatePin.visibility = View.INVISIBLE

                // In check mode, the biometric prompt opens by itself only if strong biometrics
                // are enrolled and usable.
                if (BiometricManager.from(this@ActivityAppLockScreen).canAuthenticate(Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                    createBiometricPrompt().authenticate(createPromptInfo())
                }
            }

            binding.b1.setOnClickListener { addSymbolToCurrentPin("1") }
            binding.b2.setOnClickListener { addSymbolToCurrentPin("2") }
            binding.b3.setOnClickListener { addSymbolToCurrentPin("3") }
            binding.b4.setOnClickListener { addSymbolToCurrentPin("4") }
            binding.b5.setOnClickListener { addSymbolToCurrentPin("5") }
            binding.b6.setOnClickListener { addSymbolToCurrentPin("6") }
            binding.b7.setOnClickListener { addSymbolToCurrentPin("7") }
            binding.b8.setOnClickListener { addSymbolToCurrentPin("8") }
            binding.b9.setOnClickListener { addSymbolToCurrentPin("9") }
            binding.b0.setOnClickListener { addSymbolToCurrentPin("0") }

            binding.ivBackspace.setOnClickListener {
                if (currentPin.isNotEmpty()) {
                    currentPin = currentPin.substring(0, currentPin.length - 1)
                    refreshDots()
                }
            }

            refreshDots()

            if (BiometricManager.from(this@ActivityAppLockScreen).canAuthenticate(Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                binding.ivFingerprint.visibility = View.VISIBLE
                // This listener is also set in create mode, but the success callback does nothing
                // there because no PIN is stored yet.
                binding.ivFingerprint.setOnClickListener { createBiometricPrompt().authenticate(createPromptInfo()) }
            } else {
                binding.ivFingerprint.visibility = View.INVISIBLE
            }
        }

        /**
         * Digits beyond the fourth are dropped, and the fourth digit starts the check or create
         * step. Create example: typing 1234 saves it as the first entry and clears the field;
         * typing 1234 again stores it and finishes, while typing 1235 vibrates and clears the
         * field but keeps the first entry.
         */
        private fun addSymbolToCurrentPin(symbol: String) {
            if (currentPin.length < 4) {
                currentPin += symbol
            }

            if (currentPin.length == 4) {
                if (pin(this@ActivityAppLockScreen).isNotEmpty()) { // CHECK
                    if (currentPin == pin(this@ActivityAppLockScreen)) {
                        setResultOk()
                        finish()
                    } else {
                        vibrate()
                        currentPin = ""
                    }
                } else { // CREATE
                    if (currentPinForCheck.isEmpty()) {
                        currentPinForCheck = currentPin
                        binding.tvTitleCreatePin.visibility = View.INVISIBLE
                        currentPin = ""
                    } else {
                        if (currentPin == currentPinForCheck) {
                            pin(this@ActivityAppLockScreen, currentPin)
                            setResultOk()
                            finish()
                        } else {
                            vibrate()
                            currentPin = ""
                        }
                    }
                }
            }

            // Runs after any clearing above, so a rejected entry shows four empty dots again.
            refreshDots()
        }

        /**
         * Fills as many dots as there are typed digits, from left to right.
         */
        private fun refreshDots() {
            when (currentPin.length) {
                0 -> {
                    binding.vDot1.setBackgroundResource(R.drawable.dot_border)
                    binding.vDot2.setBackgroundResource(R.drawable.dot_border)
                    binding.vDot3.setBackgroundResource(R.drawable.dot_border)
                    binding.vDot4.setBackgroundResource(R.drawable.dot_border)
                }

                1 -> {
                    binding.vDot1.setBackgroundResource(R.drawable.dot_filled)
                    binding.vDot2.setBackgroundResource(R.drawable.dot_border)
                    binding.vDot3.setBackgroundResource(R.drawable.dot_border)
                    binding.vDot4.setBackgroundResource(R.drawable.dot_border)
                }

                2 -> {
                    binding.vDot1.setBackgroundResource(R.drawable.dot_filled)
                    binding.vDot2.setBackgroundResource(R.drawable.dot_filled)
                    binding.vDot3.setBackgroundResource(R.drawable.dot_border)
                    binding.vDot4.setBackgroundResource(R.drawable.dot_border)
                }

                3 -> {
                    binding.vDot1.setBackgroundResource(R.drawable.dot_filled)
                    binding.vDot2.setBackgroundResource(R.drawable.dot_filled)
                    binding.vDot3.setBackgroundResource(R.drawable.dot_filled)
                    binding.vDot4.setBackgroundResource(R.drawable.dot_border)
                }

                4 -> {
                    binding.vDot1.setBackgroundResource(R.drawable.dot_filled)
                    binding.vDot2.setBackgroundResource(R.drawable.dot_filled)
                    binding.vDot3.setBackgroundResource(R.drawable.dot_filled)
                    binding.vDot4.setBackgroundResource(R.drawable.dot_filled)
                }
            }
        }

        override fun onPause() {
            // After a correct entry, or a confirmed creation, currentPin equals the stored PIN, so
            // the pause that follows finish() repeats the success path. After a biometric success
            // currentPin is usually empty and this branch would write 2, but the sticky setter
            // keeps the 1 already written.
            if (currentPin.isNotEmpty() && currentPin == pin(this@ActivityAppLockScreen)) {
                setResultOk()
            } else {
                if (intent.getBooleanExtra(EXTRA_BOOLEAN_isFromServiceForeground, false)) { // Service
                    stateForServiceForeground0None1Success2Failed(this@ActivityAppLockScreen, 2)
                }
            }

            // Finishes on every pause, so leaving the screen in any way counts as giving up unless
            // the PIN was matched.
            finish()
        }

        override fun isMayOnBackPressed(): Boolean {
            // During the second entry of a new PIN, back returns to the first entry instead of
            // closing the screen.
            if (pin(this@ActivityAppLockScreen).isEmpty() && currentPinForCheck.isNotEmpty()) { // CREATE-WAIT.
                currentPin = ""
                currentPinForCheck = ""
                binding.tvTitleCreatePin.visibility = View.VISIBLE
                refreshDots()
                return false
            } else {
                return true
            }
        }

        /**
         * Создание BiometricPrompt
         */
        private fun createBiometricPrompt(): BiometricPrompt {
            // Uses the main executor so the callback can touch views and call finish() on the UI
            // thread.
            val executor = ContextCompat.getMainExecutor(this@ActivityAppLockScreen)

            val biometricPrompt = BiometricPrompt(
                this@ActivityAppLockScreen,
                executor,
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)

                        // Ignored when no PIN exists, so a biometric success can never skip PIN
                        // creation.
                        if (pin(this@ActivityAppLockScreen).isNotEmpty()) {
                            setResultOk()
                            finish()
                        }
                    }
                })
            return biometricPrompt
        }

        /**
         * Создание PromptInfo
         */
        private fun createPromptInfo(): PromptInfo {
            // BiometricPrompt needs a negative button when device credentials are not allowed;
            // here it is labelled as a switch to the PIN pad. With confirmation turned off,
            // passive biometrics succeed without an extra tap.
            val promptInfo = PromptInfo.Builder()
                .setTitle(getString(R.string.app_name))
                .setSubtitle(getString(R.string.fingerprint))
                .setConfirmationRequired(false)
                .setNegativeButtonText(getString(R.string.pin))
                .build()
            return promptInfo
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before method.onCreate, which sets up listeners and dots on its
        // views.
        binding = ActivityAppLockScreenBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // method
        method.onCreate()

        // When the extra is present, the header shows the icon and label of the app being
        // unlocked.
        val packageName = intent.getStringExtra(EXTRA_STRING_packageName)

        if (packageName != null) {
            binding.ivContainerAppIcLauncher.setImageDrawable(packageManager.getApplicationIcon(packageName))

            val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            binding.tvContainerAppName.text = packageManager.getApplicationLabel(appInfo)
        }

        binding.ivClose.setOnClickListener {
            // Closing by the button counts as a failed unlock for service launches.
            if (intent.getBooleanExtra(EXTRA_BOOLEAN_isFromServiceForeground, false)) { // Service.
                stateForServiceForeground0None1Success2Failed(this@ActivityAppLockScreen, 2)
            }

            finish()
        }

        // Back presses go to the method first, which may reset the creation step instead of
        // allowing finish().
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // method
                    if (method.isMayOnBackPressed()) {
                        finish()
                    }
                }
            })
    }

    /**
     * Calls super first, then lets the method record the outcome and finish.
     */
    override fun onPause() {
        super.onPause()

        // method
        method.onPause()
    }

    /**
     * Вибрация
     */
    fun vibrate() {
        // Chooses one 100 ms buzz by API level: VibratorManager from Android 12, Vibrator with
        // VibrationEffect from Android 8, and the plain millisecond call on older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            val vibratorManager = getSystemService(
                VIBRATOR_MANAGER_SERVICE
            ) as VibratorManager?
            if (vibratorManager != null) {
                vibratorManager.defaultVibrator?.let {
                    it.vibrate(
                        VibrationEffect.createOneShot(
                            100,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                }
            }

        } else {
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
            if (vibrator != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    vibrator.vibrate(
                        VibrationEffect.createOneShot(
                            100,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                } else {
                    vibrator.vibrate(100)
                }
            }
        }
    }
}
