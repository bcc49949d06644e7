/*
 * Shows the installed apps in a list that can be filtered by type, sorted, searched, and used to
 * manage a whitelist kept in the database. refresh() is the single load path. It resets the
 * adapter on the main thread, builds the list on an IO coroutine through getApps, sums the sizes
 * into sizeApps, sorts with SortApps, and hands the result back to the main thread. Each bound row
 * reads its whitelist state with isWhiteListedApp, and changes are written through
 * setAppIsWhiteListed. Both hop to IO for the database and return to the main thread for the
 * callback. getApps reads the type spinner, so that spinner must hold its restored position before
 * any load runs.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.databinding.ActivityAppsManagerBinding
import com.cynoto.xpoptimizer.databinding.ItemAppBinding
import com.cynoto.xpoptimizer.databinding.ItemAppLoadingBinding
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.Utils.SortApps
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.UtilsStorage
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

/**
 * Lists the installed apps with their sizes. Each row opens the app's system details, uninstalls
 * it, adds it to the whitelist (apps the optimization never stops), saves its APK to the app folder
 * of the internal storage or shares its store page. The whitelist panel lists the whitelisted apps
 * and removes them from it.
 */
class ActivityAppsManager : AppCompatActivity() {

    /**
     * AppInfo is nested in the companion, so it holds no reference to an activity instance and can
     * be built off the main thread.
     */
    companion object {
        /**
         * packageSize is filled only where a screen needs it; 0 otherwise.
         */
        open class AppInfo(val applicationInfo: ApplicationInfo, val packageSize: Long)
    }

    /**
     * Assigned first thing in onCreate. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityAppsManagerBinding
    /**
     * The ad loader and native ads are released in onDestroy. The loader's loading is cancelled
     * and the AdMob ad is destroyed.
     */
    var nalYandex: NativeAdLoader? = null
    var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    var naAdMob: NativeAd? = null

    /**
     * Total size of the apps of the last loaded list, shown beside their count.
     */
    var sizeApps: Long = 0L

    /**
     * The list is loaded again when the uninstall dialog closes, whatever the user chose.
     */
    private val arlDeleteApp =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // This runs when the system uninstall screen returns. Reloading drops an app that was
            // removed.
            refresh()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppsManagerBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // The loading screen waits for the interstitial and the native banner only. The list
        // shows its placeholders until the apps are loaded.
        ActivityLoading.activityLoading(this, getString(R.string.apps_manager), false) { listener ->
            listener.onUpdateProgress(0, getString(R.string.scanning))
            // The ad wait runs on an IO coroutine, so the loading screen's callback returns at
            // once.
            GlobalScope.launch(Dispatchers.IO) {
                awaitInterstitialAndShow(listener)
            }
        }

        // An adapter is in place before the fast scroller is bound and before the first refresh.
        setAppsAdapter()
        binding.rv.bindFastScroll()

