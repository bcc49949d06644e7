/*
 * Lets the user pick which installed apps have the VPN flag on, keeping one `EntityApps` row per
 * package in the app database. `onCreate` wires the filter and sort spinners, the search panel and
 * back handling. Each change calls `refresh()`, which builds and sorts the app list on the IO
 * dispatcher and passes it to `AdapterListOfApps.refreshAppsList`. The adapter reads each
 * package's flag, splits the apps into a blocked group and an enabled group, each under a header
 * row, and publishes the result on the main thread. Tapping a row or a header writes the flag and
 * then re-runs the adapter's `refresh`, so the list regroups.
 */
package com.cynoto.xpoptimizer.ui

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
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import com.cynoto.xpoptimizer.databinding.ActivityVpnChooseAppsBinding
import com.cynoto.xpoptimizer.databinding.ItemAppBinding
import com.cynoto.xpoptimizer.databinding.ItemAppLoadingBinding
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.bindFastScroll
import com.cynoto.xpoptimizer.utils.getRVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAppUsage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

class ActivityVPNChooseApps : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // `binding` is lateinit and every later call in this class reads it, so it must be
        // assigned before anything else here runs.
        binding = ActivityVpnChooseAppsBinding.inflate(layoutInflater)
        Utils.setContent(this,binding.root)

        // When usage access is off, the user is sent to grant it and the list is rebuilt
        // afterwards, since last-used sorting and sizes come from `UtilsAppUsage`.
        if(!UtilsAppUsage.isEnabled(this)) ActivityRequestOrConfirm.activityRequestOrConfirm(
            this,
            Actions.ACTION_REQUEST_PERMISSION_APPS_USAGE){refresh()}

        val adapter = AdapterListOfApps()
        binding.rv.adapter = adapter
        bindFastScroll(binding.rv)

        // The spinner position itself is the stored preference, and `getApps` reads it back as 0,
        // 1 or 2.
        binding.acsTypeApps.setSelection(Prefs.typeApps(this))
        binding.acsTypeApps.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Prefs.typeApps(this@ActivityVPNChooseApps,position)
                refresh()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val sort = resources.getStringArray(R.array.sort)
        val sortApps = resources.getStringArray(R.array.sort_apps)
        // The two arrays are joined in this order so that a spinner position can be stored
        // directly as the sort type that `getApps` and `getTitleForItemByPosition` switch on.
        val sorts = sort + sortApps

        val sel = ArrayAdapter(this, R.layout.simple_spinner_item, sorts)
        sel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.acsTypeSort.adapter = sel

        binding.acsTypeSort.setSelection(Utils.SortApps.getSortType(this))
        binding.acsTypeSort.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Utils.SortApps.setSortType(this@ActivityVPNChooseApps,position)
                refresh()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Any earlier call from the spinner listeners is cancelled by `refresh` itself, so only
        // the latest build reaches the adapter.
        refresh()

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Search filtering happens while rows are bound, so rebinding every item is enough
                // to apply the new text, and nothing is reloaded.
                binding.rv.getRVAdapter()?.updateItems()
            }

        })

        // The first tap clears any typed text, and a tap on an empty field closes the panel.
        binding.ivSearchCross.setOnClickListener {
            if(binding.etSearch.text.isNotEmpty()) binding.etSearch.setText("")
            else closeSearchPanel()
        }

        binding.fabToSearch.setOnClickListener {
            binding.llSearchPanel.visibility = View.VISIBLE
            binding.fabToSearch.visibility = View.GONE
            binding.etSearch.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(binding.etSearch, InputMethodManager.SHOW_FORCED)
        }

        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // While the search panel is open, back closes it instead of leaving the screen.
                if(binding.llSearchPanel.visibility == View.VISIBLE){
                    closeSearchPanel()
                }else finish()
            }
        })
    }

    /**
     * Hides the keyboard only when some view has focus, then clears the query and rebinds so rows
     * hidden by the search appear again.
     */
    private fun closeSearchPanel(){
        if(currentFocus != null){
            with(getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager){
                this?.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }
        binding.etSearch.setText("")
        binding.llSearchPanel.visibility = View.GONE
        binding.fabToSearch.visibility = View.VISIBLE
        binding.rv.getRVAdapter()?.updateItems()
    }

    /**
     * Before Android 11 every installed application is listed. From Android 11 on, only packages
     * with a launcher activity are listed, deduplicated by package name because one package can
     * have several launcher activities. The app's own package is always skipped.
     */
    private fun getApps(): MutableList<ActivityAppsManager.Companion.AppInfo> {
        val list = mutableListOf<ActivityAppsManager.Companion.AppInfo>()
        val installedApplications = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        } else {
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val launcherApps = mutableListOf<ApplicationInfo>()
            packageManager.queryIntentActivities(intent, 0).distinctBy { it.activityInfo.packageName }.forEach {
                launcherApps.add(it.activityInfo.applicationInfo)
            }
            launcherApps
        }
        for (i in installedApplications.indices) {
            if (installedApplications[i].packageName == packageName) continue
            // type of apps: 0 shows all apps, 1 only user apps, 2 only system apps
            if (UtilsAppUsage.isAppSystem(installedApplications[i])) {
                // For example, a system app with position 1 selected is skipped, while positions 0
                // and 2 keep it.
                if (binding.acsTypeApps.selectedItemPosition != 0 && binding.acsTypeApps.selectedItemPosition != 2) continue
            } else {
                if (binding.acsTypeApps.selectedItemPosition != 0 && binding.acsTypeApps.selectedItemPosition != 1) continue
            }
            // the package size is only needed when sorting by size
            var size = 0L
            if (Utils.SortApps.getSortType(this) == 0 || Utils.SortApps.getSortType(this) == 1) {
                size = UtilsAppUsage.getPackageSize(this, installedApplications[i])
            }
            list.add(ActivityAppsManager.Companion.AppInfo(installedApplications[i], size))
        }
        return list
    }

    /**
     * Reads on the IO dispatcher and calls back on the main thread. A package with no row counts
     * as enabled, as it does for the VPN routing and the entity default.
     */
    private fun isVPNEnabledApp(packageNameApp: String, callback: (Boolean) -> Unit) {
        // Each call starts its own coroutine, so results for several rows can come back in any
        // order.
        GlobalScope.launch(Dispatchers.IO) {
            val app = Database.getInstance(applicationContext).daoApps().findByPackageName(packageNameApp)
            withContext(Dispatchers.Main) {
                callback(app == null || app.isAppVPNEnabled)
            }
        }
    }

    /**
     * Writes a single package's flag: it inserts a new row if none exists and updates the row
     * otherwise. The callback runs on the main thread only after the write is done.
     */
    fun setAppIsVPNEnabled(packageNameApp: String, isVPNEnabled: Boolean, callback: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val app = Database.getInstance(applicationContext).daoApps().findByPackageName(packageNameApp)
            if (app == null) {
                val newApp = EntityApps(packageNameApp)
                newApp.isAppVPNEnabled = isVPNEnabled
                Database.getInstance(applicationContext).daoApps().insert(newApp)
            } else {
                app.isAppVPNEnabled = isVPNEnabled
                Database.getInstance(applicationContext).daoApps().update(app)
            }
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    /**
     * Same insert-or-update as `setAppIsVPNEnabled`, run for every app in one coroutine with one
     * DAO and a single callback at the end.
     */
    private fun setAppsIsVPNEnabled(apps: List<ActivityAppsManager.Companion.AppInfo>, isVPNEnabled: Boolean, callback: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val daoApps = Database.getInstance(applicationContext).daoApps()
            for (appInfo in apps) {
                val packageNameApp = appInfo.applicationInfo.packageName
                val app = daoApps.findByPackageName(packageNameApp)
                if (app == null) {
                    val newApp = EntityApps(packageNameApp)
                    newApp.isAppVPNEnabled = isVPNEnabled
                    daoApps.insert(newApp)
                } else {
                    app.isAppVPNEnabled = isVPNEnabled
                    daoApps.update(app)
                }
            }
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    private fun refresh() {
        // Cancelling the previous job makes its later `withContext` calls throw, so an older build
        // cannot overwrite a newer list.
        refreshJob?.cancel()
        refreshJob = GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // shows the loading placeholders while the list is rebuilt
                (binding.rv.adapter as? AdapterListOfApps)?.let {
                    // An empty `apps` list makes the adapter show 20 blinking placeholders until
                    // the new list arrives.
                    it.apps = mutableListOf()
                    it.updateItems()
                }
            }
            val list = getApps()
            // `with` brings `Utils.SortApps` into scope so its `sortByPrefs` extension can sort
            // the list in place by the stored sort type.
            with(Utils.SortApps) { list.sortByPrefs(this@ActivityVPNChooseApps) }
            withContext(Dispatchers.Main) {
                (binding.rv.adapter as? AdapterListOfApps)?.refreshAppsList(list)
            }
        }
    }

    /**
     * Holds the sorted input in `appsOriginal` and the displayed rows in `apps`. It rebuilds both
     * groups from the database whenever a flag changes.
     */
    inner class AdapterListOfApps : RVAdapter<RecyclerView.ViewHolder>(){
        /**
         * `appInfo` is null for header rows. The type is 0 for an app, 1 for the blocked header, 2
         * for the enabled header, and 3 for a group with no apps.
         */
        inner class App(val appInfo: ActivityAppsManager.Companion.AppInfo?,val type0App1Blocked2Unblocked3Empty:Int)
        var appsOriginal: List<ActivityAppsManager.Companion.AppInfo> = mutableListOf()
        var apps: List<App> = mutableListOf()
        /**
         * The two group lists back the header counts and the bulk toggles. They are replaced only
         * on the main thread in `refresh`.
         */
        val blockedApps = mutableListOf<ActivityAppsManager.Companion.AppInfo>()
        val unblockedApps = mutableListOf<ActivityAppsManager.Companion.AppInfo>()
        /**
         * The value 4 sits outside the row types 0 to 3, so loading placeholders get their own
         * view type.
         */
        private val typeLoading = 4

        /**
         * Gives the fast-scroll title for a position, based on the current sort type. Types 0 and
         * 1 give the formatted package size, 4 and 5 the first character of the label, 2 and 3 the
         * APK file's modified time, and 6 and 7 the last-used time. Header rows and positions past
         * the list give "". For example, with sort type 4 an app labelled "Maps" shows "M".
         */
        override fun getTitleForItemByPosition(position: Int): String {
            return if(position<apps.size){
                var titleOutside = ""
                when(Utils.SortApps.getSortType(this@ActivityVPNChooseApps)){
                    0 -> {
                        if(apps[position].appInfo!=null) titleOutside = Formatter.formatFileSize(this@ActivityVPNChooseApps, apps[position].appInfo!!.packageSize)
                    }
                    1 -> {
                        if(apps[position].appInfo!=null) titleOutside = Formatter.formatFileSize(this@ActivityVPNChooseApps, apps[position].appInfo!!.packageSize)
                    }
                    4 -> {
                        if(apps[position].appInfo!=null) titleOutside = apps[position].appInfo!!.applicationInfo.loadLabel(packageManager)[0].toString()
                    }
                    5 -> {
                        if(apps[position].appInfo!=null) titleOutside = apps[position].appInfo!!.applicationInfo.loadLabel(packageManager)[0].toString()
                    }
                    2 -> {
                        if(apps[position].appInfo!=null) {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = File(apps[position].appInfo!!.applicationInfo.publicSourceDir).lastModified()
                            titleOutside = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(calendar.time)
                        }
                    }
                    3 -> {
                        if(apps[position].appInfo!=null) {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = File(apps[position].appInfo!!.applicationInfo.publicSourceDir).lastModified()
                            titleOutside = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(calendar.time)
                        }
                    }
                    6 -> {
                        if(apps[position].appInfo!=null) {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = UtilsAppUsage.getDateOfLastUsed(this@ActivityVPNChooseApps, apps[position].appInfo!!.applicationInfo)
                            titleOutside = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(calendar.time)
                        }
                    }
                    7 -> {
                        if(apps[position].appInfo!=null) {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = UtilsAppUsage.getDateOfLastUsed(this@ActivityVPNChooseApps, apps[position].appInfo!!.applicationInfo)
                            titleOutside = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(calendar.time)
                        }
                    }
                }
                titleOutside
            }else ""
        }

        /**
         * Stores the new input, then regroups it through the adapter's own `refresh`, not the
         * activity's.
         */
        fun refreshAppsList(appsListOriginal: List<ActivityAppsManager.Companion.AppInfo>){
            appsOriginal = appsListOriginal
            refresh()
        }

        /**
         * Does one database lookup per app on the IO dispatcher. It builds the new lists locally
         * and swaps them in on the main thread, so binding never sees a half-built list.
         */
        fun refresh() {
            GlobalScope.launch(Dispatchers.IO) {
                val daoApps = Database.getInstance(applicationContext).daoApps()
                val blocked = mutableListOf<ActivityAppsManager.Companion.AppInfo>()
                val unblocked = mutableListOf<ActivityAppsManager.Companion.AppInfo>()
                for (appInfo in appsOriginal) {
                    // A package with no database row is enabled, so it is put in the second group.
                    if (daoApps.findByPackageName(appInfo.applicationInfo.packageName)?.isAppVPNEnabled != false) unblocked.add(appInfo)
                    else blocked.add(appInfo)
                }
                // each group starts with a header row, which is empty when the group has no apps
                val newApps = mutableListOf<App>()
                // Example: with three apps and one of them disabled, the rows become [1, app, 2,
                // app, app]. With none disabled they become [3, 2, app, app, app], and the type 3
                // row is hidden when bound.
                newApps.add(App(null, if (blocked.isEmpty()) 3 else 1))
                blocked.forEach { newApps.add(App(it, 0)) }
                newApps.add(App(null, if (unblocked.isEmpty()) 3 else 2))
                unblocked.forEach { newApps.add(App(it, 0)) }
                withContext(Dispatchers.Main) {
                    blockedApps.clear()
                    blockedApps.addAll(blocked)
                    unblockedApps.clear()
                    unblockedApps.addAll(unblocked)
                    apps = newApps
                    updateItems()
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // While `apps` is empty, every position reports the loading type, which matches the 20
            // placeholders counted below.
            return if (apps.isNotEmpty()) apps[position].type0App1Blocked2Unblocked3Empty
            else typeLoading //loading
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == typeLoading) {
                val binding = ItemAppLoadingBinding.inflate(this@ActivityVPNChooseApps.layoutInflater, parent, false)
                HolderLoading(binding)
            } else {
                val binding = ItemAppBinding.inflate(this@ActivityVPNChooseApps.layoutInflater, parent, false)
                Holder(binding)
            }
        }

        override fun onBind(vh: RecyclerView.ViewHolder, i: Int) {
            // Loading rows need no binding, because their blinking starts once when the holder is
            // created.
            if (getItemViewType(i) != typeLoading) if (vh is Holder) vh.bind(i)
        }

        override fun getItemCount(): Int = if (apps.isNotEmpty()) apps.size else 20

        inner class HolderLoading(bindingItem: ItemAppLoadingBinding) : RecyclerView.ViewHolder(bindingItem.root) {
            init {
                // The animation is started once per created holder, and recycled holders keep it
                // running.
                Utils.startAnimationBlinking(bindingItem.root, 0.5f, 500L)
            }
        }

        inner class Holder(val bindingItem: ItemAppBinding) : RecyclerView.ViewHolder(bindingItem.root) {
            /**
             * Holders are reused across apps and headers, so every optional view is reset first
             * and `tag`, tint, visibility and the click listener are set again for each type.
             */
            fun bind(position: Int) {
                bindingItem.tvInfo.visibility = View.GONE
                bindingItem.ivAppDetailsActivityOpen.visibility = View.GONE
                bindingItem.ivDelete.visibility = View.GONE
                bindingItem.ivWhitelisted.visibility = View.GONE
                bindingItem.ivSaveBackup.visibility = View.GONE
                bindingItem.ivShare.visibility = View.GONE
                bindingItem.ivNotificationsEnabling.visibility = View.GONE
                when (apps[position].type0App1Blocked2Unblocked3Empty) {
                    0 -> { //app
                        val info: ActivityAppsManager.Companion.AppInfo = apps[position].appInfo!!
                        bindingItem.root.tag = info
                        val appInfo = info.applicationInfo
                        val name: String = appInfo.loadLabel(packageManager).toString()
                        // A non-matching row is collapsed instead of being removed from `apps`, so
                        // positions and header counts stay the same while searching. The match
                        // ignores case and looks for the query anywhere in the label.
                        if (binding.llSearchPanel.visibility == View.VISIBLE) {
                            if (binding.etSearch.text.isNotEmpty()) {
                                if (!name.lowercase(Locale.ROOT).contains(binding.etSearch.text.toString().lowercase(Locale.ROOT))) {
                                    bindingItem.llRoot.visibility = View.GONE
                                    bindingItem.vDivider.visibility = View.GONE
                                    return
                                }
                            }
                            bindingItem.llRoot.visibility = View.VISIBLE
                            bindingItem.vDivider.visibility = View.VISIBLE
                        } else {
                            bindingItem.llRoot.visibility = View.VISIBLE
                            bindingItem.vDivider.visibility = View.VISIBLE
                        }
                        bindingItem.ivIcon.imageTintList = null
                        // Icons are loaded only for rows inside the visible range reported by the
                        // adapter. Other rows get their image cleared.
                        val from = getPositionFirstVisible()
                        val to = getPositionLastVisible()

                        if (position in from..to) {
                            bindingItem.ivIcon.setImageDrawable(appInfo.loadIcon(packageManager))
                        } else {
                            bindingItem.ivIcon.setImageResource(0)
                        }
                        bindingItem.tvAppName.text = name

                        // The lookup finishes asynchronously. By then this holder may have been
                        // rebound, and the identity check on `tag` drops any result meant for a
                        // different app.
                        this@ActivityVPNChooseApps.isVPNEnabledApp(appInfo.packageName) { isVPNEnabled ->
                            if (bindingItem.root.tag !== info) return@isVPNEnabledApp
                            bindingItem.ivAppLock.setImageResource(if (isVPNEnabled) R.drawable.ic_check else R.drawable.ic_lock)
                            bindingItem.root.setOnClickListener {
                                // The tap writes the opposite of the value that was read, then
                                // regroups the list, so the app moves to the other group.
                                this@ActivityVPNChooseApps.setAppIsVPNEnabled(appInfo.packageName, !isVPNEnabled) { this@AdapterListOfApps.refresh() }
                            }
                        }
                    }

                    1,2,3 -> {
                        // Clearing `tag` makes any pending lookup from an earlier app binding on
                        // this holder be ignored.
                        bindingItem.root.tag = null
                        bindingItem.vDivider.visibility = View.VISIBLE
                        if(apps[position].type0App1Blocked2Unblocked3Empty != 3){ //not empty
                            bindingItem.llRoot.visibility = View.VISIBLE
                            // Header icons are tinted here. App rows set the tint back to null,
                            // because the same holder can show either kind.
                            bindingItem.ivIcon.imageTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
                            bindingItem.ivIcon.setImageResource( if(apps[position].type0App1Blocked2Unblocked3Empty == 1)R.drawable.ic_lock else R.drawable.ic_check)
                            bindingItem.ivAppLock.setImageResource(0)

                            // The header text is the size of its group. For example, 4 blocked
                            // apps show "4" next to the lock icon.
                            bindingItem.tvAppName.text = "${ if (apps[position].type0App1Blocked2Unblocked3Empty==1) blockedApps.size else unblockedApps.size}"

                            bindingItem.root.setOnClickListener {
                                // Tapping the blocked header turns the flag on for all its apps,
                                // and tapping the enabled header turns it off for all of them.
                                // `toList` passes a copy, so the `clear` in a later `refresh`
                                // cannot change the list being written.
                                if (apps[position].type0App1Blocked2Unblocked3Empty == 1) this@ActivityVPNChooseApps.setAppsIsVPNEnabled(blockedApps.toList(), true) { this@AdapterListOfApps.refresh() }
                                else this@ActivityVPNChooseApps.setAppsIsVPNEnabled(unblockedApps.toList(), false) { this@AdapterListOfApps.refresh() }
                            }
                        }else{
                            // An empty group's header takes no space and does nothing when tapped.
                            bindingItem.llRoot.visibility = View.GONE
                            bindingItem.root.setOnClickListener(null)
                        }
                    }
                }
            }
        }
    }



    lateinit var binding:ActivityVpnChooseAppsBinding

    /**
     * Holds the current list build so the next `refresh` call can cancel it.
     */
    private var refreshJob: Job? = null
}
