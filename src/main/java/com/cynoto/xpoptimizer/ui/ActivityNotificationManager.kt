/*
 * Lists installed apps so the user can block or allow their notifications one by one or by group,
 * with a global switch, a search panel and spinners for app type and sort order. onCreate wires
 * the widgets and starts scanning(), which builds the app list on the IO dispatcher from
 * getApps(), sorts it by the saved sort type and hands it to the screen on the main thread.
 * AdapterListOfApps.refresh() reads each app's database record and turns the list into flat rows:
 * a notifications section, a blocked section and an unblocked section, each led by a header and a
 * filler row. The companion's package-name list is shared state: it is locked while it is
 * replaced, and refresh copies it under the same lock. Every toggle writes to the database and
 * then calls refresh(), so the rows are always rebuilt from stored state rather than patched in
 * place.
 */
package com.cynoto.xpoptimizer.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.databinding.ActivityNotificationManagerBinding
import com.cynoto.xpoptimizer.databinding.ItemAppBinding
import com.cynoto.xpoptimizer.databinding.ItemAppLoadingBinding
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.ui.ActivityAppsManager.Companion.AppInfo
import com.cynoto.xpoptimizer.ui.ActivityRequestOrConfirm.Companion.activityRequestOrConfirm
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.bindFastScroll
import com.cynoto.xpoptimizer.utils.getRVAdapter
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.io.File
import java.text.DateFormat
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
    Управление уведомлениями приложений. Каждый пользователь может индивидуально запретить приложение
     показывать уведомления.
