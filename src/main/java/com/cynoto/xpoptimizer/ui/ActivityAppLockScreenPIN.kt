/*
 * A four-digit PIN screen that either creates a PIN, entered twice and required to match, or
 * checks an entered PIN against the one AppLock returns. Digit buttons feed addSymbolToCurrentPin,
 * which grows currentPin up to four characters. It then uses isConfirmedPin, set once in onCreate,
 * to choose between verifying and the two-step creation that goes through currentPinForCheck.
 * refreshDots redraws the four dot views from currentPin's length after every change. On success
 * setResultOk sets the result and may notify the service path; onPause always finishes the
 * activity.
 */
package com.cynoto.xpoptimizer.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.Utils.AppLock

import np.StartupDisplay

class ActivityAppLockScreenPIN : AppCompatActivity() {
    /**
     * Digits typed so far, kept between zero and four characters and cleared after a wrong
     * four-digit entry.
     */
    private var currentPin: String = ""
    /**
     * Holds the first entry while a new PIN is being created; while it is empty, the first entry
     * has not been made yet.
     */
    private var currentPinForCheck: String = ""
    /**
     * True when a stored PIN already exists at startup, which selects verification instead of
     * creation; nothing in this class changes it afterward.
     */
    private var isConfirmedPin: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupDisplay.show()
        super.onCreate(savedInstanceState)
        Utils.setContent(this, R.layout.activity_applock_screen_pin)

        // An empty stored string means no PIN exists yet, so the create-PIN title is shown. In
        // verify mode the title is INVISIBLE, so it still keeps its layout space.
        if (AppLock.unlockString(this).isEmpty()) {//еще нет пина
            isConfirmedPin = false //неподтвержден
            findViewById<TextView>(R.id.activity_applock_screen_pin_tv_title_create_pin).visibility =
                View.VISIBLE
        } else {//есть пин, но в настоящий момент идет проверка на правильность, для этого поле заголовка инвизибл
            isConfirmedPin = true //подтвержден
            findViewById<TextView>(R.id.activity_applock_screen_pin_tv_title_create_pin).visibility =
                View.INVISIBLE
        }

        findViewById<Button>(R.id.activity_applock_screen_pin_b_1).setOnClickListener { addSymbolToCurrentPin("1") }
        findViewById<Button>(R.id.activity_applock_screen_pin_b_2).setOnClickListener { addSymbolToCurrentPin("2") }
        findViewById<Button>(R.id.activity_applock_screen_pin_b_3).setOnClickListener { addSymbolToCurrentPin("3") }
        findViewById<Button>(R.id.activity_applock_screen_pin_b_4).setOnClickListener { addSymbolToCurrentPin("4") }
        findViewById<Button>(R.id.activity_applock_screen_pin_b_5).setOnClickListener { addSymbolToCurrentPin("5") }
        findViewById<Button>(R.id.activity_applock_screen_pin_b_6).setOnClickListener { addSymbolToCurrentPin("6") }
        findViewById<Button>(R.id.activity_applock_screen_pin_b_7).setOnClickListener { addSymbolToCurrentPin("7") }
        findViewById<Button>(R.id.activity_applock_screen_pin_b_8).setOnClickListener { addSymbolToCurrentPin("8") }
        findViewById<Button>(R.id.activity_applock_screen_pin_b_9).setOnClickListener { addSymbolToCurrentPin("9") }
        findViewById<Button>(R.id.activity_applock_screen_pin_b_0).setOnClickListener { addSymbolToCurrentPin("0") }
        // Backspace drops the last digit; the isNotEmpty guard prevents substring(0, -1) from
        // being called on an empty PIN.
        findViewById<ImageView>(R.id.activity_applock_screen_pin_iv_backspace).setOnClickListener {
            if (currentPin.isNotEmpty()) {
                currentPin = currentPin.substring(0, currentPin.length - 1); refreshDots()
            }
        }

        refreshDots()

