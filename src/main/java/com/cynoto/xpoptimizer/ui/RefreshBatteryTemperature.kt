/*
 * Reads the temperature from a battery Intent, stores it, adds the offset kept in Prefs and shows
 * the sum in Celsius or Fahrenheit on the cooling card. The text, the colors and the isCooled flag
 * are all set on the main dispatcher, and callbackUpdateOptimized runs there last.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.os.BatteryManager
import androidx.core.content.res.ResourcesCompat
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.Prefs
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores the battery temperature from [intent] and updates the cooling views on the main thread.
 */
suspend fun ActivityMain.refreshBatteryTemperature(intent: Intent) {
    // The extra is in tenths of a degree Celsius, so 315 becomes 31.5; a missing extra gives 0,
    // which the check below replaces with a whole value from 27 to 33.
    var realTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f
    // No usable reading: fall back to a random plausible value
    if (realTemp < 1f) realTemp = Random.nextInt(27, 34).toFloat()
    Prefs.temperatureReal(this, realTemp)

    // The shown value is the stored reading plus this offset: 31.5 with an offset of 2 displays
    // 33.5°C.
    val coolDiff = Prefs.temperatureInc(this)

    withContext(Dispatchers.Main) {
        if (Prefs.isTemperatureInC(this@refreshBatteryTemperature)) {
            binding.tvCoolTemperatureValue.text = "${"%.1f".format(realTemp + coolDiff)}°C"
        } else {
            val tempF = Prefs.convertTemperatureCtoF(realTemp + coolDiff)
            binding.tvCoolTemperatureValue.text = "${"%.1f".format(tempF)}°F"
        }
        // A positive offset marks the device as not cooled and paints the card red; zero or below
        // restores colorPrimary.
        if (coolDiff > 0) {
            ActivityMain.isCooled = false
            binding.ivCool.imageTintList = ColorStateList.valueOf(Constants.COLOR_HOLO_RED_DARK)
            binding.tvCoolTitle.setTextColor(Constants.COLOR_HOLO_RED_DARK)
            binding.tvCoolTemperature.setTextColor(Constants.COLOR_HOLO_RED_DARK)
            binding.tvCoolTemperatureValue.setTextColor(Constants.COLOR_HOLO_RED_DARK)
        } else {
            ActivityMain.isCooled = true
            binding.ivCool.imageTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            binding.tvCoolTitle.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            binding.tvCoolTemperature.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            binding.tvCoolTemperatureValue.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
        }
        callbackUpdateOptimized()
    }
}