*/
class ActivityNotificationManager : AppCompatActivity() {
    /**
     * onDestroy destroys naAdMob and cancels the loader in nalYandex; naYandex is not released
     * there.
     */
    var naAdMob: NativeAd? = null
    var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    var nalYandex: NativeAdLoader? = null
    /**
     * Assigned at the very start of onCreate; every listener and adapter method below reads views
     * through it.
     */
    lateinit var binding: ActivityNotificationManagerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContent and before any listener or adapter below
        // touches its views.
        binding = ActivityNotificationManagerBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)
        ActivityLoading.activityLoading(
            this,
            getString(R.string.notifications_manager),
            false
        ) { loading ->
            loading.onUpdateProgress(0, getString(R.string.scanning))
            // The ads load on the IO dispatcher while the loading screen shows progress; the list
            // loads separately with its placeholders.
            GlobalScope.launch(Dispatchers.IO) {
                loadNotificationAds(loading)
            }
        }
        // Without usage access a request screen is shown and a rescan runs from its callback,
        // while the scan at the end of onCreate still runs with whatever access exists.
        if (!UtilsAppUsage.isEnabled(this)) {
            ActivityRequestOrConfirm.activityRequestOrConfirm(
                this,
                Actions.ACTION_REQUEST_PERMISSION_APPS_USAGE
            ) { scanning() }
        }
        // The adapter is attached before the first scanning() call, so the scan's setup and result
        // steps have a list to act on.
        binding.rv.adapter = AdapterListOfApps()
        binding.rv.bindFastScroll()
        // The saved position is restored before the listener is attached; getApps reads this
        // spinner's selected position directly.
        binding.acsTypeApps.setSelection(Prefs.typeApps(this))
        binding.acsTypeApps.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The choice is saved first so the rescan and later launches see the same
                    // filter.
                    Prefs.typeApps(this@ActivityNotificationManager, position)
                    scanning()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Sort choices are the two string arrays joined, and the spinner position itself is stored
        // as the sort type, so getApps and getTitleForItemByPosition interpret positions 0 to 7
        // against this combined order.
        val os =
            resources.getStringArray(R.array.sort) + resources.getStringArray(R.array.sort_apps)
        val adapter =
            ArrayAdapter(this, R.layout.simple_spinner_item, os)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.acsTypeSort.adapter = adapter
        binding.acsTypeSort.setSelection(Utils.SortApps.getSortType(this))
        binding.acsTypeSort.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Saving the sort type before rescanning matters because sortByPrefs and
                    // getApps read it back from preferences.
                    Utils.SortApps.setSortType(this@ActivityNotificationManager, position)
                    scanning()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        scanning()

        // With the listener service disabled the switch always shows on, whatever the saved
        // preference; with the service enabled it mirrors the saved flag.
        binding.scNotificationsInAllApps.isChecked =
            !ServiceNotificationListener.isEnabled(this) || Prefs.isActiveNotifications(this)
        binding.scNotificationsInAllApps.setOnCheckedChangeListener { it, isChecked ->
            if (ServiceNotificationListener.isEnabled(this)) {
                // The flag is stored before it is read back, so turning the switch off immediately
                // sends the clear broadcast and the refresh puts every app into the blocked group.
                Prefs.isActiveNotifications(this, isChecked)
                if (!Prefs.isActiveNotifications(this)) {
                    // setPackage limits the clear broadcast to receivers in this app's own
                    // package.
                    sendBroadcast(
                        Intent("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS").setPackage(
                            packageName
                        )
                    )
                }
                (binding.rv.adapter as? AdapterListOfApps)?.refresh()
            } else if (!isChecked) {
                // Forcing the switch back on below calls this listener again; that call asks nothing.
                ActivityRequestOrConfirm.activityRequestOrConfirm(
                    this,
                    Actions.ACTION_REQUEST_PERMISSION_NOTIFICATION_LISTENER
                ) {
                    // NotificationsToggle is built with the state and the switch captured when the
                    // user turned it off, and is invoked only from the request's callback.
                    NotificationsToggle(this, isChecked, it)()
                }
                // The switch is forced back on while the listener permission is requested.
                // NotificationsToggle receives the requested state and the switch, and applies
                // them once the request is answered.
                it.isChecked = true
            }
        }
        // Typing does not rebuild the rows; updateItems rebinds them, and bind hides app rows
        // whose label does not match the query.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (binding.rv.getRVAdapter())?.updateItems()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.ivSearchCross.setOnClickListener {
            // The cross works in two steps: the first tap clears a non-empty query, and a tap on
            // an empty field closes the panel.
            if (binding.etSearch.text.isNotEmpty()) {
                binding.etSearch.setText("")
            } else {
                closeSearchPanel()
            }
        }
        // Opening search shows the panel, hides the button and forces the keyboard onto the search
        // field.
        binding.fabToSearch.setOnClickListener {
            binding.llSearchPanel.visibility = View.VISIBLE
            binding.fabToSearch.visibility = View.GONE
            binding.etSearch.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(binding.etSearch, InputMethodManager.SHOW_FORCED)
        }

        // The back arrow goes through the dispatcher so it is handled by the same callback as the
        // system back action.
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back first closes an open search panel and finishes the activity only when
                    // the panel is already hidden.
                    if (binding.llSearchPanel.visibility == View.VISIBLE) {
                        closeSearchPanel()
                    } else {
                        finish()
                    }
                }
            })
    }

    /**
     * Hides the keyboard of whatever view has focus, clears the query and swaps the panel back for
     * the search button. The final updateItems runs after the panel is gone, so bind stops
     * filtering and every app row shows again.
     */
    private fun closeSearchPanel() {
        if (currentFocus != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(
                currentFocus!!.windowToken, 0
            )
        }
        binding.etSearch.setText("")
        binding.llSearchPanel.visibility = View.GONE
        binding.fabToSearch.visibility = View.VISIBLE
        (binding.rv.getRVAdapter())?.updateItems()
    }

    /**
     * Ad resources are released before the superclass teardown.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    /**
     * Builds the app list for the current type and sort spinners. Below Android R every installed
     * application is listed; from R on only packages with a launcher activity are, taken from the
     * resolved activities. This app itself is always left out.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun getApps(): MutableList<AppInfo> {
        val appInfoList: MutableList<AppInfo> =
            ArrayList()
        val packages: List<ApplicationInfo> =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            } else {
                val intent = Intent(Intent.ACTION_MAIN, null)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val list = ArrayList<ApplicationInfo>()
                // A package with several launcher activities is kept once, because distinctBy
                // keeps its first match.
                for (info in packageManager.queryIntentActivities(intent, 0).distinctBy { it.activityInfo.packageName }) {
                    list.add(info.activityInfo.applicationInfo)
                }
                list
            }
        // acsTypeApps: 0 = all apps, 1 = non-system apps only, 2 = system apps only
        for (i in packages.indices) {
            // Only packages other than this app's own are considered.
            if (packages[i].packageName != packageName) {
                if (UtilsAppUsage.isAppSystem(packages[i])) {
                    // A system app is kept for type 0 or 2 and a non-system app for type 0 or 1.
                    // Package size is measured only for sort types 0 and 1, which are the ones
                    // whose fast-scroll title shows size; for other sorts it is stored as 0L.
                    if (binding.acsTypeApps.selectedItemPosition == 0 || binding.acsTypeApps.selectedItemPosition == 2) {
                        appInfoList.add(
                            AppInfo(
                                packages[i],
                                if (Utils.SortApps.getSortType(this) == 0 || Utils.SortApps.getSortType(
                                        this
                                    ) == 1
                                ) UtilsAppUsage.getPackageSize(this, packages[i]) else 0L
                            )
                        )
                    }
                } else if (binding.acsTypeApps.selectedItemPosition == 0 || binding.acsTypeApps.selectedItemPosition == 1) {
                    appInfoList.add(
                        AppInfo(
                            packages[i],
                            if (Utils.SortApps.getSortType(this) == 0 || Utils.SortApps.getSortType(
                                    this
                                ) == 1
                            ) UtilsAppUsage.getPackageSize(this, packages[i]) else 0L
                        )
                    )
                }
            }
        }
        return appInfoList
    }

    // результат отдаётся в callback в главном потоке; нет записи в базе - уведомления разрешены
    fun isNotificationsEnabledApp(packageName: String, callback: (Boolean) -> Unit) {
        // Each call opens its own scope for a single database lookup, so each app row bound by the
        // adapter starts one such lookup.
        CoroutineScope(Dispatchers.IO).launch {
            val entity = Database.getInstance(applicationContext).daoApps().findByPackageName(packageName)
            withContext(Dispatchers.Main) {
                callback(entity?.isAppNotificationsEnabled ?: true)
            }
        }
    }

    /**
     * Saves one package's notification flag, inserting a new EntityApps when the package has no
     * record yet and updating the existing record otherwise, then runs the callback on the main
     * thread. For example, blocking a package seen for the first time inserts a record with the
     * flag set to false.
     */
    private fun setAppIsNotificationsEnabled(
        packageNameApp: String,
        isNotificationsEnabled: Boolean,
        callback: () -> Unit,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            var apps = Database.getInstance(applicationContext)
                .daoApps()
                .findByPackageName(packageNameApp)

            if (apps == null) {
                apps = EntityApps(packageNameApp).apply {
                    isAppNotificationsEnabled = isNotificationsEnabled
                }
                Database.getInstance(applicationContext)
                    .daoApps()
                    .insert(apps)
            } else {
                apps.isAppNotificationsEnabled = isNotificationsEnabled
                Database.getInstance(applicationContext)
                    .daoApps()
                    .update(apps)
            }
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    /**
     * Group variant: it runs the overload that takes a context on the IO dispatcher, passing this
     * activity, the list and the callback on unchanged.
     */
    private fun setAppsIsNotificationsEnabled(
        apps: List<AppInfo>,
        isNotificationsEnabled: Boolean,
        callback: () -> Unit,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            setAppsIsNotificationsEnabled(this@ActivityNotificationManager, apps, isNotificationsEnabled, callback)
        }
    }

    /**
     * The main-thread setup runs before getApps starts. The list is then built and sorted on IO,
     * and only the finished, sorted list is shown on the main thread.
     */
    private fun scanning() {
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                setupScanningAdapter()
            }
            val appsListOriginal = getApps()
            // sortByPrefs is an extension declared in Utils.SortApps, so it is brought into scope
            // with with().
            with(Utils.SortApps) { appsListOriginal.sortByPrefs(this@ActivityNotificationManager) }
            withContext(Dispatchers.Main) {
                showScannedApps(appsListOriginal)
            }
        }
    }

    /**
     * Shows the rows built by refresh() and placeholder rows while there are none. blockedApps and
     * unblockedApps keep the latest grouping and are the lists the group headers act on.
     */
    inner class AdapterListOfApps :
        RVAdapter<RecyclerView.ViewHolder>() {
        /**
         * Source list of the last scan; refresh() regroups it and nothing else writes to it.
         */
        private var appsOriginal: List<AppInfo> = ArrayList()
        val blockedApps: MutableList<AppInfo> = ArrayList()
        val unblockedApps: MutableList<AppInfo> = ArrayList()
        /**
         * Flat row list whose indexes are adapter positions; an empty list means placeholder mode.
         */
        var apps: MutableList<App> = ArrayList()
        /**
         * View type of placeholder rows; it never collides with row types 0 to 4.
         */
        private val typeLoading = -1

        /**
         * The new source list is stored first because refresh() reads appsOriginal from the IO
         * thread.
         */
        fun refreshAppsList(appsListOriginal: List<AppInfo>) {
            appsOriginal = appsListOriginal
            refresh()
        }

        /**
         * Regroups appsOriginal off the main thread. The new rows and groups are swapped in on the
         * main thread, so bind never sees them half-built.
         */
        fun refresh() {
            GlobalScope.launch(Dispatchers.IO) {
                val apps = mutableListOf<App>()
                val blockedApps = mutableListOf<AppInfo>()
                val unblockedApps = mutableListOf<AppInfo>()
                for (position in 0 until appsOriginal.size) {
                    // With the listener service enabled and the global switch off, every app is
                    // counted as blocked and no database read is made.
                    if (ServiceNotificationListener.isEnabled(this@ActivityNotificationManager) && !Prefs.isActiveNotifications(this@ActivityNotificationManager)) {
                        blockedApps.add(appsOriginal[position])
                    } else {
                        val entity = Database.getInstance(applicationContext).daoApps()
                            .findByPackageName(appsOriginal[position].applicationInfo.packageName)
                        // With no stored record the app counts as unblocked.
                        if (entity?.isAppNotificationsEnabled ?: true) {
                            unblockedApps.add(appsOriginal[position])
                        } else {
                            blockedApps.add(appsOriginal[position])
                        }
                    }
                }

                // With no source apps the list stays empty, so it shows its placeholders.
                if (appsOriginal.isNotEmpty()) {
                    // The shared package list is copied under its lock, so a concurrent
                    // updateAppsWithNotifications cannot change it during the loop below.
                    val appsWithNotifications = synchronized(appsWithNotificationsByPackageName) { ArrayList(appsWithNotificationsByPackageName) }
                    if (appsWithNotifications.isNotEmpty()) {
                        // Each section starts with a header row and a filler row. With a header, a
                        // filler and three app rows the size is 5, so one more filler makes it 6
                        // and the next header lands on an even index.
                        apps.add(App(null, 1, false))
                        apps.add(App(null, 4, false))
                        for (position in 0 until appsWithNotifications.size) {
                            // A package that is not installed gets no row, as bind needs appInfo
                            // for every app row.
                            try {
                                // These rows carry a zero size and are flagged for the
                                // notifications section, so bind gives them no toggle and the
                                // search filter never hides them.
                                val appInfo = AppInfo(packageManager.getApplicationInfo(appsWithNotifications[position], 0), 0L)
                                apps.add(App(appInfo, 0, true))
                            } catch (e: PackageManager.NameNotFoundException) {
                            }
                        }
                        // чётное количество элементов перед следующим заголовком
                        if (apps.size % 2 == 1) {
                            apps.add(App(null, 4, false))
                        }
                    }

                    // Blocked section header, followed by its filler row and every blocked app.
                    apps.add(App(null, 2, false))
                    apps.add(App(null, 4, false))
                    for (position in 0 until blockedApps.size) {
                        apps.add(App(blockedApps[position], 0, false))
                    }
                    // чётное количество элементов перед следующим заголовком
                    if (apps.size % 2 == 1) {
                        apps.add(App(null, 4, false))
                    }

                    // Unblocked section header; it is the last section, so no filler row is added
                    // after it.
                    apps.add(App(null, 3, false))
                    apps.add(App(null, 4, false))
                    for (position in 0 until unblockedApps.size) {
                        apps.add(App(unblockedApps[position], 0, false))
                    }
                }

                // The group lists are cleared and refilled rather than replaced, so references to
                // these fields keep pointing at the current grouping.
                withContext(Dispatchers.Main) {
                    this@AdapterListOfApps.blockedApps.clear()
                    this@AdapterListOfApps.blockedApps.addAll(blockedApps)
                    this@AdapterListOfApps.unblockedApps.clear()
                    this@AdapterListOfApps.unblockedApps.addAll(unblockedApps)
                    this@AdapterListOfApps.apps = apps
                    updateItems()
                }
            }
        }

        /**
         * While apps is empty every position reports the placeholder type; otherwise the row's own
         * type, 0 to 4, is used.
         */
        override fun getItemViewType(position: Int): Int {
            return if (apps.isEmpty()) typeLoading
            else apps[position].type0App1ClearNotifications2Blocked3Unblocked4Empty
        }

        inner class Holder(val bindingItem: ItemAppBinding) :
            RecyclerView.ViewHolder(bindingItem.root) {
            @SuppressLint("SetTextI18n", "StringFormatMatches")
            fun bind(position: Int) {
                bindingItem.tvInfo.visibility = View.GONE
                bindingItem.ivAppDetailsActivityOpen.visibility = View.GONE
                bindingItem.ivDelete.visibility = View.GONE
                bindingItem.ivWhitelisted.visibility = View.GONE
                bindingItem.ivSaveBackup.visibility = View.GONE
                bindingItem.ivShare.visibility = View.GONE
                bindingItem.ivAppLock.visibility = View.GONE

                when (apps[position].type0App1ClearNotifications2Blocked3Unblocked4Empty) {
                    0 -> {
                        // In refresh, type 0 rows are always created with an appInfo.
                        val applicationInfo = apps[position].appInfo!!.applicationInfo
                        val appName = applicationInfo
                            .loadLabel(packageManager).toString()

                        // Filtering applies only while the search panel is visible and only to
                        // rows outside the notifications section. For example, the query "ma"
                        // hides an app whose lower-cased label lacks "ma" and keeps one labelled
                        // "Maps".
                        if (binding.llSearchPanel.visibility == View.VISIBLE && !apps[position].isAppForClearNotifications) {
                            if (binding.etSearch.text.isNotEmpty() && !appName.lowercase().contains(
                                    binding.etSearch.text.toString().lowercase()
                                )
                            ) {
                                bindingItem.llRoot.visibility = View.GONE
                                bindingItem.vDivider.visibility = View.GONE
                                return
                            } else {
                                bindingItem.llRoot.visibility = View.VISIBLE
                                bindingItem.vDivider.visibility = View.VISIBLE
                            }
                        } else {
                            bindingItem.llRoot.visibility = View.VISIBLE
                            bindingItem.vDivider.visibility = View.VISIBLE
                        }

                        bindingItem.ivIcon.imageTintList = null
                        // Icons are loaded only for the currently visible rows
                        if (position > positionLastVisible || positionFirstVisible > position
                        ) {
                            bindingItem.ivIcon.setImageResource(0)
                        } else {
                            bindingItem.ivIcon.setImageDrawable(
                                applicationInfo
                                    .loadIcon(packageManager)
                            )
                        }
                        bindingItem.tvAppName.text = appName
                        // Rows in the notifications section show no toggle icon and ignore clicks.
                        if (apps[position].isAppForClearNotifications) {
                            bindingItem.ivNotificationsEnabling.setImageResource(0)
                            bindingItem.root.setOnClickListener(null)
                        } else {
                            // The flag arrives asynchronously, and by then this holder may show
                            // another row, so it is applied only if the holder is still at this
                            // position and the row still holds the same package.
                            isNotificationsEnabledApp(
                                applicationInfo.packageName
                            )
                            { isNotificationsEnabled ->
                                if (bindingAdapterPosition == position && apps.getOrNull(position)?.appInfo?.applicationInfo?.packageName == applicationInfo.packageName)
                                    bindNotificationsEnabledChecked(applicationInfo, isNotificationsEnabled)
                            }
                        }
                    }

                    // Types 1 to 3 are section headers and 4 is a filler; every one of them keeps
                    // its divider.
                    1, 2, 3, 4 -> {
                        bindingItem.vDivider.visibility = View.VISIBLE
                        // A filler row hides its content and clears its click listener.
                        if (apps[position].type0App1ClearNotifications2Blocked3Unblocked4Empty == 4) {
                            bindingItem.llRoot.visibility = View.GONE
                            bindingItem.root.setOnClickListener(null)
                            return
                        }
                        bindingItem.llRoot.visibility = View.VISIBLE
                        // Header icons are tinted with the primary colour, while bind clears the
                        // tint for app icons.
                        bindingItem.ivIcon.imageTintList =
                            ColorStateList.valueOf(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.colorPrimary,
                                    this@ActivityNotificationManager.theme
                                )
                            )
                        bindingItem.ivIcon.setImageResource(
                            when (apps[position].type0App1ClearNotifications2Blocked3Unblocked4Empty) {
                                1 -> R.drawable.ic_delete
                                2 -> R.drawable.ic_notification_inactive
                                else -> R.drawable.ic_notification_active
                            }

                        )
                        bindingItem.ivNotificationsEnabling.setImageResource(0)
                        // The notifications header shows the size of the shared package list, and
                        // the other headers show the number of apps in their group.
                        bindingItem.tvAppName.text =
                            when (apps[position].type0App1ClearNotifications2Blocked3Unblocked4Empty) {
                                1 -> getString(R.string.notifications) + ": ${appsWithNotificationsByPackageName.size}"
                                2 -> blockedApps.size.toString()
                                else -> unblockedApps.size.toString()
                            }

                        // The notifications header is always clickable; the group headers are
                        // disabled while the listener service is enabled and the global switch is
                        // off.
                        bindingItem.root.isEnabled =
                            apps[position].type0App1ClearNotifications2Blocked3Unblocked4Empty == 1 ||
                                    !ServiceNotificationListener.isEnabled(this@ActivityNotificationManager) ||
                                    Prefs.isActiveNotifications(this@ActivityNotificationManager)

                        bindingItem.root.setOnClickListener {
                            // 1 clears all notifications, 2 unblocks all blocked apps, 3 blocks all unblocked apps
                            fun onClickToCategory() {
                                when (apps[position].type0App1ClearNotifications2Blocked3Unblocked4Empty) {
                                    1 -> {
                                        sendBroadcast(
                                            Intent("com.cynoto.xpoptimizer.CLEAR_NOTIFICATIONS").setPackage(
                                                packageName
                                            )
                                        )
                                        updateAppsWithNotifications(arrayOf())
                                        refresh()
                                    }

                                    2 -> setAppsIsNotificationsEnabled(blockedApps, true) {
                                        refresh()
                                    }

                                    3 -> setAppsIsNotificationsEnabled(unblockedApps, false) {
                                        refresh()
                                    }
                                }
                            }

                            // Group actions need the notification listener; without it the
                            // permission request runs first and the action runs from its callback.
                            if (ServiceNotificationListener.isEnabled(this@ActivityNotificationManager)) {
                                onClickToCategory()
                            } else {
                                ActivityRequestOrConfirm.activityRequestOrConfirm(
                                    this@ActivityNotificationManager,
                                    Actions.ACTION_REQUEST_PERMISSION_NOTIFICATION_LISTENER
                                ) {
                                    onClickToCategory()
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Sets the row's toggle icon and binds a click that stores the opposite of the flag
             * read at bind time. With the service enabled and the global switch off, the row shows
             * as inactive and is disabled.
             */
            private fun bindNotificationsEnabledChecked(app: ApplicationInfo, isNotificationsEnabled: Boolean) {
                if (ServiceNotificationListener.isEnabled(this@ActivityNotificationManager) && !Prefs.isActiveNotifications(this@ActivityNotificationManager)) {
                        bindingItem.ivNotificationsEnabling.setImageResource(R.drawable.ic_notification_inactive)
                        bindingItem.root.isEnabled = false
                } else {
                    if (isNotificationsEnabled) {
                        bindingItem.ivNotificationsEnabling.setImageResource(R.drawable.ic_notification_active)
                        bindingItem.root.isEnabled = true
                    } else {
                        bindingItem.ivNotificationsEnabling.setImageResource(R.drawable.ic_notification_inactive)
                        bindingItem.root.isEnabled = true
                    }
                }
                // Every toggle ends in refresh(), so the row moves into the other section once the
                // write is done.
                bindingItem.root.setOnClickListener {
                    if (ServiceNotificationListener.isEnabled(this@ActivityNotificationManager)) {
                        setAppIsNotificationsEnabled(app.packageName, !isNotificationsEnabled) {
                            refresh()
                        }
                    } else {
                        // Without the listener service the permission request comes first, and the
                        // same write runs from its callback.
                        activityRequestOrConfirm(Actions.ACTION_REQUEST_PERMISSION_NOTIFICATION_LISTENER) {
                            setAppIsNotificationsEnabled(app.packageName, !isNotificationsEnabled) {
                                refresh()
                            }
                        }
                    }

                }
            }
        }

        /**
         * Placeholder rows get the blinking loading layout, and every other type shares the
         * app-row layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == typeLoading) {
                HolderLoading(
                    ItemAppLoadingBinding.inflate(
                        this@ActivityNotificationManager.layoutInflater,
                        parent,
                        false
                    )
                )
            } else {
                Holder(
                    ItemAppBinding.inflate(
                        this@ActivityNotificationManager.layoutInflater,
                        parent,
                        false
                    )
                )
            }
        }

        /**
         * Only app-row holders are bound. The placeholder check returns early because bind indexes
         * apps, which is empty in that mode.
         */
        override fun onBind(vh: RecyclerView.ViewHolder, position: Int) {
            if (vh is Holder) {
                if (getItemViewType(position) == typeLoading) return
                vh.bind(position)
            }
        }

        /**
         * Twenty placeholder rows are shown while there are no real rows.
         */
        override fun getItemCount(): Int {
            return if (apps.isEmpty()) 20
            else apps.size
        }

        /**
         * Fast-scroll label for a position, chosen by sort type: 0 and 1 give the formatted
         * package size, 2 and 3 the install file's modification time, 4 and 5 the first character
         * of the label, and 6 and 7 the last-used date. Rows without appInfo and positions past
         * the end give an empty string; a label "Maps" under sort type 4 gives "M".
         */
        override fun getTitleForItemByPosition(position: Int): String {
            return when {
                apps.size > position -> {
                    when (Utils.SortApps.getSortType(this@ActivityNotificationManager)) {
                        0, 1 -> apps[position].appInfo?.let {
                            Formatter.formatFileSize(
                                this@ActivityNotificationManager,
                                it.packageSize
                            )
                        } ?: ""

                        2, 3 -> apps[position].appInfo?.let {
                            DateFormat.getDateTimeInstance(
                                DateFormat.MEDIUM,
                                DateFormat.LONG
                            ).format(
                                Calendar.getInstance().apply {
                                    // The time is the last-modified time of the package's public
                                    // source file, in milliseconds.
                                    timeInMillis = File(
                                        it.applicationInfo.publicSourceDir
                                    ).lastModified()
                                }.time
                            )
                        } ?: ""

                        4, 5 -> apps[position].appInfo?.let {
                            it.applicationInfo.loadLabel(
                                packageManager
                            )[0].toString()
                        } ?: ""

                        6, 7 -> apps[position].appInfo?.let {
                            DateFormat.getDateTimeInstance(
                                DateFormat.MEDIUM,
                                DateFormat.LONG
                            ).format(
                                Calendar.getInstance().apply {
                                    timeInMillis = UtilsAppUsage.getDateOfLastUsed(
                                        this@ActivityNotificationManager,
                                        it.applicationInfo,
                                    )
                                }.time
                            )
                        } ?: ""

                        else -> ""
                    }
                }

                else -> {
                    ""
                }
            }
        }

        /**
         * Row model: appInfo is null for headers and fillers, the type is 0 to 4, and the flag
         * marks app rows in the notifications section.
         */
        inner class App(
            val appInfo: AppInfo?,
            val type0App1ClearNotifications2Blocked3Unblocked4Empty: Int,
            val isAppForClearNotifications: Boolean,
        )

        inner class HolderLoading(bindingItem: ItemAppLoadingBinding) :
            RecyclerView.ViewHolder(bindingItem.root) {
            /**
             * Each placeholder row starts blinking once, when its holder is created.
             */
            init {
                Utils.startAnimationBlinking(bindingItem.root, 0.5f, 500L)
            }
        }
    }

    companion object{
        /**
         * Package names with current notifications, shared by every instance of this activity;
         * updateAppsWithNotifications and refresh's snapshot both lock on it.
         */
        internal val appsWithNotificationsByPackageName: ArrayList<String> =
            ArrayList<String>()

        /**
         * Replaces the whole list under the lock; null or an empty array leaves it empty, so
         * passing arrayOf() clears it.
         */
        fun updateAppsWithNotifications(apps: Array<String>?) {
            synchronized(appsWithNotificationsByPackageName) {
                appsWithNotificationsByPackageName.clear()
                if (!apps.isNullOrEmpty()) {
                    appsWithNotificationsByPackageName.addAll(apps)
                }
            }
        }

    }
}
