/*
 * Robolectric tests drive the app's screens by tapping their views, then check what they show,
 * what they save in Prefs and which screen they start next. The OptimizationScreens helpers first
 * put the device into a known state. Each test starts in device(), which sets up the test device
 * and empties the billing products. Most tests then open the main screen with openMain and follow
 * each started Intent with nextStarted and launch. The permission flows share one pattern:
 * settingsScreen makes a settings intent resolvable, an ActivityRequestOrConfirm screen starts it,
 * the test grants the access by hand, and until waits for the request to finish and hand on to the
 * caller's screen.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.BatteryManager
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.widget.RadioButton
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat
import com.android.billingclient.api.ProductDetails
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.grantAllFilesAccess
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.services.ServiceAccessibility
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.services.Widget
import com.cynoto.xpoptimizer.ui.ActivityLoading.Companion.activityLoading
import com.cynoto.xpoptimizer.ui.OptimizationScreens.allowAccessibility
import com.cynoto.xpoptimizer.ui.OptimizationScreens.allowAllFilesThrough
import com.cynoto.xpoptimizer.ui.OptimizationScreens.noAllFilesAccessYet
import com.cynoto.xpoptimizer.ui.OptimizationScreens.openMain
import com.cynoto.xpoptimizer.ui.OptimizationScreens.settingsScreen
import com.cynoto.xpoptimizer.ui.TestApps.finishLoading
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsBilling
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the optimization tests share. */
internal object OptimizationScreens {
    /** The main screen of a returning user who allowed all files and placed the widget; nothing optimized yet. */
    fun openMain(): ActivityMain {
        // These are static flags on ActivityMain, not state of one screen instance, so they are
        // reset before the screen opens; the clean, boost and cool tests assert that they turn
        // true.
        ActivityMain.isCleared = false
        ActivityMain.isBoosted = false
        ActivityMain.isCooled = false
        // The storage-request test sets these same two marks but denies all-files access instead
        // of granting it, so there the main screen opens a request as it starts.
        Prefs.acceptPrivacyPolicy(app)
        Prefs.isDisplayedOnboard(app, true)
        grantAllFilesAccess()
        // Places one widget of the app's Widget provider through the shadow AppWidgetManager; the
        // clean and cool tests later look for an ACTION_APPWIDGET_UPDATE broadcast.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget::class.java, R.layout.widget)
        // The cast makes a wrongly started screen fail here rather than somewhere later in the
        // test.
        return launch(Intent(app, ActivityMain::class.java)) as ActivityMain
    }

    /** The next screen [from] starts from its work on worker threads. */
    fun startedFrom(from: Activity): Intent {
        // nextStartedActivity removes the intent from the shadow's queue, so it is kept the moment
        // it appears; a second read would return the next intent or null.
        var started: Intent? = null
        // Polls with the limit 20 and the description given to until. This is for screens started
        // by background work, where reading the queue right after the tap could find nothing yet.
        until(20, "a screen started from ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity?.also { started = it } != null }
        // The wait ends only once started is set, so the non-null assertion holds whenever until
        // returns normally.
        return started!!
    }

    /** The user puts the app on the whitelist (of the test's own database). */
    fun whitelist(packageName: String) = TestApps.io { Database.getInstance(app).daoApps().insert(EntityApps(packageName).apply { isAppInWhiteList = true }) }

    /** All-files access is not allowed yet; the settings screen to allow it is there. */
    fun noAllFilesAccessYet() {
        // MODE_ERRORED on the all-files app op, for this process's uid and this package, makes a
        // check of that op come out denied.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        // Registers the settings screen for the all-files action with this app's package URI, so
        // that intent resolves while access is denied.
        settingsScreen(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.fromParts("package", app.packageName, null)))
    }

