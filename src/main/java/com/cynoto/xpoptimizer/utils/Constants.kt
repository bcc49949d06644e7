/*
 * Holds app-wide constants: PendingIntent flags and request codes, notification IDs, intent action
 * strings, an extra key, shared bitmap decode options, a colour and time periods in milliseconds.
 * Request codes and notification IDs are separate number ranges, so a value like 1 may appear in
 * both without conflict.
 */
package com.cynoto.xpoptimizer.utils

import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import java.util.concurrent.TimeUnit

object Constants {
    /**
     * On API 23 and above, PendingIntents are created immutable; on older versions
     * FLAG_UPDATE_CURRENT is used instead.
     */
    var FLAGS_PENDING_INTENT=if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) FLAG_IMMUTABLE else FLAG_UPDATE_CURRENT




    /**
     * Android matches PendingIntents partly by request code, so each code here is distinct to keep
     * one PendingIntent from replacing another with the same intent.
     */
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_APP_INSTALLED_FROM_APK_FOUND=0


    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_BAR_LAUNCH_ACTIVITY_SPLASH=1
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_BAR_LAUNCH_CHECK_APPS=2
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_BAR_LAUNCH_APPS_BOOSTER=3
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_BAR_LAUNCH_COOL=4
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_BAR_LAUNCH_FUNCTIONS=5
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_OPTIMIZATION_NEEDED=6
    const val PENDING_INTENT_REQUEST_CODE_DELAY_NOTIFICATION_OPTIMIZATION_NEEDED=7
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_CHECK_APPS=8
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_MESSENGERS_CLEANER=9

    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_AUTO_BACKUP=10
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_AUTO_BACKUP_CANCEL=11
    const val PENDING_INTENT_REQUEST_CODE_WIDGET_LAUNCH_ACTIVITY_SPLASH=12
    const val PENDING_INTENT_REQUEST_CODE_WIDGET_LAUNCH_COOL=13
    const val PENDING_INTENT_REQUEST_CODE_WIDGET_LAUNCH_CLEAN=14
    const val PENDING_INTENT_REQUEST_CODE_WIDGET_LAUNCH_BOOST=15
    const val PENDING_INTENT_REQUEST_CODE_WIDGET_REQUEST=16

    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_BATTERY_IS_FULLY_CHARGED=17
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_BATTERY_LOW=18
    const val PENDING_INTENT_REQUEST_CODE_NOTIFICATION_DETECT_SUCCESSFUL_INTERNET_CONNECTION=19

    /**
     * Posting a notification with an ID that is already showing replaces that notification, so
     * each kind gets its own ID.
     */
    const val NOTIFICATION_ID_NOTIFICATION_BAR=1
    const val NOTIFICATION_ID_OPTIMIZATION_NEEDED=2
    const val NOTIFICATION_ID_CHECK_APPS=3
    const val NOTIFICATION_ID_MESSENGERS_CLEANER_FILES_FOUND=4
    const val NOTIFICATION_ID_APP_INSTALLED_FROM_APK_FOUND=5
    const val NOTIFICATION_ID_AUTO_BACKUP=6
    const val NOTIFICATION_ID_BATTERY_IS_FULLY_CHARGED=7
    const val NOTIFICATION_ID_BATTERY_LOW=8
    const val NOTIFICATION_ID_DETECT_SUCCESSFUL_INTERNET_CONNECTION=9


    /**
     * Key for the intent extra that carries a file path.
     */
    const val EXTRA_STRING_absolutPathOfFile_DEFAULT_="absolutPathOfFile"

    /**
     * Actions are prefixed with the app package so they stay distinct from other apps' broadcasts.
     */
    const val ACTION_START_APPS_BOOSTER="com.cynoto.xpoptimizer.ACTION_START_APPS_BOOSTER"
    const val ACTION_START_CHECK_APPS="com.cynoto.xpoptimizer.ACTION_START_CHECK_APPS"
    const val ACTION_START_MESSENGERS_CLEANER="com.cynoto.xpoptimizer.ACTION_START_MESSENGERS_CLEANER"
    const val ACTION_START_CLEAN="com.cynoto.xpoptimizer.ACTION_START_CLEAN"
    const val ACTION_START_BOOST="com.cynoto.xpoptimizer.ACTION_START_BOOST"
    const val ACTION_START_COOL="com.cynoto.xpoptimizer.ACTION_START_COOL"
    const val ACTION_START_ANTI_THEFT="com.cynoto.xpoptimizer.ACTION_START_ANTI_THEFT"
    const val ACTION_START_VPN="com.cynoto.xpoptimizer.ACTION_START_VPN"
    const val ACTION_CANCEL_AUTO_BACKUP="com.cynoto.xpoptimizer.ACTION_CANCEL_AUTO_BACKUP"
    const val ACTION_SHOW_NOTIFICATION_OPTIMIZATION_NEEDED="com.cynoto.xpoptimizer.ACTION_SHOW_NOTIFICATION_OPTIMIZATION_NEEDED"
    const val ACTION_LAUNCH_FUNCTIONS="com.cynoto.xpoptimizer.ACTION_LAUNCH_FUNCTIONS"
    const val ACTION_CLEAR_URL_OF_DETECTOR_SUCCESSFUL_INTERNET_CONNECTION="com.cynoto.xpoptimizer.ACTION_CLEAR_URL_OF_DETECTOR_SUCCESSFUL_INTERNET_CONNECTION"
    const val ACTION_DELETE_APK_FILE="com.cynoto.xpoptimizer.ACTION_DELETE_APK_FILE"
    const val ACTION_REREGISTER_BROADCAST="com.cynoto.xpoptimizer.ACTION_REREGISTER_BROADCAST"


    /**
     * One shared Options instance, so any change to it affects every decode that uses it.
     */
    val BITMAP_OPTIONS = BitmapFactory.Options().apply {
        inJustDecodeBounds = false
        // A sample size of 4 decodes at a quarter of the width and height; for example, 2000x1000
        // becomes 500x250, which is one sixteenth of the pixels.
        inSampleSize=4
    }


    /**
     * Parsed once to an ARGB int; a #RRGGBB string gets full alpha.
     */
    val COLOR_HOLO_RED_DARK=Color.parseColor("#cc0000")


     /**
      * 4 hours, which is 14,400,000 ms. This is a val, not a const, because it comes from a
      * TimeUnit call at object init.
      */
     val TIME_PERIOD_COOLING_DEVICE=TimeUnit.HOURS.toMillis(4)

     /**
      * 10 minutes, which is 600,000 ms.
      */
     val TIME_PERIOD_UPDATE_TEMPERATURE_INC=TimeUnit.MINUTES.toMillis(10);


     /**
      * 1 day, which is 86,400,000 ms.
      */
     val TIME_PERIOD_CHECK_APPS=TimeUnit.DAYS.toMillis(1)
}
