/*
 * Shows installed apps split into locked and unlocked groups and lets the user lock or unlock one
 * app or a whole group, storing each app's flag in the apps table of Database. onCreate sets up
 * the loading overlay, spinners, search and the adapter, then calls refresh. refresh empties the
 * adapter, loads and sorts apps off the main thread, and hands them to AdapterListOfApps, whose
 * own refresh reads every lock flag and builds the rows. Any lock change first goes through
 * requestDoublePermission, may need PIN confirmation or setup through arlForBlockApps, writes with
 * setAppIsLocked or setAppsIsLocked, and ends with another adapter refresh.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.Context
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.databinding.ActivityAppLockManagerBinding
import com.cynoto.xpoptimizer.databinding.ItemAppBinding
import com.cynoto.xpoptimizer.databinding.ItemAppLoadingBinding
import com.cynoto.xpoptimizer.ui.ActivityAppLockScreen.Companion.getIntentForOpenActivityAppLockScreen
import com.cynoto.xpoptimizer.ui.ActivityAppLockScreen.Companion.pin
import com.cynoto.xpoptimizer.ui.ActivityAppsManager.Companion.AppInfo
import com.cynoto.xpoptimizer.ui.ActivityLoading.Companion.activityLoading
import com.cynoto.xpoptimizer.ui.ActivityRequestOrConfirm.Companion.activityRequestOrConfirm
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils.SortApps
import com.cynoto.xpoptimizer.utils.Utils.isOverlayPermissionGranted
import com.cynoto.xpoptimizer.utils.Utils.setContent
import com.cynoto.xpoptimizer.utils.Utils.startAnimationBlinking
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.bindFastScroll
import com.cynoto.xpoptimizer.utils.getRVAdapter
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.io.File
import java.text.DateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityAppLockManager : AppCompatActivity() {

    /**
     * Inflated in onCreate before anything else reads it; every later method, including the
     * background work in getApps, relies on it being set.
     */
    lateinit var binding: ActivityAppLockManagerBinding
    /**
     * Ad handles stay null until assigned; onDestroy cancels the loader and destroys the AdMob ad
     * if they were set.
     */
    var nalYandex: NativeAdLoader? = null
    var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    var naAdMob: NativeAd? = null

    /**
     * Pending action for the screen launched through arlForBlockApps. Both runAfterPinConfirmed
     * and showBlockingMethodsForLockOrUnlockApps set it just before launching, so only the latest
     * request is kept. It is reset to a no-op after it runs, so one confirmation never triggers it
     * twice.
     */
    private var callbackSuccessShowBlockingMethodsForLockOrUnlockApps: () -> Unit = {}


    /**
     * The stored action runs only on RESULT_OK; on any other result it is left unrun and the next
     * launch replaces it.
     */
    private val arlForBlockApps =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                callbackSuccessShowBlockingMethodsForLockOrUnlockApps()
                callbackSuccessShowBlockingMethodsForLockOrUnlockApps = {}
            }
        }

    /**
     * Used by the create-PIN button: once the current lock screen returns RESULT_OK, the setup
     * screen is opened through showSetBlockingMethod.
     */
    private val arlForResetBlockingMethod =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                pin(this, "")
                showSetBlockingMethod()
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppLockManagerBinding.inflate(layoutInflater)
        // setContent receives the inflated root, so the binding must exist before this call.
        setContent(this, binding.root)


        // The loading overlay's work runs on an IO coroutine; progress updates go back to Main
        // because the listener touches views.
        activityLoading(
            this,
            getString(R.string.apps_locker),
            false,
            { listener ->
                listener.onUpdateProgress(0, getString(R.string.scanning))
                GlobalScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        listener.onUpdateProgress(100, getString(R.string.scanning))
                    }
                    // Loads the interstitial, then the native banner, then completes the loading
                    // screen and shows the interstitial.
                    OnCreateAdsLoader(this@ActivityAppLockManager, listener).run()
                }
            }
        )


        // When usage access is off the user is asked for it, and the list is rebuilt after the
        // prompt's callback runs.
        if (!UtilsAppUsage.isEnabled(this)) {
            activityRequestOrConfirm(this, Actions.ACTION_REQUEST_PERMISSION_APPS_USAGE) {
                refresh()
            }
        }


        // Must come before refresh: both refresh methods reach the adapter through an as? cast,
        // and with any other adapter the updates are silently skipped.
        binding.rv.adapter = AdapterListOfApps()
        binding.rv.bindFastScroll()

        // Position 0 shows all apps, 1 only non-system apps and 2 only system apps, as getApps
        // checks; the position is stored and restored through Prefs.
        binding.acsTypeApps.setSelection(Prefs.typeApps(this))
        binding.acsTypeApps.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Prefs.typeApps(this@ActivityAppLockManager, position)
                refresh()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The entries are the sort array followed by the sort_apps array, and the selected index
        // is the sort type stored through SortApps. getApps uses it to decide whether to measure
        // sizes, and getTitleForItemByPosition uses it to choose the fast-scroll label.
        binding.acsTypeSort.apply {
            adapter = ArrayAdapter(context,
                R.layout.simple_spinner_item,
                resources.getStringArray(R.array.sort) + resources.getStringArray(R.array.sort_apps)
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            setSelection(SortApps.getSortType(context))
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    SortApps.setSortType(this@ActivityAppLockManager, position)
                    refresh()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }


        refresh()


        // If the lock screen gives an intent, the current PIN is confirmed first and setup opens
        // only on RESULT_OK; with no intent, setup opens at once.
        binding.bCreatePin.setOnClickListener {
            getIntentForOpenActivityAppLockScreen(
                this,
                false,
                null
            )?.let {
                arlForResetBlockingMethod.launch(it)
            } ?: run {
                showSetBlockingMethod()
            }
        }


        // Typing does not change the adapter's list; updateItems rebinds the rows, and Holder.bind
        // hides those whose label does not match.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.rv.getRVAdapter()?.updateItems()
            }
        })

        // The first tap clears the query; a tap on an empty query closes the panel.
        binding.ivSearchCross.setOnClickListener {
            if (binding.etSearch.text.isNotEmpty()) {
                binding.etSearch.setText("")
            } else {
                closeSearchPanel()
            }
        }


        // Opening the panel hides the search button and forces the keyboard onto the query field.
        binding.fabToSearch.setOnClickListener {
            binding.llSearchPanel.visibility = View.VISIBLE
            binding.fabToSearch.visibility = View.GONE
            binding.etSearch.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(
                binding.etSearch,
                InputMethodManager.SHOW_FORCED
            )
        }


        // Goes through the dispatcher so the callback below decides between closing search and
        // finishing.
        binding.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }


        // Back first closes an open search panel; only a second back finishes the activity.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding.llSearchPanel.visibility == View.VISIBLE) {
                        closeSearchPanel()
                    } else {
                        finish()
                    }
                }
            }
        )


    }

    /**
     * Ad resources are released before the superclass tears down the activity.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    /**
     * Hides the keyboard of whatever view has focus, clears the query and hides the panel. Rows
     * are then rebound, and with the panel gone bind shows every row again.
     */
    private fun closeSearchPanel() {
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(
                it.windowToken, 0
            )
        }
        binding.etSearch.setText("")
        binding.llSearchPanel.visibility = View.GONE
        binding.fabToSearch.visibility = View.VISIBLE
        binding.rv.getRVAdapter()?.updateItems()
    }


    /**
     * Builds the unsorted app list for the current spinners. Before Android 11 it takes every
     * installed application. From Android 11 on it takes only apps with a launcher activity,
     * adding each package once even if it has several launcher activities. This app's own package
     * is always skipped. Package size is measured only for sort types 0 and 1; for example, sort
     * type 4 stores 0 for every app.
     */
    private fun getApps(): MutableList<AppInfo> {
        val apps = mutableListOf<ApplicationInfo>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            apps.addAll(packageManager.getInstalledApplications(PackageManager.GET_META_DATA))
        } else {
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            packageManager.queryIntentActivities(intent, 0).forEach {
                // Linear search over the apps added so far, so a package with two launcher entries
                // is added only once.
                if (apps.none { a -> a.packageName == it.activityInfo.packageName }) apps.add(it.activityInfo.applicationInfo)
            }
        }

        return mutableListOf<AppInfo>().apply {
            for (i in apps.indices) {
                if (apps[i].packageName == packageName) {
                    continue
                }
                // System apps are kept for type positions 0 and 2, other apps for 0 and 1; for
                // example, position 1 drops every app that isAppSystem reports as system.
                if (UtilsAppUsage.isAppSystem(apps[i])) {

                    if (binding.acsTypeApps.selectedItemPosition == 0 ||
                        binding.acsTypeApps.selectedItemPosition == 2
                    ) {
                        add(
                            AppInfo(
                                applicationInfo = apps[i],
                                packageSize = if (SortApps.getSortType(this@ActivityAppLockManager) == 0 || SortApps.getSortType(this@ActivityAppLockManager) == 1) {
                                    UtilsAppUsage.getPackageSize(this@ActivityAppLockManager, apps[i])
                                } else {
                                    0
                                }
                            )
                        )
                    }

                } else {
                    if (binding.acsTypeApps.selectedItemPosition == 0 ||
                        binding.acsTypeApps.selectedItemPosition == 1
                    ) {
                        add(
                            AppInfo(
                                applicationInfo = apps[i],
                                packageSize = if (SortApps.getSortType(this@ActivityAppLockManager) == 0 || SortApps.getSortType(
                                        this@ActivityAppLockManager
                                    ) == 1
                                ) {
                                    UtilsAppUsage.getPackageSize(this@ActivityAppLockManager, apps[i])
                                } else {
                                    0
                                }
                            )
                        )
                    }
                }
            }
        }
    }


    /**
     * Looks up the package's row on IO and reports to the callback on Main. A missing row, a null
     * database or a row with isAppLocked false all give false.
     */
    private fun isAppLockedApp(packageNameApp: String, callback: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val res = Database.getInstance(applicationContext)?.daoApps()?.findByPackageName(
                packageNameApp
            )
            withContext(Dispatchers.Main) {
                callback(res != null && res.isAppLocked)
            }
        }
    }

    /**
     * Upserts one flag: an existing row is updated in place, otherwise a new EntityApps row with
     * the flag is inserted. The callback runs on Main after the write.
     */
    internal fun setAppIsLocked(
        packageNameApp: String,
        isAppLocked: Boolean,
        callback: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            Database.getInstance(applicationContext)?.daoApps()?.findByPackageName(packageNameApp)
                ?.let {
                    it.apply { this.isAppLocked = isAppLocked }.run {
                        Database.getInstance(applicationContext)?.daoApps()?.update(this)
                    }
                } ?: run {
                Database.getInstance(applicationContext)?.daoApps()?.insert(
                    EntityApps(packageNameApp).apply {
                        this.isAppLocked = isAppLocked
                    }
                )
            }
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    /**
     * Same upsert as setAppIsLocked for each app in turn on a single IO coroutine; the callback
     * runs once, on Main, after the last app is written.
     */
    internal fun setAppsIsLocked(
        apps: List<AppInfo>,
        isAppLocked: Boolean,
        callback: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {

            for (i in apps.indices) {
                val entity = Database.getInstance(applicationContext)
                    ?.daoApps()
                    ?.findByPackageName(apps[i].applicationInfo.packageName)

                if (entity != null) {
                    entity.isAppLocked = isAppLocked
                    Database.getInstance(applicationContext)
                        ?.daoApps()
                        ?.update(entity)
                } else {
                    Database.getInstance(applicationContext)
                        ?.daoApps()
                        ?.insert(
                            EntityApps(apps[i].applicationInfo.packageName).apply {
                                this.isAppLocked = isAppLocked
                            }
                        )
                }
            }

            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }


    /**
     * Rows are a locked-group header, the locked apps, an unlocked-group header and the unlocked
     * apps. While apps is empty the adapter shows loading placeholders. blockedApps and
     * unblockedApps mirror the two groups for the header counts and bulk actions.
     */
    inner class AdapterListOfApps : RVAdapter<RecyclerView.ViewHolder>() {
        /**
         * Sorted apps last passed in through refreshAppsList; the rows are rebuilt from it on each
         * adapter refresh.
         */
        var appsOriginal: List<AppInfo> = mutableListOf()

        var apps = mutableListOf<App>()

        val blockedApps = mutableListOf<AppInfo>()
        val unblockedApps = mutableListOf<AppInfo>()

        /**
         * Fast-scroll label chosen by sort type: size for 0–1, file date for 2–3, the label's
         * first character for 4–5 and last-used date for 6–7. Header rows and positions past the
         * list, such as loading placeholders, give "". For example, under sort 4 an app labelled
         * "Maps" gives "M".
         */
        override fun getTitleForItemByPosition(position: Int): String {
            if(position < apps.size)
            when (SortApps.getSortType(this@ActivityAppLockManager)) {
                1, 0 -> {
                    return if (apps[position].appInfo != null) {
                        Formatter.formatFileSize(
                            this@ActivityAppLockManager,
                            apps[position].appInfo!!.packageSize
                        )
                    } else {
                        ""
                    }
                }

                3, 2 -> {
                    return if (apps[position].appInfo != null) {
                        val cal = Calendar.getInstance()
                        // The date is the last-modified time of the package's public source file.
                        cal.setTimeInMillis(File(apps[position].appInfo!!.applicationInfo.publicSourceDir).lastModified())
                        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)
                            .format(cal.time)
                    } else ""
                }

                4, 5 -> {
                    return if (apps[position].appInfo != null) {
                        apps[position].appInfo!!.applicationInfo.loadLabel(packageManager)[0].toString()
                    } else {
                        ""
                    }
                }

                7, 6 -> {
                    return if (apps[position].appInfo != null) {
                        val cal = Calendar.getInstance()
                        cal.setTimeInMillis(
                            UtilsAppUsage.getDateOfLastUsed(
                                this@ActivityAppLockManager,
                                apps[position].appInfo!!.applicationInfo
                            )
                        )
                        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)
                            .format(cal.time)
                    } else ""
                }
            }
            return ""
        }

        fun refreshAppsList(appsListOriginal: List<AppInfo>) {
            appsOriginal = appsListOriginal
            refresh()
        }

        // Splits the apps into locked and unlocked ones, each group behind its header row.
        fun refresh() {
            // Reads every lock flag on IO, one query per app. For example, apps A, B and C with
            // only A locked give [header 1, A, header 2, B, C], five rows. Both headers are always
            // added, even for an empty group.
            GlobalScope.launch(Dispatchers.IO) {
                val blocked = mutableListOf<AppInfo>()
                val unblocked = mutableListOf<AppInfo>()
                appsOriginal.forEach {
                    val entity = Database.getInstance(applicationContext)?.daoApps()
                        ?.findByPackageName(it.applicationInfo.packageName)
                    if (entity != null && entity.isAppLocked) {
                        blocked.add(it)
                    } else {
                        unblocked.add(it)
                    }
                }

                val list = mutableListOf<App>()
                list.add(App(null, 1))
                blocked.forEach { list.add(App(it, 0)) }
                list.add(App(null, 2))
                unblocked.forEach { list.add(App(it, 0)) }

                // All four fields are swapped together on Main, so the RecyclerView never sees the
                // row list out of step with the counts.
                withContext(Dispatchers.Main) {
                    blockedApps.clear()
                    blockedApps.addAll(blocked)
                    unblockedApps.clear()
                    unblockedApps.addAll(unblocked)
                    apps = list
                    notifyDataSetChanged()
                }
            }
        }


        /**
         * Chosen outside the row types 0–3 so placeholders never clash with a real row type.
         */
        private val typeLoading = 4

        /**
         * Every position is a placeholder while the list is empty; otherwise the row's own type is
         * returned.
         */
        override fun getItemViewType(position: Int): Int {
            return if (apps.isEmpty()) {
                typeLoading
            } else {
                apps[position].type0App1Blocked2Unblocked3Empty
            }
        }

        /**
         * Only placeholders get the loading layout; headers and app rows share the app item
         * layout.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == typeLoading) {
                HolderLoading(
                    ItemAppLoadingBinding.inflate(layoutInflater, parent, false)
                )
            } else {
                Holder(
                    ItemAppBinding.inflate(layoutInflater, parent, false)
                )
            }
        }


        override fun onBind(vh: RecyclerView.ViewHolder, position: Int) {
            // Placeholders have nothing to bind.
            if (getItemViewType(position) == typeLoading) return
            if (vh is Holder) {
                vh.bind(apps[position], position)
            }
        }

        /**
         * Twenty placeholder rows fill the list while it is empty.
         */
        override fun getItemCount() = if (apps.isEmpty()) 20 else apps.size


        inner class Holder(
            val bindingItem: ItemAppBinding
        ) : RecyclerView.ViewHolder(bindingItem.root) {

            /**
             * Incremented on every bind. The async lock lookup keeps the value from its own bind
             * and drops its result if the holder has been rebound since, so a recycled row never
             * shows another app's lock state or click action.
             */
            private var bindToken = 0

            fun bind(appInput: App, position: Int) {
                bindToken++
                bindingItem.tvInfo.visibility = View.GONE
                bindingItem.ivAppDetailsActivityOpen.visibility = View.GONE
                bindingItem.ivDelete.visibility = View.GONE
                bindingItem.ivWhitelisted.visibility = View.GONE
                bindingItem.ivNotificationsEnabling.visibility = View.GONE
                bindingItem.ivSaveBackup.visibility = View.GONE
                bindingItem.ivShare.visibility = View.GONE

                // Types 1 and 2 are group headers, 3 is a hidden row and 0 is an app row.
                when (appInput.type0App1Blocked2Unblocked3Empty) {
                    1, 2, 3 -> {
                        bindingItem.vDivider.visibility = View.VISIBLE
                        if (appInput.type0App1Blocked2Unblocked3Empty == 3) {
                            bindingItem.llRoot.visibility = View.GONE
                            bindingItem.root.setOnClickListener(null)
                        } else {
                            bindingItem.llRoot.visibility = View.VISIBLE

                            // Headers tint their icon; app rows clear the tint later, because the
                            // same holder can serve either kind.
                            bindingItem.ivIcon.imageTintList = ColorStateList.valueOf(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.colorPrimary,
                                    theme
                                )
                            )
                            bindingItem.ivIcon.setImageResource(
                                if (appInput.type0App1Blocked2Unblocked3Empty == 1) {
                                    R.drawable.ic_lock
                                } else {
                                    R.drawable.ic_lock_open
                                }
                            )
                            // Clears any lock icon left by an app row bound earlier to this
                            // holder.
                            bindingItem.ivAppLock.setImageResource(0)
                            // A header shows the number of apps in its group.
                            bindingItem.tvAppName.text =
                                if (appInput.type0App1Blocked2Unblocked3Empty == 1) {
                                    blockedApps.size.toString()
                                } else {
                                    unblockedApps.size.toString()
                                }

                            bindingItem.root.setOnClickListener {

                                // Unlocks every app of the locked category, locks every app of the unlocked one.
                                fun blockOrUnblockAllAppsInCurrentCategory() {
                                    setAppsIsLocked(
                                        if (appInput.type0App1Blocked2Unblocked3Empty == 1) {
                                            // Copies are passed because the write runs on IO while
                                            // a later refresh may clear and refill these lists on
                                            // Main.
                                            blockedApps.toList()
                                        } else {
                                            unblockedApps.toList()
                                        },
                                        appInput.type0App1Blocked2Unblocked3Empty != 1
                                    ) {
                                        refresh()
                                    }
                                }

                                // Unlocking a group needs PIN confirmation; locking goes through
                                // PIN setup when no PIN exists and is done directly otherwise.
                                requestDoublePermission {
                                    if (appInput.type0App1Blocked2Unblocked3Empty == 1) {
                                        runAfterPinConfirmed(::blockOrUnblockAllAppsInCurrentCategory)
                                    } else if (pin(this@ActivityAppLockManager).isEmpty()) {
                                        // Without a PIN the lock would never be shown, so one is
                                        // created first.
                                        showBlockingMethodsForLockOrUnlockApps(null, ::blockOrUnblockAllAppsInCurrentCategory)
                                    } else {
                                        blockOrUnblockAllAppsInCurrentCategory()
                                    }
                                }
                            }


                        }
                    }
                    0 -> {
                        // App rows always carry appInfo, as the adapter's refresh sets it for
                        // every type 0 row.
                        val app = appInput.appInfo!!.applicationInfo
                        val labelApp = app.loadLabel(
                            packageManager
                        ).toString()

                        // With the panel open and a query set, rows whose label does not contain
                        // it, ignoring case, are hidden but keep their place. For example, "ma"
                        // keeps "Maps" and hides "Clock". A hidden row returns before the lock
                        // lookup, and since bindToken has already changed, any earlier lookup for
                        // this holder is dropped.
                        if (binding.llSearchPanel.visibility == View.VISIBLE) {
                            if (binding.etSearch.text.isNotEmpty() &&
                                labelApp.lowercase()
                                    .contains(binding.etSearch.text.toString().lowercase())
                                    .not()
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
                        // The icon is loaded only when the position lies between
                        // getPositionFirstVisible and getPositionLastVisible inclusive; otherwise
                        // it is cleared.
                        if (position <= getPositionLastVisible() &&
                            getPositionFirstVisible() <= position
                        ) {
                            bindingItem.ivIcon.setImageDrawable(app.loadIcon(packageManager))
                        } else {
                            bindingItem.ivIcon.setImageResource(0)
                        }
                        bindingItem.tvAppName.text = labelApp

                        // Captured before the async lookup so its result can be checked against
                        // later rebinds.
                        val token = bindToken
                        isAppLockedApp(app.packageName) { isAppLocked ->
                            if (token != bindToken) return@isAppLockedApp
                            if (isAppLocked) {
                                bindingItem.ivAppLock.setImageResource(
                                    R.drawable.ic_lock)
                            } else {
                                bindingItem.ivAppLock.setImageResource(
                                    R.drawable.ic_lock_open
                                )
                            }

                            // The listener is set only after the lookup and uses the state it
                            // found; a change made elsewhere shows up after the next refresh
                            // rebinds the row.
                            bindingItem.root.setOnClickListener {
                                requestDoublePermission() {
                                    // A locked app is unlocked only after PIN confirmation; an
                                    // unlocked app is locked directly, unless PIN setup must come
                                    // first.
                                    if (isAppLocked) {
                                        runAfterPinConfirmed {
                                            setAppIsLocked(app.packageName, false) {
                                                refresh()
                                            }
                                        }
                                    } else if (pin(this@ActivityAppLockManager).isEmpty()) {
                                        // Without a PIN the lock would never be shown, so one is
                                        // created first.
                                        showBlockingMethodsForLockOrUnlockApps(app.packageName) {
                                            setAppIsLocked(app.packageName, true) {
                                                refresh()
                                            }
                                        }
                                    } else {
                                        setAppIsLocked(app.packageName, true) {
                                            refresh()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        inner class HolderLoading(
            bindingItem: ItemAppLoadingBinding
        ) :
            RecyclerView.ViewHolder(bindingItem.root) {
            init {
                // Placeholders blink for as long as they exist, with the values given here.
                startAnimationBlinking(bindingItem.root, .5f, 500L)
            }
        }

        /**
         * Headers carry a null appInfo; only type 0 rows hold an app.
         */
        inner class App(
            val appInfo: AppInfo?,
            val type0App1Blocked2Unblocked3Empty: Int
            // 3 - empty
        )
    }


    /**
     * Empties the adapter on Main first so placeholders show during the reload. It then builds and
     * sorts the list on IO and passes it to the adapter, whose own refresh reads the lock flags.
     */
    private fun refresh() {
        GlobalScope.launch(Dispatchers.IO) {

            withContext(Dispatchers.Main) {
                (binding.rv.adapter as? AdapterListOfApps)?.apply {
                    apps = mutableListOf()
                    notifyDataSetChanged()
                }
            }

            val apps = getApps()

            with(SortApps) {
                apps.sortByPrefs(this@ActivityAppLockManager)
            }

            withContext(Dispatchers.Main) {
                (binding.rv.adapter as? AdapterListOfApps)?.refreshAppsList(apps)
            }
        }
    }

    /**
     * When the lock screen gives an intent, the callback is stored and runs only if that screen
     * returns RESULT_OK; with no intent it runs at once.
     */
    private fun runAfterPinConfirmed(callback: () -> Unit) {
        getIntentForOpenActivityAppLockScreen(
            this,
            false,
            null
        )?.let {
            callbackSuccessShowBlockingMethodsForLockOrUnlockApps = callback
            arlForBlockApps.launch(it)
        } ?: run {
            callback()
        }
    }

    /**
     * Opens the setup screen with startActivity, so no result comes back and nothing runs
     * afterwards.
     */
    private fun showSetBlockingMethod() {
        pin(this, "")
        startActivity(
            ActivityAppLockScreen.getNonNullIntent(this, false, null, false)
        )
    }

    /**
     * Stores the callback and opens the lock screen with the package being locked, or null for a
     * group; the callback runs on RESULT_OK through arlForBlockApps.
     */
    internal fun showBlockingMethodsForLockOrUnlockApps(
        packageNameForLock: String?,
        callback: () -> Unit
    ) {
        pin(this, "")
        callbackSuccessShowBlockingMethodsForLockOrUnlockApps = callback
        arlForBlockApps.launch(
            ActivityAppLockScreen.getNonNullIntent(
                this,
                false,
                packageNameForLock,
                false
            )
        )
    }


    /**
     * Runs the callback only once usage access and the overlay permission are handled, each asked
     * through activityRequestOrConfirm and continuing when that prompt calls back. Below API 23,
     * if the overlay check fails, nothing runs.
     */
    internal fun requestDoublePermission(callback: () -> Unit) {
        if (UtilsAppUsage.isEnabled(this)) {
            if (isOverlayPermissionGranted(this)) {
                callback()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activityRequestOrConfirm(this, Actions.ACTION_REQUEST_PERMISSION_OVERLAY) {
                        callback()
                    }
                }
            }
        } else {
            activityRequestOrConfirm(this, Actions.ACTION_REQUEST_PERMISSION_APPS_USAGE) {
                if (isOverlayPermissionGranted(this)) {
                    callback()
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activityRequestOrConfirm(this, Actions.ACTION_REQUEST_PERMISSION_OVERLAY) {
                            callback()
                        }
                    }
                }
            }
        }
    }
}