    /** The user taps the storage request's button and allows all files in the settings; the request closes. */
    fun allowAllFilesThrough(request: Activity) {
        // The steps follow the user: the tap on allow, the settings screen starting, the grant
        // made there, then the request noticing it and finishing.
        request.findViewById<View>(R.id.b_ok).performClick()
        // Takes the settings intent off the request's queue, so later reads of that queue see only
        // what follows.
        nextStarted(request)
        grantAllFilesAccess()
        // The caller's next screen is checked by the test afterwards; here the request finishing
        // shows that the grant was noticed.
        until(what = "the request to see the grant") { request.isFinishing }
    }

    /** The device's settings app answers this settings screen. */
    fun settingsScreen(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
        // A ResolveInfo naming the settings package and activity is enough for a lookup of this
        // intent to find a match; no real activity runs.
        activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "com.android.settings.Settings" }
    })

    /**
     * Overload for settings screens known by their action alone, with no data URI.
     */
    fun settingsScreen(action: String) = settingsScreen(Intent(action))

    /** The user turns the app's accessibility service on in the settings. */
    fun allowAccessibility() {
        // Writes both secure settings: the global flag as 1, and the enabled-services list holding
        // this app's service as package/class name.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${app.packageName}/${ServiceAccessibility::class.java.name}")
    }
}

/** Apps booster, device info, onboarding, the premium offer and gate, the loading and the request-or-confirm screens. */
@RunWith(RobolectricTestRunner::class)
class OptimizationScreensTest {
    /**
     * Runs before each test: the device set-up, then storeLoads with no JSON. That leaves the
     * billing product map empty, so a test sees products only if it loads some.
     */
    @Before
    fun device() {
        TestDevice.setUp()
        storeLoads()
    }

    /**
     * The booster opens from the main card with its switch off and its status hidden; each press
     * of the big button toggles Prefs.isActiveAppsBooster, and finishLoading runs before the views
     * are checked.
     */
    @Test
    fun theAppsBoosterSwitchTurnsTheModeOnAndOffAndTheSecondStopsOtherAppsNotificationsOnceAccessIsGiven() {
        val main = openMain()
        main.findViewById<View>(R.id.ll_apps_booster).performClick()
        val booster = launch(nextStarted(main))
        finishLoading(booster)
        val mode = booster.findViewById<SwitchCompat>(R.id.sc_switch)
        val status = booster.findViewById<View>(R.id.tv_status)
        val notifications = booster.findViewById<SwitchCompat>(R.id.sc_disable_other_notifications)
        assertFalse(mode.isChecked)
        // While off, the status is INVISIBLE rather than GONE, and the test checks that exact
        // value.
        assertEquals(View.INVISIBLE, status.visibility)

        booster.findViewById<View>(R.id.fl_button).performClick()
        finishLoading(booster)
        assertTrue(Prefs.isActiveAppsBooster(app))
        assertTrue(mode.isChecked)
        assertEquals(View.VISIBLE, status.visibility)
        // The notifications switch becomes visible once the mode is on.
        assertEquals(View.VISIBLE, notifications.visibility)

        // Without access to notifications the switch asks for it and stays off until it is given.
        settingsScreen("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
        // The tap is refused while the listener is not enabled: the switch stays unchecked, the
        // pref stays false and a request screen starts instead.
        notifications.performClick()
        assertFalse(notifications.isChecked)
        assertFalse(Prefs.isDisableNotificationsFromOtherApps(app))
        val request = launch(nextStarted(booster)) as ActivityRequestOrConfirm
        assertEquals(Actions.ACTION_REQUEST_PERMISSION_NOTIFICATION_LISTENER, request.action)
        request.findViewById<View>(R.id.b_ok).performClick()
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted(request).action)
        // Enables the listener by writing enabled_notification_listeners with the flattened
        // component, the key under which the platform keeps the allowed listeners.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, ServiceNotificationListener::class.java).flattenToString())
        // The switch turns on with no further tap once access shows, and the request closes.
        until(what = "the switch to turn on once access is given") { notifications.isChecked }
        assertTrue(Prefs.isDisableNotificationsFromOtherApps(app))
        assertTrue(request.isFinishing)

        // A second press turns the mode off and hides the status again.
        booster.findViewById<View>(R.id.fl_button).performClick()
        finishLoading(booster)
        assertFalse(Prefs.isActiveAppsBooster(app))
        assertFalse(mode.isChecked)
        assertEquals(View.INVISIBLE, status.visibility)
    }

