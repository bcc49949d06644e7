/*
 * Drives a home-screen widget that shows temperature, storage use and RAM use, and opens the
 * splash activity with one of three actions or with none. onReceive reroutes update broadcasts to
 * onUpdate using the single widget id held in Prefs. onUpdate builds the RemoteViews, fills them
 * through updateTextInfo, attaches four click intents, and pushes them to the manager after a
 * two-second delay. onEnabled and onDisabled write 1 and -1 to the same preference that onUpdate
 * overwrites with each real id. Titles turn a fixed dark red when the matching ActivityMain flag
 * is unset or the temperature offset is positive.
 */
package com.cynoto.xpoptimizer.services

import android.app.ActivityManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.widget.RemoteViews
import androidx.core.content.res.ResourcesCompat
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivityMain
import com.cynoto.xpoptimizer.ui.ActivitySplash
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File

/*
~ Widget layout and information.
~ Shows temperature, storage and RAM usage, with shortcuts to cool, clean and boost.
*/
class Widget : AppWidgetProvider() {

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        if (context != null) Prefs.idWidgetInstalled(context, 1)
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) Prefs.idWidgetInstalled(context, -1)
    }

    /**
     * This catches the update action, including the one sent by updateWidget, which carries no
     * widget id extra. It redraws only the id last stored in Prefs.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (context != null) {
            if (intent?.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            (context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager).also {
                this@Widget.onUpdate(
                    context,
                    it,
                    intArrayOf(Prefs.idWidgetInstalled(context))
                )
            }
        }
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (context != null && appWidgetManager != null && appWidgetIds != null) {
            for (appWidgetId in appWidgetIds) {
                // Stores the id so later updateWidget broadcasts can target it; with several
                // widgets, only the last id in the loop remains.
                Prefs.idWidgetInstalled(context, appWidgetId)
                val views = RemoteViews(context.packageName, R.layout.widget)
                updateTextInfo(context, UtilsStorage.checkPermission(context), views)
                // Each PendingIntent has its own request code (12 to 15) and its own action, so
                // the four click targets open the splash activity with distinct intents.
                Intent(context, ActivitySplash::class.java).also {
                    views.setOnClickPendingIntent(
                        R.id.widget_iv_launch_app,
                        PendingIntent.getActivity(context, 12, it, Constants.FLAGS_PENDING_INTENT)
                    )
                }
                Intent(context, ActivitySplash::class.java).apply {
                    action = "com.cynoto.xpoptimizer.ACTION_START_COOL"
                }.also {
                    views.setOnClickPendingIntent(
                        R.id.widget_fl_cool,
                        PendingIntent.getActivity(context, 13, it, Constants.FLAGS_PENDING_INTENT)
                    )
                }
                Intent(context, ActivitySplash::class.java).apply {
                    action = "com.cynoto.xpoptimizer.ACTION_START_CLEAN"
                }.also {
                    views.setOnClickPendingIntent(
                        R.id.widget_fl_clean,
                        PendingIntent.getActivity(context, 14, it, Constants.FLAGS_PENDING_INTENT)
                    )
                }
                Intent(context, ActivitySplash::class.java).apply {
                    action = "com.cynoto.xpoptimizer.ACTION_START_BOOST"
                }.also {
                    views.setOnClickPendingIntent(
                        R.id.widget_fl_boost,
                        PendingIntent.getActivity(context, 15, it, Constants.FLAGS_PENDING_INTENT)
                    )
                }
                // The views are pushed two seconds later on the main looper. The loop does not
                // wait, so each id schedules its own delayed update.
                Handler(Looper.getMainLooper()).postDelayed({
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                }, 2000)
            }
        }
    }

    private fun updateTextInfo(context: Context, isAccessSD: Boolean, root: RemoteViews) {
        var textTemperature: String
        // The offset is added to the stored real reading before formatting, e.g. 35.0 plus 2.0
        // shows 37.0°C. When the Celsius pref is off, the sum is converted and shown in °F.
        val temp_inc = Prefs.temperatureInc(context)
        if (Prefs.isTemperatureInC(context)){
            textTemperature = String.format("%.1f", Prefs.temperatureReal(context)+temp_inc) + "°C"
            root.setTextViewText(R.id.widget_tv_cool_temperature_value,textTemperature)
        }
        else{
            val t = Prefs.convertTemperatureCtoF(Prefs.temperatureReal(context)+temp_inc)
            textTemperature = String.format("%.1f", t) + "°F"
            root.setTextViewText(R.id.widget_tv_cool_temperature_value,textTemperature)
        }
        // Any positive offset marks the cool title red; zero or a negative offset keeps the
        // primary colour.
        if (temp_inc > 0) root.setTextColor(R.id.widget_tv_cool_title, Constants.COLOR_HOLO_RED_DARK)
        else root.setTextColor(R.id.widget_tv_cool_title, ResourcesCompat.getColor(context.resources, R.color.colorPrimary, context.theme))
        // Storage figures appear only with permission; internal and removable card sizes are
        // summed, and a path returned as null is skipped.
        if (isAccessSD) {
            var allBytes = 0L
            var freeBytes = 0L
            UtilsStorage.pathInternalSDCard(context)?.also {
                File(it).apply {
                    allBytes += totalSpace
                    freeBytes += freeSpace
                }
            }
            UtilsStorage.pathRemovingSDCard(context)?.also {
                File(it).apply {
                    allBytes += totalSpace
                    freeBytes += freeSpace
                }
            }
            val usedBytes = allBytes.minus(freeBytes)
            val usedKb = usedBytes / 1024
            // The percentage is computed in KB: 48 GB used of 64 GB gives 75. If both paths are
            // null, allBytes is 0 and the float division gives NaN, which toInt turns into 0.
            // freeBytes is then also 0, so only the label is shown.
            val percentMStorage = (usedKb.toFloat() * 100 / (allBytes / 1024)).toInt()
            if (freeBytes > 0){
                root.setTextViewText(R.id.widget_tv_clean_memory_percents,
                    context.getString(R.string.memory).plus(" ($percentMStorage%)"))
                root.setTextViewText(R.id.widget_tv_clean_memory_values, Formatter.formatFileSize(
                    context, usedBytes) + " / " + Formatter.formatFileSize(context, allBytes))
            }else {
                root.setTextViewText(R.id.widget_tv_clean_memory_percents, context.getString(R.string.memory))
                root.setTextViewText(R.id.widget_tv_clean_memory_values, "")
            }
        }else {
            root.setTextViewText(R.id.widget_tv_clean_memory_percents, context.getString(R.string.memory))
            root.setTextViewText(R.id.widget_tv_clean_memory_values, "")
        }
        // isCleared and isBoosted are read directly from ActivityMain's class-level state, so the
        // colours follow whatever this process last set there.
        if (!ActivityMain.isCleared) root.setTextColor(R.id.widget_tv_clean_title,
            Constants.COLOR_HOLO_RED_DARK)
        else root.setTextColor(R.id.widget_tv_clean_title,
            ResourcesCompat.getColor(context.resources, R.color.colorPrimary, context.theme))
        // RAM use is totalMem minus availMem, taken in KB for the percentage: 6 GB used of 8 GB
        // gives 75.
        val mi = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(mi)
        val allMemoryKb = mi.totalMem / 1024
        val percentRam = (mi.totalMem - mi.availMem) / 1024 * 100f / allMemoryKb
        root.setTextViewText(R.id.widget_tv_boost_ram_percents, context.getString(R.string.ram).plus(
            " (${percentRam.toInt()}%)"))
        root.setTextViewText(R.id.widget_tv_boost_ram_values, (mi.totalMem - mi.availMem).let {
            Formatter.formatFileSize(context, it) + " / " +
            Formatter.formatFileSize(context, mi.totalMem)
        })
        if (!ActivityMain.isBoosted) root.setTextColor(R.id.widget_tv_boost_title, Constants.COLOR_HOLO_RED_DARK)
        else root.setTextColor(R.id.widget_tv_boost_title, ResourcesCompat.getColor(context.resources, R.color.colorPrimary, context.theme))
    }

    companion object {
        /**
         * Being a var, this can be reassigned by callers. The default sends an explicit broadcast
         * to this provider with the update action and no ids, which onReceive turns into a redraw
         * of the stored id. A null context does nothing.
         */
        var updateWidget: (Context?) -> Unit = {
            it?.apply {
                this.sendBroadcast(Intent(
                    this,
                    Widget::class.java
                ).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            }
        }
    }
}
