/*
 * Automates the system app-details screen with a fixed chain of clicks that force-stops an app and
 * clears its cache, using accessibility events to drive each step. A companion-level integer,
 * action, holds the current step. The static launcher sets it and the service instance advances
 * it. Each window or content change from the settings, MIUI security center or system UI package
 * runs performAction for the current step. It then schedules delayCorrecting, which moves the step
 * on if the screen did not react in time. Buttons are found by text from the public title arrays,
 * with view-id fallbacks, and back presses are rationed by a shared counter.
 */
package com.cynoto.xpoptimizer.services

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.activity.result.ActivityResultLauncher
import com.cynoto.xpoptimizer.ui.ActivityOptimizationBoost
import com.cynoto.xpoptimizer.utils.OverlayStoppingApps
import com.cynoto.xpoptimizer.utils.Utils

/**
 * Acts on every accessibility event delivered to it once the user enables it in the system
 * accessibility settings, which isEnabled checks.
 */
class ServiceAccessibility : AccessibilityService() {

    /**
     * State here is static, so callers set it before the settings screen opens and the service
     * reads it later. action stays 0 until a launch, and onAccessibilityEvent does nothing while
     * it is 0.
     */
    companion object {
        // Первый шаг (открыли информацию о приложении) — останавливаем приложение
        private const val ACTION_SEARCH_BUTTON_FORCE_STOP = 1
        // Второй шаг (после нажатия СТОП — находим кнопку ОК в диалоге)
        private const val ACTION_SEARCH_BUTTON_OK_IN_DIALOG_FORCE_STOP = 2
        // Третий шаг (после нажатия ОК - чистим кеш приложения)
        private const val ACTION_SEARCH_BUTTON_STORAGE_USAGE = 3
        // Четвертый шаг (находим в информации о приложении кнопку CLEAR/ОЧИСТИТЬ, и сразу после нажатия (если она есть) то нажимаем кнопку OK)
        private const val ACTION_SEARCH_BUTTON_CLEAR_CACHE_OR_CLEAR = 4
        // Пятый шаг (после нажатия кнопки CLEAR/ОЧИСТИТЬ, нажимаем кнопку ОК в диалоге)
        private const val ACTION_SEARCH_BUTTON_CLEAR_CACHE_IN_DIALOG_CLEAR = 5
        // Шестой шаг (после нажатия ОК в диалоге)
        private const val ACTION_SEARCH_BUTTON_OK_IN_DIALOG_CLEAR_CACHE = 6
        // Процесс оптимизации программы завершен
        private const val ACTION_COMPLETE = 7

        // Массив заголовков для нахождения кнопки принудительно остановить процесс
        var titlesForceStop: Array<String> = arrayOf("")
        // Массив заголовков для нахождения кнопки использование
        var titlesStorageScreen: Array<String> = arrayOf("")
        // Массив заголовков для нахождения кнопки очистка
        var titlesClearCache: Array<String> = arrayOf("")
        // Количество нажатий на кнопку назад
        var amountRemainingPressesToButtonBack: Int = 0
        /**
         * Current step, holding one of the ACTION_ constants. At ACTION_COMPLETE performAction is
         * skipped, but delayCorrecting still spends back presses.
         */
        var action: Int = 0

        /**
         * Returns true only if this service appears in the secure list of enabled services,
         * compared case-insensitively as "package/canonical class name".
         */
        fun isEnabled(context: Context): Boolean {
            // For context package com.cynoto.xpoptimizer this yields
            // com.cynoto.xpoptimizer/com.cynoto.xpoptimizer.services.ServiceAccessibility.
            val expectedComponentName = context.packageName + "/" + ServiceAccessibility::class.java.canonicalName
            var accessibilityEnabled = 0
            // A missing setting leaves accessibilityEnabled at 0, so the method returns false
            // instead of throwing.
            try {
                accessibilityEnabled = Settings.Secure.getInt(
                    context.applicationContext.contentResolver,
                    Settings.Secure.ACCESSIBILITY_ENABLED
                )
            } catch (ignored: Settings.SettingNotFoundException) {
            }

            // The enabled-services setting is a colon-separated list of component names, split
            // here one entry at a time.
            val stringColonSplitter = TextUtils.SimpleStringSplitter(':')
            if (accessibilityEnabled == 1) {
                val settingValue = Settings.Secure.getString(
                    context.applicationContext.contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                )
                // A null list means no services are enabled, so control falls through to false.
                if (settingValue != null) {
                    stringColonSplitter.setString(settingValue)
                    while (stringColonSplitter.hasNext()) {
                        val accessibilityService = stringColonSplitter.next()
                        if (accessibilityService.equals(expectedComponentName, ignoreCase = true)) return true
                    }
                }
            }
            return false
        }

        /**
         * Chooses the first step for the package, resets the back-press budget and launches its
         * details page. Returns true only when a non-null package was launched without a
         * SecurityException.
         */
        fun openActivitySettingsApplicationDetails(activityResultLauncher: ActivityResultLauncher<Intent>, packageApplication: String?): Boolean
        {
            // The four listed packages skip force stop and begin at the storage step. Every other
            // package, null included, starts with force stop.
            action = when(packageApplication)
            {
                "com.google.android.gms" -> ACTION_SEARCH_BUTTON_STORAGE_USAGE
                "com.android.chrome" -> ACTION_SEARCH_BUTTON_STORAGE_USAGE
                "com.google.android.webview" -> ACTION_SEARCH_BUTTON_STORAGE_USAGE
                "com.android.vending" -> ACTION_SEARCH_BUTTON_STORAGE_USAGE
                else -> ACTION_SEARCH_BUTTON_FORCE_STOP
            }
            // One back press is spent per delayed correction that reaches a terminal step. With a
            // budget of 4, at most four presses follow each launch.
            amountRemainingPressesToButtonBack = 4

            // For a null package, action and the counter above are already changed, but nothing is
            // launched and false is returned.
            if (packageApplication != null) {
                try {
                    activityResultLauncher.launch(buildIntentForAppDetailsActivity(packageApplication))
                } catch (securityException: SecurityException) {
                    return false
                }
                return true
            }
            return false
        }

        /**
         * The package: URI selects the app whose details page opens, and both launch paths share
         * this intent.
         */
        private fun buildIntentForAppDetailsActivity(packageApplication: String): Intent {
            return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:$packageApplication"))
                .setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
        }

        /**
         * Opens the same page but leaves action and the back counter as they are.
         */
        fun openActivitySettingsApplicationDetails(context: Context, packageApplication: String?)
        {
            if (packageApplication != null) {
                context.startActivity(buildIntentForAppDetailsActivity(packageApplication))
            }
        }

        /**
         * Created by onAccessibilityEvent only while it is null, so later events reuse the same
         * instance.
         */
        var overlayStoppingApps: OverlayStoppingApps? = null
    }

