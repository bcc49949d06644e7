/*
 * Keeps the app's settings, flags and timestamps in one SharedPreferences file, named by PREFS.
 * Most settings have a pair of same-named overloads: the one taking only a Context reads a key
 * with a fixed fallback, and the one with an extra value argument writes that key through apply().
 * Every accessor fetches the file again from the given Context with MODE_MULTI_PROCESS, so callers
 * need no reference to the preferences object. temperatureInc is the one reader that combines
 * keys: it checks the cooling and last-update timestamps before it returns a stored value that it
 * replaces with a new random number at intervals. convertTemperatureCtoF is the only function that
 * touches no storage.
 */
package com.cynoto.xpoptimizer.utils

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * A singleton with no fields apart from constants; every value it exposes lives in the preferences
 * file, so separate calls share state only through that file.
 */
object Prefs {

    /**
     * Each constant's string value is the key actually written to disk; the
     * EXTRA_<TYPE>_<name>_DEFAULT_<x> identifiers only describe type and fallback, while the real
     * fallback is the literal passed in each getter. Renaming an identifier is harmless, but
     * changing a string value leaves data saved under the old key unread.
     */
    private const val EXTRA_BOOLEAN_isAcceptedPrivacyPolicy_DEFAULT_false = "isAcceptedPrivacyPolicy"
    private const val EXTRA_BOOLEAN_isActivatedAlarm_DEFAULT_false = "isActivatedAlarm"
    private const val EXTRA_BOOLEAN_isActivateAlarmIfSomeoneMovesDevice_DEFAULT_false = "isActivateAlarmIfSomeoneMovesDevice"
    private const val EXTRA_BOOLEAN_isActiveAppsBooster_DEFAULT_false = "isActiveAppsBooster"
    private const val EXTRA_BOOLEAN_isActiveNotifications_DEFAULT_true = "isActiveNotifications"
    private const val EXTRA_BOOLEAN_isDisableNotificationsFromOtherApps_DEFAULT_false = "isDisableNotificationsFromOtherApps"
    private const val EXTRA_BOOLEAN_isDisplayedOnboard_DEFAULT_false = "isDisplayedOnboard"
    private const val EXTRA_BOOLEAN_isEnabledAutoBackup_DEFAULT_false = "isEnabledAutoBackup"
    private const val EXTRA_BOOLEAN_isPremium_DEFAULT_false = "isPremium"
    private const val EXTRA_BOOLEAN_isPressedRate_DEFAULT_false = "isPressedRate"
    private const val EXTRA_BOOLEAN_isRequestedAutoStartPermission_DEFAULT_false = "isRequestedAutoStartPermission"
    private const val EXTRA_BOOLEAN_isTakePhotoIfTryingToUnlockScreenIsIncorrectly_DEFAULT_false = "isTakePhotoIfTryingToUnlockScreenIsIncorrectly"
    private const val EXTRA_BOOLEAN_isTakePhotoIfUnlockedScreen_DEFAULT_false = "isTakePhotoIfUnlockedScreen"
    private const val EXTRA_BOOLEAN_isTemperatureInC_DEFAULT_true = "isTemperatureInC"
    private const val EXTRA_BOOLEAN_isTrackLaunchedAppsAfterUnblockingScreen_DEFAULT_false = "isTrackLaunchedAppsAfterUnblockingScreen"
    private const val EXTRA_BOOLEAN_isUsedFunction_DEFAULT_false = "isUsedFunction"
    private const val EXTRA_BOOLEAN_isViewList_DEFAULT_false = "isViewList"
    private const val EXTRA_BOOLEAN_isWorkingAutoBackup_DEFAULT_false = "isWorkingAutoBackup"
    private const val EXTRA_FLOAT_temperatureReal_DEFAULT_28_0 = "temperatureReal"
    private const val EXTRA_INT_batteryLastSavedPercents_DEFAULT_0 = "batteryLastSavedPercents"
    private const val EXTRA_INT_batteryLowPercents_DEFAULT_30 = "batteryLowPercents"
    /**
     * Held as a plain Int: no code here limits writes to the 0 to 3 range that the key's name
     * lists, and the getter falls back to 1.
     */
    private const val EXTRA_INT_compressionLevel0Low1Normal2High3VeryHighest_DEFAULT_1 = "compressionLevel0Low1Normal2High3VeryHighest"
    private const val EXTRA_INT_idWidgetInstalled_DEFAULT_minus_1 = "idWidgetInstalled"
    /**
     * The getter's fallback is the literal 2, not a named constant, so the name and the number
     * must be kept in step by hand.
     */
    private const val EXTRA_INT_internetConnectionTypeAutoBackup_DEFAULT_WIFI = "internetConnectionTypeAutoBackup"
    /**
     * A plain Int like the compression level: any value can be stored, and 0 is returned when
     * nothing was written.
     */
    private const val EXTRA_INT_stateForSaveReport0None1Success2Failed_DEFAULT_0 = "stateForSaveReport0None1Success2Failed"
    /**
     * The default part of the name is blank because the getter falls back to a random value from 4
     * to 7, not a constant.
     */
    private const val EXTRA_INT_temperatureInc_DEFAULT_ = "temperatureInc"
    private const val EXTRA_INT_typeApps_DEFAULT_0 = "typeApps"
    private const val EXTRA_LONG_spaceRequiredInCloudStorageForAutoBackupInBytes_DEFAULT_0 = "spaceRequiredInCloudStorageForAutoBackupInBytes"
    private const val EXTRA_LONG_timeLastAutoBackupCompleted_DEFAULT_0 = "timeLastAutoBackupCompleted"
    private const val EXTRA_LONG_timeLastAutoBackup_DEFAULT_0 = "timeLastAutoBackup"
    private const val EXTRA_LONG_timeLastCheckAppsUsed_DEFAULT_0 = "timeLastCheckAppsUsed"
    private const val EXTRA_LONG_timeLastCoolingDevice_DEFAULT_0 = "timeLastCoolingDevice"
    private const val EXTRA_LONG_timeLastScanningMessengers_DEFAULT_0 = "timeLastScanningMessengers"
    private const val EXTRA_LONG_timeLastScreenOff_DEFAULT_0 = "timeLastScreenOff"
    private const val EXTRA_LONG_timeLastScreenUnblocked_DEFAULT_0 = "timeLastScreenUnblocked"
    private const val EXTRA_LONG_timeLastUpdateTemperatureInc_DEFAULT_0 = "timeLastUpdateTemperatureInc"
    /**
     * Stored in milliseconds; the getter's fallback is 30 days computed with TimeUnit.
     */
    private const val EXTRA_LONG_timePeriodAutoBackup_DEFAULT_monthly = "timePeriodAutoBackup"
    private const val EXTRA_STRING_detectUrlSuccessConnection_DEFAULT_ = "detectUrlSuccessConnection"
    private const val EXTRA_STRING_installedPackageName_DEFAULT_ = "installedPackageName"
    private const val EXTRA_STRING_vpnLocation_DEFAULT_country_optimal = "vpnLocation"

