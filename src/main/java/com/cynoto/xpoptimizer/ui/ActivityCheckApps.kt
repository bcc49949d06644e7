/*
 * Shows the installed user apps with a risk level and a description from a scan, and lets the user
 * uninstall one and then scan again. onCreate opens a loading screen whose handler loads the
 * threats package-name list. When a scan ends, updateContent shows the contents of apps through
 * AdapterApps. It creates the adapter on its first call and refreshes it on later calls. A row's
 * delete button stores the package in packageNameForAppRequestedToDelete and opens the system
 * uninstall screen. When that screen returns and the package is gone, scanningAfterDeleting scans
 * again, and updateContent then removes that package's rows and clears the field.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityCheckAppsBinding
import com.cynoto.xpoptimizer.databinding.ItemAppCheckBinding
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import com.cynoto.xpoptimizer.utils.UtilsFilesLoader
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.bindFastScroll
import com.cynoto.xpoptimizer.utils.getRVAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActivityCheckApps : AppCompatActivity() {

    lateinit var binding: ActivityCheckAppsBinding
    /**
     * Scan result for one app: its ApplicationInfo, a description text, a risk level and flags for
     * findings and permissions. Rows draw risk 1 as yellow, 2 as red and any other value as green.
     */
    class App(
        val applicationInfo: ApplicationInfo,
        val description: String,
        val riskLevel0Low1Medium2High: Int,

        val isKnownMalware: Boolean,
        val isUnknownSource: Boolean,
        val isNotHavePage: Boolean,

        val isDeviceAdmin: Boolean,
        val isWriteSettings: Boolean,
        val isAccessibility: Boolean,

        val isPermissionFiles: Boolean,
        val isPermissionGeo: Boolean,
        val isPermissionCalls: Boolean,
        val isPermissionSmsMms: Boolean,
        val isPermissionContacts: Boolean,
        val isPermissionMic: Boolean,
        val isPermissionCamera: Boolean,
        val isPermissionDrawing: Boolean,
        val isPermissionAutoStart: Boolean,
        val isPermissionBluetooth: Boolean,
        val isPermissionCalendar: Boolean,
        val isPermissionAccounts: Boolean,
    )
    /**
     * Rows that AdapterApps reads by position. After this list changes, updateContent has to run
     * so the adapter reloads its items.
     */
    val apps = mutableListOf<App>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckAppsBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        binding.rvApps.bindFastScroll()
        ActivityLoading.activityLoading(this, getString(R.string.check_apps), false) {
            it.onUpdateProgress(0, getString(R.string.scanning))
            // ThreatsHandler starts the scan with the loaded list; the scan ends with updateContent
            // on the main thread.
            UtilsFilesLoader().loadThreatsPackageNames(this, ThreatsHandler(this, it))
        }

        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Package whose uninstall was last requested, or empty when none is pending. The row's delete
     * button sets it. The result callback clears it when the app is still installed; otherwise
     * updateContent clears it.
     */
    private var packageNameForAppRequestedToDelete = ""
    private val arlDeleteApp = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // An empty name means no request is pending. If the package is gone, the name is kept so
        // that updateContent can remove its rows after the rescan. If the user cancelled, it is
        // only cleared.
        if (packageNameForAppRequestedToDelete.isNotEmpty() &&
            !UtilsAppUsage.isPackageInstalled(packageNameForAppRequestedToDelete, packageManager)){ //приложение удалено - повторная проверка
            scanningAfterDeleting()
        } else
            packageNameForAppRequestedToDelete = ""
    }

    /**
     * Builds the list of apps with sizes. Below Android 11 it takes every installed application;
     * on Android 11 and later it takes only packages with a launcher activity. It skips this
     * activity's own package and apps that UtilsAppUsage.isAppSystem reports as system apps.
     * UtilsAppUsage.getPackageSize gives the size of each remaining app.
     */
    internal fun getApps(): MutableList<ActivityAppsManager.Companion.AppInfo> {
        val allApps = mutableListOf<ActivityAppsManager.Companion.AppInfo>()

        val installedApplications: MutableList<ApplicationInfo>
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        else { //Android 11+: только приложения с активити лаунчера
            val mainIntent = Intent(Intent.ACTION_MAIN, null)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

            installedApplications = mutableListOf()
            // An app with several launcher activities is added only once.
            packageManager.queryIntentActivities(mainIntent, 0).distinctBy { it.activityInfo.packageName }.map {
                installedApplications.add(it.activityInfo.applicationInfo)
            }
        }
        for (i in installedApplications.indices) {
            if (installedApplications[i].packageName == packageName) //не показывает себя в списке приложений
                continue
            if (UtilsAppUsage.isAppSystem(installedApplications[i])) //не показывает системные апки
                continue
            val appSize = UtilsAppUsage.getPackageSize(this, installedApplications[i])
            allApps.add(ActivityAppsManager.Companion.AppInfo(installedApplications[i], appSize))
        }

        return allApps
    }

    /**
     * Touches the RecyclerView, so it runs on the main thread.
     */
    internal fun updateContent() {
        if (packageNameForAppRequestedToDelete.isNotEmpty()) {
            if (!UtilsAppUsage.isPackageInstalled(packageNameForAppRequestedToDelete, packageManager)) { //удалили - обновляем список приложений
                // The index moves on only when no row was removed, so rows that match one after
                // another are all removed. For example, with rows [a, x, x, b], removing x at
                // index 1 shifts the second x to index 1, which is then checked again.
                var i = 0
                while (i < apps.size) {
                    if (apps[i].applicationInfo.packageName == packageNameForAppRequestedToDelete)
                        apps.removeAt(i)
                    else
                        i++
                }
            }
            // Cleared even when the package is still installed, so a later scan does not act on an
            // old request.
            packageNameForAppRequestedToDelete = ""
        }

        // The first call creates the adapter; later calls ask the existing adapter to reload its
        // items.
        if (binding.rvApps.adapter == null)
            binding.rvApps.adapter = AdapterApps()
        else
            binding.rvApps.getRVAdapter()?.updateItems()
    }
    /**
     * Adapter over apps in list order. Item count and every lookup use the current contents of
     * that list.
     */
    private inner class AdapterApps() : RVAdapter<AdapterApps.Holder>() {

        /**
         * The title for a position is the label the package manager gives for that app.
         */
        override fun getTitleForItemByPosition(position: Int): String {
            return apps[position].applicationInfo.loadLabel(packageManager).toString()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): Holder {
            val bindingE = ItemAppCheckBinding.inflate(layoutInflater, parent, false)
            return Holder(bindingE)
        }

        override fun onBind(vh: Holder, position: Int) {
            vh.bind(apps[position], position)
        }

        override fun getItemCount(): Int {
            return apps.size
        }

        inner class Holder(private val bindingItem: ItemAppCheckBinding) :
            RecyclerView.ViewHolder(bindingItem.root) {

            /**
             * Fills one row. Holders are reused, so every branch sets each view's state and
             * listener again.
             */
            fun bind(app: App, position: Int) {
                //иконка грузится только для видимых позиций
                if (position > getPositionLastVisible() || getPositionFirstVisible() > position)
                    // A position outside first..last visible gets no image. With first 5 and last
                    // 12, position 13 shows an empty icon until it is bound again.
                    bindingItem.ivIcon.setImageResource(0)
                else
                    bindingItem.ivIcon.setImageDrawable(app.applicationInfo.loadIcon(packageManager))

                bindingItem.vIndicatorRiskLevel.backgroundTintList = when(app.riskLevel0Low1Medium2High) {
                    1 -> ColorStateList.valueOf(Color.YELLOW)
                    2 -> ColorStateList.valueOf(Color.RED)
                    else -> ColorStateList.valueOf(Color.GREEN)
                }

                bindingItem.tvAppName.text = app.applicationInfo.loadLabel(packageManager)

                bindingItem.tvPackage.text = app.applicationInfo.packageName

                bindingItem.ivDelete.setOnClickListener {
                    // Stored before launching, so the result callback and updateContent know which
                    // package to check.
                    packageNameForAppRequestedToDelete = app.applicationInfo.packageName
                    val intent = Intent(Intent.ACTION_DELETE)
                    // The package: URI names the app for the system uninstall screen.
                    intent.data = Uri.parse("package:${app.applicationInfo.packageName}")
                    arlDeleteApp.launch(intent)
                }

                bindingItem.tvDescription.text = app.description
                // Counts explicit line breaks, not wrapped lines. A text with four line breaks
                // splits into 5 parts and gets the chevron; a text with three does not.
                if (app.description.split("\n").size > 4) {
                    bindingItem.ivDescriptionChevron.visibility = View.VISIBLE
                    // The chevron follows the current maxLines, which a reused holder may carry
                    // over from another row; 4 means collapsed.
                    if (bindingItem.tvDescription.maxLines == 4)
                        bindingItem.ivDescriptionChevron.setImageResource(R.drawable.ic_chevron_bottom)
                    else
                        bindingItem.ivDescriptionChevron.setImageResource(R.drawable.ic_chevron_top)
                    // Switches between collapsed text (4 lines ending in an ellipsis) and the full
                    // text.
                    bindingItem.llDescription.setOnClickListener {
                        if (bindingItem.tvDescription.maxLines == 4) {
                            bindingItem.tvDescription.maxLines = Integer.MAX_VALUE
                            bindingItem.tvDescription.ellipsize = null
                            bindingItem.ivDescriptionChevron.setImageResource(R.drawable.ic_chevron_top)
                        } else {
                            bindingItem.tvDescription.maxLines = 4
                            bindingItem.tvDescription.ellipsize = TextUtils.TruncateAt.END
                            bindingItem.ivDescriptionChevron.setImageResource(R.drawable.ic_chevron_bottom)
                        }
                    }
                    // A tap anywhere on the row acts like a tap on the description.
                    bindingItem.root.setOnClickListener {
                        bindingItem.llDescription.performClick()
                    }
                } else {
                    // The listeners are removed so that a recycled row does not keep the toggle
                    // from a longer description.
                    bindingItem.ivDescriptionChevron.visibility = View.GONE
                    bindingItem.llDescription.setOnClickListener(null)
                    bindingItem.root.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Scans again after an uninstall, using the same loading screen title and progress text as
     * onCreate.
     */
    private fun scanningAfterDeleting() {
        ActivityLoading.activityLoading(this, getString(R.string.check_apps), false) { activity ->
            activity.onUpdateProgress(0, getString(R.string.scanning))
            // The IO coroutine refreshes the list on the main thread, waits for the interstitial
            // and then completes the loading screen.
            GlobalScope.launch(Dispatchers.IO) {
                scanningAfterDeletingTask(this@ActivityCheckApps, activity)
            }
        }
    }

    /**
     * Yandex native ad loader; onDestroy cancels its loading when it is set.
     */
    var nalYandex: com.yandex.mobile.ads.nativeads.NativeAdLoader? = null
    var naAdMob: com.google.android.gms.ads.nativead.NativeAd? = null
    var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    /**
     * Releases the AdMob native ad and cancels a Yandex load before the activity is torn down;
     * fields that are null are skipped.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }
}