    /**
     * Main-thread handler that owns the pending delayCorrecting callback. Clearing it on each
     * relevant event means only the latest event's correction can fire.
     */
    private val handlerForBackPress: Handler = Handler(Looper.getMainLooper())

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        //если запущена оптимизация и есть разрешение на оверлей, то создаем оверлей
        if(ActivityOptimizationBoost.isRunningProcessOptimization)
        {
            // Every event during optimization posts its own 2-second check, so many can queue up.
            // The null check inside still creates the overlay only once.
            Handler(Looper.getMainLooper()).postDelayed({
                if(Utils.isOverlayPermissionGranted(this))
                {
                    if(overlayStoppingApps == null)
                    {
                        overlayStoppingApps = OverlayStoppingApps(this)
                    }
                }
            }, 2 * 1000)
        }

        if(event?.packageName == null)
        {
            return
        }

        // Only window state and content changes can reveal a new screen or dialog. Other event
        // types return before the pending correction is touched.
        if(event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.eventType != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        {
            return
        }

        // Cancels the previous correction, so a correction fires only if no further relevant event
        // arrives within its 500 ms or 1 s delay.
        handlerForBackPress.removeCallbacksAndMessages(null)

        // Events from this app's own windows return after the cancel above, so they also postpone
        // the correction.
        if(event.packageName == this.packageName)
        {
            return
        }

        // The event's source node is tried first, then the active window root. Any caught
        // exception just leaves root null.
        var root: AccessibilityNodeInfo? = null
        try {
            root = event.source
        } catch (exception: NullPointerException) {

        } catch (exception: SecurityException) {

        } catch (exception: IllegalStateException) {

        }

        if (root == null) {
            try {
                root = rootInActiveWindow
            } catch (exception: NullPointerException) {

            } catch (exception: SecurityException) {

            } catch (exception: IllegalStateException) {

            }
        }

        //если процесс разгрузки запушен
        if (ActivityOptimizationBoost.isRunningProcessOptimization) {
            if (action > 0) {
                if (root != null) {
                    // Only these three system packages are automated. Events from any other
                    // package return without scheduling a correction.
                    if(!((event.packageName == "com.android.settings") || (event.packageName == "com.miui.securitycenter") || (event.packageName == "com.android.systemui")))
                    {
                        return
                    }
                    if (action != ACTION_COMPLETE) {
                        performAction(root)
                    }
                    // A correction is scheduled even at ACTION_COMPLETE, and that is how the
                    // remaining back presses get spent.
                    delayCorrecting(event, root)
                }
            }
        }
    }

