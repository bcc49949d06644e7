/*
 * Builds the main screen's list of optimization tips by checking storage, auto-start,
 * accessibility, usage, overlay and notification-listener access, widget placement, the app-check
 * interval, cloud backup state and the size of messenger files. Each check either adds a Tip or
 * increments optimizedItems. findOptimizationTips replaces the shared tips list, runs the
 * synchronous checks, calls callbackMain, then calls it again once the asynchronous messenger scan
 * has finished on the UI thread. Many tip listeners remove their own tip and call callbackMain, so
 * the caller can redraw. AdapterOptimizationTips reads the same tips list by position and records
 * the tallest bound row as its minimum height.
 */
package com.cynoto.xpoptimizer.utils

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.services.ServiceAccessibility
import com.cynoto.xpoptimizer.services.ServiceNotificationListener
import com.cynoto.xpoptimizer.services.Widget
import com.cynoto.xpoptimizer.ui.Actions
import com.cynoto.xpoptimizer.ui.ActivityCloudStorage
import com.cynoto.xpoptimizer.ui.ActivityMain
import com.cynoto.xpoptimizer.ui.ActivityMessengersCleaner
import com.cynoto.xpoptimizer.ui.ActivityRequestOrConfirm
import com.judemanutd.autostarter.AutoStartPermissionHelper
import java.util.Collections

object UtilsOptimizationTips {

    /**
     * Shared by findOptimizationTips, the tip listeners and the adapter. It is swapped for a new
     * synchronized list at the start of every scan, so a reference to the old list no longer sees
     * new tips.
     */
    var tips: MutableList<Tip> = Collections.synchronizedList(mutableListOf())

    /**
     * Gains one for each check that finds nothing to suggest, including the messenger check when
     * its scan reports under 100 MB.
     */
    var optimizedItems = 0

    const val MAX_OPTIMIZED_ITEMS = 30

