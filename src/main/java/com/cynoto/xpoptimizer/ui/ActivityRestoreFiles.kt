/*
 * Drives a browser for cloud-disk resources through UtilsYandexDisk. It lists folder contents and
 * the trash, and lets the user select files, delete them, cut and paste them into another folder,
 * restore them from trash, create folders, publish or unpublish share links, and open the download
 * screen. historyFolders works as a navigation stack: its top entry is the path loadResources
 * requests, and the TRASH marker on top switches the screen to trash mode. The selection lives in
 * utilsYandexDisk.selectedItemsOfResources and is shared by the activity, the adapter checkboxes
 * and the delete, move and restore calls, so updateButtonsAndInfoAboutSelectedResources must run
 * after any change to the selection, the cut path or the history. Each listing first installs a
 * placeholder adapter and replaces it when the request succeeds, while most failed requests finish
 * the activity and launch ActivityRequestOrConfirm.
 */
package com.cynoto.xpoptimizer.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.retrofit.yandex_disk.PlaceHolderAPIClasses
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.UtilsYandexDisk
import com.cynoto.xpoptimizer.utils.getRVAdapter
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import np.StartupDisplay

class ActivityRestoreFiles : AppCompatActivity() {
    /**
     * Latest native ad delivered by UtilsAds, kept so that the previous ad can be destroyed when a
     * new one replaces it and the last one can be destroyed in onDestroy.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Path reported by the last successful listing response, whether of a folder or of the trash.
     * It is compared with pathFolderWhichResourcesAreCut to hide paste while the user is still
     * inside the folder the items were cut from.
     */
    private var currentPath = ""
    /**
     * Navigation stack of requested paths. "app:/" is seeded in onCreate, a folder path is pushed
     * when a folder row is tapped and TRASH is pushed by the trash button. onBackPressed pops one
     * entry, and the top entry decides what loadResources lists and which buttons are shown.
     */
    var historyFolders = ArrayList<String>()
    /**
     * Empty means no cut is pending. Otherwise it holds the response path of the folder where cut
     * was pressed. While it is non-empty, the selection survives navigation and the screen shows
     * paste and paste-cancel instead of cut, select-all and trash.
     */
    private var pathFolderWhichResourcesAreCut = ""
    /**
     * When non-null, the next successful loadResources looks for a listed item with the same path
     * and opens the share dialog if that item now has a public URL. The field is then cleared
     * whether or not a match was found, so later reloads do not reopen the dialog.
     */
    var sharedResource: PlaceHolderAPIClasses.ResponseGetResources.Embedded.Item? = null

    /**
     * Single helper instance for every disk call in this screen; it also carries the selection
     * list and the app folder path, both reset in onCreate.
     */
    val utilsYandexDisk = UtilsYandexDisk()