    override fun onInterrupt() {

    }

    /**
     * The counter floors at zero. For example, after a launch sets 4, the fifth completed
     * correction presses nothing.
     */
    private fun performGlobalActionBack() {
        if (amountRemainingPressesToButtonBack > 0) {
            amountRemainingPressesToButtonBack--
            performGlobalAction(GLOBAL_ACTION_BACK)
        }
    }

    //иногда кнопка нажимается, а форма не закрывается, поэтому с задержкой повторяем шаг или закрываем форму
    private fun delayCorrecting(event: AccessibilityEvent, root: AccessibilityNodeInfo) {
        // Fires if no newer event cancelled it, which means the last click had no visible effect,
        // and it pushes the flow past the stuck step. It reuses the root captured when scheduled,
        // and the delay is 500 ms for settings events and 1 s otherwise.
        handlerForBackPress.postDelayed({
            when (action) {
                // Force stop did not react, so the flow jumps to the storage step, skipping the
                // confirmation dialog, and reschedules itself.
                ACTION_SEARCH_BUTTON_FORCE_STOP -> {
                    action = ACTION_SEARCH_BUTTON_STORAGE_USAGE
                    delayCorrecting(event, root)
                    performAction(root)
                }

                ACTION_SEARCH_BUTTON_STORAGE_USAGE -> {
                    action = ACTION_SEARCH_BUTTON_CLEAR_CACHE_OR_CLEAR
                    delayCorrecting(event, root)
                    performAction(root)
                }

                // The cache button never responded, so the flow ends and one back press is spent.
                ACTION_SEARCH_BUTTON_CLEAR_CACHE_OR_CLEAR -> {
                    action = ACTION_COMPLETE
                    performGlobalActionBack()
                }

                // The clear-confirmation click did not react, so the flow moves to the OK step and
                // tries it immediately on the same root.
                ACTION_SEARCH_BUTTON_CLEAR_CACHE_IN_DIALOG_CLEAR -> {
                    action = ACTION_SEARCH_BUTTON_OK_IN_DIALOG_CLEAR_CACHE
                    delayCorrecting(event, root)
                    performAction(root)
                }

                // The force-stop dialog is still open, so back dismisses it and the storage step
                // waits for the next event.
                ACTION_SEARCH_BUTTON_OK_IN_DIALOG_FORCE_STOP -> {
                    action = ACTION_SEARCH_BUTTON_STORAGE_USAGE
                    performGlobalActionBack()
                }

                ACTION_SEARCH_BUTTON_OK_IN_DIALOG_CLEAR_CACHE -> {
                    action = ACTION_COMPLETE
                    performGlobalActionBack()
                }

                // Each later event at completion schedules one more firing here until the back
                // counter runs out.
                ACTION_COMPLETE -> {
                    performGlobalActionBack()
                }
            }
        }, if(event.packageName == "com.android.settings") (500).toLong() else (1*1000).toLong())
    }