    @Suppress("LocalVariableName", "ConstPropertyName")
    fun findOptimizationTips(activityMain: ActivityMain, callbackMain: () -> Unit) {

        // Starting from an empty list drops tips from any earlier scan before the checks add
        // current ones.
        tips = Collections.synchronizedList(mutableListOf())

        // STORAGE PERMISSION

        if (!UtilsStorage.checkPermission(activityMain)) {

            // Declared before it is assigned because the listener removes this same tip from the
            // list, so the lambda must refer to the variable being initialised.
            lateinit var tipStoragePermission: Tip

            tipStoragePermission = Tip(
                activityMain.getString(R.string.description_manage_external_storage_permission)
            ) {
                // The callback is empty and the tip is removed at once, not when access is
                // granted; if the user declines, the tip returns only on the next scan.
                UtilsStorage.requestPermission(activityMain) {}
                tips.remove(tipStoragePermission)
                callbackMain()
            }

            tips.add(tipStoragePermission)

        } else {
            optimizedItems++
        }

        // AUTO START PERMISSION

        if (!Prefs.isRequestedAutoStartPermission(activityMain)) {
            // Passing false makes the library only report whether this device has an auto-start
            // screen, without opening it. No such screen, or an earlier request, counts as
            // optimized.
            if (AutoStartPermissionHelper.getInstance()
                    .getAutoStartPermission(activityMain, false)
            ) {

                lateinit var tipAutoStart: Tip

                tipAutoStart = Tip(
                    activityMain.getString(R.string.description_auto_start_permission)
                ) {
                    // Like the other permission tips below, the request screen gets an empty
                    // callback and the tip is removed right away.
                    ActivityRequestOrConfirm.activityRequestOrConfirm(
                        activityMain,
                        Actions.ACTION_REQUEST_PERMISSION_AUTO_START
                    ) {}

                    tips.remove(tipAutoStart)

                    callbackMain()
                }

                tips.add(tipAutoStart)

            } else {
                optimizedItems++
            }

        } else {
            optimizedItems++
        }

        // ACCESSIBILITY PERMISSION

        if (!ServiceAccessibility.isEnabled(activityMain)) {

            lateinit var tipServiceAccessibility: Tip

            tipServiceAccessibility = Tip(
                activityMain.getString(R.string.description_accessibility_permission)
            ) {
                ActivityRequestOrConfirm.activityRequestOrConfirm(
                    activityMain,
                    Actions.ACTION_REQUEST_PERMISSION_ACCESSIBILITY
                ) {}
                tips.remove(tipServiceAccessibility)
                callbackMain()
            }

            tips.add(tipServiceAccessibility)
        } else {
            optimizedItems++
        }

        // USAGE PERMISSION

        if (!UtilsAppUsage.isEnabled(activityMain)) {

            lateinit var tipAppUsage: Tip

            tipAppUsage = Tip(
                activityMain.getString(R.string.description_application_usage_permission)
            ) {

                ActivityRequestOrConfirm.activityRequestOrConfirm(
                    activityMain,
                    Actions.ACTION_REQUEST_PERMISSION_APPS_USAGE
                ) {}

                tips.remove(tipAppUsage)

                callbackMain()
            }

            tips.add(tipAppUsage)
        } else {
            optimizedItems++
        }

        // OVERLAY PERMISSION

        if (!Utils.isOverlayPermissionGranted(activityMain)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) {

            // The overlay condition also needs API 23 or later, so older devices fall into the
            // else branch and count as optimized.
            lateinit var tipOverlay: Tip

            tipOverlay = Tip(
                activityMain.getString(R.string.description_overlay_permission)
            ) {

                ActivityRequestOrConfirm.activityRequestOrConfirm(
                    activityMain,
                    Actions.ACTION_REQUEST_PERMISSION_OVERLAY
                ) {}

                tips.remove(tipOverlay)

                callbackMain()
            }

            tips.add(tipOverlay)
        } else {
            optimizedItems++
        }

        // NOTIFICATION LISTENER

        if (!ServiceNotificationListener.isEnabled(activityMain)) {

            lateinit var tipNotificationListener: Tip

            tipNotificationListener = Tip(
                activityMain.getString(R.string.description_notification_manager_permission)
            ) {
                ActivityRequestOrConfirm.activityRequestOrConfirm(
                    activityMain,
                    Actions.ACTION_REQUEST_PERMISSION_NOTIFICATION_LISTENER
                ) {}

                tips.remove(tipNotificationListener)

                callbackMain()
            }

            tips.add(tipNotificationListener)
        } else {
            optimizedItems++
        }

        // WIDGET

        if (Prefs.idWidgetInstalled(activityMain) == -1
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ) {

            // Reached only when no widget id is stored (-1) and the device runs API 26 or later,
            // where pin requests exist.
            val appWidgetManager = activityMain.getSystemService(
                Context.APPWIDGET_SERVICE
            ) as AppWidgetManager

            // If the launcher cannot pin widgets, no tip can help, so the check counts as
            // optimized.
            if (appWidgetManager.isRequestPinAppWidgetSupported) { // prompt

                lateinit var tipWidget: Tip

                tipWidget = Tip(
                    activityMain.getString(R.string.add_widget_to_home_screen)
                ) {

                    // Any exception from the pin request is ignored, so the tip is still removed
                    // and the screen refreshed.
                    try {
                        // No extras are passed, and the success callback is a broadcast of an
                        // empty Intent.
                        appWidgetManager.requestPinAppWidget(
                            ComponentName(activityMain, Widget::class.java),
                            null,
                            PendingIntent.getBroadcast(
                                activityMain, 0x10,
                                Intent(),
                                Constants.FLAGS_PENDING_INTENT
                            )
                        )
                    } catch (_: Exception) {
                    }

                    tips.remove(tipWidget)

                    callbackMain()
                }

                tips.add(tipWidget)
            } else {

                optimizedItems++
            }

        } else {

            optimizedItems++
        }

        // APPS USED BY USER

        if (System.currentTimeMillis()
            >= Prefs.timeLastCheckAppsUsed(activityMain) + Constants.TIME_PERIOD_CHECK_APPS
        ) {
            // Due once the current time reaches the last check time plus TIME_PERIOD_CHECK_APPS.
            // For example, with a period P and a last check at time T, the tip appears from T + P
            // on. Its listener does not remove the tip, so it stays until a later scan.
            tips.add(Tip(
                activityMain.getString(R.string.check_apps)
            ) {
                activityMain.performAction("com.cynoto.xpoptimizer.ACTION_START_CHECK_APPS")
            })
        } else {
            optimizedItems++
        }

        // CLOUD STORAGE

        if (Prefs.isPremium(activityMain)) { // check auto backup

            // A premium user with a linked Gmail account gets one of two backup tips: turn auto
            // backup on, or buy more space. A premium user without a linked account gets the
            // backup tip instead.
            if (UtilsFirebase.Preferences.userGmail(activityMain).isNotEmpty()) {

                if (!Prefs.isEnabledAutoBackup(activityMain)) { // turn on auto backup

                    lateinit var tipAutoBackup: Tip

                    tipAutoBackup = Tip(
                        activityMain.getString(R.string.turn_on_auto_backup)
                    ) {

                        ActivityCloudStorage.showDialogAutoBackup(activityMain)

                        tips.remove(tipAutoBackup)

                        callbackMain()
                    }

                    tips.add(tipAutoBackup)
                } else if (Prefs.spaceRequiredInCloudStorageForAutoBackupInBytes(activityMain) > 0
                    && UtilsBilling.getProductDetailsIncreaseStorageSpace() != null
                ) {

                    // increase cloud storage space

                    lateinit var tipIncreaseCloudStorageSpace: Tip

                    // The text puts the required size, formatted by Formatter.formatFileSize, in
                    // parentheses between the two resource strings.
                    tipIncreaseCloudStorageSpace = Tip(
                        activityMain.getString(R.string.increase_cloud_storage_space_1) +
                                " (" + Formatter.formatFileSize(
                            activityMain, Prefs.spaceRequiredInCloudStorageForAutoBackupInBytes(
                                activityMain)
                        ) + ") " +
                                activityMain.getString(
                                    R.string.increase_cloud_storage_space_2)
                    ) {

                        // The non-null assertion relies on the product-details check made when
                        // this tip was built.
                        UtilsBilling.launchBillingFlow(
                            activityMain,
                            UtilsBilling.getProductDetailsIncreaseStorageSpace()!!
                        ) { purchaseIsSuccessful ->

                            if (purchaseIsSuccessful) {

                                // The tip is removed only after a successful purchase; on failure
                                // an error dialog opens and the tip stays.
                                tips.remove(tipIncreaseCloudStorageSpace)

                                callbackMain()
                            } else {

                                // show message

                                ActivityRequestOrConfirm.activityRequestOrConfirmError(
                                    activityMain,
                                    activityMain.getString(R.string.possibly_no_internet_connection)
                                ) {}
                            }
                        }
                    }

                    tips.add(tipIncreaseCloudStorageSpace)
                } else {
                    optimizedItems++
                }

            } else { // link account to backup file to cloud storage

                lateinit var tipBackup: Tip

                tipBackup = Tip(
                    activityMain.getString(R.string.backup_files_tip)
                ) {

                    // Cloud storage opens only from the permission callback, but the tip is
                    // removed at once, whatever the outcome.
                    UtilsStorage.requestPermission(activityMain) {

                        activityMain.startActivity(
                            Intent(
                                activityMain,
                                ActivityCloudStorage::class.java
                            )
                        )
                    }

                    tips.remove(tipBackup)

                    callbackMain()
                }

                tips.add(tipBackup)
            }

        } else {
            // Non-premium users get no cloud tips, and this check counts as optimized.
            optimizedItems++
        }

        // MESSENGERS CLEANER

        callbackMain()

        // The synchronous tips have already been shown by the preceding callbackMain. This scan
        // finishes later and triggers a second update.
        ActivityMessengersCleaner.scanFilesForMessengers(activityMain) { filesForMessengers ->

            // found files

            // getSizeOfFiles calls back on the IO thread; tips and the views are changed on the
            // main thread.
            ActivityMessengersCleaner.getSizeOfFiles(filesForMessengers, 3) { sizeInBytes -> activityMain.runOnUiThread { // 100mb 104857600

                // The threshold is 104857600 bytes. For example, 99 MB of messenger files adds no
                // tip and counts as optimized.
                if (sizeInBytes >= 1024 * 1024 * 100L) { // at least 100 mb

                    tips.add(Tip(
                        activityMain.getString(R.string.messengers_files_found)
                    ) {
                        // Like the apps check, this listener leaves its tip in the list.
                        activityMain.performAction("com.cynoto.xpoptimizer.ACTION_START_MESSENGERS_CLEANER")
                    })
                } else {
                    optimizedItems++
                }

                // UPDATE

                callbackMain()
            } }
        }
    }