        intent.getStringExtra("packageName")?.let {
            findViewById<ImageView>(R.id.activity_applock_screen_pin_iv_container_app_ic_launcher).setImageDrawable(
                packageManager.getApplicationIcon(it)
            )

            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(it, PackageManager.GET_META_DATA)
            val appName = packageManager.getApplicationLabel(applicationInfo)

            findViewById<TextView>(R.id.activity_applock_screen_pin_tv_container_app_name).text = appName
        }
    }

    /**
     * Example in create mode: typing 1234 copies it to currentPinForCheck, hides the title and
     * clears currentPin. Typing 1234 again saves it, sets the result and finishes. Typing 1243
     * instead vibrates and clears only currentPin, so the user retries the second entry against
     * the same first one.
     */
    private fun addSymbolToCurrentPin(symbol: String) {
        // Digits beyond the fourth are ignored, and the length check below fires right after the
        // fourth digit arrives.
        if (currentPin.length < 4) {//  Еще не было 4-х точек
            currentPin = currentPin + symbol //Новая строка = текущая строка + символ
        }

        if (currentPin.length == 4) {// Пришла 4-ая точка
            if (isConfirmedPin) {// если require = пинкод подтвержден
                // In verify mode the typed string is compared directly with the stored one; a
                // mismatch vibrates and resets the entry for another try.
                if (currentPin == AppLock.unlockString(this)) {//Если пойден валидация пароля

                    setResultOk()
                    finish()//Убиваем активность

                } else {//валидация пароля не пройдена
                    AppLock.vibrate(this)
                    currentPin = ""
                }

            } else {// первое создание пароля/ 2-я попытка ввода пинкода /
                if (currentPinForCheck.isEmpty()) {//Это 1-ая попытка создания
                    currentPinForCheck = currentPin
                    findViewById<TextView>(R.id.activity_applock_screen_pin_tv_title_create_pin).visibility =
                        View.INVISIBLE
                    currentPin = ""
                } else {//Это 2-ая попытка создания

                    if (currentPin == currentPinForCheck) {//если первый пинкод и второй  - равны

                        AppLock.unlockString(this, currentPin)//сохраняем пинкод
                        setResultOk()
                        finish()//Убиваем активность

                    } else {
                        AppLock.vibrate(this)
                        currentPin = ""
                    }
                }
            }
        }
        // Runs after every press, including after a reset, so the dots empty out when a wrong PIN
        // is cleared.
        refreshDots()
    }

    private fun refreshDots() {
        // Only lengths 0 to 4 have branches, which is all that addSymbolToCurrentPin and backspace
        // allow.
        when (currentPin.length) {
            0 -> {
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_1).setBackgroundResource(R.drawable.dot_border)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_2).setBackgroundResource(R.drawable.dot_border)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_3).setBackgroundResource(R.drawable.dot_border)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_4).setBackgroundResource(R.drawable.dot_border)
            }

            1 -> {
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_1).setBackgroundResource(R.drawable.dot_filled)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_2).setBackgroundResource(R.drawable.dot_border)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_3).setBackgroundResource(R.drawable.dot_border)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_4).setBackgroundResource(R.drawable.dot_border)
            }

            2 -> {
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_1).setBackgroundResource(R.drawable.dot_filled)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_2).setBackgroundResource(R.drawable.dot_filled)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_3).setBackgroundResource(R.drawable.dot_border)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_4).setBackgroundResource(R.drawable.dot_border)
            }

            3 -> {
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_1).setBackgroundResource(R.drawable.dot_filled)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_2).setBackgroundResource(R.drawable.dot_filled)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_3).setBackgroundResource(R.drawable.dot_filled)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_4).setBackgroundResource(R.drawable.dot_border)
            }

            4 -> {
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_1).setBackgroundResource(R.drawable.dot_filled)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_2).setBackgroundResource(R.drawable.dot_filled)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_3).setBackgroundResource(R.drawable.dot_filled)
                findViewById<ImageView>(R.id.activity_applock_screen_pin_v_dot_4).setBackgroundResource(R.drawable.dot_filled)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // If the screen is left while holding the correct PIN, the success result is set again.
        // This also covers the state after a successful entry, because currentPin is not cleared
        // before finish. Otherwise a launch flagged as coming from the foreground service reports
        // state 2 instead.
        if ((currentPin.isNotEmpty()) && currentPin == AppLock.unlockString(this)) setResultOk()

        else if (intent.getBooleanExtra("isFromServiceForeground", false)) {// если ситуация , когда стартуем с сервиса, то...
            AppLock.stateForServiceForeground(this, 2)
        }

        // Finishing on every pause means a later launch starts with empty PIN state instead of
        // resuming a partial entry.
        finish() //Убиваем активность
    }

    private fun setResultOk() {
        // RESULT_OK is set when the activity was started for a result by one of this app's own
        // activities, or when callingPackage is this app. Any other caller gets no explicit
        // result, so the Activity default, RESULT_CANCELED, stays in place.
        if ((callingPackage != packageName) && (callingActivity?.packageName == packageName)) setResult(
            RESULT_OK
        )
        else if (callingPackage == packageName) setResult(RESULT_OK) // Это тот случай , когда АПЛАК активность была вызвана из этого приложения

        // State 1 marks a successful unlock for launches flagged from the foreground service, in
        // contrast to the 2 that onPause sends when the PIN was not matched.
        if (intent.getBooleanExtra("isFromServiceForeground", false)) {// если ситуация , когда стартуем с сервиса, то...
            AppLock.stateForServiceForeground(this, 1)
        }

    }
}
