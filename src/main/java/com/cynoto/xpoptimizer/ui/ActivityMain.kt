/*
 * Runs the app's home screen: it shows storage and RAM usage and colors the clean, cool and boost
 * buttons by whether each has been done. It also shows a grid of feature shortcuts with "not yet
 * used" dots, an optimization percentage with a tips slider, and native ads for non-premium users.
 * onCreate sets up ad consent, the broadcast receiver and every click handler, then handles any
 * action carried by the launching intent. Each onResume resets the shared optimizedItems counter.
 * Then updateMainButtons and updateFunctions add one for every finished item, and
 * findOptimizationTips ends in callbackUpdateOptimized, which turns the total into the shown
 * percentage. The battery and notification receiver is registered in onCreate, registered again
 * when the cool screen returns or the device info screen asks for it, and unregistered in
 * onDestroy.
 */
package com.cynoto.xpoptimizer.ui

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.ActivityManager.MemoryInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.format.Formatter
import android.text.format.Formatter.formatFileSize
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.PagerSnapHelper

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityMainBinding
import com.cynoto.xpoptimizer.databinding.AdUnifiedNativeAdmobBinding
import com.cynoto.xpoptimizer.ui.ActivityAppLockScreen.Companion.getIntentForOpenActivityAppLockScreen
import com.cynoto.xpoptimizer.ui.ActivityAppLockScreen.Companion.pin
import com.cynoto.xpoptimizer.ui.ActivityRequestOrConfirm.Companion.activityRequestOrConfirm
import com.cynoto.xpoptimizer.utils.Constants.COLOR_HOLO_RED_DARK
import com.cynoto.xpoptimizer.utils.Constants.TIME_PERIOD_CHECK_APPS
import com.cynoto.xpoptimizer.utils.Prefs.isPremium
import com.cynoto.xpoptimizer.utils.Prefs.isUsedFunction
import com.cynoto.xpoptimizer.utils.Prefs.timeLastCheckAppsUsed
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.Utils.setContent
import com.cynoto.xpoptimizer.utils.UtilsAds.naAdMobMain
import com.cynoto.xpoptimizer.utils.UtilsAds.naYandexMain
import com.cynoto.xpoptimizer.utils.UtilsAds.nalYandexMain
import com.cynoto.xpoptimizer.utils.UtilsAds.populateAdUnifiedNativeAdMob
import com.cynoto.xpoptimizer.utils.UtilsAds.populateAdUnifiedNativeYandex
import com.cynoto.xpoptimizer.utils.UtilsBilling.isEnableScreenOfferPremium
import com.cynoto.xpoptimizer.utils.UtilsOptimizationTips.AdapterOptimizationTips
import com.cynoto.xpoptimizer.utils.UtilsOptimizationTips.findOptimizationTips
import com.cynoto.xpoptimizer.utils.UtilsOptimizationTips.optimizedItems
import com.cynoto.xpoptimizer.utils.UtilsOptimizationTips.tips
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.UtilsStorage.pathInternalSDCard
import com.cynoto.xpoptimizer.utils.UtilsStorage.pathRemovingSDCard
import com.cynoto.xpoptimizer.utils.UtilsStorage.requestPermission
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import java.io.File
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * All UI work runs on the main thread; only the battery temperature refresh is moved to
 * Dispatchers.IO by the receiver below.
 */
class ActivityMain : AppCompatActivity() {

    /**
     * Assigned first in onCreate, and every other method, callback and result launcher reads it,
     * so none of them may run before onCreate has inflated the layout.
     */
    lateinit var binding: ActivityMainBinding