    /**
     * The listener becomes the row's click listener, so each tip decides for itself whether it
     * removes itself when clicked.
     */
    class Tip(val text: String, val onClickListener: View.OnClickListener)

    /**
     * Holds no data of its own; the row count and row contents come from tips on every call.
     */
    class AdapterOptimizationTips : RVAdapter<AdapterOptimizationTips.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            /**
             * Inflated with attachToRoot false, because RecyclerView attaches the row itself.
             */
            val view = LayoutInflater.from(
                parent.context
            ).inflate(
                R.layout.item_optimization_tip, parent, false
            )

            return ViewHolder(view)
        }

        /**
         * Read live, so the count matches the list only up to the latest scan or removal.
         */
        override fun getItemCount() = tips.size

        /**
         * Every position gets the same empty title.
         */
        override fun getTitleForItemByPosition(position: Int) = ""

        /**
         * The cast requires the root of item_optimization_tip to be a TextView.
         */
        override fun onBind(vh: ViewHolder, position: Int) {

            (vh.itemView as TextView).apply {
                text = tips[position].text

                setOnClickListener(tips[position].onClickListener)

                // Posted so that height is read after layout. Before layout the height is 0 and
                // would never raise the maximum.
                post {
                    if (height > maxHeightItem) {

                        maxHeightItem = height
                    }
                }
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)

            // Uses the tallest row bound so far as the minimum height. On the first attach this is
            // 0, and on later attaches it keeps the list from shrinking below one row.
            recyclerView.minimumHeight = maxHeightItem
        }
    }

    /**
     * Lives in the object rather than the adapter, so the tallest height persists across adapter
     * instances for as long as the process runs.
     */
    private var maxHeightItem = 0
}