    /**
     * Runs one step against the node tree. It finds the target, climbs to a clickable ancestor,
     * sets action to the step that expects the next screen, then clicks. Setting action first
     * means the events the click produces are handled by the next step.
     */
    private fun performAction(root: AccessibilityNodeInfo) {
        when (action) {
            ACTION_SEARCH_BUTTON_FORCE_STOP -> {
                var infoByIdButtonStopProcess: List<AccessibilityNodeInfo>? = emptyList()
                //погнали искать все заголовки по порядку кнопки принудительно остановить
                for (title in titlesForceStop) {
                    infoByIdButtonStopProcess = root.findAccessibilityNodeInfosByText(title)
                    //если нашли кнопку, то дальше не ищем
                    if (infoByIdButtonStopProcess != null) {
                        if (infoByIdButtonStopProcess.isNotEmpty()) {
                            break
                        }
                    }
                }
                if (infoByIdButtonStopProcess == null) {
                    infoByIdButtonStopProcess = emptyList()
                }
                if (infoByIdButtonStopProcess.isEmpty()) {
                    infoByIdButtonStopProcess = root.findAccessibilityNodeInfosByViewId("com.android.settings:id/force_stop_button")
                }
                if (!infoByIdButtonStopProcess.isNullOrEmpty()) {
                    var info: AccessibilityNodeInfo? = infoByIdButtonStopProcess[0]
                    //поднимаемся на уровень выше, пока не найдем кликабельный элемент
                    while (info != null && !info.isClickable) {
                        info = info.parent
                    }
                    // A missing or disabled button cannot be pressed, so the flow skips straight
                    // to the storage step and retries on the same root.
                    if ((info == null) || !info.isEnabled || !info.isClickable) {
                        action = ACTION_SEARCH_BUTTON_STORAGE_USAGE
                        performAction(root)
                    } else {
                        action = ACTION_SEARCH_BUTTON_OK_IN_DIALOG_FORCE_STOP
                        info.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                    }
                }
            }

            ACTION_SEARCH_BUTTON_OK_IN_DIALOG_FORCE_STOP -> {
                //нужно найти кнопку OK
                //принудительно остановили процесс приложения
                var infoByIdButtonOk: List<AccessibilityNodeInfo?>? = root.findAccessibilityNodeInfosByViewId("android:id/button1")
                if (infoByIdButtonOk.isNullOrEmpty()) {
                    infoByIdButtonOk = root.findAccessibilityNodeInfosByText(getString(android.R.string.ok))
                }
                // Without an enabled, clickable OK button, action stays unchanged, so the next
                // event or the delayed correction retries.
                if(infoByIdButtonOk != null && infoByIdButtonOk.isNotEmpty() && (infoByIdButtonOk[0] != null) && (infoByIdButtonOk[0]?.isEnabled == true) && (infoByIdButtonOk[0]?.isClickable == true)) {
                    action = ACTION_SEARCH_BUTTON_STORAGE_USAGE
                    infoByIdButtonOk[0]?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                }
            }

            ACTION_SEARCH_BUTTON_STORAGE_USAGE -> {
                // takeIf turns an empty result into null, so firstNotNullOfOrNull returns the
                // first title with any match. With no match, action is left for delayCorrecting to
                // advance.
                val infosByTextStorageUsage = titlesStorageScreen.firstNotNullOfOrNull{ root.findAccessibilityNodeInfosByText(it).takeIf { infos -> infos.isNotEmpty() } } ?: emptyList()
                if (infosByTextStorageUsage.isNotEmpty()) {
                    var info: AccessibilityNodeInfo? = infosByTextStorageUsage[0]
                    while (!(info == null || info.isClickable)) {
                        info = info.parent
                    }
                    // Both branches move to the cache step. Without a usable entry there is no new
                    // screen to wait for, so the cache step runs at once on this root.
                    if ((info == null) || !info.isEnabled || !info.isClickable) {
                        action = ACTION_SEARCH_BUTTON_CLEAR_CACHE_OR_CLEAR
                        performAction(root)
                    } else {
                        action = ACTION_SEARCH_BUTTON_CLEAR_CACHE_OR_CLEAR
                        info.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                    }
                }
            }

            ACTION_SEARCH_BUTTON_CLEAR_CACHE_OR_CLEAR -> {
                val infoClearCache = titlesClearCache.firstNotNullOfOrNull{
                    root.findAccessibilityNodeInfosByText(it).takeIf { infos -> infos.isNotEmpty() }
                } ?: emptyList()
                if (infoClearCache.isNotEmpty()) {
                    var info: AccessibilityNodeInfo? = infoClearCache[0]
                    while (!(info == null || info.isClickable)) {
                        info = info.parent
                    }
                    // The cache button exists but is unusable, so the flow completes and the
                    // delayed correction presses back. When nothing is found, action stays and
                    // delayCorrecting ends the flow.
                    if ((info == null) || !info.isEnabled || !info.isClickable) {
                        action = ACTION_COMPLETE
                    } else {
                        action = ACTION_SEARCH_BUTTON_CLEAR_CACHE_IN_DIALOG_CLEAR
                        info.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                    }
                }
            }

            ACTION_SEARCH_BUTTON_CLEAR_CACHE_IN_DIALOG_CLEAR -> {
                // Searches the same titles again, this time for the confirm button in the dialog
                // opened by the previous click.
                val infoClearCache = titlesClearCache.firstNotNullOfOrNull{ allTextClearCache -> root.findAccessibilityNodeInfosByText(allTextClearCache).takeIf { it.isNotEmpty() } } ?: emptyList()
                if (infoClearCache.isNotEmpty())
                {
                    var info: AccessibilityNodeInfo? = infoClearCache[0]
                    while (!(info == null || info.isClickable)) {
                        info = info.parent
                    }
                    if ((info == null) || !info.isEnabled || !info.isClickable) {
                        action = ACTION_SEARCH_BUTTON_OK_IN_DIALOG_CLEAR_CACHE
                        performAction(root)
                    } else {
                        action = ACTION_SEARCH_BUTTON_OK_IN_DIALOG_CLEAR_CACHE
                        info.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                    }
                }
                else
                {
                    // No confirm button is present, so the OK step is tried directly on this root.
                    action = ACTION_SEARCH_BUTTON_OK_IN_DIALOG_CLEAR_CACHE
                    performAction(root)
                }
            }

            ACTION_SEARCH_BUTTON_OK_IN_DIALOG_CLEAR_CACHE -> {
                var infoByIdButtonOk: List<AccessibilityNodeInfo?>? = root.findAccessibilityNodeInfosByViewId("android:id/button1")
                // Same OK lookup as after force stop, first by dialog id and then by the localized
                // label.
                if (infoByIdButtonOk.isNullOrEmpty()) {
                    infoByIdButtonOk = root.findAccessibilityNodeInfosByText(getString(android.R.string.ok))
                }
                // An OK button that is present but disabled leaves action unchanged for a retry.
                if(infoByIdButtonOk != null && infoByIdButtonOk.isNotEmpty())
                {
                    if((infoByIdButtonOk[0] != null) && (infoByIdButtonOk[0]?.isEnabled == true) && (infoByIdButtonOk[0]?.isClickable == true)) {
                        action = ACTION_COMPLETE
                        infoByIdButtonOk[0]?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                    }
                }
                else
                {
                    // No OK button at all means no dialog appeared, so the flow is marked
                    // complete.
                    action = ACTION_COMPLETE
                }
            }
        }
    }
}