    /**
     * Public so other code can open the same file; any reader must use this exact name and the
     * same mode to see the values written here.
     */
    const val PREFS = "Preferences"

    /**
     * Stays false until acceptPrivacyPolicy runs.
     */
    fun isAcceptedPrivacyPolicy(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isAcceptedPrivacyPolicy_DEFAULT_false, false)
    }

    /**
     * Only ever writes true; nothing in this object sets the flag back to false.
     */
    fun acceptPrivacyPolicy(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isAcceptedPrivacyPolicy_DEFAULT_false, true)
            .apply()
    }

    fun isDisplayedOnboard(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isDisplayedOnboard_DEFAULT_false, false)
    }

    /**
     * Same name as the getter; the extra Boolean argument is what makes this overload a write.
     */
    fun isDisplayedOnboard(context: Context, value: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isDisplayedOnboard_DEFAULT_false, value)
            .apply()
    }

    fun isPressedRate(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isPressedRate_DEFAULT_false, false)
    }

    fun isPressedRate(context: Context, isPressedRate: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isPressedRate_DEFAULT_false, isPressedRate)
            .apply()
    }

    fun isPremium(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isPremium_DEFAULT_false, false)
    }

    fun isPremium(context: Context, isPremium: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isPremium_DEFAULT_false, isPremium)
            .apply()
    }

    /**
     * The key is built per class name with a colon and a space, e.g. className "Foo" reads the key
     * "isUsedFunction: Foo", so each class has its own flag, defaulting to false.
     */
    fun isUsedFunction(context: Context, className: String): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean("$EXTRA_BOOLEAN_isUsedFunction_DEFAULT_false: $className", false)
    }

    /**
     * Must build the key exactly as the getter does, or the two will address different entries.
     */
    fun isUsedFunction(context: Context, className: String, value: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean("$EXTRA_BOOLEAN_isUsedFunction_DEFAULT_false: $className", value)
            .apply()
    }

    /**
     * Returns 28.0f until a value has been saved; the stored number is returned as is, whatever
     * isTemperatureInC says.
     */
    fun temperatureReal(context: Context): Float {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getFloat(EXTRA_FLOAT_temperatureReal_DEFAULT_28_0, 28.0f)
    }

    fun temperatureReal(context: Context, temperatureReal: Float) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putFloat(EXTRA_FLOAT_temperatureReal_DEFAULT_28_0, temperatureReal)
            .apply()
    }

    /**
     * Result flow: 0 while cooling; otherwise refresh the stored increment if its update period
     * has passed, then return the stored increment.
     */
    fun temperatureInc(context: Context): Int {
        var result = 0
        // No increase is reported while the device is still in its cooling period
        if (System.currentTimeMillis() < (timeLastCoolingDevice(context) + Constants.TIME_PERIOD_COOLING_DEVICE)) return result

        // On first use the stored update time is 0, so this branch fires once the current time
        // passes TIME_PERIOD_UPDATE_TEMPERATURE_INC milliseconds after the epoch.
        if (System.currentTimeMillis() >= (timeLastUpdateTemperatureInc(context) + Constants.TIME_PERIOD_UPDATE_TEMPERATURE_INC))
            // nextInt(4, 8) excludes the upper bound, so the stored increment is one of 4, 5, 6 or
            // 7; the call also restamps the update time.
            temperatureInc(context, Random.nextInt(4, 8))

        // apply() updates the in-memory map at once, so a value just written above is read back
        // here; the random fallback is used only while the key has never been written.
        result = context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getInt(EXTRA_INT_temperatureInc_DEFAULT_, Random.nextInt(4, 8))
        return result
    }

    fun temperatureInc(context: Context, temperatureInc: Int) {
        // Restamps the update time before storing the value, so an explicit write from a caller
        // also delays the next random refresh by a full period; the two writes are separate edits.
        timeLastUpdateTemperatureInc(context, System.currentTimeMillis())
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putInt(EXTRA_INT_temperatureInc_DEFAULT_, temperatureInc)
            .apply()
    }

    /**
     * Defaults to true, so a fresh install reports Celsius.
     */
    fun isTemperatureInC(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isTemperatureInC_DEFAULT_true, true)
    }

    fun isTemperatureInC(context: Context, value: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isTemperatureInC_DEFAULT_true, value)
            .apply()
    }

    /**
     * Pure arithmetic with no storage access: 28.0 becomes 1.8 × 28 + 32 = 82.4.
     */
    fun convertTemperatureCtoF(c: Float): Float {
        return 1.8f * c + 32
    }

    /**
     * Private; only temperatureInc reads it. A stored 0 puts the end of the cooling window
     * TIME_PERIOD_COOLING_DEVICE milliseconds after the epoch.
     */
    private fun timeLastCoolingDevice(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(EXTRA_LONG_timeLastCoolingDevice_DEFAULT_0, 0L)
    }

    /**
     * Public so callers can record a cooling time; storing the current time makes temperatureInc
     * return 0 until TIME_PERIOD_COOLING_DEVICE milliseconds have passed, if that period is
     * positive.
     */
    fun timeLastCoolingDevice(context: Context, timeLastCoolingDevice: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_timeLastCoolingDevice_DEFAULT_0, timeLastCoolingDevice)
            .apply()
    }

    /**
     * Private pair used only by the two temperatureInc overloads to time the random refresh.
     */
    private fun timeLastUpdateTemperatureInc(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(EXTRA_LONG_timeLastUpdateTemperatureInc_DEFAULT_0, 0L)
    }

    private fun timeLastUpdateTemperatureInc(context: Context, timeLastUpdateTemperatureInc: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_timeLastUpdateTemperatureInc_DEFAULT_0, timeLastUpdateTemperatureInc)
            .apply()
    }

    /**
     * Defaults to false; the stored flag is returned exactly as last written.
     */
    fun isActiveAppsBooster(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isActiveAppsBooster_DEFAULT_false, false)
    }

    fun isActiveAppsBooster(context: Context, isActive: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isActiveAppsBooster_DEFAULT_false, isActive)
            .apply()
    }

    /**
     * Defaults to false; this object only stores the choice and does not act on it.
     */
    fun isDisableNotificationsFromOtherApps(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isDisableNotificationsFromOtherApps_DEFAULT_false, false)
    }

    fun isDisableNotificationsFromOtherApps(context: Context, isDisableNotificationsFromOtherApps: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isDisableNotificationsFromOtherApps_DEFAULT_false, isDisableNotificationsFromOtherApps)
            .apply()
    }

    /**
     * Returns 0 until a value has been written; any Int is accepted by the setter.
     */
    fun typeApps(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getInt(EXTRA_INT_typeApps_DEFAULT_0, 0)
    }

    fun typeApps(context: Context, typeApps: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putInt(EXTRA_INT_typeApps_DEFAULT_0, typeApps)
            .apply()
    }

    /**
     * 0 means no screen-off time has been stored yet; the setter saves whatever Long it is given
     * without checking it.
     */
    fun timeLastScreenOff(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(EXTRA_LONG_timeLastScreenOff_DEFAULT_0, 0L)
    }

    fun timeLastScreenOff(context: Context, timeLastScreenOff: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_timeLastScreenOff_DEFAULT_0, timeLastScreenOff)
            .apply()
    }

    /**
     * Like timeLastScreenOff: 0 until a value is written, stored without any check against the
     * other timestamps.
     */
    fun timeLastScreenUnblocked(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(EXTRA_LONG_timeLastScreenUnblocked_DEFAULT_0, 0L)
    }

    fun timeLastScreenUnblocked(context: Context, timeLastScreenUnblocked: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_timeLastScreenUnblocked_DEFAULT_0, timeLastScreenUnblocked)
            .apply()
    }

    /**
     * Defaults to false, like the other photo option below; the two flags are independent keys.
     */
    fun isTakePhotoIfUnlockedScreen(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isTakePhotoIfUnlockedScreen_DEFAULT_false, false)
    }

    fun isTakePhotoIfUnlockedScreen(context: Context, isTakePhotoIfUnlockedScreen: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isTakePhotoIfUnlockedScreen_DEFAULT_false, isTakePhotoIfUnlockedScreen)
            .apply()
    }

    /**
     * Defaults to false and is read separately from isTakePhotoIfUnlockedScreen, so both, either
     * or neither can be on.
     */
    fun isTakePhotoIfTryingToUnlockScreenIsIncorrectly(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(
                EXTRA_BOOLEAN_isTakePhotoIfTryingToUnlockScreenIsIncorrectly_DEFAULT_false,
                false
            )
    }

    fun isTakePhotoIfTryingToUnlockScreenIsIncorrectly(context: Context, isTakePhotoIfTryingToUnlockScreenIsIncorrectly: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isTakePhotoIfTryingToUnlockScreenIsIncorrectly_DEFAULT_false, isTakePhotoIfTryingToUnlockScreenIsIncorrectly)
            .apply()
    }

    /**
     * Defaults to false; the setter overwrites it directly.
     */
    fun isTrackLaunchedAppsAfterUnblockingScreen(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isTrackLaunchedAppsAfterUnblockingScreen_DEFAULT_false, false)
    }

    fun isTrackLaunchedAppsAfterUnblockingScreen(context: Context, isTrackLaunchedAppsAfterUnblockingScreen: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isTrackLaunchedAppsAfterUnblockingScreen_DEFAULT_false, isTrackLaunchedAppsAfterUnblockingScreen)
            .apply()
    }

    /**
     * Returns 0 until set; because the value persists, a state written by one caller is still
     * there on the next read until something overwrites it.
     */
    fun stateForSaveReport0None1Success2Failed(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getInt(EXTRA_INT_stateForSaveReport0None1Success2Failed_DEFAULT_0, 0)
    }

    fun stateForSaveReport0None1Success2Failed(context: Context, stateForSaveReport0None1Success2Failed: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putInt(EXTRA_INT_stateForSaveReport0None1Success2Failed_DEFAULT_0, stateForSaveReport0None1Success2Failed)
            .apply()
    }

    /**
     * Defaults to false and keeps whatever value was last stored.
     */
    fun isActivatedAlarm(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isActivatedAlarm_DEFAULT_false, false)
    }

    fun isActivatedAlarm(context: Context, isActivatedAlarm: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isActivatedAlarm_DEFAULT_false, isActivatedAlarm)
            .apply()
    }

    /**
     * A separate key from isActivatedAlarm; nothing here links the two flags.
     */
    fun isActivateAlarmIfSomeoneMovesDevice(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isActivateAlarmIfSomeoneMovesDevice_DEFAULT_false, false)
    }

    fun isActivateAlarmIfSomeoneMovesDevice(context: Context, isActivateAlarmIfSomeoneMovesDevice: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isActivateAlarmIfSomeoneMovesDevice_DEFAULT_false, isActivateAlarmIfSomeoneMovesDevice)
            .apply()
    }

    /**
     * Defaults to false, so auto backup is off until a caller enables it.
     */
    fun isEnabledAutoBackup(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isEnabledAutoBackup_DEFAULT_false, false)
    }

    fun isEnabledAutoBackup(context: Context, isEnabledAutoBackup: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isEnabledAutoBackup_DEFAULT_false, isEnabledAutoBackup)
            .apply()
    }

    /**
     * 0 until written; kept apart from timeLastAutoBackupCompleted, and nothing here keeps the two
     * in any order.
     */
    fun timeLastAutoBackup(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(EXTRA_LONG_timeLastAutoBackup_DEFAULT_0, 0L)
    }

    fun timeLastAutoBackup(context: Context, timeLastAutoBackup: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_timeLastAutoBackup_DEFAULT_0, timeLastAutoBackup)
            .apply()
    }

    /**
     * 0 until written; it is a separate key, so it can differ from timeLastAutoBackup.
     */
    fun timeLastAutoBackupCompleted(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(EXTRA_LONG_timeLastAutoBackupCompleted_DEFAULT_0, 0L)
    }

    fun timeLastAutoBackupCompleted(context: Context, timeLastAutoBackupCompleted: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_timeLastAutoBackupCompleted_DEFAULT_0, timeLastAutoBackupCompleted)
            .apply()
    }

    /**
     * Fallback is TimeUnit.DAYS.toMillis(30) = 2,592,000,000 ms when no period has been saved.
     */
    fun timePeriodAutoBackup(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(EXTRA_LONG_timePeriodAutoBackup_DEFAULT_monthly, TimeUnit.DAYS.toMillis(30L))
    }

    fun timePeriodAutoBackup(context: Context, timePeriodAutoBackup: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_timePeriodAutoBackup_DEFAULT_monthly, timePeriodAutoBackup)
            .apply()
    }

    /**
     * Returns 2 when unset; any Int can be stored.
     */
    fun internetConnectionTypeAutoBackup(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getInt(EXTRA_INT_internetConnectionTypeAutoBackup_DEFAULT_WIFI, 2)
    }

    fun internetConnectionTypeAutoBackup(context: Context, internetConnectionTypeAutoBackup: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putInt(EXTRA_INT_internetConnectionTypeAutoBackup_DEFAULT_WIFI, internetConnectionTypeAutoBackup)
            .apply()
    }

    /**
     * Nothing in this object clears the flag, so it keeps whatever the last writer left, even
     * across process restarts.
     */
    fun isWorkingAutoBackup(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isWorkingAutoBackup_DEFAULT_false, false)
    }

    fun isWorkingAutoBackup(context: Context, isWorkingAutoBackup: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isWorkingAutoBackup_DEFAULT_false, isWorkingAutoBackup)
            .apply()
    }

    /**
     * Returns 0 until a size has been stored; the setter accepts any Long.
     */
    fun spaceRequiredInCloudStorageForAutoBackupInBytes(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(
                EXTRA_LONG_spaceRequiredInCloudStorageForAutoBackupInBytes_DEFAULT_0,
                0L
            )
    }

    fun spaceRequiredInCloudStorageForAutoBackupInBytes(context: Context, value: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_spaceRequiredInCloudStorageForAutoBackupInBytes_DEFAULT_0, value)
            .apply()
    }

    /**
     * Returns -1 when nothing was stored, so callers can tell "never set" apart from any
     * non-negative id.
     */
    fun idWidgetInstalled(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getInt(EXTRA_INT_idWidgetInstalled_DEFAULT_minus_1, -1)
    }

    fun idWidgetInstalled(context: Context, idWidgetInstalled: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putInt(EXTRA_INT_idWidgetInstalled_DEFAULT_minus_1, idWidgetInstalled)
            .apply()
    }

    /**
     * Falls back to 30 when unset; the setter does not clamp the value to 0 to 100.
     */
    fun batteryLowPercents(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getInt(EXTRA_INT_batteryLowPercents_DEFAULT_30, 30)
    }

    fun batteryLowPercents(context: Context, batteryLowPercents: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putInt(EXTRA_INT_batteryLowPercents_DEFAULT_30, batteryLowPercents)
            .apply()
    }

    /**
     * Returns 0 until a reading has been saved.
     */
    fun batteryLastSavedPercents(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getInt(EXTRA_INT_batteryLastSavedPercents_DEFAULT_0, 0)
    }

    fun batteryLastSavedPercents(context: Context, batteryLastSavedPercents: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putInt(EXTRA_INT_batteryLastSavedPercents_DEFAULT_0, batteryLastSavedPercents)
            .apply()
    }

    /**
     * 0 until the first scan time is stored.
     */
    fun timeLastScanningMessengers(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(EXTRA_LONG_timeLastScanningMessengers_DEFAULT_0, 0L)
    }

    fun timeLastScanningMessengers(context: Context, timeLastScanningMessengers: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_timeLastScanningMessengers_DEFAULT_0, timeLastScanningMessengers)
            .apply()
    }

    /**
     * Defaults to true, so notifications stay on until switched off.
     */
    fun isActiveNotifications(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isActiveNotifications_DEFAULT_true, true)
    }

    fun isActiveNotifications(context: Context, isActive: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isActiveNotifications_DEFAULT_true, isActive)
            .apply()
    }

    /**
     * 0 until the first check time is stored.
     */
    fun timeLastCheckAppsUsed(context: Context): Long {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getLong(EXTRA_LONG_timeLastCheckAppsUsed_DEFAULT_0, 0L)
    }

    fun timeLastCheckAppsUsed(context: Context, value: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putLong(EXTRA_LONG_timeLastCheckAppsUsed_DEFAULT_0, value)
            .apply()
    }

    /**
     * getString falls back to an empty string, and the setter accepts only a non-null String, so
     * the !! holds for values written through this object.
     */
    fun vpnLocation(context: Context): String {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getString(EXTRA_STRING_vpnLocation_DEFAULT_country_optimal, ""
            )!!
    }

    fun vpnLocation(context: Context, vpnLocation: String) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putString(EXTRA_STRING_vpnLocation_DEFAULT_country_optimal, vpnLocation)
            .apply()
    }

    /**
     * An empty string means no package name has been stored; the same !! reasoning as vpnLocation
     * applies.
     */
    fun installedPackageName(context: Context): String {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getString(EXTRA_STRING_installedPackageName_DEFAULT_, ""
            )!!
    }

    fun installedPackageName(context: Context, installedPackageName: String) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putString(EXTRA_STRING_installedPackageName_DEFAULT_, installedPackageName)
            .apply()
    }

    /**
     * Returns an empty string until set; callers must handle that case before using it.
     */
    fun detectUrlSuccessConnection(context: Context): String {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getString(EXTRA_STRING_detectUrlSuccessConnection_DEFAULT_, ""
            )!!
    }

    fun detectUrlSuccessConnection(context: Context, detectUrlSuccessConnection: String) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putString(EXTRA_STRING_detectUrlSuccessConnection_DEFAULT_, detectUrlSuccessConnection)
            .apply()
    }

    /**
     * Defaults to false, so the request counts as not yet made until it is recorded.
     */
    fun isRequestedAutoStartPermission(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(
                EXTRA_BOOLEAN_isRequestedAutoStartPermission_DEFAULT_false,
                false
            )
    }

    fun isRequestedAutoStartPermission(context: Context, value: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isRequestedAutoStartPermission_DEFAULT_false, value)
            .apply()
    }

    /**
     * Defaults to false; the stored Boolean is returned unchanged.
     */
    fun isViewList(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getBoolean(EXTRA_BOOLEAN_isViewList_DEFAULT_false, false)
    }

    fun isViewList(context: Context, value: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putBoolean(EXTRA_BOOLEAN_isViewList_DEFAULT_false, value)
            .apply()
    }

    /**
     * Falls back to 1 when unset.
     */
    fun compressionLevel0Low1Normal2High3VeryHighest(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getInt(
                EXTRA_INT_compressionLevel0Low1Normal2High3VeryHighest_DEFAULT_1,
                1
            )
    }

    /**
     * Stores the Int as given, without checking that it lies in the 0 to 3 range the name lists.
     */
    fun compressionLevel0Low1Normal2High3VeryHighest(context: Context, value: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .edit().putInt(EXTRA_INT_compressionLevel0Low1Normal2High3VeryHighest_DEFAULT_1, value)
            .apply()
    }

}