    companion object {
        // Marker pushed onto historyFolders to mean the trash view. The binding code and the
        // button logic compare the top of the stack with this value to switch into trash mode.
        const val TRASH = "trash:/"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupDisplay.show()
        super.onCreate(savedInstanceState)
        Utils.setContent(
            this,
            R.layout.activity_restore_files
        )
        // Start with an empty selection and an empty app folder path, so the first listing that
        // has embedded content captures that path in loadResources.
        utilsYandexDisk.selectedItemsOfResources = ArrayList()
        utilsYandexDisk.pathToAppFolderXPOptimizer = ""
        // Bottom of the navigation stack. Popping it in onBackPressed leaves the stack empty, and
        // the activity then takes the default back action.
        historyFolders.add("app:/")

        UtilsAds.loadAdNativeBanner(
            this,
            getString(R.string.admob_ad_unit_id_native_restore_files),
            findViewById<FrameLayout>(R.id.activity_restore_files_fl_container_native_banner),
            true,
            object : UtilsAds.CallbackForNativeAds() {
                override fun replace(newNativeAd: NativeAd) {
                    // The previous ad is destroyed before the reference moves to the new one, so
                    // only one ad object stays held at a time.
                    nativeAd?.destroy()
                    nativeAd = newNativeAd
                }
            })

        findViewById<ImageView>(R.id.activity_restore_files_iv_back)
            .setOnClickListener {
                // The back icon goes through the overridden onBackPressed, so it climbs one folder
                // level instead of always closing the screen.
                onBackPressed()
            }
        findViewById<Button>(R.id.activity_restore_files_b_show_trash)
            .setOnClickListener {
                // TRASH is pushed before loading so the button update after the trash response
                // sees trash mode. The selection is cleared so that items picked in a folder do
                // not carry over into the trash actions.
                historyFolders.add(TRASH)
                utilsYandexDisk.selectedItemsOfResources = ArrayList()
                loadResourcesFromTrash()
            }

        // First pass before any listing arrives: the top is "app:/" and the selection is empty, so
        // delete, cut, paste, paste-cancel and restore start hidden, while make-folder,
        // select-all, trash and download are shown.
        updateButtonsAndInfoAboutSelectedResources()

        findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste_cancel)
            .setOnClickListener {
                // Cancelling a paste only clears the cut path. The selection stays, so the buttons
                // return to normal mode with the same items still checked.
                pathFolderWhichResourcesAreCut = ""
                updateButtonsAndInfoAboutSelectedResources()
            }
        findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_delete)
            .setOnClickListener {
                // The title carries the selection count, for example "Delete (3)" when three items
                // are checked; the positive button deletes every selected resource.
                val dialog = AlertDialog.Builder(this)
                    .setTitle(
                        getString(R.string.delete)
                                + " (" + utilsYandexDisk.selectedItemsOfResources.size + ")"
                    )
                    .setNegativeButton(
                        android.R.string.cancel,
                        null
                    )
                    .setPositiveButton(
                        R.string.delete,
                        { _: DialogInterface?, _: Int ->
                            utilsYandexDisk.deleteSelectedResources(
                                this,
                                object : UtilsYandexDisk.Companion.Callback {
                                    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}

                                    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}


                                    override fun onSuccess() {
                                        // After a successful delete, the folder at the top of
                                        // historyFolders is listed again and the disk usage
                                        // figures are refreshed, since the freed space changes
                                        // them.
                                        loadResources()
                                        loadDataAboutDisk()
                                    }

                                    override fun onFailed() {
                                        // A failed request closes this screen and opens
                                        // ActivityRequestOrConfirm. The same arguments are passed
                                        // in every failure handler of this file except
                                        // loadDataAboutDisk.
                                        finish()
                                        ActivityRequestOrConfirm
                                            .launchRequestOrConfirmAction(
                                                this@ActivityRestoreFiles,
                                                10,
                                                null,
                                                { true },
                                                {})
                                    }
                                })
                            // The cut state is cleared as soon as OK is tapped, before the delete
                            // callback returns, so a pending paste cannot target items that are
                            // being deleted.
                            pathFolderWhichResourcesAreCut = ""
                        }).create()
                // Showing a dialog on an activity that is finishing would fail with a leaked or
                // bad window, so the dialog is only shown while the activity is alive.
                if (!isFinishing) {
                    dialog.show()
                }
            }
        findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_restore)
            .setOnClickListener {
                // The restore button is visible only in trash mode with a non-empty selection; on
                // success the trash is listed again, because restored items leave it, and the
                // usage figures are reloaded.
                utilsYandexDisk.restoreSelectedResourcesFromTrash(
                    this,
                    object : UtilsYandexDisk.Companion.Callback {
                        override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}

                        override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}


                        override fun onSuccess() {
                            loadResourcesFromTrash()
                            loadDataAboutDisk()
                        }

                        override fun onFailed() {
                            finish()
                            ActivityRequestOrConfirm
                                .launchRequestOrConfirmAction(
                                    this@ActivityRestoreFiles,
                                    10,
                                    null,
                                    { true },
                                    {})
                        }
                    })
            }
        findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_download)
            .setOnClickListener {
                // The interstitial is requested first. ActivityLoading is then launched with a
                // lambda that starts ActivityDownloadFiles for a result from this activity.
                UtilsAds.loadInterstitial(
                    this,
                    getString(R.string.admob_ad_unit_id_ia_restore_files)
                )
                ActivityLoading.activityLoadingLaunch(
                    this,
                    true,
                    false
                ) {
                    ActivityDownloadFiles.activityDownloadFilesLaunchForResult(
                        this@ActivityRestoreFiles
                    )
                }
            }

        // post defers this work until the RecyclerView has been attached and laid out, so its
        // layoutManager is set and can be cast to LinearLayoutManager.
        findViewById<RecyclerView>(R.id.activity_restore_files_rv)
            .post {
                // Captured once and reused by onScrolled, because only the adapter is replaced on
                // each listing while the layout manager stays the same.
                val glm = findViewById<RecyclerView>(R.id.activity_restore_files_rv)
                    .layoutManager as LinearLayoutManager
                findViewById<RecyclerView>(R.id.activity_restore_files_rv)
                    .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(
                            recyclerView: RecyclerView,
                            newState: Int
                        ) {
                            super.onScrollStateChanged(recyclerView, newState)
                            // When scrolling settles, the rows that were visible are rebound. For
                            // example, with positionFirstVisible 4 and positionLastVisible stored
                            // as 10, the count is 6, which covers rows 4 through 9.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                (recyclerView.getRVAdapter() as AdapterResources).let {
                                    // -1 means no visible position has been recorded yet. A range
                                    // change with it would be given a negative start.
                                    if (it.positionFirstVisible != -1 &&
                                        it.positionLastVisible != -1
                                    ) {
                                        it.notifyItemRangeChanged(
                                            it.positionFirstVisible,
                                            it.positionLastVisible
                                                    - it.positionFirstVisible
                                        )
                                    }
                                }
                            }
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)

                            // Positions are not read while RecyclerView is computing a layout,
                            // because they can be in flux during that pass.
                            if (!recyclerView.isComputingLayout) {
                                (recyclerView.getRVAdapter() as AdapterResources).let {
                                    it.positionFirstVisible = glm.findFirstVisibleItemPosition()
                                    // One is added to the last visible index so that subtracting
                                    // the first index in onScrollStateChanged gives the item count
                                    // directly.
                                    it.positionLastVisible = glm.findLastVisibleItemPosition() + 1
                                }
                            }
                        }
                    })
            }

        // Disk figures and the root listing are requested together at startup; their callbacks may
        // arrive in either order.
        loadDataAboutDisk()
        loadResources()
    }

    /**
     * Requests disk usage and writes total, used and free space as localized sizes, and drives the
     * memory progress bar; a failure here just finishes the activity.
     */
    fun loadDataAboutDisk() {
        utilsYandexDisk.loadDataAboutDisk(
            this,
            object : UtilsYandexDisk.Companion.Callback {
                override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {
                    findViewById<TextView>(R.id.activity_restore_files_tv_total)
                        .setText(
                            getString(R.string.total)
                                    + ": " +
                                    Formatter.formatFileSize(
                                        this@ActivityRestoreFiles,
                                        response.total_space
                                    )
                        )

                    findViewById<TextView>(R.id.activity_restore_files_tv_used)
                        .setText(
                            getString(R.string.used)
                                    + ": " +
                                    Formatter.formatFileSize(
                                        this@ActivityRestoreFiles,
                                        response.used_space
                                    )
                        )

                    findViewById<TextView>(R.id.activity_restore_files_tv_free)
                        .setText(
                            getString(R.string.free)
                                    + ": " +
                                    Formatter.formatFileSize(
                                        this@ActivityRestoreFiles,
                                        response.total_space - response.used_space
                                    )
                        );

                    // Both values are scaled to kibibytes so they fit in Int. For example, 10 GiB
                    // is 10,737,418,240 bytes, which is more than Int.MAX_VALUE (2,147,483,647),
                    // while dividing by 1024 gives 10,485,760. Because used space is scaled the
                    // same way, the bar keeps the right ratio.
                    val max = (response.total_space / 1024L).toInt()
                    val progress = (response.used_space / 1024L).toInt()
                    findViewById<ProgressBar>(R.id.activity_restore_files_pb_memory)
                        .max = max
                    findViewById<ProgressBar>(R.id.activity_restore_files_pb_memory)
                        .progress = progress
                }

                override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}

                override fun onSuccess() {}

                override fun onFailed() {
                    // This failure path only closes the screen and does not open
                    // ActivityRequestOrConfirm, unlike the listing and action callbacks.
                    finish()
                }
            })
    }

    /**
     * Lists the trash: it shows the placeholder adapter, then installs the real items and rebinds
     * select-all to that adapter.
     */
    fun loadResourcesFromTrash() {
        // A loading adapter with an empty list renders twelve blinking placeholder rows until the
        // response replaces it.
        findViewById<RecyclerView>(R.id.activity_restore_files_rv)
            .adapter = AdapterResources(true, ArrayList())
        utilsYandexDisk.loadResourcesFromTrash(
            this,
            object : UtilsYandexDisk.Companion.Callback {
                override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {
                    currentPath = response.path
                    findViewById<TextView>(R.id.activity_restore_files_tv_current_folder_name)
                        .setText(response.name)
                    val resources =
                        if (response._embedded != null) {
                            AdapterResources(false, response._embedded!!.items.toMutableList())
                        } else {
                            AdapterResources(false, ArrayList())
                        }
                    findViewById<RecyclerView>(R.id.activity_restore_files_rv)
                        .adapter = resources
                    // The listener is set again on each successful listing so that it captures
                    // this listing's adapter. Select-all replaces the selection with every item
                    // whose type is "file", skipping folders.
                    findViewById<ImageView>(R.id.activity_restore_files_iv_select_all)
                        .setOnClickListener {
                            utilsYandexDisk.selectedItemsOfResources = ArrayList()
                            resources.items.forEach {
                                if (it.type == "file") {
                                    utilsYandexDisk.selectedItemsOfResources.add(it)
                                }
                            }
                            resources.updateItems()
                            updateButtonsAndInfoAboutSelectedResources()
                        }
                    // The buttons are refreshed after currentPath and the adapter change, so
                    // restore appears only once something is selected.
                    updateButtonsAndInfoAboutSelectedResources()
                }

                override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}

                override fun onSuccess() {}

                override fun onFailed() {
                    finish()
                    ActivityRequestOrConfirm
                        .launchRequestOrConfirmAction(
                            this@ActivityRestoreFiles,
                            10,
                            null,
                            { true },
                            {})
                }
            })
    }

    /**
     * Lists the path at the top of historyFolders and wires select-all, make-folder, cut and paste
     * to that listing's adapter and response path.
     */
    fun loadResources() {
        findViewById<RecyclerView>(R.id.activity_restore_files_rv)
            .adapter = AdapterResources(true, ArrayList())
        utilsYandexDisk.loadResources(
            this,
            historyFolders[historyFolders.size - 1],
            object : UtilsYandexDisk.Companion.Callback {
                override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {
                    currentPath = response.path
                    findViewById<TextView>(R.id.activity_restore_files_tv_current_folder_name)
                        .setText(response.name)
                    val resources: AdapterResources
                    if (response._embedded != null) {
                        // The app folder path is captured once, from the first listing that has
                        // embedded content, because onCreate reset it to empty and later listings
                        // leave it as it is.
                        if (utilsYandexDisk.pathToAppFolderXPOptimizer.isEmpty()) {
                            utilsYandexDisk.pathToAppFolderXPOptimizer = response._embedded!!.path
                        }
                        resources = AdapterResources(false, response._embedded!!.items.toMutableList())
                    } else {
                        resources = AdapterResources(false, ArrayList())
                    }
                    // After a publish, the reloaded listing is searched for the shared path; only
                    // an item that now carries a public URL opens the share dialog.
                    if (sharedResource != null) {
                        resources.items.forEach {
                            if (it.path == sharedResource!!.path) {
                                if (it.public_url.isNotEmpty()) {
                                    showDialogShareCloudResource(it)
                                }
                            }
                        }
                        sharedResource = null
                    }

                    findViewById<RecyclerView>(R.id.activity_restore_files_rv)
                        .adapter = resources

                    // Select-all selects only the files of this listing, then rebinds the rows and
                    // refreshes the buttons. Folders are never selected this way.
                    findViewById<ImageView>(R.id.activity_restore_files_iv_select_all)
                        .setOnClickListener {
                            utilsYandexDisk.selectedItemsOfResources = ArrayList()
                            resources.items.forEach {
                                if (it.type == "file") {
                                    utilsYandexDisk.selectedItemsOfResources.add(it)
                                }
                            }
                            resources.updateItems()
                            updateButtonsAndInfoAboutSelectedResources()
                        }

                    findViewById<ImageView>(R.id.activity_restore_files_iv_make_folder)
                        .let { it ->
                            it.setOnClickListener {
                                // The name field starts black; the watcher below turns it red
                                // whenever the text matches an existing folder name.
                                val etFilename = EditText(this@ActivityRestoreFiles)
                                etFilename.hint = getString(R.string.new_folder)
                                etFilename.setTextColor(Color.BLACK)
                                var newFolderName = getString(R.string.new_folder)
                                var i = 1
                                // Finds the first free default name. If "New folder" and "New
                                // folder 1" both exist, the loop tries "New folder 1" and then
                                // settles on "New folder 2", because i increments after each use.
                                while (isExistsFolderWithCurrentName(resources, newFolderName)) {
                                    newFolderName = getString(R.string.new_folder) + " " + i++
                                }
                                etFilename.setText(newFolderName)
                                val dialog: AlertDialog = AlertDialog.Builder(this@ActivityRestoreFiles)
                                    .setTitle(getString(R.string.new_folder))
                                    .setView(etFilename)
                                    .setNegativeButton(
                                        android.R.string.cancel,
                                        null
                                    )
                                    .setPositiveButton(
                                        android.R.string.ok
                                    ) { _, _ ->
                                        if (etFilename.text!!.isNotEmpty()
                                            && !isExistsFolderWithCurrentName(
                                                resources,
                                                etFilename.text!!.toString()
                                            )
                                        ) {
                                            // The folder path is joined from this listing's
                                            // response path. A parent path ending with "/", such
                                            // as "app:/", gives "app:/Name"; a parent "app:/Docs"
                                            // gives "app:/Docs/Name". An empty or clashing name
                                            // makes OK close the dialog without a request.
                                            val path = (
                                                    response.path +
                                                            (if (response.path.endsWith("/")) {
                                                                etFilename.text!!.toString()
                                                            } else {
                                                                ("/"
                                                                        + etFilename.text!!.toString())
                                                            })
                                                    )

                                            utilsYandexDisk.makeFolder(
                                                this@ActivityRestoreFiles,
                                                path,
                                                object : UtilsYandexDisk.Companion.Callback {
                                                    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}

                                                    override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}

                                                    override fun onSuccess() {
                                                        // The current folder is reloaded after creation so
                                                        // the new folder appears in the listing.
                                                        loadResources()
                                                    }

                                                    override fun onFailed() {
                                                        finish()
                                                        ActivityRequestOrConfirm
                                                            .launchRequestOrConfirmAction(
                                                                this@ActivityRestoreFiles,
                                                                10,
                                                                null,
                                                                { true },
                                                                {})
                                                    }
                                                })
                                        }
                                    }
                                    .create()
                                // Only afterTextChanged acts. It compares the exact,
                                // case-sensitive text with the names of existing folders and
                                // colors the field red when they clash and black otherwise.
                                etFilename.addTextChangedListener(object : TextWatcher {
                                    override fun beforeTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        count: Int,
                                        after: Int
                                    ) {//Unused
                                    }

                                    override fun onTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        before: Int,
                                        count: Int
                                    ) {//Unused
                                    }

                                    override fun afterTextChanged(s: Editable?) {
                                        if (s != null && s.toString()
                                                .run {
                                                    isExistsFolderWithCurrentName(resources, this)
                                                }
                                        ) {
                                            etFilename.setTextColor(Color.RED)
                                        } else {
                                            etFilename.setTextColor(Color.BLACK)
                                        }
                                    }
                                })
                                if (!isFinishing) {
                                    dialog.show()
                                }
                            }
                        }
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_cut)
                        .let { it ->
                            it.setOnClickListener {
                                // Cut records the folder being viewed as the source. The selection
                                // itself is not copied; it stays in utilsYandexDisk until paste,
                                // cancel or a reset.
                                pathFolderWhichResourcesAreCut = response.path
                                updateButtonsAndInfoAboutSelectedResources()
                            }
                        }
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste)
                        .let { it ->
                            it.setOnClickListener {
                                // Paste moves the selected resources into response.path, which is
                                // the folder this listing shows, because the listener was set by
                                // this listing's callback.
                                utilsYandexDisk.moveSelectedResources(
                                    this@ActivityRestoreFiles,
                                    response.path,
                                    object : UtilsYandexDisk.Companion.Callback {
                                        override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}

                                        override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}

                                        override fun onSuccess() {
                                            // The destination folder is reloaded so the moved
                                            // items show up there.
                                            loadResources()
                                        }

                                        override fun onFailed() {
                                            finish()
                                            ActivityRequestOrConfirm
                                                .launchRequestOrConfirmAction(
                                                    this@ActivityRestoreFiles,
                                                    10,
                                                    null,
                                                    { true },
                                                    {})
                                        }
                                    })
                                // The cut state is cleared right after the move is requested,
                                // without waiting for its callback.
                                pathFolderWhichResourcesAreCut = ""
                            }
                        }
                    // Runs after currentPath is updated so that the paste buttons compare against
                    // the folder now on screen.
                    updateButtonsAndInfoAboutSelectedResources()
                }

                override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}

                override fun onSuccess() {}

                override fun onFailed() {
                    finish()
                    ActivityRequestOrConfirm
                        .launchRequestOrConfirmAction(
                            this@ActivityRestoreFiles,
                            10,
                            null,
                            { true },
                            {})
                }

                // Only entries whose type is "dir" are compared, so a file with the same name does
                // not block a new folder name.
                private fun isExistsFolderWithCurrentName(
                    resources: AdapterResources,
                    newFolderName: String
                ): Boolean {
                    resources.items.forEach {
                        if (it.type == "dir") {
                            if (it.name == newFolderName) {
                                return true
                            }
                        }
                    }
                    return false
                }
            })
    }

    /**
     * Shows a resource's public link with copy, share and delete-link actions; deleting the link
     * unpublishes the resource and reloads the current folder.
     */
    private fun showDialogShareCloudResource(resource: PlaceHolderAPIClasses.ResponseGetResources.Embedded.Item) {
        val dialogShareResource: View =
            layoutInflater.inflate(R.layout.dialog_view_share_cloud_resource, null, false)
        // The dialog layout is expected to contain this text view, because the non-null assertion
        // fails otherwise.
        dialogShareResource.findViewById<TextView>(R.id.tv_public_url)!!.text = resource.public_url
        //Creates and shows a dialog.
        val dialog: AlertDialog = AlertDialog.Builder(this)
            .setTitle(resource.name)
            .setView(dialogShareResource)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(
                R.string.delete_link
            ) { _, _ ->
                utilsYandexDisk.unPublishResource(
                    this,
                    resource.path,
                    object : UtilsYandexDisk.Companion.Callback {
                        override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetDataAboutDisk) {}

                        override fun onSuccess(response: PlaceHolderAPIClasses.ResponseGetResources) {}

                        override fun onSuccess() {
                            // The listing is reloaded after unpublishing so the row's share button
                            // goes back to publishing.
                            loadResources()
                        }

                        override fun onFailed() {
                            finish()
                            ActivityRequestOrConfirm
                                .launchRequestOrConfirmAction(
                                    this@ActivityRestoreFiles,
                                    10,
                                    null,
                                    { true },
                                    {})
                        }
                    })
            }
            .create()
        dialogShareResource.findViewById<ImageView>(R.id.iv_copy_public_url)
            .setOnClickListener {
                // The link is copied as plain text under the label "url" and then shown in a toast
                // as confirmation.
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("url", resource.public_url)
                clipboard.setPrimaryClip(clip)
                // Copying closes the dialog right away; both dismiss and cancel are called on it.
                dialog.dismiss()
                dialog.cancel()
                Toast.makeText(
                    this@ActivityRestoreFiles,
                    resource.public_url,
                    Toast.LENGTH_SHORT
                ).show()
            }
        dialogShareResource.findViewById<ImageView>(R.id.iv_share_public_url)
            .setOnClickListener {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(
                        Intent.EXTRA_TEXT,
                        resource.public_url
                    )
                    type = "text/plain"
                }

                // The chooser is only started when some activity resolves ACTION_SEND, which
                // avoids ActivityNotFoundException when nothing can take the text.
                if (sendIntent.resolveActivity(packageManager) != null) {
                    startActivity(
                        Intent.createChooser(
                            sendIntent,
                            resources.getString(R.string.app_name)
                        )
                    )
                }

                // The dialog closes whether or not the share sheet opened.
                dialog.dismiss()
                dialog.cancel()
            }
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Recomputes every action button from three inputs: whether the selection is empty, whether a
     * cut is pending, and whether the top of historyFolders is TRASH. It then rewrites the
     * selected-count and size label.
     */
    private fun updateButtonsAndInfoAboutSelectedResources() {
        // Delete is hidden with no selection. With a pending cut it shows only while the top of
        // historyFolders equals the cut source path, so the items cannot be deleted from another
        // folder mid-move.
        if (utilsYandexDisk.selectedItemsOfResources.isEmpty()) {
            findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_delete)
                .visibility = View.GONE
        } else {
            if (pathFolderWhichResourcesAreCut.isNotEmpty()) {
                if (historyFolders[historyFolders.size - 1] != pathFolderWhichResourcesAreCut) {
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_delete)
                        .visibility = View.GONE
                } else {
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_delete)
                        .visibility = View.VISIBLE
                }
            } else {
                findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_delete)
                    .visibility = View.VISIBLE
            }
        }

        if (historyFolders.isEmpty()) {
            finish()
        }

        // Trash mode: only select-all and restore are offered. Make-folder, the trash button,
        // download, its label, cut, paste and paste-cancel are hidden.
        if (historyFolders[historyFolders.size - 1] == TRASH) {
            findViewById<ImageView>(R.id.activity_restore_files_iv_select_all)
                .visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_restore_files_iv_make_folder)
                .visibility = View.GONE
            findViewById<Button>(R.id.activity_restore_files_b_show_trash)
                .visibility = View.GONE
            findViewById<TextView>(R.id.activity_restore_files_tv_info_to_download)
                .visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_download)
                .visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_cut)
                .visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste)
                .visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste_cancel)
                .visibility = View.GONE
            // Restore shows only when at least one trashed item is selected.
            if (utilsYandexDisk.selectedItemsOfResources.isEmpty()) {
                findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_restore)
                    .visibility = View.GONE
            } else {
                findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_restore)
                    .visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.activity_restore_files_iv_make_folder)
                .visibility = View.VISIBLE
            // Normal mode offers select-all, the trash button and cut; paste mode, with a cut
            // pending, hides those and shows paste and paste-cancel.
            if (pathFolderWhichResourcesAreCut.isEmpty()) {
                findViewById<ImageView>(R.id.activity_restore_files_iv_select_all)
                    .visibility = View.VISIBLE
                findViewById<Button>(R.id.activity_restore_files_b_show_trash)
                    .visibility = View.VISIBLE
                // Cut appears only when there is something selected to cut.
                if (utilsYandexDisk.selectedItemsOfResources.isEmpty()) {
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_cut)
                        .visibility = View.GONE
                } else {
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_cut)
                        .visibility = View.VISIBLE
                }
                findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste)
                    .visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste_cancel)
                    .visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.activity_restore_files_iv_select_all)
                    .visibility = View.GONE
                findViewById<Button>(R.id.activity_restore_files_b_show_trash)
                    .visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_cut)
                    .visibility = View.GONE
                // Paste and paste-cancel stay hidden inside the source folder itself, because
                // moving items into the folder they came from does nothing.
                if (currentPath == pathFolderWhichResourcesAreCut) {
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste)
                        .visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste_cancel)
                        .visibility = View.GONE
                } else {
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste)
                        .visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_paste_cancel)
                        .visibility = View.VISIBLE
                }
            }
            findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_restore)
                .visibility = View.GONE
            findViewById<TextView>(R.id.activity_restore_files_tv_info_to_download)
                .visibility = View.VISIBLE
            findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_download)
                .visibility = View.VISIBLE
            // Total bytes of the selection; each item's size is summed, and folders add whatever
            // size their item reports.
            var selectedItemsOfResourcesSize = 0L
            utilsYandexDisk.selectedItemsOfResources
                .forEach { selectedItemsOfResourcesSize += it.size }


            // Without a storage path download is disabled, and the size is shown in the same color
            // as when it does not fit. Downloads go to internal storage (UtilsYandexDisk.downloadFiles).
            val storagePath = UtilsStorage.pathInternalSDCard(this)
            val textColor: String
            if (storagePath == null) {
                findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_download)
                    .setEnabled(false)
                textColor = "#5e1b20"
            } else {
                // The free space must strictly exceed the total. For example, a selection of
                // exactly 500 bytes with 500 bytes free leaves download disabled.
                if (File(storagePath).freeSpace > selectedItemsOfResourcesSize) {
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_download)
                        .setEnabled(true)
                    textColor = "#1b5e20"
                } else {
                    findViewById<FloatingActionButton>(R.id.activity_restore_files_fab_download)
                        .setEnabled(false)
                    textColor = "#5e1b20"
                }
            }
            // Shows the count and the formatted size, such as "3 - 1.2 MB", with the size in the
            // chosen color. API 24 and later uses the flags overload; older devices use the
            // single-argument form.
            findViewById<TextView>(R.id.activity_restore_files_tv_info_to_download)
                .setText(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            (utilsYandexDisk.selectedItemsOfResources.size.toString()
                                    + " - <font color=\"" + textColor + "\">"
                                    + Formatter.formatFileSize(this, selectedItemsOfResourcesSize) + "</font>"),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    } else {
                        Html.fromHtml(
                            utilsYandexDisk.selectedItemsOfResources.size.toString()
                                    + " - <font color=\"" + textColor + "\">"
                                    + Formatter.formatFileSize(this, selectedItemsOfResourcesSize) + "</font>"
                        )
                    })
        }
    }

    /**
     * Releases the last native ad before the activity is torn down.
     */
    override fun onDestroy() {
        nativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * While the completion layout is hidden, back pops one history entry and reloads the new top;
     * when the stack becomes empty, or the completion layout is visible, the default back action
     * runs.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.activity_restore_files_ll_screen_complete)
                .visibility != View.VISIBLE
            && historyFolders.isNotEmpty()
        ) {
            // Popping TRASH returns to the folder below it, which loadResources then lists again.
            historyFolders.removeAt(historyFolders.size - 1)
            if (historyFolders.isEmpty()) {
                super.onBackPressed()
            } else {
                // The selection is dropped when going back, unless a cut is pending, so that the
                // items being moved survive the navigation.
                if (pathFolderWhichResourcesAreCut.isEmpty()) {
                    utilsYandexDisk.selectedItemsOfResources = ArrayList()
                }
                loadResources()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * When isLoading is true, the adapter shows twelve placeholder rows and ignores items.
     * Otherwise it binds one row per item, with a file or folder look, a selection checkbox for
     * files and a share button outside the trash.
     */
    inner class AdapterResources(
        private val isLoading: Boolean,
        val items: MutableList<PlaceHolderAPIClasses.ResponseGetResources.Embedded.Item>
    ) : RVAdapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // All rows of one adapter use the same holder type, chosen by isLoading, so onBind can
            // cast without checking the view type.
            return if (isLoading) {
                HolderLoading(
                    layoutInflater
                        .inflate(
                            R.layout.item_cloud_resource_loading,
                            parent,
                            false
                        )
                )
            } else {
                Holder(
                    layoutInflater
                        .inflate(
                            R.layout.item_cloud_resource,
                            parent,
                            false
                        )
                )
            }
        }

        override fun onBind(
            vh: RecyclerView.ViewHolder,
            position: Int
        ) {
            // Placeholder rows have nothing to bind; their blinking starts in HolderLoading.
            if (isLoading) {
                return
            }
            // The cast holds because a non-loading adapter only creates Holder instances.
            val holder = vh as Holder
            val isFolder = items[position].type == "dir"
            if (!isFolder) {
                holder.ivThumbnail.imageTintList = ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.colorPrimary,
                        theme
                    )
                )
                // With a preview URL, a type icon chosen from media_type is shown first, and
                // downloadBitmap is then asked to bind the real thumbnail through
                // ThumbnailBindCallback on this holder.
                if (items[position].preview != null && items[position].preview!!.isNotEmpty()) {
                    holder.ivThumbnail.setImageResource(
                        when (items[position].media_type) {
                            "compressed" -> {
                                R.drawable.ic_archive
                            }
                            "audio" -> {
                                R.drawable.ic_audio
                            }
                            "image" -> {
                                R.drawable.ic_image
                            }
                            "video" -> {
                                R.drawable.ic_video
                            }
                            else -> {
                                R.drawable.ic_document
                            }
                        }
                    )
                    utilsYandexDisk.downloadBitmap(
                        this@ActivityRestoreFiles,
                        items[position].preview!!,
                        ThumbnailBindCallback(holder)
                    )
                } else {
                    holder.ivThumbnail.setImageResource(
                        R.drawable.ic_document
                    )
                }
                // Recycled holders may carry a folder row's click listener, so it is cleared for
                // files, which are not tappable.
                holder.itemView.setOnClickListener(null)
                if (holder.tvInfo.visibility != View.VISIBLE) {
                    holder.tvInfo.visibility = View.VISIBLE
                }
                holder.tvInfo
                    .text = Formatter.formatFileSize(
                    this@ActivityRestoreFiles,
                    items[position].size
                ).toString()
                holder.ivSelect
                    .visibility = View.VISIBLE
                // Selection is matched by path rather than by object, because each reload builds
                // new item objects for the same resources.
                var isSelected = false
                for (selectedItemOfResources in utilsYandexDisk.selectedItemsOfResources) {
                    if (items[position].path == selectedItemOfResources.path) {
                        isSelected = true
                        break
                    }
                }
                if (isSelected) {
                    holder.ivSelect
                        .setImageResource(R.drawable.ic_check_box)
                    holder.ivSelect
                        .setOnClickListener { view: View? ->
                            var i = 0
                            // Every selection entry with this path is removed; the index advances
                            // only when nothing was removed at that index, so adjacent duplicates
                            // are also dropped.
                            while (i < utilsYandexDisk.selectedItemsOfResources.size) {
                                if (utilsYandexDisk.selectedItemsOfResources[i].path == items[position].path) {
                                    utilsYandexDisk.selectedItemsOfResources.removeAt(i)
                                } else {
                                    i++
                                }
                            }
                            // The buttons and size label are refreshed before the rows rebind, so
                            // both reflect the new selection.
                            updateButtonsAndInfoAboutSelectedResources()
                            updateItems()
                        }
                } else {
                    holder.ivSelect
                        .setImageResource(
                            R.drawable.ic_check_box_outline_blank
                        )
                    holder.ivSelect
                        .setOnClickListener { view: View? ->
                            utilsYandexDisk.selectedItemsOfResources.add(items[position])
                            updateButtonsAndInfoAboutSelectedResources()
                            updateItems()
                        }
                }
            } else {
                holder.ivThumbnail.imageTintList = ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.colorPrimary,
                        theme
                    )
                )
                holder.ivThumbnail
                    .setImageResource(R.drawable.ic_folder)
                // Folders in the trash are not tappable, so trash navigation stays one level deep.
                if (historyFolders[historyFolders.size - 1]
                    == TRASH
                ) {
                    holder.itemView.setOnClickListener(null)
                } else {
                    holder.itemView
                        .setOnClickListener { view: View? ->
                            if (pathFolderWhichResourcesAreCut.isEmpty()) {
                                // Entering a folder drops the selection unless a cut is pending,
                                // in which case the selected items ride along to the destination.
                                utilsYandexDisk.selectedItemsOfResources = ArrayList()
                            }
                            // The folder path is pushed before loading, because loadResources
                            // lists whatever is on top of the stack.
                            historyFolders.add(items[position].path)
                            loadResources()
                        }
                }
                holder.tvInfo
                    .visibility = View.GONE
                holder.ivSelect
                    .visibility = View.GONE
            }
            holder.tvName
                .text = items[position].name
            // Sharing is offered only outside the trash.
            if (historyFolders[historyFolders.size - 1]
                == TRASH
            ) {
                holder.ivShare
                    .visibility = View.GONE
            } else {
                holder.ivShare
                    .visibility = View.VISIBLE

                if (items[position].public_url.isEmpty()) {
                    holder.ivShare
                        .setOnClickListener {
                            // The listing is reloaded with the new link, and its dialog opens.
                            utilsYandexDisk.publishResource(
                                this@ActivityRestoreFiles,
                                items[position].path,
                                SharedResourceCallback(this@ActivityRestoreFiles, this, position)
                            )
                        }
                } else {
                    holder.ivShare
                        .setOnClickListener {
                            // An item that is already published opens its link dialog directly,
                            // without another request.
                            showDialogShareCloudResource(items[position])
                        }
                }
            }
        }

        /**
         * Twelve placeholder rows fill the screen while loading; otherwise one row is bound per
         * listed item.
         */
        override fun getItemCount() = if (isLoading) 12 else items.size

        /**
         * Looks up the row's child views once at creation so that onBind does not search the view
         * tree on every bind.
         */
        inner class Holder(root: View) : RecyclerView.ViewHolder(root) {
            val ivThumbnail: ImageView = root.findViewById(R.id.item_cloud_resource_iv_thumbnail)
            val tvName: TextView = root.findViewById(R.id.item_cloud_resource_tv_name)
            val tvInfo: TextView = root.findViewById(R.id.item_cloud_resource_tv_info)
            val ivShare: ImageView = root.findViewById(R.id.item_cloud_resource_iv_share)
            val ivSelect: ImageView = root.findViewById(R.id.item_cloud_resource_iv_select)
        }

        inner class HolderLoading(root: View) : RecyclerView.ViewHolder(root) {
            init {
                // Blinking starts as soon as a placeholder row is created and keeps running for
                // that view.
                Utils.startAnimationBlinking(root, 0.5f, 500L)
            }
        }
    }
}