        // The stored type is restored before refresh runs, because getApps filters on this
        // spinner's selected position.
        binding.acsTypeApps.setSelection(Prefs.typeApps(this))
        binding.acsTypeApps.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The new type is stored before reloading, so the choice survives the next launch.
                Prefs.typeApps(this@ActivityAppsManager, position)
                refresh()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.acsTypeSort.apply {
            // The entries are the general sort names followed by the app-only sort names.
            // Positions therefore count across both arrays in that order, and
            // getTitleForItemByPosition maps those combined positions.
            adapter = ArrayAdapter(context,
                R.layout.simple_spinner_item,
                resources.getStringArray(R.array.sort) + resources.getStringArray(R.array.sort_apps)
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            // The stored combined position is restored. SortApps reads the same value when sorting
            // and when titling fast-scroll positions.
            setSelection(SortApps.getSortType(context))
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    SortApps.setSortType(this@ActivityAppsManager, position)
                    refresh()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        // The first load of the list. The placeholders show until it finishes.
        refresh()

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Rebinding lets Holder.bind hide the rows that do not match.
                binding.rv.getRVAdapter()?.updateItems()
            }
        })

        binding.ivSearchCross.setOnClickListener {
            // The first tap clears the query. A tap on an empty query closes the panel.
            if (binding.etSearch.text.isNotEmpty()) {
                binding.etSearch.setText("")
            } else {
                closeSearchPanel()
            }
        }

        // The search panel replaces the search button. The field takes focus so the forced
        // keyboard types into it.
        binding.fabToSearch.setOnClickListener {
            binding.llSearchPanel.visibility = View.VISIBLE
            binding.fabToSearch.visibility = View.GONE
            binding.etSearch.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(
                binding.etSearch,
                InputMethodManager.SHOW_FORCED
            )
        }

        binding.fabWhitelist.setOnClickListener {
            showWhitelist()
        }

        binding.ivWhitelistClose.setOnClickListener {
            closeWhitelist()
        }

        // The resolve check skips devices with no battery usage screen, instead of throwing
        // ActivityNotFoundException.
        binding.ivBatteryUsage.setOnClickListener {
            val intent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
            if (intent.resolveActivity(packageManager) != null) startActivity(intent)
        }

        binding.ivDataUsage.setOnClickListener {
            // The data usage screen is addressed by its action string. The same resolve check
            // guards it.
            val intent = Intent("android.settings.DATA_USAGE_SETTINGS")
            if (intent.resolveActivity(packageManager) != null) startActivity(intent)
        }

        binding.ivBack.setOnClickListener {
            // The tap goes through the dispatcher, so the back arrow follows the same panel rules
            // as the system back.
            onBackPressedDispatcher.onBackPressed()
        }

        // The callback is created enabled and never disabled, so it handles every back press while
        // the activity is started.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back closes an open panel before it can finish the activity.
                    if (binding.llWhitelist.visibility == View.VISIBLE) {
                        closeWhitelist()
                    } else if (binding.llSearchPanel.visibility == View.VISIBLE) {
                        closeSearchPanel()
                    } else {
                        finish()
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        // Ad objects are released before super.onDestroy, while the activity is still valid.
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    /**
     * Delegates to the interstitial loader with this activity as its context.
     */
    fun loadInterstitial() = loadInterstitialAd(this)

    /**
     * Loads the native banner; once it is in place the loading screen completes and the
     * interstitial is shown.
     */
    fun showInterstitial(listener: Listener) = loadNativeBanner(this, listener)

    /**
     * The keyboard is hidden only when some view holds focus, because the token comes from that
     * view.
     */
    private fun closeSearchPanel() {
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(
                it.windowToken, 0
            )
        }
        // Clearing the query first means the rebind below finds no filter and shows every row.
        binding.etSearch.setText("")
        binding.llSearchPanel.visibility = View.GONE
        binding.fabToSearch.visibility = View.VISIBLE
        binding.rv.getRVAdapter()?.updateItems()
    }

    /**
     * The panel lists the whitelisted apps among the apps of the current list.
     */
    private fun showWhitelist() {
        binding.llWhitelist.visibility = View.VISIBLE
        binding.fabWhitelist.visibility = View.GONE
        // The current apps are copied before the background work. A later refresh replaces the
        // adapter's list but does not affect this snapshot. While placeholders are showing, the
        // list is empty, so the panel has nothing to show.
        val appsAll = (binding.rv.adapter as? AdapterListOfApps)?.apps?.toList() ?: listOf()
        GlobalScope.launch(Dispatchers.IO) {
            getAppsInWhitelist(appsAll, this@ActivityAppsManager) { apps ->
                setWhitelistAdapter(apps)
            }
        }
    }

    /**
     * The panel is hidden and the button is shown again.
     */
    private fun closeWhitelist() {
        binding.llWhitelist.visibility = View.GONE
        binding.fabWhitelist.visibility = View.VISIBLE
        // Apps removed in the panel show their new state in the list.
        binding.rv.getRVAdapter()?.updateItems()
    }

    /**
     * Runs on the IO coroutine started by refresh. It returns AppInfo entries with real sizes, in
     * the package manager's order.
     */
    private fun getApps(): MutableList<AppInfo> {
        val apps = mutableListOf<ApplicationInfo>()
        // From Android 11, package visibility limits getInstalledApplications. Querying launcher
        // activities lists the apps a user can open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            apps.addAll(packageManager.getInstalledApplications(PackageManager.GET_META_DATA))
        } else {
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // An app with several launcher activities would appear once per activity. distinctBy
            // keeps only its first entry.
            packageManager.queryIntentActivities(intent, 0).distinctBy { it.activityInfo.packageName }.forEach {
                apps.add(it.activityInfo.applicationInfo)
            }
        }

        return mutableListOf<AppInfo>().apply {
            for (app in apps) {
                // This app never lists itself.
                if (app.packageName == packageName) continue
                // Type positions: 0 shows all apps, 1 only non-system apps, 2 only system apps.
                val isShown = when (binding.acsTypeApps.selectedItemPosition) {
                    1 -> !UtilsAppUsage.isAppSystem(app)
                    2 -> UtilsAppUsage.isAppSystem(app)
                    else -> true
                }
                if (isShown) {
                    // The size is computed here for every shown app. sizeApps and the size sort
                    // both depend on it.
                    add(AppInfo(applicationInfo = app, packageSize = UtilsAppUsage.getPackageSize(this@ActivityAppsManager, app)))
                }
            }
        }
    }

    /**
     * The list is cleared first so placeholders show while apps are loaded and sorted off the main
     * thread.
     */
    private fun refresh() {
        // The whole load runs in one coroutine, so the adapter reset, the build and the hand-off
        // happen in this order.
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                setAppsAdapter()
            }

            val apps = getApps()
            // The total is taken over the filtered list. For example, three apps of 10, 20 and 30
            // MB give 60 MB. Sorting afterwards does not change it.
            sizeApps = apps.sumOf { it.packageSize }

            with(SortApps) {
                // sortByPrefs sorts the list in place by the sort type stored from the sort
                // spinner.
                apps.sortByPrefs(this@ActivityAppsManager)
            }

            withContext(Dispatchers.Main) {
                // The sorted list reaches the adapter on the main thread.
                refreshAppsList(apps)
            }
        }
    }

    /**
     * A package without a row counts as not whitelisted. The callback runs on the main thread.
     */
    private fun isWhiteListedApp(packageNameApp: String, callback: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // The lookup is by package name and may return null.
            val entity = Database.getInstance(applicationContext).daoApps().findByPackageName(packageNameApp)
            withContext(Dispatchers.Main) {
                notifyWhiteListedApp(callback, entity)
            }
        }
    }

    /**
     * Updates the existing row for the package, or inserts a new one with the given whitelist
     * state. The callback runs on the main thread after the write.
     */
    fun setAppIsWhiteListed(packageNameApp: String, isAppInWhiteList: Boolean, callback: () -> Unit) {
        // Reads the row and then either updates or inserts it, all on an IO coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            val daoApps = Database.getInstance(applicationContext).daoApps()
            val entity = daoApps.findByPackageName(packageNameApp)
            if (entity != null) {
                entity.isAppInWhiteList = isAppInWhiteList
                daoApps.update(entity)
            } else {
                // A new row starts from the package name, and only the whitelist flag is set on
                // it.
                daoApps.insert(EntityApps(packageNameApp).apply { this.isAppInWhiteList = isAppInWhiteList })
            }
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    /**
     * Copies the APK into the app's folder on the internal storage, named after the package.
     */
    fun saveBackup(fileAPK: File) {
        // The copy starts only inside the permission callback, after the storage request has been
        // handled.
        UtilsStorage.requestPermission(this) {
            GlobalScope.launch(Dispatchers.IO) {
                // With no internal storage path, the backup stops without any message.
                val pathInternalSDCard = UtilsStorage.pathInternalSDCard(this@ActivityAppsManager) ?: return@launch
                // The name comes from the APK's own package info. When that can't be read, the
                // file name without its extension is used, so base.apk becomes base.
                val name = UtilsAppUsage.getPackageInfoFromFile(this@ActivityAppsManager, fileAPK)?.packageName
                    ?: fileAPK.nameWithoutExtension
                val fileBackup = File(File(pathInternalSDCard, getString(R.string.app_name)), "$name.apk")
                val isSaved = try {
                    // Kotlin's copyTo creates the missing parent folders. With overwrite set to
                    // true, it replaces an earlier backup of the same package.
                    fileAPK.copyTo(fileBackup, true)
                    true
                } catch (e: Exception) {
                    // A failed copy shows the exception's message. Toasts are shown on the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            this@ActivityAppsManager,
                            e.localizedMessage ?: e.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    false
                }
                if (isSaved) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            this@ActivityAppsManager,
                            R.string.app_saved_to_internal_storage,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * While apps is empty, the adapter shows loading placeholders. Once apps is filled, it shows
     * one row per app.
     */
    inner class AdapterListOfApps : RVAdapter<RecyclerView.ViewHolder>() {
        /**
         * This list is replaced as a whole by refresh and is never edited in place. The whitelist
         * panel copies it.
         */
        var apps = mutableListOf<AppInfo>()

        /**
         * Kept apart from the app rows, so a loading placeholder is never bound as an app.
         */
        private val typeLoading = 1

        /**
         * The incoming list is copied, so the caller's list and the adapter's list stay separate.
         */
        fun refresh(appsNew: List<AppInfo>) {
            apps = appsNew.toMutableList()
            updateItems()
        }

        /**
         * Placeholder positions lie past the end of apps and get an empty title. Sort positions
         * come in pairs that share one key. For example, with sort type 4 and the label Camera,
         * the title is C.
         */
        override fun getTitleForItemByPosition(position: Int): String {
            if (position >= apps.size) return ""
            return when (SortApps.getSortType(this@ActivityAppsManager)) {
                0, 1 -> Formatter.formatFileSize(this@ActivityAppsManager, apps[position].packageSize)
                2, 3 -> {
                    val cal = Calendar.getInstance()
                    // File.lastModified returns 0 for a missing APK, so such a row shows the epoch
                    // date.
                    cal.timeInMillis = File(apps[position].applicationInfo.publicSourceDir).lastModified()
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(cal.time)
                }
                4, 5 -> apps[position].applicationInfo.loadLabel(packageManager).take(1).toString()
                6, 7 -> {
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = UtilsAppUsage.getDateOfLastUsed(this@ActivityAppsManager, apps[position].applicationInfo)
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(cal.time)
                }
                else -> ""
            }
        }

        /**
         * Every position is a placeholder until apps is filled, and none is a placeholder after
         * that.
         */
        override fun getItemViewType(position: Int): Int = if (apps.isEmpty()) typeLoading else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == typeLoading) {
                HolderLoading(ItemAppLoadingBinding.inflate(layoutInflater, parent, false))
            } else {
                Holder(ItemAppBinding.inflate(layoutInflater, parent, false))
            }
        }

        override fun onBind(vh: RecyclerView.ViewHolder, position: Int) {
            // Placeholders are never bound. This also keeps apps[position] from being read while
            // apps is empty.
            if (vh is Holder) vh.bind(apps[position], position)
        }

        /**
         * A fixed run of 20 placeholders fills the screen while the real list loads.
         */
        override fun getItemCount() = if (apps.isEmpty()) 20 else apps.size

        inner class Holder(val bindingItem: ItemAppBinding) : RecyclerView.ViewHolder(bindingItem.root) {

            /**
             * Holders are recycled, so each bind sets every view's visibility again instead of
             * trusting an earlier state.
             */
            fun bind(appInfo: AppInfo, position: Int) {
                val app = appInfo.applicationInfo
                val labelApp = app.loadLabel(packageManager).toString()

                // Filtering hides rows instead of removing them. The match is a case-insensitive
                // substring of the label.
                if (binding.llSearchPanel.visibility == View.VISIBLE &&
                    binding.etSearch.text.isNotEmpty() &&
                    !labelApp.lowercase().contains(binding.etSearch.text.toString().lowercase())
                ) {
                    bindingItem.llRoot.visibility = View.GONE
                    bindingItem.vDivider.visibility = View.GONE
                    return
                }
                bindingItem.llRoot.visibility = View.VISIBLE
                bindingItem.vDivider.visibility = View.VISIBLE

                bindingItem.ivNotificationsEnabling.visibility = View.GONE
                bindingItem.ivAppLock.visibility = View.GONE

                // Clears any tint left from an earlier use, so the icon keeps its own colors.
                bindingItem.ivIcon.imageTintList = null
                // The icon is loaded only for the rows on screen.
                if (position <= getPositionLastVisible() && getPositionFirstVisible() <= position) {
                    bindingItem.ivIcon.setImageDrawable(app.loadIcon(packageManager))
                } else {
                    // A resource id of 0 clears the image, so an off-screen row keeps no icon from
                    // a recycled app.
                    bindingItem.ivIcon.setImageResource(0)
                }
                bindingItem.tvAppName.text = labelApp

                bindingItem.tvInfo.visibility = View.VISIBLE
                // Shows the same size that the size sort and sizeApps use.
                bindingItem.tvInfo.text = Formatter.formatFileSize(this@ActivityAppsManager, appInfo.packageSize)

                bindingItem.ivAppDetailsActivityOpen.visibility = View.VISIBLE
                bindingItem.ivAppDetailsActivityOpen.setOnClickListener {
                    startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:${app.packageName}"))
                    )
                }

                // System apps can't be uninstalled.
                if (UtilsAppUsage.isAppSystem(app)) {
                    bindingItem.ivDelete.visibility = View.GONE
                } else {
                    bindingItem.ivDelete.visibility = View.VISIBLE
                    bindingItem.ivDelete.setOnClickListener {
                        val intent = Intent(Intent.ACTION_DELETE)
                        intent.data = Uri.parse("package:${app.packageName}")
                        // Launched through arlDeleteApp, so the list reloads when the uninstall
                        // screen closes.
                        arlDeleteApp.launch(intent)
                    }
                }

                bindingItem.ivSaveBackup.visibility = View.VISIBLE
                bindingItem.ivSaveBackup.setOnClickListener { BackupAction(app, this@ActivityAppsManager)() }

                bindingItem.ivShare.visibility = View.VISIBLE
                // Shares plain text in a chooser titled with the app's label. The resolve check
                // skips sharing when no app can receive it.
                bindingItem.ivShare.setOnClickListener {
                    val sharingIntent = Intent()
                    sharingIntent.action = Intent.ACTION_SEND
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, labelApp)
                    sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=${app.packageName}"
                    )
                    sharingIntent.type = "text/plain"
                    if (sharingIntent.resolveActivity(packageManager) != null) {
                        startActivity(Intent.createChooser(sharingIntent, labelApp))
                    }
                }

                bindingItem.ivWhitelisted.visibility = View.VISIBLE
                // The whitelist state is read from the database on every bind. The listener gets
                // the result on the main thread, together with this holder and the adapter.
                isWhiteListedApp(
                    app.packageName,
                    WhitelistToggleListener(this, this@ActivityAppsManager, app, this@AdapterListOfApps)
                )
            }
        }

        /**
         * The blinking starts once, when the placeholder holder is created.
         */
        inner class HolderLoading(bindingItem: ItemAppLoadingBinding) : RecyclerView.ViewHolder(bindingItem.root) {
            init {
                Utils.startAnimationBlinking(bindingItem.root, .5f, 500L)
            }
        }
    }

    /**
     * Rows of the whitelist panel; a tap on the whitelist icon takes the app out of the whitelist.
     */
    inner class AdapterListOfAppsInWhitelist(apps: List<AppInfo>) : RVAdapter<AdapterListOfAppsInWhitelist.Holder>() {
        /**
         * A mutable copy, so removed apps can be taken out of this list without touching the
         * caller's list.
         */
        val apps = apps.toMutableList()

        /**
         * The fast-scroll title is the first character of the app's label.
         */
        override fun getTitleForItemByPosition(position: Int): String =
            apps[position].applicationInfo.loadLabel(packageManager).take(1).toString()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(ItemAppBinding.inflate(layoutInflater, parent, false))

        override fun onBind(vh: Holder, position: Int) {
            vh.bind(apps[position])
        }

        override fun getItemCount() = apps.size

        inner class Holder(val bindingItem: ItemAppBinding) : RecyclerView.ViewHolder(bindingItem.root) {
            /**
             * Every action icon except the whitelist one is hidden, so a row here only offers
             * removal.
             */
            fun bind(appInfo: AppInfo) {
                val app = appInfo.applicationInfo
                bindingItem.tvInfo.visibility = View.GONE
                bindingItem.ivAppDetailsActivityOpen.visibility = View.GONE
                bindingItem.ivDelete.visibility = View.GONE
                bindingItem.ivNotificationsEnabling.visibility = View.GONE
                bindingItem.ivSaveBackup.visibility = View.GONE
                bindingItem.ivShare.visibility = View.GONE
                bindingItem.ivAppLock.visibility = View.GONE

                bindingItem.ivIcon.imageTintList = null
                bindingItem.ivIcon.setImageDrawable(app.loadIcon(packageManager))
                bindingItem.tvAppName.text = app.loadLabel(packageManager)

                bindingItem.ivWhitelisted.visibility = View.VISIBLE
                bindingItem.ivWhitelisted.setImageResource(R.drawable.ic_whitelist_added)
                bindingItem.ivWhitelisted.setOnClickListener {
                    // The position is read at click time, as earlier removals shift the rows.
                    val position = bindingAdapterPosition
                    // NO_POSITION means the holder is no longer tied to a row, such as one already
                    // removed, so the tap is ignored.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Writes false for the package, then hands the click-time position to the
                    // removal action on the main thread.
                    setAppIsWhiteListed(app.packageName, false, RemoveFromWhitelistAction(this@AdapterListOfAppsInWhitelist, position))
                }
            }
        }
    }
}
