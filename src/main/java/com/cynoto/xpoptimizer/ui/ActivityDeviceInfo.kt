/*
 * Builds a device summary screen covering model, Android release, display size, CPU ABI, RAM and
 * storage usage, installed app counts and sizes, live battery state and whether several sensors
 * are present. onCreate fills the fixed fields once. updateRAM, updateROM and getAppsInfo each
 * rebuild their own section, and each runs again from an activity-result callback when the screen
 * it launched returns. The battery section is driven only by brBattery, which is registered in
 * onCreate, registered again after the cooling screen returns, and unregistered in onDestroy. The
 * flags ActivityMain.isBoosted and ActivityMain.isCleared choose between the normal and red
 * progress bar styles and decide whether the action buttons are shown.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityDeviceInfoBinding
import com.cynoto.xpoptimizer.services.ServiceAccessibility
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityDeviceInfo : AppCompatActivity() {

    /**
     * Set first thing in onCreate. brBattery reads it on every broadcast, so the receiver must
     * never be registered before this assignment.
     */
    lateinit var binding: ActivityDeviceInfoBinding
    /**
     * Released in onDestroy: naAdMob is destroyed and nalYandex has its loading cancelled.
     */
    var naAdMob: NativeAd? = null
    var nalYandex: NativeAdLoader? = null
    var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null

    /**
     * Result launchers have to be registered before the activity starts, so they are created as
     * property initializers. This one ignores the result code and only refreshes the RAM section.
     */
    private val arlForActivityOptimizationStoppingApps = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        updateRAM()
    }

    /**
     * Unlike the other launchers this one is not private. Whatever the result, it refreshes only
     * the storage section.
     */
    val arlForActivityOptimizationMainOptimization = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        updateROM()
    }

    /**
     * Unregistering and then registering again makes the sticky ACTION_BATTERY_CHANGED intent
     * arrive again, so the battery and temperature section is redrawn right after the cooling
     * screen closes. Both calls swallow failures, for example unregistering a receiver that is not
     * registered.
     */
    private val arlForActivityOptimizationCoolingTheDevice = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        try {
            unregisterReceiver(brBattery)
        } catch (_:Exception) {}
        try {
            registerReceiver(brBattery, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        } catch (_:Exception) {}
        // Only report back when started from within this app
        if (callingPackage == packageName || callingActivity?.packageName == packageName)
            setResult(Activity.RESULT_OK, Intent("com.cynoto.xpoptimizer.ACTION_REREGISTER_BROADCAST"))
    }

    /**
     * Recounts apps and sizes after the apps manager closes, since apps may have been removed
     * there.
     */
    private val arlForActivityAppsManager = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        getAppsInfo()
    }

    /**
     * Green for a feature that is present. Red marks missing features, low battery, bad health and
     * a raised temperature.
     */
    private val colorGreenHoloDark = Color.parseColor("#669900")
    private val colorRedHoloDark = Constants.COLOR_HOLO_RED_DARK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDeviceInfoBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // The callback first reports progress 0 with the scanning text, then hands the same
        // listener to ad loading on an IO coroutine.
        ActivityLoading.activityLoading(this, getString(R.string.device_info), false) { listener ->
            listener.onUpdateProgress(0, getString(R.string.scanning))
            GlobalScope.launch(Dispatchers.IO) { loadDeviceInfoAds(listener) }
        }

        binding.tvModel.text = getDeviceName()
        val androidVersionName = getCurrentAndroidVersionName()
        // For example, release "13" with version name "TIRAMISU" shows "13 (TIRAMISU)". If no
        // constant matches, it shows just "13".
        binding.tvAndroid.text = Build.VERSION.RELEASE +
                (if (androidVersionName.isEmpty()) "" else " ($androidVersionName)")
        // Built as width "x" height of the default display, for example "1080x2340".
        binding.tvDisplayResolution.text = windowManager.defaultDisplay.width.toString() + "x" + windowManager.defaultDisplay.height
        binding.tvCpu.text = Build.CPU_ABI

        updateRAM()

        try {
            // Because the battery broadcast is sticky, registering delivers the current state to
            // brBattery straight away, which fills the battery section without waiting for a
            // change.
            registerReceiver(brBattery, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        } catch (_:Exception) {}
        // The seek bar is offset by 10, so progress 0 means 10%. A stored value of 20 sets
        // progress 10.
        var lowBatteryLevel = Prefs.batteryLowPercents(this)
        binding.tvBatteryLevelLowSet.text = getString(R.string.low_battery_level) + " (" + lowBatteryLevel + "%)"
        binding.acsbBatteryLevelLowSet.progress = lowBatteryLevel - 10
        binding.acsbBatteryLevelLowSet.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Saves progress + 10, then reads the value back from Prefs so the label shows
                // exactly what was stored.
                Prefs.batteryLowPercents(this@ActivityDeviceInfo, binding.acsbBatteryLevelLowSet.progress + 10)
                lowBatteryLevel = Prefs.batteryLowPercents(this@ActivityDeviceInfo)
                binding.tvBatteryLevelLowSet.text = getString(R.string.low_battery_level) + " (" + lowBatteryLevel + "%)"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        binding.bBatteryTemperatureCooling.setOnClickListener {
            arlForActivityOptimizationCoolingTheDevice.launch(Intent(this, ActivityOptimizationCool::class.java))
        }

        // Runs in the background; the app counts and sizes appear later through showAppsInfo.
        getAppsInfo()
        binding.bAppsManager.setOnClickListener {
            arlForActivityAppsManager.launch(Intent(this, ActivityAppsManager::class.java))
        }

        updateROM()

        // Multitouch and the gyroscope are checked as system features. The other sensors count as
        // present when getDefaultSensor returns non-null. Each shows a green check or a red cross.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
            binding.ivMultiTouch.setImageResource(R.drawable.ic_check)
            binding.ivMultiTouch.setColorFilter(colorGreenHoloDark, PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.ivMultiTouch.setImageResource(R.drawable.ic_cross)
            binding.ivMultiTouch.setColorFilter(colorRedHoloDark, PorterDuff.Mode.SRC_ATOP)
        }
        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
            binding.ivGravitySensor.setImageResource(R.drawable.ic_check)
            binding.ivGravitySensor.setColorFilter(colorGreenHoloDark, PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.ivGravitySensor.setImageResource(R.drawable.ic_cross)
            binding.ivGravitySensor.setColorFilter(colorRedHoloDark, PorterDuff.Mode.SRC_ATOP)
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
            binding.ivProximitySensor.setImageResource(R.drawable.ic_check)
            binding.ivProximitySensor.setColorFilter(colorGreenHoloDark, PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.ivProximitySensor.setImageResource(R.drawable.ic_cross)
            binding.ivProximitySensor.setColorFilter(colorRedHoloDark, PorterDuff.Mode.SRC_ATOP)
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null) {
            binding.ivTemperatureSensor.setImageResource(R.drawable.ic_check)
            binding.ivTemperatureSensor.setColorFilter(colorGreenHoloDark, PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.ivTemperatureSensor.setImageResource(R.drawable.ic_cross)
            binding.ivTemperatureSensor.setColorFilter(colorRedHoloDark, PorterDuff.Mode.SRC_ATOP)
        }
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            binding.ivGyroscope.setImageResource(R.drawable.ic_check)
            binding.ivGyroscope.setColorFilter(colorGreenHoloDark, PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.ivGyroscope.setImageResource(R.drawable.ic_cross)
            binding.ivGyroscope.setColorFilter(colorRedHoloDark, PorterDuff.Mode.SRC_ATOP)
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
            binding.ivPressureSensor.setImageResource(R.drawable.ic_check)
            binding.ivPressureSensor.setColorFilter(colorGreenHoloDark, PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.ivPressureSensor.setImageResource(R.drawable.ic_cross)
            binding.ivPressureSensor.setColorFilter(colorRedHoloDark, PorterDuff.Mode.SRC_ATOP)
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
            binding.ivLightSensor.setImageResource(R.drawable.ic_check)
            binding.ivLightSensor.setColorFilter(colorGreenHoloDark, PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.ivLightSensor.setImageResource(R.drawable.ic_cross)
            binding.ivLightSensor.setColorFilter(colorRedHoloDark, PorterDuff.Mode.SRC_ATOP)
        }

        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Reads total and available memory from ActivityManager.MemoryInfo. It shows both in bytes
     * formatted by Formatter, with used and free as percentages of the total. For example, 4 GiB
     * total and 1 GiB available gives used 75.00% and free 25.00%.
     */
    private fun updateRAM() {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val totalMem = memoryInfo.totalMem
        val availMem = memoryInfo.availMem

        binding.tvRamTotal.text = getString(R.string.total) + ": " + Formatter.formatFileSize(this, totalMem)
        binding.tvRamUsed.text = getString(R.string.used) + ": " + Formatter.formatFileSize(this, totalMem - availMem) +
                " (" + "%.2f".format((totalMem.toFloat() - availMem.toFloat()) / totalMem.toFloat() * 100) + "%)"
        binding.tvRamFree.text = getString(R.string.free) + ": " + Formatter.formatFileSize(this, availMem) +
                " (" + "%.2f".format(availMem.toFloat() / totalMem.toFloat() * 100) + "%)"

        // Dividing by 1024 gives units of 1024 bytes, so values fit in Int for the progress bar.
        // For example, 8 GiB becomes 8,388,608.
        val totalMb = totalMem / 1024
        val availMb = availMem / 1024
        binding.pbRam.max = totalMb.toInt()
        binding.pbRam.progress = (totalMb - availMb).toInt()

        // When boosted, the bar uses the normal style and the stop-apps button is hidden.
        // Otherwise the bar is red and the button is shown.
        if (ActivityMain.isBoosted) {
            binding.pbRam.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.pb_horizontal, theme)
            binding.bStopApps.visibility = View.GONE
        } else {
            binding.pbRam.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.pb_horizontal_red, theme)
            binding.bStopApps.visibility = View.VISIBLE
            // The listener is set again each time updateRAM runs, which replaces the earlier one.
            binding.bStopApps.setOnClickListener {
                // Without the accessibility service enabled, the click goes to the request screen
                // with UpdateRamAction as the follow-up and does not start the boost.
                if (!ServiceAccessibility.isEnabled(this)) {
                    ActivityRequestOrConfirm.activityRequestOrConfirm(this, Actions.ACTION_REQUEST_PERMISSION_ACCESSIBILITY, UpdateRamAction(this))
                    return@setOnClickListener
                }
                // The flag is set before launching ActivityOptimizationBoost, and the launcher's
                // callback refreshes RAM when that screen returns.
                ActivityOptimizationBoost.isRunningProcessOptimization = true
                arlForActivityOptimizationStoppingApps.launch(Intent(this, ActivityOptimizationBoost::class.java))
            }
        }
    }

    /**
     * Does nothing with storage unless UtilsStorage.checkPermission passes; otherwise both storage
     * blocks are hidden. The internal and removable paths are handled separately, and a null path
     * hides only its own block. Percentages come from File.totalSpace and freeSpace. For example,
     * 64 GB total and 16 GB free shows used 75.00% and free 25.00%.
     */
    fun updateROM() {
        if (UtilsStorage.checkPermission(this)) {
            val sdcard1 = UtilsStorage.pathInternalSDCard(this)
            if (sdcard1 != null) {
                binding.llInternalMemory.visibility = View.VISIBLE
                val fileInternalSDCard = File(sdcard1)
                val totalInternalSDCard = fileInternalSDCard.totalSpace
                val freeInternalSDCard = fileInternalSDCard.freeSpace
                binding.tvInternalMemoryTotal.text = getString(R.string.total) + ": " +
                        Formatter.formatFileSize(this, totalInternalSDCard)
                binding.tvInternalMemoryUsed.text = getString(R.string.used) + ": " +
                        Formatter.formatFileSize(this, totalInternalSDCard - freeInternalSDCard) +
                        " (" + "%.2f".format((totalInternalSDCard.toFloat() - freeInternalSDCard.toFloat()) / totalInternalSDCard.toFloat() * 100) + "%)"
                binding.tvInternalMemoryFree.text = getString(R.string.free) + ": " +
                        Formatter.formatFileSize(this, freeInternalSDCard) +
                        " (" + "%.2f".format(freeInternalSDCard.toFloat() / totalInternalSDCard * 100) + "%)"
                // As with RAM, the division gives units of 1024 bytes so the byte counts fit the
                // Int range of the progress bar.
                val totalInternalSDCardMb = totalInternalSDCard / 1024
                val freeInternalSDCardMb = freeInternalSDCard / 1024
                binding.pbInternalMemory.max = totalInternalSDCardMb.toInt()
                binding.pbInternalMemory.progress = (totalInternalSDCardMb - freeInternalSDCardMb).toInt()
            } else binding.llInternalMemory.visibility = View.GONE

            val sdcard2 = UtilsStorage.pathRemovingSDCard(this)
            if (sdcard2 != null) {
                binding.llExternalMemory.visibility = View.VISIBLE
                val fileExternalSDCard = File(sdcard2)
                val totalExternalSDCard = fileExternalSDCard.totalSpace
                val freeExternalSDCard = fileExternalSDCard.freeSpace
                binding.tvExternalMemoryTotal.text = getString(R.string.total) + ": " +
                        Formatter.formatFileSize(this, totalExternalSDCard)
                binding.tvExternalMemoryUsed.text = getString(R.string.used) + ": " +
                        Formatter.formatFileSize(this, totalExternalSDCard - freeExternalSDCard) +
                        " (" + "%.2f".format((totalExternalSDCard.toFloat() - freeExternalSDCard.toFloat()) / totalExternalSDCard.toFloat() * 100) + "%)"
                binding.tvExternalMemoryFree.text = getString(R.string.free) + ": " +
                        Formatter.formatFileSize(this, freeExternalSDCard) +
                        " (" + "%.2f".format(freeExternalSDCard.toFloat() / totalExternalSDCard * 100) + "%)"
                val totalExternalSDCardMb = totalExternalSDCard / 1024
                val freeExternalSDCardMb = freeExternalSDCard / 1024
                binding.pbExternalMemory.max = totalExternalSDCardMb.toInt()
                binding.pbExternalMemory.progress = (totalExternalSDCardMb - freeExternalSDCardMb).toInt()
            } else binding.llExternalMemory.visibility = View.GONE

        } else {
            binding.llInternalMemory.visibility = View.GONE
            binding.llExternalMemory.visibility = View.GONE
        }

        // This follows the isCleared flag, not the permission result, so the bar style and the
        // button change even when both storage blocks are hidden.
        if (ActivityMain.isCleared) {
            binding.pbInternalMemory.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.pb_horizontal, theme)
            binding.pbExternalMemory.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.pb_horizontal, theme)
            binding.bMainOptimization.visibility = View.GONE
        } else {
            binding.pbInternalMemory.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.pb_horizontal_red, theme)
            binding.pbExternalMemory.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.pb_horizontal_red, theme)
            binding.bMainOptimization.visibility = View.VISIBLE
            binding.bMainOptimization.setOnClickListener {
                // Optimization starts only through the storage permission request, whose callback
                // is UpdateRomAction.
                UtilsStorage.requestPermission(this, UpdateRomAction(this))
            }
        }
    }

    /**
     * Frees the ad objects and the battery receiver before the activity goes away. Unregistering
     * is wrapped because registration in onCreate may have failed.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        try {
            unregisterReceiver(brBattery)
        } catch (_:Exception) {}
        super.onDestroy()
    }

    /**
     * Uses reflection over the public static fields of Build.VERSION_CODES and returns the name of
     * the first whose Int value equals SDK_INT; for example, 33 gives "TIRAMISU". Since the fields
     * are static, the Any() receiver is ignored. A field that cannot be read as Int throws, which
     * is caught and leaves -1, so that field never matches. If two constants share a value, the
     * one reflection lists first wins. The result is "" when nothing matches.
     */
    private fun getCurrentAndroidVersionName(): String {
        val buildVersionCodeFields = Build.VERSION_CODES::class.java.fields
        for (field in buildVersionCodeFields) {
            val fieldName = field.name
            var fieldValue = -1
            try {
                fieldValue = field.getInt(Any())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            if (fieldValue == Build.VERSION.SDK_INT) return fieldName
        }
        return ""
    }

    /**
     * Drops the manufacturer when the model already starts with it, ignoring case, then
     * upper-cases the first character. For example, "samsung" with "SM-G991B" gives "Samsung
     * SM-G991B", and "Google" with "Google Pixel 7" gives "Google Pixel 7".
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val deviceName = if (model.startsWith(manufacturer, true)) model else "$manufacturer $model"
        return deviceName.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
    }

    /**
     * Runs on an IO coroutine because summing package sizes is slow, then posts the totals to the
     * main thread.
     */
    private fun getAppsInfo() {
        GlobalScope.launch(Dispatchers.IO) {
            // On Android 11 (R) and later the app list comes from activities with the launcher
            // category, one entry per package after distinctBy. Below that, every installed
            // application is listed.
            val installedApplications = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            else {
                val intent = Intent(Intent.ACTION_MAIN, null).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
                val appInfos = ArrayList<ApplicationInfo>()
                for (info in packageManager.queryIntentActivities(intent, 0).distinctBy { it.activityInfo.packageName })
                    appInfos.add(info.activityInfo.applicationInfo)
                appInfos
            }

            var systemAppsSize = 0L
            var userAppsSize = 0L
            var systemAppsCount = 0
            var userAppsCount = 0

            for (i in installedApplications.indices) {
                // The app's own package adds its size to the user total but is not counted in
                // userAppsCount.
                if (installedApplications[i].packageName != packageName) {
                    if (UtilsAppUsage.isAppSystem(installedApplications[i])) {
                        systemAppsSize += UtilsAppUsage.getPackageSize(this@ActivityDeviceInfo, installedApplications[i])
                        ++systemAppsCount
                    } else {
                        userAppsSize += UtilsAppUsage.getPackageSize(this@ActivityDeviceInfo, installedApplications[i])
                        ++userAppsCount
                    }
                } else userAppsSize += UtilsAppUsage.getPackageSize(this@ActivityDeviceInfo, installedApplications[i])
            }

            // showAppsInfo touches views, so it has to run on the main thread.
            withContext(Dispatchers.Main) {
                showAppsInfo(systemAppsCount, userAppsCount, systemAppsSize, userAppsSize)
            }
        }
    }

    /**
     * Rebuilds the whole battery section from each ACTION_BATTERY_CHANGED intent it receives. Each
     * time it also replaces the temperature click listener, so the toggle always uses the latest
     * reading.
     */
    private val brBattery = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // With no context or intent, every battery field shows unknown and nothing else is
            // updated.
            if (context == null || intent == null) {
                binding.tvBatteryStatus.text = getString(R.string.unknown)
                binding.tvBatteryChargerType.text = getString(R.string.unknown)
                binding.tvBatteryHealth.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
                binding.tvBatteryHealth.text = getString(R.string.unknown)
                binding.tvBatteryTechnology.text = getString(R.string.unknown)
                binding.tvBatteryVoltage.text = getString(R.string.unknown)
                binding.tvBatteryLevel.text = getString(R.string.unknown)
                binding.tvBatteryCapacityCurrent.text = getString(R.string.unknown)
                binding.tvBatteryCapacityTotal.text = getString(R.string.unknown)
                return
            }
            binding.tvBatteryStatus.text =
                when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                    BatteryManager.BATTERY_STATUS_CHARGING -> getString(R.string.charging)
                    BatteryManager.BATTERY_STATUS_DISCHARGING -> getString(R.string.discharging)
                    BatteryManager.BATTERY_STATUS_FULL -> getString(R.string.full)
                    BatteryManager.BATTERY_STATUS_NOT_CHARGING -> getString(R.string.not_charging)
                    BatteryManager.BATTERY_STATUS_UNKNOWN -> getString(R.string.unknown)
                    else -> getString(R.string.unknown)
                }
            binding.tvBatteryChargerType.text =
                when (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
                    BatteryManager.BATTERY_PLUGGED_AC -> getString(R.string.charger_ac)
                    BatteryManager.BATTERY_PLUGGED_USB -> getString(R.string.charger_usb)
                    BatteryManager.BATTERY_PLUGGED_WIRELESS -> getString(R.string.charger_wireless)
                    else -> "-"
                }
            // Cold, dead, overheat, over voltage and unspecified failure are shown in red. Good,
            // unknown and any other value use the primary color.
            binding.tvBatteryHealth.text =
                when (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
                    BatteryManager.BATTERY_HEALTH_COLD -> {
                        binding.tvBatteryHealth.setTextColor(colorRedHoloDark)
                        getString(R.string.cold)
                    }
                    BatteryManager.BATTERY_HEALTH_DEAD -> {
                        binding.tvBatteryHealth.setTextColor(colorRedHoloDark)
                        getString(R.string.dead)
                    }
                    BatteryManager.BATTERY_HEALTH_GOOD -> {
                        binding.tvBatteryHealth.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
                        getString(R.string.good)
                    }
                    BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                        binding.tvBatteryHealth.setTextColor(colorRedHoloDark)
                        getString(R.string.overheat)
                    }
                    BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                        binding.tvBatteryHealth.setTextColor(colorRedHoloDark)
                        getString(R.string.over_voltage)
                    }
                    BatteryManager.BATTERY_HEALTH_UNKNOWN -> {
                        binding.tvBatteryHealth.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
                        getString(R.string.unknown)
                    }
                    BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                        binding.tvBatteryHealth.setTextColor(colorRedHoloDark)
                        getString(R.string.unspecified_failure)
                    }
                    else -> {
                        binding.tvBatteryHealth.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
                        getString(R.string.unknown)
                    }
                }
            binding.tvBatteryTechnology.text = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
            (intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, Int.MIN_VALUE)).let {
                // The voltage extra is in millivolts, so 4123 shows "4.123 V". A missing extra
                // shows "-".
                if (it != Int.MIN_VALUE) binding.tvBatteryVoltage.text = (it / 1000.0f).toString() + " V"
                else binding.tvBatteryVoltage.text = "-"
            }
            // Level is scaled to a percentage, so level 180 with scale 200 gives 90. If both
            // extras are missing, -100 / -1.0 gives 100.
            val level = (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toFloat()).toInt()
            (intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0)).let { if (it != 0) binding.ivBatteryLevel.setImageResource(it) }
            binding.tvBatteryLevel.text = "$level%"
            // The threshold is read from Prefs on every broadcast, so a new seek bar value applies
            // at the next update.
            if (level <= Prefs.batteryLowPercents(this@ActivityDeviceInfo)) {
                binding.tvBatteryLevel.setTextColor(colorRedHoloDark)
                binding.ivBatteryLevel.imageTintList = ColorStateList.valueOf(colorRedHoloDark)
            } else {
                binding.tvBatteryLevel.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
                binding.ivBatteryLevel.imageTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            }
            // A getter returning 0 means unsupported, so unknown is shown instead of "0 mAh".
            binding.tvBatteryCapacityCurrent.text = if (getBatteryCapacityCurrent(context) == 0) getString(R.string.unknown)
                                                    else "${getBatteryCapacityCurrent(context)} mAh"
            binding.tvBatteryCapacityTotal.text = if (getBatteryCapacityTotal(context) == 0) getString(R.string.unknown)
                                                  else "${getBatteryCapacityTotal(context)} mAh"
            // The extra is in tenths of a degree Celsius, so 315 becomes 31.5.
            var temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f
            // Fallback value when the battery reports no usable temperature
            if (temperature < 1.0f) temperature = Random.nextInt(27, 34).toFloat()
            // The reading after the fallback is stored in Prefs. The offset from temperatureInc is
            // added only when it is displayed.
            Prefs.temperatureReal(context, temperature)
            val temperatureInc = Prefs.temperatureInc(this@ActivityDeviceInfo)
            prepareTemperature(this@ActivityDeviceInfo, temperature, temperatureInc)
            // Tapping flips the unit stored in Prefs and redraws with the temperature and offset
            // captured from this broadcast.
            binding.llBatteryTemperature.setOnClickListener {
                Prefs.isTemperatureInC(this@ActivityDeviceInfo, !Prefs.isTemperatureInC(this@ActivityDeviceInfo))
                prepareTemperature(this@ActivityDeviceInfo, temperature, temperatureInc)
                // Only report back when started from within this app
                if (callingPackage == packageName || callingActivity?.packageName == packageName)
                    this@ActivityDeviceInfo.setResult(Activity.RESULT_OK, Intent("com.cynoto.xpoptimizer.ACTION_REREGISTER_BROADCAST"))
            }
            // A positive offset turns both temperature labels red and shows the cooling button,
            // which starts ActivityOptimizationCool.
            if (temperatureInc > 0) {
                binding.tvBatteryTemperatureCurrent.setTextColor(colorRedHoloDark)
                binding.tvBatteryTemperatureNonSelected.setTextColor(colorRedHoloDark)
                binding.bBatteryTemperatureCooling.visibility = View.VISIBLE
            } else {
                binding.tvBatteryTemperatureCurrent.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
                binding.tvBatteryTemperatureNonSelected.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
                binding.bBatteryTemperatureCooling.visibility = View.GONE
            }
        }

        // Shows temperature + i in the unit chosen in Prefs, converting through
        // Prefs.convertTemperatureCtoF for Fahrenheit. The second label shows the other unit,
        // which a tap switches to. For example, 31.5 with offset 2 in Celsius shows "33.5°C", with
        // "°F" as the other unit.
        private fun prepareTemperature(info: ActivityDeviceInfo, temperature: Float, i: Int) {
            if (Prefs.isTemperatureInC(info)) {
                info.binding.tvBatteryTemperatureCurrent.text = "%.1f".format(temperature + i) + "\u00B0C"
                info.binding.tvBatteryTemperatureNonSelected.text = "\u00B0F"
            } else {
                info.binding.tvBatteryTemperatureCurrent.text = "%.1f".format(Prefs.convertTemperatureCtoF(temperature + i)) + "\u00B0F"
                info.binding.tvBatteryTemperatureNonSelected.text = "\u00B0C"
            }
        }

        // Returns the charge counter in mAh (the platform reports µAh), or 0 when the platform
        // reports it as unsupported with Int.MIN_VALUE.
        private fun getBatteryCapacityCurrent(context: Context): Int {
            val manager = context.getSystemService(BATTERY_SERVICE) as BatteryManager
            val property = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
            return if (property != Int.MIN_VALUE) property / 1000 else 0
        }

        // Estimates full capacity from the current charge in mAh and the charge percentage. For
        // example, a counter of 2,345,678 µAh at 47% gives 2345 * 100 / 47 = 4989 mAh using
        // integer division. It returns 0 when either property is unsupported or the percentage is
        // 0.
        private fun getBatteryCapacityTotal(context: Context): Int {
            val manager = context.getSystemService(BATTERY_SERVICE) as BatteryManager
            val property1 = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
            val property2 = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            return if (property1 != Int.MIN_VALUE && property2 != Int.MIN_VALUE && property2 != 0) property1 / 1000 * 100 / property2 else 0
        }
    }
}