    /*** Флаги выполненных оптимизаций (очистка, охлаждение, ускорение),
     * используются для окраски кнопок и подсчета процента оптимизации*/
    companion object {
        /**
         * These flags live in the companion object, so they last for the whole process and survive
         * recreation of this screen; nothing in this class sets them back to false.
         */
        var isCleared = false
        /**
         * Unlike the other two flags, this one is counted in callbackUpdateOptimized, not in
         * updateMainButtons, because there is no cool indicator to recolor here.
         */
        var isCooled = false
        var isBoosted = false
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /***
         * 1. Установить ContentView
         */
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContent(this, binding.root)
        /***
         * 2. Получить согласие на рекламу, если оно еще не получено
         */
        val paramsContentAdsConsent =
            ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        // The consent info is refreshed first. Only if a form exists is it loaded, and it is shown
        // only while consent is still REQUIRED and the activity is not finishing. Both error
        // callbacks are empty, so a failed update or load just leaves the screen without a form.
        val consentInformation =
            UserMessagingPlatform.getConsentInformation(this@ActivityMain).apply {
                requestConsentInfoUpdate(this@ActivityMain, paramsContentAdsConsent, {
                    if (isConsentFormAvailable)
                        UserMessagingPlatform.loadConsentForm(
                            this@ActivityMain, { consentForm ->
                                if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED &&
                                    !isFinishing
                                )
                                    // The dismissal callback is empty; nothing on this screen
                                    // waits for the user's consent choice.
                                    consentForm.show(this@ActivityMain) {}
                            }, {})
                }, {})
            }
        /***
         * 3. Зарегистрировать BroadcastReceiver для изменений состояния батареи
         * и сообщений об уведомлениях
         */
        try {
            // Any registration error is swallowed so the screen still opens. Battery temperature
            // and notification counts then simply never update. The filter's three actions are the
            // three branches matched in the receiver's when.
            Utils.registerReceiverNotExported(this,
                brBatteryChangedOrShowMessageAboutRemovedNotifications,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply {
                    addAction("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS_SHOW_MESSAGE")
                    addAction("com.cynoto.xpoptimizer.ACTION_GET_COUNT_NOTIFICATIONS_ADD_TO_FOUNDED")
                }
            )
        } catch (_: Exception) {
        }
        /***
         * 4. Присвоить слушатели на кнопки оптимизации
         */
        binding.flClean.setOnClickListener { startProcess(0) }
        // Each mode number is mapped in startProcess: 0 clean, 1 cool, 2 boost.
        binding.flCool.setOnClickListener { startProcess(1) }
        binding.flBoost.setOnClickListener { startProcess(2) }
        /***
         * 5. Присвоить слушатели на кнопки быстрого перехода к функциям
         */
        binding.llFunctions.llFileManager.setOnClickListener {
            // Storage-based features go through requestPermission with an opener object. The
            // features that start an activity directly skip that gate. Instead, they mark
            // themselves used with the same key string that updateFunctions reads to hide their
            // dot.
            requestPermission(this, FileManagerOpener(this))
        }
        binding.llFunctions.llSimilarImages.setOnClickListener {
            requestPermission(this, SimilarImagesOpener(this))
        }
        binding.llFunctions.llRemovingGpsFromImages.setOnClickListener {
            requestPermission(this, PremiumOrPermissionAction(this))
        }
        binding.llFunctions.llCloudStorage.setOnClickListener {
            requestPermission(this, CloudStorageOpener(this))
        }
        binding.llFunctions.llLargeFiles.setOnClickListener {
            requestPermission(this, ActivityMainOnCreateLargeFilesAction(this))
        }
        binding.llFunctions.llMessengersCleaner.setOnClickListener {
            requestPermission(this, MessengersCleanerOpener(this))
        }
        binding.llFunctions.llImagesCompression.setOnClickListener {
            requestPermission(this, ImagesCompressionOpener(this))
        }
        binding.llFunctions.llAppsManager.setOnClickListener {
            // The key written here must match the one read in updateFunctions exactly, or the dot
            // never hides. Note that the notifications manager uses the key
            // "ActivityNotificationManager" although its view is llNotificationsManager.
            isUsedFunction(this, "ActivityAppsManager", true)
            startActivity(Intent(this, ActivityAppsManager::class.java))
        }
        binding.llFunctions.llAppsBooster.setOnClickListener {
            isUsedFunction(this, "ActivityAppsBooster", true)
            startActivity(Intent(this, ActivityAppsBooster::class.java))
        }
        binding.llFunctions.llNotificationsManager.setOnClickListener {
            isUsedFunction(this, "ActivityNotificationManager", true)
            startActivity(Intent(this, ActivityNotificationManager::class.java))
        }
        binding.llFunctions.llDeviceInfo.setOnClickListener {
            requestPermission(this, DeviceInfoOpener(this))
        }
        binding.llFunctions.llSafeUrlChecker.setOnClickListener {
            isUsedFunction(this, "ActivitySafeUrlChecker", true)
            startActivity(Intent(this, ActivitySafeUrlChecker::class.java))
        }
        binding.llFunctions.llAppsLocker.setOnClickListener {
            // With no PIN set, there is nothing to unlock, so the manager opens at once and is
            // marked used.
            if (pin(this).isEmpty()) {
                isUsedFunction(this, "ActivityAppLockManager", true)
                startActivity(Intent(this, ActivityAppLockManager::class.java))
            } else {
                // With a PIN set, the lock screen is shown first through the result launcher,
                // which opens the manager when the lock screen reports success.
                val intent = getIntentForOpenActivityAppLockScreen(
                    this,
                    false,
                    null
                )
                // If the helper returns no intent, this falls back to the direct open, the same as
                // when no PIN is set.
                if (intent != null) {
                    arlForActivityAppLockScreenToOpenActivityAppLockManager.launch(intent)
                } else {
                    isUsedFunction(this, "ActivityAppLockManager", true)
                    startActivity(Intent(this, ActivityAppLockManager::class.java))
                }
            }
        }
        binding.llFunctions.llCheckApps.setOnClickListener {
            isUsedFunction(this, "ActivityCheckApps", true)
            startActivity(Intent(this, ActivityCheckApps::class.java))
        }
        binding.llFunctions.llUrlShort.setOnClickListener {
            isUsedFunction(this, "ActivityUrlShort", true)
            startActivity(Intent(this, ActivityUrlShort::class.java))
        }
        binding.llFunctions.llVpn.setOnClickListener {
            // VPN and anti-theft are premium-only; the opener object is passed as the callback for
            // a successful purchase.
            premium(callbackSuccessBuying = VpnOpener(this))
        }
        binding.llFunctions.llAntiTheft.setOnClickListener {
            premium(callbackSuccessBuying = AntiTheftOpener(this))
        }
        binding.llFunctions.llDetectorSuccessfulInternetConnection.setOnClickListener {
            isUsedFunction(this, "ActivityDetectorSuccessfulInternetConnection", true)
            startActivity(Intent(this, ActivityDetectorSuccessfulInternetConnection::class.java))
        }
        binding.llFunctions.llNetworkManager.setOnClickListener {
            isUsedFunction(this, "ActivityNetworkManager", true)
            startActivity(Intent(this, ActivityNetworkManager::class.java))
        }
        /***
         * 6. Выполнить действие, которое получено через intent
         */
        intent.action?.let { performAction(it) }
        /***
         * 7. Установить слайдер рекомендаций по оптимизации
         */
        PagerSnapHelper().attachToRecyclerView(binding.llFunctions.rvOptimizationTips)
        /***
         * 8. Запросить разрешение для доступа к хранилищу
         */
        if (intent.action == null) requestPermission(this) {}
        /***
         * 9. Показать нативный рекламный блок, если он загружен
         */
        if (!isPremium(this@ActivityMain))
            // Only non-premium users reach this. An AdMob ad is preferred, Yandex is the fallback,
            // and with neither loaded the container is hidden. Both holders are static, filled
            // elsewhere and cleared in onDestroy.
            when {
                naAdMobMain != null -> {
                    // A fresh ad binding is inflated without a parent, so it can be added to the
                    // container by hand below.
                    AdUnifiedNativeAdmobBinding.inflate(layoutInflater, null, false).also {
                        populateAdUnifiedNativeAdMob(
                            this@ActivityMain,
                            naAdMobMain!!, it, false,
                            true
                        )
                        binding.flContainerNativeBanner.visibility = VISIBLE
                        // Clearing the container before adding leaves exactly one ad view in it.
                        binding.flContainerNativeBanner.removeAllViews()
                        binding.flContainerNativeBanner.addView(it.root)
                    }
                }

                naYandexMain != null -> {
                    // The Yandex helper fills the container itself, so only the visibility is set
                    // here.
                    populateAdUnifiedNativeYandex(
                        this@ActivityMain, binding.flContainerNativeBanner,
                        naYandexMain!!, false
                    )
                    binding.flContainerNativeBanner.visibility = VISIBLE
                }

                else -> binding.flContainerNativeBanner.visibility = GONE
            }
        /***
         * 10. Задать callback для кнопки Back
         */
        onBackPressedDispatcher.addCallback(
            this@ActivityMain,
            object : OnBackPressedCallback(true) {
                // Back first returns a scrolled screen to the top. Only when already at the top
                // does it pass ACTION_EXIT and a BackPressedFinisher to activityRequestOrConfirm.
                override fun handleOnBackPressed() {
                    if (binding.nsvRoot.scrollY > 0)
                        binding.nsvRoot.smoothScrollTo(0, 0)
                    else
                        activityRequestOrConfirm(this@ActivityMain, Actions.ACTION_EXIT, BackPressedFinisher(this@ActivityMain))
                }
            }
        )
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        // Everything below is rebuilt on every return to this screen, so results from other
        // screens (cleaning, feature use, a purchase) appear without recreating the activity.
        super.onResume()
        /***
         * 1. Обновить баннер предложения премиума
         */
        if (!isPremium(this) && isEnableScreenOfferPremium()) {
            // The offer banner and its spacer are shown together. A click opens the premium flow,
            // whose callback redraws the main buttons after a purchase.
            binding.llBannerOfferPremiumForSpace.root.visibility = VISIBLE
            binding.llBannerOfferPremium.root.visibility = VISIBLE
            binding.llBannerOfferPremium.root.setOnClickListener {
                premium { updateMainButtons() }
            }
        } else {
            // Premium users, or users with the offer screen disabled, get both banners hidden by
            // this helper.
            ActivityMainOnResumeHideBanners(this).invoke()
        }
        /***
         * 2. Скрыть нативный баннер для премиум пользователей
         */
        if (isPremium(this@ActivityMain))
            // Checked again here because premium may be bought after onCreate placed the ad.
            binding.flContainerNativeBanner.visibility = GONE
        /***
         * 3. Изначально процент оптимизации должен быть нулевым
         */
        optimizedItems = 0
        /***
         * 4. Заполнить значения кнопок на главном экране
         */
        updateMainButtons()
        /***
         * 5. Заполнить значения состояний кнопок функций на главном экране
         */
        updateFunctions()
        /***
         * 6. Найти, а также отобразить проблемы для потенциальной оптимизации в слайдере
         */
        findOptimizationTips(this) { this.callbackUpdateOptimized() }
    }

    /***
     * Обновляет все кнопки на главном экране
     */
    @SuppressLint("SetTextI18n")
    private fun updateMainButtons() {
        /***
         * 1. Проверить разрешение на доступ к памяти. Если оно было получено —
         * просмотреть общий размер хранилищ (внутреннего и SD-карты) и свободное место.
         */
        if (UtilsStorage.checkPermission(this)) {
            // AtomicLong serves as a mutable accumulator inside the also blocks. Both paths may be
            // null, so a missing SD card adds nothing to either total.
            val sizeOfFree = AtomicLong()
            val sizeOfTotal = AtomicLong()
            pathInternalSDCard(this)?.also {
                sizeOfTotal.addAndGet(File(it).totalSpace)
                sizeOfFree.addAndGet(File(it).freeSpace)
            }
            pathRemovingSDCard(this)?.also {
                sizeOfTotal.addAndGet(File(it).totalSpace)
                sizeOfFree.addAndGet(File(it).freeSpace)
            }
            // Totals are reduced to KiB before the float math. For example, 64 GiB total and 16
            // GiB free give tblKB 67108864 and 48 GiB used, which is 50331648 KiB. Then 50331648 *
            // 100 / 67108864 gives 75 percent.
            val tblKB = sizeOfTotal.get() / 1024
            val usedBytes = sizeOfTotal.get() - sizeOfFree.get()
            // formatFileSize renders the byte counts with locale-aware units, giving a "used /
            // total" string.
            val strValues1 = formatFileSize(this@ActivityMain, usedBytes) + " / " +
                    formatFileSize(this@ActivityMain, sizeOfTotal.get())
            // The fraction is truncated toward zero by toInt. If both totals are 0, the division
            // is 0F / 0, which gives NaN, and toInt turns NaN into 0.
            val percents = (usedBytes / 1024 * 100F / tblKB).toInt()
            val strValues2 = getString(R.string.memory) + " (" + percents + '%' + ')'
            /* 1.1. Анимация установки процента в CircularProgressBar */
            binding.cpbCleanMemory.setProgressWithAnimation(percents)
            /* 1.2. Если размер свободного места не нулевой - показать данные о памяти */
            if (sizeOfFree.get() > 0) {
                // The percentage and values are shown only when free space is above zero.
                // Otherwise, as without permission, the label falls back to the bare title and the
                // values line is emptied.
                binding.tvCleanMemoryPercents.text = strValues2
                binding.tvCleanMemoryValues.text = strValues1
            } else {
                binding.tvCleanMemoryPercents.text = getString(R.string.memory)
                binding.tvCleanMemoryValues.text = ""
            }
        } else {
            binding.tvCleanMemoryPercents.text = getString(R.string.memory)
            binding.tvCleanMemoryValues.text = ""
        }
        /***
         * 2. Обновить иконки и цвета кнопки CLEAN
         */
        if (!isCleared) { // Если очистка еще не выполнялась
            // Not yet cleaned: the icon, title, both texts and the progress ring all use the red
            // constant.
            binding.ivClean.imageTintList = ColorStateList.valueOf(COLOR_HOLO_RED_DARK)
            binding.tvCleanTitle.setTextColor(COLOR_HOLO_RED_DARK)
            binding.tvCleanMemoryPercents.setTextColor(COLOR_HOLO_RED_DARK)
            binding.tvCleanMemoryValues.setTextColor(COLOR_HOLO_RED_DARK)
            binding.cpbCleanMemory.color = COLOR_HOLO_RED_DARK
        } else { // Если очистка уже была выполнена
            // Cleaned: the icon and texts use colorPrimary, and the ring uses colorAccent.
            binding.ivClean.imageTintList =
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.colorPrimary,
                        theme
                    )
                )
            binding.tvCleanTitle.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            binding.tvCleanMemoryPercents.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            binding.tvCleanMemoryValues.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            binding.cpbCleanMemory.color = ResourcesCompat.getColor(resources, R.color.colorAccent, theme)
            // Counts one finished item toward the percentage that callbackUpdateOptimized shows.
            optimizedItems++
        }
        /***
         * 3. Обновить функцию Boost
         * 3.1. Получить информацию по RAM
         */
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // getMemoryInfo fills totalMem and availMem in bytes.
        val mi = MemoryInfo()
        am.getMemoryInfo(mi)
        val tblRam = mi.totalMem / 1024           // Получить сколько всего оперативки
        // For example, 8 GiB total and 3 GiB available give 5 GiB used. Then 5242880 * 100 /
        // 8388608 is 62.5, truncated to 62.
        val lngPercent = ((mi.totalMem - mi.availMem) / 1024 * 100F / tblRam).toInt()
        /* Анимация установки процента в CircularProgressBar */
        binding.cpbBoostRam.setProgressWithAnimation(lngPercent)
        binding.tvBoostRamPercents.text = getString(R.string.ram) + " (" + lngPercent + '%' + ')'
        binding.tvBoostRamValues.text =
            formatFileSize(this@ActivityMain, mi.totalMem - mi.availMem) + " / " +
                    formatFileSize(this@ActivityMain, mi.totalMem)
        /***
         * 3.2. Обновить иконки и цвета BOOST
         */
        if (!isBoosted) { // Если ускорение еще не выполнялось
            // Not yet boosted: the same red scheme as the clean button.
            binding.ivBoost.imageTintList = ColorStateList.valueOf(COLOR_HOLO_RED_DARK)
            binding.tvBoostTitle.setTextColor(COLOR_HOLO_RED_DARK)
            binding.tvBoostRamPercents.setTextColor(COLOR_HOLO_RED_DARK)
            binding.tvBoostRamValues.setTextColor(COLOR_HOLO_RED_DARK)
            binding.cpbBoostRam.color = COLOR_HOLO_RED_DARK
        } else { // Если ускорение уже было выполнено
            // Boosted: the icon and texts use colorPrimary, and the ring uses colorAccent,
            // matching the clean button.
            binding.ivBoost.imageTintList =
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.colorPrimary,
                        theme
                    )
                )
            binding.tvBoostTitle.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            binding.tvBoostRamPercents.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            binding.tvBoostRamValues.setTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
            binding.cpbBoostRam.color = ResourcesCompat.getColor(resources, R.color.colorAccent, theme)
            // Adds one item toward the optimization percentage, like the clean branch above.
            optimizedItems++
        }
    }

    /**
     * Метод обновляет функции на главном экране
     * (бейдж у кнопки функции если она ни разу не использовалась)
     */
    private fun updateFunctions() {
        // Each feature shows a dot until isUsedFunction reports it used. Every used feature adds
        // one to optimizedItems, so the sixteen checks in this method add between zero and
        // sixteen.
        binding.llFunctions.vDotFileManager.visibility =
            if (!isUsedFunction(this, "ActivityFileManager")) VISIBLE
            else {
                // In the else block, the increment runs first and GONE is the block's value that
                // gets assigned.
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotSimilarImages.visibility =
            if (!isUsedFunction(this, "ActivitySimilarImages")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotCloudStorage.visibility =
            if (!isUsedFunction(this, "ActivityCloudStorage")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotLargeFiles.visibility =
            if (!isUsedFunction(this, "ActivityLargeFiles")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotMessengersCleaner.visibility =
            if (!isUsedFunction(this, "ActivityMessengersCleaner")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotImagesCompression.visibility =
            if (!isUsedFunction(this, "ActivityImagesCompression")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotAppsManager.visibility =
            if (!isUsedFunction(this, "ActivityAppsManager")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotAppsBooster.visibility =
            if (!isUsedFunction(this, "ActivityAppsBooster")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotNotificationsManager.visibility =
            if (!isUsedFunction(this, "ActivityNotificationManager")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotDeviceInfo.visibility =
            if (!isUsedFunction(this, "ActivityDeviceInfo")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotSafeUrlChecker.visibility =
            if (!isUsedFunction(this, "ActivitySafeUrlChecker")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotAppsLocker.visibility =
            if (!isUsedFunction(this, "ActivityAppLockManager")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        /* Проверка приложений считается устаревшей, если она не запускалась в течение TIME_PERIOD_CHECK_APPS */
        binding.llFunctions.vDotCheckApps.visibility =
            if (!isUsedFunction(this, "ActivityCheckApps") ||
                System.currentTimeMillis() >=
                timeLastCheckAppsUsed(this) + TIME_PERIOD_CHECK_APPS
            ) {
                // The dot comes back once the period runs out. If the check was last used at time
                // T, the dot stays hidden and counted until T plus TIME_PERIOD_CHECK_APPS. From
                // then on, it is visible again and adds nothing.
                VISIBLE
            } else {
                // Counts only while the last check is recent, unlike the other features, which
                // count forever once used.
                optimizedItems++
                GONE
            }
        binding.llFunctions.vDotUrlShort.visibility =
            if (!isUsedFunction(this, "ActivityUrlShort")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotDetectorSuccessfulInternetConnection.visibility =
            if (!isUsedFunction(this, "ActivityDetectorSuccessfulInternetConnection")) VISIBLE
            else {
                optimizedItems++; GONE
            }
        binding.llFunctions.vDotNetworkManager.visibility =
            if (!isUsedFunction(this, "ActivityNetworkManager")) VISIBLE
            else {
                optimizedItems++; GONE
            }
    }

    /***
     * Обновляет процент оптимизации и слайдер рекомендаций по оптимизации
     */
    val callbackUpdateOptimized: () -> Unit = {
        var optimized = optimizedItems
        if (isCooled) optimized++
        var percent = 100
        if (optimized < 30) percent = optimized * 100 / 30
        binding.llFunctions.tvOptimized.text = getString(R.string.optimized) + ": " + percent + '%'
        binding.llFunctions.pbOptimized.progress = percent
        /* Отображение рекомендаций найденных проблем для устранения*/
        if (tips.isNotEmpty()) {
            // Above, the count plus one for isCooled is scaled against 30 with integer math. For
            // example, 12 items give 12 * 100 / 30 = 40 percent, and 30 or more items give 100.
            // Here the slider is shown only when tips holds entries and hidden when it is empty.
            binding.llFunctions.rvOptimizationTips.isVisible = true
            /* Если адаптер RecyclerView еще не был установлен — установить его,
            иначе обновить элементы адаптера */
            if (binding.llFunctions.rvOptimizationTips.adapter == null)
                // The adapter is created on the first non-empty result; later calls ask the
                // existing adapter to reload its items instead of replacing it.
                binding.llFunctions.rvOptimizationTips.adapter = AdapterOptimizationTips()
            else
                (binding.llFunctions.rvOptimizationTips.adapter as RVAdapter<*>).updateItems()
        } else
            binding.llFunctions.rvOptimizationTips.isVisible = false
    }

    /***
     * Запускает оптимизацию:
     * 0 — очистка (после получения разрешения на доступ к памяти),
     * 1 — охлаждение, 2 — ускорение
     */
    private fun startProcess(modeOptimization_0Clean_1Cool_2Boost: Int) {
        /* Запустить соответствующий процесс */
        when (modeOptimization_0Clean_1Cool_2Boost) {
            // Clean waits for storage permission. Cool goes through a result launcher so the
            // receiver is registered again when it returns. Boost starts directly. Any other mode
            // value does nothing.
            0 -> requestPermission(this) {
                startActivity(Intent(this, ActivityOptimizationClean::class.java))
            }

            1 -> arlForActivityOptimizationCoolingTheDevice.launch(
                Intent(
                    this,
                    ActivityOptimizationCool::class.java
                )
            )

            2 -> startActivity(Intent(this, ActivityOptimizationBoost::class.java))
        }
    }

    /**
     * The receiver is unregistered first so it is never registered twice, then registered again
     * with the same three actions. ACTION_BATTERY_CHANGED is a sticky broadcast, so a new
     * registration gets the current battery state right away. Errors from both steps are
     * swallowed, including the one unregisterReceiver throws when the receiver is not registered.
     */
    private val arlForActivityOptimizationCoolingTheDevice =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            try {
                unregisterReceiver(brBatteryChangedOrShowMessageAboutRemovedNotifications)
            } catch (_: Exception) {
            }
            try {
                Utils.registerReceiverNotExported(this,
                    brBatteryChangedOrShowMessageAboutRemovedNotifications,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply {
                        addAction("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS_SHOW_MESSAGE")
                        addAction("com.cynoto.xpoptimizer.ACTION_GET_COUNT_NOTIFICATIONS_ADD_TO_FOUNDED")
                    }
                )
            } catch (_: Exception) {
            }
        }

    /***
     * Выполнить действие, полученное через intent
     * Текущий список действий
     * - Запустить приложение или функции
     * - Удалить apk файл
     * - Проведение очистки, охлаждения или усиления устройства
     */
    fun performAction(action: String) {
        // Called from onCreate with the launching intent's action. Actions not listed here fall
        // through and do nothing.
        when (action) {
            "com.cynoto.xpoptimizer.ACTION_LAUNCH_FUNCTIONS" -> binding.nsvRoot.post {
                // Posting defers the scroll until the layout pass, when the child's height is
                // known. Scrolling to that height is clamped by the view at its bottom edge.
                binding.nsvRoot.smoothScrollTo(
                    0,
                    binding.nsvRoot.getChildAt(0).height
                )
            }

            "com.cynoto.xpoptimizer.ACTION_DELETE_APK_FILE" -> {
                // The extra key is read as spelled here. A missing or empty path means no dialog
                // is built.
                val absolutePath = intent.getStringExtra("absolutPathOfFile")
                if (!absolutePath.isNullOrEmpty()) {
                    val file = File(absolutePath)
                    // The dialog shows the file name and its formatted size. Delete hands the file
                    // to UtilsStorage.deleteFile, and cancel just closes.
                    val dialog = AlertDialog.Builder(this)
                        .setTitle(file.name)
                        .setMessage(Formatter.formatFileSize(this, file.length()))
                        .setNegativeButton(android.R.string.cancel) { _, _ -> }
                        .setPositiveButton(R.string.delete)
                        { _, _ -> UtilsStorage.deleteFile(this, file) }
                        .create()
                    // Not shown when the activity is finishing, because a dialog cannot be
                    // attached to a window that is going away.
                    if (!isFinishing)
                        dialog.show()
                }
            }

            "com.cynoto.xpoptimizer.ACTION_START_CLEAN" -> startProcess(0)
            "com.cynoto.xpoptimizer.ACTION_START_COOL" -> startProcess(1)
            "com.cynoto.xpoptimizer.ACTION_START_BOOST" -> startProcess(2)

            "com.cynoto.xpoptimizer.ACTION_START_MESSENGERS_CLEANER" ->
                startActivity(Intent(this, ActivityMessengersCleaner::class.java))

            "com.cynoto.xpoptimizer.ACTION_START_APPS_BOOSTER" ->
                startActivity(Intent(this, ActivityAppsBooster::class.java))

            "com.cynoto.xpoptimizer.ACTION_START_ANTI_THEFT" ->
                premium { startActivity(Intent(this, ActivityAntiTheft::class.java)) }

            "com.cynoto.xpoptimizer.ACTION_START_VPN" ->
                premium { startActivity(Intent(this, ActivityVPN::class.java)) }

            "com.cynoto.xpoptimizer.ACTION_START_CHECK_APPS" ->
                startActivity(Intent(this, ActivityCheckApps::class.java))
        }
    }

    /**
     * Releases the AdMob native ad and clears the static ad holders so they do not keep this
     * activity's views alive. The receiver is then unregistered with any error ignored, and super
     * is called last.
     */
    override fun onDestroy() {
        naAdMobMain?.destroy()
        naAdMobMain = null
        naYandexMain = null
        nalYandexMain = null
        try {
            unregisterReceiver(brBatteryChangedOrShowMessageAboutRemovedNotifications)
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    /***
     * Обрабатывает изменение состояния батареи (в фоновом потоке),
     * получение количества найденных уведомлений
     * и сообщение о количестве удаленных уведомлений
     */
    private val brBatteryChangedOrShowMessageAboutRemovedNotifications = object : BroadcastReceiver() {
        // All three actions arrive on the main thread. A null intent is ignored, and unknown
        // actions match no branch.
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.apply {
                when (action) {
                    Intent.ACTION_BATTERY_CHANGED -> {
                        // The temperature refresh gets the received battery intent and runs on the
                        // IO dispatcher instead of the main thread.
                        GlobalScope.launch(Dispatchers.IO) {
                            refreshBatteryTemperature(this@apply)
                        }
                    }

                    "com.cynoto.xpoptimizer.ACTION_GET_COUNT_NOTIFICATIONS_ADD_TO_FOUNDED" -> {
                        // A missing count extra defaults to 0. A missing "apps" array reaches
                        // updateAppsWithNotifications as null.
                        ActivityOptimizationClean.Founded.notificationsCount =
                            getIntExtra("count", 0)
                        ActivityNotificationManager.updateAppsWithNotifications(
                            getStringArrayExtra(
                                "apps"
                            )
                        )
                    }

                    "com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS_SHOW_MESSAGE" -> {
                        // The same count extra is both stored in the clean log and shown to the
                        // user in the toast; a missing count shows and stores 0.
                        val message = getString(R.string.notifications_cleared) + ": " +
                                getIntExtra("count", 0)
                        ActivityOptimizationClean.Logs.notificationsCount =
                            getIntExtra("count", 0)
                        Toast.makeText(this@ActivityMain, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /***
     * После экрана блокировки открывает менеджер блокировки приложений
     */
    private val arlForActivityAppLockScreenToOpenActivityAppLockManager =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only a correct PIN (RESULT_OK) opens the manager; closing the lock screen does not.
            if (it.resultCode == RESULT_OK)
                startActivity(Intent(this, ActivityAppLockManager::class.java))
        }

    /***
     * Перерегистрирует BroadcastReceiver, если ActivityDeviceInfo вернула
     * действие перерегистрации
     */
    val arlForActivityDeviceInfo = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only a RESULT_OK result whose data carries the re-register action triggers this. Any
        // other result, including one with null data, leaves the receiver as it was.
        if (it.resultCode == RESULT_OK && it.data != null &&
            it.data!!.action == "com.cynoto.xpoptimizer.ACTION_REREGISTER_BROADCAST"
        ) {
            // Unregister then register again, with errors swallowed, the same as after cooling, so
            // the receiver is never registered twice.
            try {
                unregisterReceiver(brBatteryChangedOrShowMessageAboutRemovedNotifications)
            } catch (_: Exception) { }
            try {
                Utils.registerReceiverNotExported(this,
                    brBatteryChangedOrShowMessageAboutRemovedNotifications,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply {
                        addAction("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS_SHOW_MESSAGE")
                        addAction("com.cynoto.xpoptimizer.ACTION_GET_COUNT_NOTIFICATIONS_ADD_TO_FOUNDED")
                    }
                )
            } catch (_: Exception) { }
        }
    }

}