    @Test
    fun deviceInfoShowsTheDeviceBatteryAndAppsAndItsButtonsOpenTheOptimizations() {
        // The battery extras go out as a sticky broadcast, so a receiver registered later still
        // gets them.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4150)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45)
            .putExtra(BatteryManager.EXTRA_SCALE, 50)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312))
        // The battery reports its charge in µAh: 2400 mAh, 80 % full.
        shadowOf(app.getSystemService(BatteryManager::class.java)).apply {
            // A charge counter of 2,400,000 µAh is 2400 mAh; at 80 percent capacity the total is
            // 2400 / 0.8 = 3000 mAh, the second capacity checked below.
            setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2_400_000)
            setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
        }
        TestApps.install("org.example.alpha", "Alpha", null)
        // A raise of 3 on top of the broadcast's 312 tenths (31.2 °C) gives the 34.2 °C shown; 15
        // is the starting low-battery threshold.
        Prefs.isTemperatureInC(app, true)
        Prefs.temperatureInc(app, 3)
        Prefs.batteryLowPercents(app, 15)
        val main = openMain()
        main.findViewById<View>(R.id.ll_device_info).performClick()
        val infoIntent = nextStarted(main)
        val info = launch(infoIntent) as ActivityDeviceInfo
        // Gives the screen ActivityMain as its caller, as if main had started it for a result; the
        // result read from it at the end is passed back to main.
        shadowOf(info).setCallingActivity(ComponentName(app, ActivityMain::class.java))
        finishLoading(info)

        // The expected totals are built with Formatter.formatFileSize from the same sources the
        // device reports, so they match whatever sizes Robolectric gives.
        val memory = ActivityManager.MemoryInfo().also { app.getSystemService(ActivityManager::class.java).getMemoryInfo(it) }
        assertEquals(app.getString(R.string.total) + ": " + Formatter.formatFileSize(app, memory.totalMem), info.text(R.id.tv_ram_total))
        assertEquals(app.getString(R.string.total) + ": " + Formatter.formatFileSize(app, Environment.getExternalStorageDirectory().totalSpace),
            info.text(R.id.tv_internal_memory_total))
        // 90% is level 45 on scale 50; 4.15 V is the 4150 millivolts broadcast.
        assertEquals(listOf(app.getString(R.string.charging), app.getString(R.string.charger_usb), app.getString(R.string.good), "Li-ion", "4.15 V", "90%"),
            listOf(R.id.tv_battery_status, R.id.tv_battery_charger_type, R.id.tv_battery_health, R.id.tv_battery_technology,
                R.id.tv_battery_voltage, R.id.tv_battery_level).map { info.text(it) })
        // The capacities in the unit their label says.
        assertEquals(listOf("2400 mAh", "3000 mAh", "%.1f°C".format(34.2f)),
            listOf(R.id.tv_battery_capacity_current, R.id.tv_battery_capacity_total, R.id.tv_battery_temperature_current).map { info.text(it) })
        // The apps count fills in later than the other fields, so it is awaited; only the prefix
        // up to the opening bracket is fixed, with the one app installed in this test.
        until(what = "the apps") { info.text(R.id.tv_apps_installed).isNotEmpty() }
        assertTrue(info.text(R.id.tv_apps_installed), info.text(R.id.tv_apps_installed).startsWith(app.resources.getStringArray(R.array.type_apps)[1] + ": 1 ("))

        // The low-battery threshold the receiver warns at.
        assertEquals(app.getString(R.string.low_battery_level) + " (15%)", info.text(R.id.tv_battery_level_low_set))
        // Setting the bar's progress to 10 saves 20 percent, and the label follows; the saved
        // threshold is 10 above the bar's progress.
        info.findViewById<SeekBar>(R.id.acsb_battery_level_low_set).progress = 10
        assertEquals(20, Prefs.batteryLowPercents(app))
        assertEquals(app.getString(R.string.low_battery_level) + " (20%)", info.text(R.id.tv_battery_level_low_set))

        // Accessibility is on before the buttons are tapped; each tap's started screen is taken
        // off the queue, so each check sees only its own intent.
        allowAccessibility()
        for ((button, screen) in listOf(R.id.b_stop_apps to ActivityOptimizationBoost::class.java,
            R.id.b_main_optimization to ActivityOptimizationClean::class.java,
            R.id.b_battery_temperature_cooling to ActivityOptimizationCool::class.java,
            R.id.b_apps_manager to ActivityAppsManager::class.java)) {
            info.findViewById<View>(button).performClick()
            assertEquals(screen.name, nextStarted(info).component!!.className)
        }

        // A tap switches to °F; back on the main screen the battery is read again in that unit.
        info.findViewById<View>(R.id.ll_battery_temperature).performClick()
        // 34.2 × 9/5 + 32 = 93.56, the same raised temperature in °F.
        assertEquals("%.1f°F".format(93.56f), info.text(R.id.tv_battery_temperature_current))
        info.finish()
        // The result is passed by hand, since Robolectric does not deliver it between activities;
        // main then reads the battery again and shows the °F figure.
        shadowOf(main).receiveResult(infoIntent, shadowOf(info).resultCode, shadowOf(info).resultIntent)
        until(what = "the main screen to read the battery again") { main.text(R.id.tv_cool_temperature_value) == "%.1f°F".format(93.56f) }
    }

    /**
     * With no onboarding mark and all-files access denied, a launcher intent carrying
     * ACTION_START_BOOST leads from the splash to ActivityOnboardClean.
     */
    @Test
    fun onboardingShowsTheFreeStorageThenHandsOnTheLaunchingActionOrStartsCleaningOnceAllowed() {
        Prefs.acceptPrivacyPolicy(app)
        noAllFilesAccessYet()
        // The boost action is added to check that it survives the onboarding: closing hands it on
        // to ActivityMain unchanged.
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setAction("com.cynoto.xpoptimizer.ACTION_START_BOOST"))
        val onboardIntent = nextStarted(splash)
        // Free space is read both before and after the screen opens, since it can change between
        // the two reads; either formatted value passes.
        val free = { Formatter.formatFileSize(app, Environment.getExternalStorageDirectory().freeSpace) }
        val freeBefore = free()
        val onboard = launch(onboardIntent) as ActivityOnboardClean
        // Opening the onboarding is enough to set its pref to shown.
        assertTrue(Prefs.isDisplayedOnboard(app))
        assertTrue(onboard.text(R.id.tv_size) in setOf(freeBefore, free()))

        onboard.findViewById<View>(R.id.iv_close).performClick()
        val handedOn = nextStarted(onboard)
        assertEquals(ActivityMain::class.java.name, handedOn.component!!.className)
        assertEquals("com.cynoto.xpoptimizer.ACTION_START_BOOST", handedOn.action)
        assertTrue(onboard.isFinishing)

        // The same intent opens the onboarding a second time; its run button starts the clean
        // action instead of the one it came with.
        val again = launch(onboardIntent)
        again.findViewById<View>(R.id.b_run_optimization).performClick()
        val optimize = nextStarted(again)
        assertEquals("com.cynoto.xpoptimizer.ACTION_START_CLEAN", optimize.action)
        // With access denied, main answers ACTION_START_CLEAN with exactly one storage request;
        // once access is allowed, the clean screen opens.
        val main = launch(optimize)
        val request = launch(nextStarted(main)) as ActivityRequestOrConfirm
        assertEquals(Actions.ACTION_REQUEST_PERMISSION_MANAGE_EXTERNAL_STORAGE, request.action)
        assertNull("one request, for the action", shadowOf(main).nextStartedActivity)
        allowAllFilesThrough(request)
        assertEquals(ActivityOptimizationClean::class.java.name, nextStarted(main).component!!.className)
    }

    /** The products as the billing library parses the store's answer; there is no store here. */
    private fun storeLoads(vararg json: String) {
        // ProductDetails builds itself from the store's JSON through a constructor that is not
        // public; reflection makes it callable, so the billing library parses the test JSON
        // itself.
        val parse = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
        // The product map is a static field of UtilsBilling, set with a null receiver. Products
        // are keyed by productId, and a repeated id keeps the last one; with no JSON the map is
        // empty.
        UtilsBilling::class.java.getDeclaredField("hmProductDetails").apply { isAccessible = true }
            .set(null, HashMap(json.map { parse.newInstance(it) }.associateBy { it.productId }))
    }

    /**
     * One one-time product and one monthly subscription are loaded before main opens, so the
     * premium banner shows and the anti-theft card opens the offer.
     */
    @Test
    fun withProductsTheGateOffersBothAndTheirPurchaseEndsUnpaidWithoutAStore() {
        storeLoads("""{"productId":"ad_free_forever","type":"inapp","title":"No ads forever (App)","name":"No ads forever","description":"",
            "oneTimePurchaseOfferDetails":{"formattedPrice":"1200 EUR","priceAmountMicros":1200000000,"priceCurrencyCode":"EUR"}}""",
            // A subscription whose offer has a single pricing phase, with no introductory price.
            """{"productId":"ad_free_monthly","type":"subs","title":"No ads monthly (App)","name":"No ads monthly","description":"",
            "subscriptionOfferDetails":[{"basePlanId":"monthly","offerIdToken":"offer","offerTags":[],"pricingPhases":[{"formattedPrice":"2 EUR",
            "priceAmountMicros":2000000,"priceCurrencyCode":"EUR","billingPeriod":"P1M","billingCycleCount":0,"recurrenceMode":1}]}]}""")
        val main = openMain()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_banner_offer_premium).visibility)
        main.findViewById<View>(R.id.ll_anti_theft).performClick()
        val offer = launch(nextStarted(main))
        assertTrue(offer is ActivityOfferPremium)
        assertEquals("1200 EUR", offer.text(R.id.tv_forever_price))
        // The struck old price is 1200 × 1.3 = 1560, written with grouping and two decimals and
        // padded with a space on each side.
        assertEquals(" 1,560.00 EUR ", offer.text(R.id.tv_forever_old_price))
        // The monthly line uses the formattedPrice of the subscription's single pricing phase.
        assertEquals(app.getString(R.string.further) + " 2 EUR/" + app.getString(R.string.month), offer.text(R.id.tv_monthly_price))
        // The forever plan is chosen first, and the buy button shows the chosen product's name,
        // not its title.
        assertTrue(offer.findViewById<RadioButton>(R.id.mrb_forever).isChecked)
        assertEquals("No ads forever", offer.text(R.id.b_buy))
        offer.findViewById<View>(R.id.ll_monthly).performClick()
        assertTrue(offer.findViewById<RadioButton>(R.id.mrb_monthly).isChecked)
        assertEquals("No ads monthly", offer.text(R.id.b_buy))

        // Tapping buy with no store behind the billing library buys nothing: there is no premium,
        // the offer stays open and no screen starts.
        offer.findViewById<View>(R.id.b_buy).performClick()
        idle(2000)
        assertFalse(Prefs.isPremium(app))
        assertFalse(offer.isFinishing)
        assertNull(shadowOf(offer).nextStartedActivity)
    }

    /**
     * With the empty product map from device(), the anti-theft card opens an error screen, whose
     * cancel button leads to the network manager.
     */
    @Test
    fun withoutProductsTheGateShowsTheErrorAndThePaidUserPassesStraightToTheFunction() {
        val main = openMain()
        main.findViewById<View>(R.id.ll_anti_theft).performClick()
        val error = launch(nextStarted(main))
        assertEquals(app.getString(R.string.possibly_no_internet_connection), error.text(R.id.tv_description))
        error.findViewById<View>(R.id.b_cancel).performClick()
        assertEquals(ActivityNetworkManager::class.java.name, nextStarted(error).component!!.className)

        // A paid user skips the gate: the same card starts ActivityAntiTheft directly.
        Prefs.isPremium(app, true)
        main.findViewById<View>(R.id.ll_anti_theft).performClick()
        assertEquals(ActivityAntiTheft::class.java.name, nextStarted(main).component!!.className)
        // Removing GPS tags asks for the media location first (a runtime permission), then opens once it is granted.
        main.findViewById<View>(R.id.ll_removing_gps_from_images).performClick()
        val request = launch(nextStarted(main)) as ActivityRequestOrConfirm
        assertEquals(Actions.ACTION_REQUEST_PERMISSION_ACCESS_MEDIA_LOCATION, request.action)
        // After the tap, the permission is granted through the shadow application; the request
        // sees it and finishes, and main then starts the GPS screen.
        request.findViewById<View>(R.id.b_ok).performClick()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION)
        until(what = "the request to see the grant") { request.isFinishing }
        assertEquals(ActivityRemovingGPSFromPhotos::class.java.name, nextStarted(main).component!!.className)
    }

    /**
     * activityLoading starts the loading screen from main and hands the test its Listener through
     * the callback; the test relies on the listener being set by the time the screen is launched.
     */
    @Test
    fun theLoadingScreenShowsProgressTakesACancelAndCompletesIntoTheCallersWork() {
        val main = openMain()
        var listener: Listener? = null
        main.activityLoading("Uploading", true) { listener = it }
        val loading = launch(nextStarted(main))
        // Progress 42 shows as 42%, next to the given description.
        listener!!.onUpdateProgress(42, "Half")
        assertEquals(listOf("Uploading", "42%", "Half"), listOf(R.id.tv_title, R.id.tv_progress, R.id.tv_description).map { loading.text(it) })
        assertFalse(listener!!.isCanceled())
        // The close icon marks the work as canceled, which the caller reads through isCanceled.
        loading.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(listener!!.isCanceled())
        var completed = false
        // onComplete does not run the block at once; after idle(1000) the block has run and the
        // screen is finishing.
        listener!!.onComplete { completed = true }
        assertFalse(completed)
        idle(1000)
        assertTrue(loading.isFinishing && completed)
    }

    /**
     * The same marks as openMain, but with all-files access denied, so main opens a storage
     * request as it starts.
     */
    @Test
    fun aStorageRequestRunsTheCallersWorkOnlyOnceTheUserAllowsAccessToAllFiles() {
        Prefs.acceptPrivacyPolicy(app)
        Prefs.isDisplayedOnboard(app, true)
        noAllFilesAccessYet()
        val main = launch(Intent(app, ActivityMain::class.java))
        nextStarted(main) // the main screen asks for storage as it opens; the user passes
        main.findViewById<View>(R.id.fl_clean).performClick()
        // Built through a controller rather than launch, so the test can pause and resume it like
        // a return from the settings.
        val request = Robolectric.buildActivity(ActivityRequestOrConfirm::class.java, nextStarted(main)).setup()
        assertEquals(Actions.ACTION_REQUEST_PERMISSION_MANAGE_EXTERNAL_STORAGE, request.get().action)

        request.get().findViewById<View>(R.id.b_ok).performClick()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, nextStarted(request.get()).action)
        // Pausing and resuming stands for coming back from the settings without allowing access.
        request.pause().resume()
        Thread.sleep(700) // the request's poll notices the return
        idle(1000)
        // Coming back without the grant leaves the request open, and main starts nothing.
        assertFalse("back without allowing: the request stays", request.get().isFinishing)
        assertNull(shadowOf(main).nextStartedActivity)

        // Granting afterwards finishes the request and runs the caller's work: the clean screen
        // starts from main.
        allowAllFilesThrough(request.get())
        assertEquals(ActivityOptimizationClean::class.java.name, nextStarted(main).component!!.className)
    }
}
