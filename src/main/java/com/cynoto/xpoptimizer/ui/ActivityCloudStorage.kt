/*
 * Shows the signed-in user's cloud storage folders as a list that can be browsed, searched and
 * sorted, and lets the user select, delete, download, upload, photograph, share and back up files.
 * After a successful sign-in result, the no-argument onCreate puts the user's root reference into
 * historyFolders, wires the buttons and starts updateSpaceInfo and loadResources. historyFolders
 * is a navigation stack: its last element is the folder being listed, its first is the root used
 * for space totals and media search, and AdapterPath shows it as a breadcrumb. binding.rv holds
 * either AdapterResources for folder listings or AdapterVisualMedia for the image and video views.
 * Select-all, delete, back handling and updateButtonsAndInfoAboutSelectedResources each branch on
 * which of the two is installed, so that method must run after any change to the checked flags.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityCloudStorageBinding
import com.cynoto.xpoptimizer.databinding.DialogViewSettingsActivityCloudStorageBinding
import com.cynoto.xpoptimizer.databinding.DialogViewShareCloudResourceBinding
import com.cynoto.xpoptimizer.databinding.ItemAlbumBinding
import com.cynoto.xpoptimizer.databinding.ItemFileGridBinding
import com.cynoto.xpoptimizer.databinding.ItemFileListBinding
import com.cynoto.xpoptimizer.databinding.ItemPathBinding
import com.cynoto.xpoptimizer.databinding.ItemVisualMediaBinding
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsBilling
import com.cynoto.xpoptimizer.utils.UtilsFirebase
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.bindFastScroll
import com.cynoto.xpoptimizer.utils.getRVAdapter
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The screen is not built in the framework onCreate. That only inflates the layout and asks for
 * sign-in. The views and listeners are set up in the no-argument onCreate, once
 * callbackActivityResult reports a successful sign-in.
 */
@Suppress("RedundantSemicolon", "WeakerAccess")
class ActivityCloudStorage : AppCompatActivity() {

    /**
     * Assigned in onCreate(Bundle) before logIn runs. Every other member reads it, so nothing may
     * touch it earlier.
     */
    internal lateinit var binding: ActivityCloudStorageBinding
    /**
     * The search watcher sets this to true while the panel is open, and openSearch resets it to
     * false. closeSearch uses it to choose between reloading the listing and only refreshing the
     * buttons, so closing a search whose text never changed causes no new listing request.
     */
    internal var isChangedSearchQuery = false

    /**
     * Kept so that onDestroy can release the ad. The load callback destroys the previous AdMob ad
     * before storing the new one.
     */
    private var naAdMob: NativeAd? = null
    private var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    /**
     * Kept so that onDestroy can cancel a load still in progress.
     */
    private var nalYandex: NativeAdLoader? = null

    /**
     * Receives the result of the sign-in activity started by logIn. Any result other than
     * RESULT_OK closes the screen. An OK result is passed to UtilsFirebase.Auth.onActivityResult:
     * its first lambda hides the loading overlay and builds the screen, and its second closes the
     * activity.
     */
    private val callbackActivityResult =
        ActivityResultCallback<ActivityResult> { result: ActivityResult ->
            if (result.resultCode != RESULT_OK) {
                // Return without building the screen, because the user did not finish signing in.
                finish()
                return@ActivityResultCallback
            }
            UtilsFirebase.Auth.onActivityResult(
                this, result.data,
                {
                    binding.flLoadingAuth.visibility = View.GONE
                    // The no-argument overload, not the framework lifecycle method.
                    onCreate()
                },
                { finish() }
            )
        }

    /**
     * Registered in a field initializer so that registration happens before the activity reaches
     * STARTED, which the Activity Result API requires.
     */
    private val arlForActivityCloudStorage: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callbackActivityResult)

    /**
     * Navigation stack of storage references. Entering a folder appends it, back removes the last
     * entry, and the breadcrumb trims it. loadResources lists the last entry, while
     * updateSpaceInfo and AdapterVisualMedia read index 0 as the user's root.
     */
    var historyFolders = mutableListOf<StorageReference>()

    /**
     * Replaced on every updateSpaceInfo call after the previous instance is given
     * isToBreakOperations = true. Only the newest instance serves the used-space request.
     */
    private var storageUpdateSpaceInfo = UtilsFirebase.Storage(this)

    /**
     * Sentinel stored in currentAlbumPath when the "All" album is chosen. Any other value is the
     * full reference path of an album folder.
     */
    internal val typeAlbumAll = "all"
    /**
     * Lives on the activity rather than on the media adapters, so the chosen album stays the same
     * when a new AdapterVisualMedia or child adapter is created.
     */
    private var currentAlbumPath = typeAlbumAll

    /**
     * Only inflates the binding, sets the content view and starts sign-in. Listeners and data
     * loading wait for the sign-in result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCloudStorageBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        logIn()
    }

    /**
     * Shows the blocking overlay and starts authentication through arlForActivityCloudStorage. The
     * result arrives in callbackActivityResult, which either builds the screen or finishes.
     */
    private fun logIn() {
        binding.flLoadingAuth.visibility = View.VISIBLE
        UtilsFirebase.Auth.requestAuth(this, arlForActivityCloudStorage)
    }

    /**
     * Signs out and then starts a new sign-in. An open search is closed first without reloading,
     * and isClosedSearch records this so that a failed sign-out can put the listing back.
     */
    private fun logOut() {
        binding.flLoadingAuth.visibility = View.VISIBLE
        var isClosedSearch = false
        if (binding.llSearchPanel.visibility == View.VISIBLE) {
            closeSearch(false)
            isClosedSearch = true
        }
        // The callback gets a success flag, and the overlay is hidden in both branches.
        UtilsFirebase.Auth.logOut(this) { success ->
            if (success) {
                historyFolders.clear()
                // The root reference is built from the stored email before the next steps clear
                // that email, so the stack briefly points at the old account's root.
                val newRef = Firebase.storage.reference.root.child(UtilsFirebase.Preferences.userGmail(this))
                historyFolders.add(newRef)
                // With true, loadResources only installs the blinking placeholder adapter and
                // makes no listing request, so no old files stay visible while signing in again.
                loadResources(true)
                binding.rvHistoryPath.adapter = null
                // Clears the stored email, and logIn then starts a fresh sign-in.
                UtilsFirebase.Preferences.userGmail(this, "")
                logIn()
            } else {
                // The search was closed with isToLoadResources set to false, so the folder listing
                // is reloaded here after a failed sign-out.
                if (isClosedSearch) loadResources(false)
            }
            binding.flLoadingAuth.visibility = View.GONE
        }
    }

    /**
     * Builds the settings dialog. It holds the account email with a logout button, the sort order
     * and the list/grid toggle. The sort choice is saved only on OK, while the view toggle takes
     * effect at once.
     */
    private fun showDialogSettings() {
        val bindingDialog =
            DialogViewSettingsActivityCloudStorageBinding.inflate(layoutInflater, null, false)
        val dialog: AlertDialog = AlertDialog.Builder(this)
            .setView(bindingDialog.root)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                when (bindingDialog.rgSort.checkedRadioButtonId) {
                    R.id.rb_sort_by_size_descending -> Utils.SortFiles.setSortType(this, 0)
                    R.id.rb_sort_by_size_ascending -> Utils.SortFiles.setSortType(this, 1)
                    R.id.rb_sort_by_date_newest_first -> Utils.SortFiles.setSortType(this, 2)
                    R.id.rb_sort_by_date_old_first -> Utils.SortFiles.setSortType(this, 3)
                    R.id.rb_sort_by_name -> Utils.SortFiles.setSortType(this, 4)
                    R.id.rb_sort_by_name_in_reverse_order -> Utils.SortFiles.setSortType(this, 5)
                }
                // Reloads so that the listing is sorted again under the newly saved code.
                loadResources(false)
            }
            .create()
        bindingDialog.tvEmail.text =
            UtilsFirebase.Preferences.userGmail(this)
        // Closes the dialog before signing out, so it does not stay on top of the sign-in overlay.
        bindingDialog.ivEmailLogout.setOnClickListener {
            dialog.cancel()
            logOut()
        }
        // Codes 0 to 4 select their own button. Any other stored value selects reverse name order,
        // matching the else branch used when sorting.
        bindingDialog.rgSort.check(
            when (Utils.SortFiles.getSortType(this)) {
                0 -> R.id.rb_sort_by_size_descending
                1 -> R.id.rb_sort_by_size_ascending
                2 -> R.id.rb_sort_by_date_newest_first
                3 -> R.id.rb_sort_by_date_old_first
                4 -> R.id.rb_sort_by_name
                else -> R.id.rb_sort_by_name_in_reverse_order
            }
        )
        // The labels come from a string array by index. It needs at least six entries, in the same
        // order as the sort codes above.
        val s = resources.getStringArray(R.array.sort)
        bindingDialog.rbSortBySizeDescending.text = s[0]
        bindingDialog.rbSortBySizeAscending.text = s[1]
        bindingDialog.rbSortByDateNewestFirst.text = s[2]
        bindingDialog.rbSortByDateOldFirst.text = s[3]
        bindingDialog.rbSortByName.text = s[4]
        bindingDialog.rbSortByNameInReverseOrder.text = s[5]
        if (Prefs.isViewList(this)) bindingDialog.ivChooseView.setImageResource(R.drawable.ic_view_list)
        else bindingDialog.ivChooseView.setImageResource(R.drawable.ic_view_grid)
        // Flips the stored list/grid preference at once, so Cancel does not undo it. The icon is
        // then updated from the new value.
        bindingDialog.ivChooseView.setOnClickListener {
            Prefs.isViewList(this, !Prefs.isViewList(this))
            if (Prefs.isViewList(this)) bindingDialog.ivChooseView.setImageResource(R.drawable.ic_view_list)
            else bindingDialog.ivChooseView.setImageResource(R.drawable.ic_view_grid)
            // The holder type and layout manager are chosen in onCreateViewHolder and
            // onAttachedToRecyclerView from the preference. So a new adapter is installed, built
            // from a copy of the list that holds the same CloudResource objects, which keeps their
            // checked flags and the loading state.
            if (binding.rv.adapter != null && binding.rv.adapter is AdapterResources) {
                val temp = binding.rv.adapter as AdapterResources
                val newItems = mutableListOf<UtilsFirebase.CloudResource>()
                newItems.addAll(temp.items)
                binding.rv.adapter = AdapterResources(temp.isLoading, newItems)
            }
        }
        // Showing a dialog while the activity is finishing is skipped.
        if (!isFinishing) dialog.show()
    }

    /**
     * Builds the signed-in screen. It runs after each successful sign-in result, so it first
     * resets the navigation stack to the single root reference named by the stored email.
     */
    fun onCreate() {
        historyFolders.clear()
        historyFolders.add(Firebase.storage.reference.root.child(UtilsFirebase.Preferences.userGmail(this)))

        // Loads the native banner into its container. The callback hands over the ad objects,
        // which are stored for cleanup in onDestroy.
        UtilsAds.loadAdNativeBanner(
            this,
            getString(R.string.admob_ad_unit_id_native_cloud_storage),
            binding.flContainerNativeBanner, true
        ) { _, naAdMob, naYandex, nalYandex ->
            this@ActivityCloudStorage.naAdMob?.destroy()
            this@ActivityCloudStorage.naAdMob = naAdMob
            this@ActivityCloudStorage.naYandex = naYandex
            this@ActivityCloudStorage.nalYandex = nalYandex
        }

        // The purchase button appears only when product details for extra storage are available.
        // Its label is the product name followed by the formatted one-time offer price in
        // parentheses.
        val productDetails = UtilsBilling.getProductDetailsIncreaseStorageSpace()
        if (productDetails != null) {
            binding.bToBuy1Gb.visibility = View.VISIBLE
            binding.bToBuy1Gb.text = "${productDetails.name} (${productDetails.oneTimePurchaseOfferDetails!!.formattedPrice})"
            binding.bToBuy1Gb.setOnClickListener {
                // After a completed purchase, the free-space line is refreshed to show the larger
                // quota.
                UtilsBilling.launchBillingFlow(this, productDetails) { isPurchased ->
                    if (isPurchased) updateSpaceInfo()
                }
            }
        } else binding.bToBuy1Gb.visibility = View.GONE

        binding.ivSettings.setOnClickListener { showDialogSettings() }
        // Select-all acts as a toggle on files only; folders keep their state. If every file is
        // already checked, all are unchecked, and otherwise all are checked. For example, with 5
        // files and 3 checked, 3 ≠ 5 so all five become checked, and a second press finds 5 = 5
        // and clears them.
        binding.fabSelectAll.setOnClickListener {
            val adapter = binding.rv.adapter
            if (adapter is AdapterResources) {
                var notFolders = 0
                var selectedNotFolders = 0
                adapter.items.forEach {
                    if (!it.isFolder) {
                        notFolders++
                        if (it.isChecked) selectedNotFolders++
                    }
                }
                adapter.items.forEach {
                    if (!it.isFolder) {
                        it.isChecked = selectedNotFolders != notFolders
                    }
                }
                adapter.updateItems()
            } else if (adapter is AdapterVisualMedia) {
                var m = 0
                var n = 0
                adapter.itemsInCurrentAlbum.forEach {
                    m++
                    if (it.isChecked) n++
                }
                adapter.itemsInCurrentAlbum.forEach { it.isChecked = n != m }
                adapter.updateItems()
            }
            updateButtonsAndInfoAboutSelectedResources()
        }
        // Collects the checked resources from whichever adapter is shown, then asks for
        // confirmation with the count in the title.
        binding.fabDelete.setOnClickListener {
            val tempResult = mutableListOf<UtilsFirebase.CloudResource>()
            val adapter = binding.rv.adapter
            if (adapter is AdapterResources) adapter.items.forEach { if (it.isChecked) tempResult.add(it) }
            else if (adapter is AdapterVisualMedia) adapter.itemsInCurrentAlbum.forEach { if (it.isChecked) tempResult.add(it) }
            val dialog = AlertDialog.Builder(this)
                .setTitle("${getString(R.string.delete)} (${tempResult.size})")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete) { _, _ ->
                    val left = tempResult.indices.toMutableSet()
                    for (i in tempResult.indices) {
                        // Shows the placeholder list while the deletions run, so the items being
                        // deleted cannot be tapped.
                        loadResources(true)
                        UtilsFirebase.Storage(this).delete(tempResult[i]) {
                            // Deletions end in any order: once each chosen resource has answered,
                            // an answer (or a later one for a folder's other files) refreshes the screen.
                            left.remove(i)
                            if (left.isEmpty()) {
                                updateSpaceInfo()
                                // In the media view, a new AdapterVisualMedia of the same type
                                // runs the media search again, instead of going back to a folder
                                // listing.
                                if (adapter is AdapterVisualMedia) binding.rv.adapter = AdapterVisualMedia(adapter.type0Image1Video)
                                else loadResources(false)
                            }
                        }
                    }
                }.create()
            if (!isFinishing) dialog.show()
        }
        // Loads an interstitial ad, then opens the loading screen, which runs StartDownloadAction
        // for the current selection.
        binding.fabDownload.setOnClickListener {
            UtilsAds.loadInterstitial(this, getString(R.string.admob_ad_unit_id_ia_cloud_storage))
            ActivityLoading.activityLoading(
                this,
                getString(R.string.cloud_storage),
                true,
                StartDownloadAction(this)
            )
        }
        // Opens the auto-backup dialog through the companion, behind its premium check.
        binding.fabToAutoBackup.setOnClickListener { showDialogAutoBackup(this) }
        binding.flBtnToUpload.setOnClickListener {
            val choose = UtilsStorage.ChooseFiles()
            // Opens the file chooser. SelectedFilesHandler receives the chosen files.
            choose.chooseFiles(this, SelectedFilesHandler(this))
        }
        // Takes the photo at once if the camera permission is granted. Otherwise it opens the
        // permission request screen, whose callback then calls takePhoto.
        binding.flBtnToTakePhoto.setOnClickListener {
            if (isCameraPermissionEnabled()) takePhoto()
            else ActivityRequestOrConfirm.activityRequestOrConfirm(
                this, Actions.ACTION_REQUEST_PERMISSION_CAMERA
            ) { takePhoto() }
        }
        binding.fabToMakeFolder.setOnClickListener {
            // The create-tools row that holds this button is shown only while AdapterResources is
            // installed (see updateButtonsAndInfoAboutSelectedResources), and this cast relies on
            // that. A null adapter returns early.
            val adapter = binding.rv.adapter as AdapterResources? ?: return@setOnClickListener
            val etFilename = EditText(this)
            etFilename.hint = getString(R.string.new_folder)
            etFilename.setTextColor(Color.BLACK)
            var newName = getString(R.string.new_folder)
            var index = 1
            // Suggests a name that is not taken: the plain new_folder string, then that string
            // followed by " 1", " 2" and so on. For example, if the plain name and " 1" both
            // exist, the loop settles on " 2".
            while (isExistsFolderWithCurrentName(adapter, newName)) {
                newName = "${getString(R.string.new_folder)} ${index++}"
            }
            etFilename.setText(newName)
            val dialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.new_folder))
                .setView(etFilename)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    if (etFilename.text.isNotEmpty() && !isExistsFolderWithCurrentName(adapter, etFilename.text.toString())) {
                        loadResources(true)
                        // an empty placeholder file makes the folder exist in the storage
                        historyFolders[historyFolders.size - 1]
                            .child(etFilename.text.toString())
                            .child(".new_folder")
                            .putBytes(ByteArray(0))
                            .addOnSuccessListener { loadResources(false) }
                            .addOnFailureListener { loadResources(false) }
                    }
                }.create()
            // Turns the text red while the typed name matches an existing folder, as a warning
            // before OK is pressed.
            etFilename.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && isExistsFolderWithCurrentName(adapter, s.toString())) etFilename.setTextColor(Color.RED)
                    else etFilename.setTextColor(Color.BLACK)
                }
            })
            if (!isFinishing) dialog.show()
        }
        // Each edit while the search panel is open marks the query as changed and starts a new
        // listing. The query itself is read inside loadResources. Edits while the panel is hidden
        // start nothing.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (binding.llSearchPanel.visibility != View.VISIBLE) return
                isChangedSearchQuery = true
                loadResources(false)
            }
        })
        // The cross first clears the query. A second press, with the field already empty, closes
        // the search.
        binding.ivSearchCross.setOnClickListener {
            if (binding.etSearch.text.isNotEmpty())
                binding.etSearch.setText("")
            else closeSearch(true)
        }
        binding.ivSearch.setOnClickListener {
            if (binding.llSearchPanel.visibility == View.VISIBLE) closeSearch(true)
            else openSearch()
        }
        // Starts the space summary and the first listing of the root, then attaches fast scrolling
        // to the list.
        updateSpaceInfo()
        loadResources(false)
        binding.rv.bindFastScroll()

        // The back arrow goes through the dispatcher so that it runs the same steps as the system
        // back gesture.
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Back is handled in this order: leave the backup-complete screen, clear any selection,
        // leave the media view, close the search, then go up one folder. The activity finishes
        // when the stack would become empty.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.llScreenBackupComplete.visibility == View.VISIBLE) {
                    binding.llScreenCloudStorage.visibility = View.VISIBLE
                    binding.llScreenBackupComplete.visibility = View.GONE
                    loadResources(false)
                } else {
                    val adapter = binding.rv.adapter
                    if (adapter is AdapterResources) {
                        var n = 0
                        adapter.items.forEach { if (it.isChecked) n++ }
                        if (n > 0) {
                            adapter.items.forEach { it.isChecked = false }
                            adapter.updateItems()
                            updateButtonsAndInfoAboutSelectedResources()
                            return
                        }
                    } else if (adapter is AdapterVisualMedia) {
                        var n = 0
                        adapter.itemsInCurrentAlbum.forEach { if (it.isChecked) n++ }
                        if (n > 0) {
                            adapter.itemsInCurrentAlbum.forEach { it.isChecked = false }
                            adapter.updateItems()
                            updateButtonsAndInfoAboutSelectedResources()
                            return
                        }
                        // With nothing selected in the media view, back returns to the listing of
                        // the current folder.
                        loadResources(false)
                        return
                    }
                    if (binding.llSearchPanel.visibility == View.VISIBLE) {
                        closeSearch(true)
                        return
                    }
                    if (historyFolders.isEmpty()) finish()
                    else {
                        // Removes the current folder, so the listing goes up to its parent.
                        historyFolders.removeAt(historyFolders.size - 1)
                        if (historyFolders.isEmpty()) finish()
                        else loadResources(false)
                    }
                }
            }
        })
    }

    /**
     * Compares the given name with each folder's display name. nameFolder starts as the reference
     * name and is replaced by the getName callback only if that callback runs before the
     * comparison. A value delivered later does not count for this call.
     */
    private fun isExistsFolderWithCurrentName(adapter: AdapterResources, name: String): Boolean {
        adapter.items.forEach { itemResource ->
            if (itemResource.isFolder) {
                var nameFolder = itemResource.reference.name
                itemResource.getName { nameFolder = it }
                if (name == nameFolder) return true
            }
        }
        return false
    }

    /**
     * Before Android M, permissions are granted at install time, so no runtime check is needed.
     */
    private fun isCameraPermissionEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Absolute path of the file that the camera app writes into. createImageFile sets it, and the
     * take-photo callback reads it. Empty means no file has been created yet.
     */
    private var currentPhotoPath = ""

    /**
     * Creates the file that the camera app will write to, under "<internal
     * card>/<app_name>/<folder_name_photos>". With no card path it falls back to the default
     * temporary directory. createTempFile inserts generated characters between the prefix and
     * ".jpg", so equal timestamps do not clash.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val tempFile: File
        // Slashes in the locale's date-time text would act as path separators inside the file
        // name, so they are replaced with dashes.
        val timeStamp = SimpleDateFormat.getDateTimeInstance().format(Date()).replace('/', '-')
        var s = UtilsStorage.pathInternalSDCard(this)
        if (s != null) {
            val builder = StringBuilder()
            builder.append(s)
            // Adds the separator only when the card path lacks a trailing slash, so the directory
            // path never contains "//".
            if (!s.endsWith("/")) builder.append("/")
            builder.append("${getString(R.string.app_name)}/${getString(R.string.folder_name_photos)}")
            s = builder.toString()
            val storageDir = File(s)
            // mkdirs also creates the app folder above the photos folder when it is missing.
            if (!storageDir.exists()) storageDir.mkdirs()
            tempFile = File.createTempFile("PHOTO $timeStamp ", ".jpg", storageDir)
        } else {
            tempFile = File.createTempFile("PHOTO $timeStamp ", ".jpg", null)
        }
        currentPhotoPath = tempFile.absolutePath
        return tempFile
    }

    /**
     * Handles the camera result. The saved photo is first added to the gallery. If it is at least
     * as large as the stored free cloud space, purchasing more space is offered and the upload
     * happens only after a completed purchase. For example, a 5 MB photo with exactly 5 MB free
     * goes to billing, and with 6 MB free it uploads directly.
     */
    private val callbackActivityResultForTakePhoto =
        ActivityResultCallback<ActivityResult> { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && currentPhotoPath.isNotEmpty()) {
                val file = File(currentPhotoPath)
                UtilsStorage.galleryAddPic(this, file)
                if (file.length() >= UtilsFirebase.Preferences.freeSpace(this)) {
                    val productDetails = UtilsBilling.getProductDetailsIncreaseStorageSpace()
                    // If no product details are available, the photo stays local and nothing is
                    // uploaded.
                    if (productDetails != null) {
                        UtilsBilling.launchBillingFlow(
                            this,
                            productDetails
                        ) { isPurchased ->
                            if (isPurchased) uploadPhoto(file)
                        }
                    }
                } else {
                    uploadPhoto(file)
                }
            }
        }

    /**
     * Registered as a field for the same reason as the sign-in launcher: it must exist before the
     * activity is started.
     */
    private val arlForTakePhoto: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            callbackActivityResultForTakePhoto
        )

    /**
     * Starts the camera only when some app handles ACTION_IMAGE_CAPTURE. If the target file cannot
     * be created, the IOException leaves photoFile null and nothing is launched.
     */
    internal fun takePhoto() {
        val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (pictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                // The authority packageName + ".provider" has to match a FileProvider declared for
                // this app. The camera writes through this content URI instead of the raw file
                // path.
                val photoURI =
                    FileProvider.getUriForFile(
                        this,
                        packageName + ".provider",
                        photoFile
                    )
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                arlForTakePhoto.launch(pictureIntent)
            }
        }
    }

    /**
     * Loads an interstitial ad, then opens the loading screen, which runs
     * ActivityCloudStorageUploadStarter to upload this file.
     */
    internal fun uploadPhoto(photoFile: File) {
        UtilsAds.loadInterstitial(this, getString(R.string.admob_ad_unit_id_ia_cloud_storage))
        ActivityLoading.activityLoading(
            this,
            getString(R.string.cloud_storage),
            true,
            ActivityCloudStorageUploadStarter(this, photoFile)
        )
    }

    /**
     * Resets the changed-query flag, swaps the breadcrumb for the search panel and brings up the
     * keyboard on the search field.
     */
    private fun openSearch() {
        isChangedSearchQuery = false
        binding.rvHistoryPath.visibility = View.GONE
        binding.llSearchPanel.visibility = View.VISIBLE
        binding.etSearch.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(binding.etSearch, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Hides the keyboard if a view holds focus, clears the query and brings back the breadcrumb.
     * With isToLoadResources true, it reloads only if the query was edited, and otherwise just
     * refreshes the buttons.
     */
    private fun closeSearch(isToLoadResources: Boolean) {
        if (currentFocus != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        binding.etSearch.setText("")
        binding.rvHistoryPath.visibility = View.VISIBLE
        binding.llSearchPanel.visibility = View.GONE
        if (isToLoadResources) {
            if (isChangedSearchQuery) loadResources(false)
            else updateButtonsAndInfoAboutSelectedResources()
        }
    }

    /**
     * Refreshes the storage summary. The previous Storage helper is told to stop and a new one
     * takes its place, so only the newest size request reports back. The quota is read first and
     * shown in tvFree, then the size of historyFolders[0] is summed and passed to
     * StorageSpaceUpdater together with the quota.
     */
    fun updateSpaceInfo() {
        storageUpdateSpaceInfo.isToBreakOperations = true;
        storageUpdateSpaceInfo = UtilsFirebase.Storage(this)
        UtilsFirebase.Database.getTotalStorageSpaceInBytes(this) { isSuccess, totalStorageSpace ->
            if (isSuccess) {
                binding.tvFree.text =
                    "${getString(R.string.free)}: ${
                        Formatter.formatFileSize(
                            this,
                            totalStorageSpace
                        )
                    }"
                storageUpdateSpaceInfo.getTotalSize(
                    historyFolders[0],
                    callbackUpdate = StorageSpaceUpdater(this, totalStorageSpace)
                )
            } else {
                // Failing to read the quota closes the screen and shows a possible connection
                // error.
                finish()
                val s = getString(R.string.possibly_no_internet_connection)
                ActivityRequestOrConfirm.activityRequestOrConfirmError(
                    this,
                    s
                ) {}
            }
        }
    }

    /**
     * Counter that tags each loadResources call. A listing is applied only if its tag is still the
     * latest. For example, if call A gets 3 and call B gets 4, A's result arriving after B started
     * finds 4 ≠ 3 and is dropped.
     */
    private var loadResourcesGeneration = 0

    /**
     * Lists the last folder in historyFolders. It installs a blinking placeholder at once and,
     * unless isOnlyLoadingVisible is set, fetches the folder, filters it by the search query,
     * sorts it by the saved sort code and installs the result on the main thread.
     */
    fun loadResources(isOnlyLoadingVisible: Boolean) {
        if (historyFolders.isEmpty()) finish()
        val generation = ++loadResourcesGeneration

        // A loading adapter with an empty list shows twelve placeholder rows and, having no
        // checked items, hides the selection buttons.
        binding.rv.adapter = AdapterResources(true, mutableListOf())
        updateButtonsAndInfoAboutSelectedResources()

        // Callers pass true when they only need the placeholder, for example while deletions or
        // sign-in are in progress.
        if (isOnlyLoadingVisible) return

        // listAll returns subfolders as prefixes and files as items.
        historyFolders[historyFolders.size - 1].listAll()
            .addOnSuccessListener { result ->
                val query =
                    if (binding.llSearchPanel.visibility == View.VISIBLE) binding.etSearch.text.toString() else ""
                GlobalScope.launch(Dispatchers.IO) {
                    val listResources = mutableListOf<UtilsFirebase.CloudResource>()
                    // Subfolders come first and are marked as folders.
                    result.prefixes.forEach { listResources.add(UtilsFirebase.CloudResource(it, true)) }
                    result.items.forEach {
                        // The placeholder file that creates empty folders is left out of the
                        // listing.
                        if (it.name != ".new_folder") listResources.add(UtilsFirebase.CloudResource(it, false))
                    }
                    val foundResources =
                        if (query.isEmpty()) listResources
                        else listResources.filter { it.getName {}.contains(query, true) }
                    // The sort keys below are read from the caches, so each one is loaded first.
                    foundResources.forEach {
                        // Each callback class sets this flag when its value has arrived. The
                        // coroutine checks it every 100 ms before moving to the next resource.
                        val isLoaded = Ref.BooleanRef()
                        when (Utils.SortFiles.getSortType(this@ActivityCloudStorage)) {
                            0, 1 -> it.getNumberToInfo(ActivityCloudStorageSetLoadedOnLong1(isLoaded))
                            2, 3 -> it.getCreationTimeMillis(ActivityCloudStorageSetLoadedOnLong2(isLoaded))
                            else -> it.getName(ActivityCloudStorageSetLoadedOnString(isLoaded))
                        }
                        while (!isLoaded.element) delay(100)
                    }
                    // Sorts by the saved code, then sorts again with a stable sort by isFolder
                    // descending. true comes before false, so folders lead and keep their order
                    // within each group. For example, [file a, folder b, file c] becomes [folder
                    // b, file a, file c].
                    val sortedResources = when (Utils.SortFiles.getSortType(this@ActivityCloudStorage)) {
                        0 -> foundResources.sortedByDescending { it.getNumberToInfo {} }
                        1 -> foundResources.sortedBy { it.getNumberToInfo {} }
                        2 -> foundResources.sortedByDescending { it.getCreationTimeMillis {} }
                        3 -> foundResources.sortedBy { it.getCreationTimeMillis {} }
                        4 -> foundResources.sortedBy { it.getName {} }
                        else -> foundResources.sortedByDescending { it.getName {} }
                    }.sortedByDescending { it.isFolder }
                    withContext(Dispatchers.Main) {
                        // The activity may finish while the listing is built, so views are not
                        // touched then. A listing overtaken by a newer load is dropped.
                        if (isFinishing || generation != loadResourcesGeneration) return@withContext
                        // Installs the final listing, rebuilds the breadcrumb from the current
                        // stack and updates the buttons for the new adapter.
                        binding.rv.adapter = AdapterResources(false, sortedResources.toMutableList())
                        binding.rvHistoryPath.adapter = AdapterPath()
                        updateButtonsAndInfoAboutSelectedResources()
                    }
                }
            }.addOnFailureListener {
                // A failed listing closes the screen and shows a possible connection error.
                finish()
                val s = getString(R.string.possibly_no_internet_connection)
                ActivityRequestOrConfirm.activityRequestOrConfirmError(
                    this,
                    s
                ) {}
            }
    }

    /**
     * List adapter for one folder. With isLoading set, it shows twelve blinking placeholder rows
     * and binds nothing. At the root, it adds two fixed rows before the items that open the image
     * and video views, so data indices are shifted by two there.
     */
    inner class AdapterResources(
        val isLoading: Boolean,
        val items: MutableList<UtilsFirebase.CloudResource>
    ) : RVAdapter<AdapterResources.Holder>() {


        /**
         * List-row holder. When the adapter is loading, it turns the row into a blank blinking bar
         * with a colored name strip and hides the other views.
         */
        inner class HolderList(bindingItem: ItemFileListBinding) : Holder(bindingItem.root) {
            init {
                ivThumbnail = bindingItem.ivThumbnail
                tvName = bindingItem.tvName
                tvInfo = bindingItem.tvInfo
                ivRename = bindingItem.ivRename
                ivShare = bindingItem.ivShare
                ivSelect = bindingItem.ivSelect
                if (isLoading) {
                    ivThumbnail.setImageResource(0)
                    ivThumbnail.setBackgroundColor(
                        ResourcesCompat.getColor(resources, R.color.colorPrimary, theme)
                    )
                    Utils.startAnimationBlinking(bindingItem.root, 0.5f, 500)
                    tvName.setBackgroundColor(
                        ResourcesCompat.getColor(resources, R.color.colorPrimary, theme)
                    )
                    tvName.text = ""
                    tvInfo.visibility = View.GONE
                    ivRename.visibility = View.GONE
                    ivShare.visibility = View.GONE
                    ivSelect.visibility = View.GONE
                }
            }
        }

        /**
         * Grid-cell holder. When loading, it leaves only the colored blinking thumbnail visible.
         */
        inner class HolderGrid(bindingItem: ItemFileGridBinding) : Holder(bindingItem.root) {
            init {
                ivThumbnail = bindingItem.ivThumbnail
                tvName = bindingItem.tvName
                tvInfo = bindingItem.tvInfo
                ivRename = bindingItem.ivRename
                ivShare = bindingItem.ivShare
                ivSelect = bindingItem.ivSelect
                if (isLoading) {
                    ivThumbnail.setImageResource(0)
                    ivThumbnail.setBackgroundColor(
                        ResourcesCompat.getColor(resources, R.color.colorPrimary, theme)
                    )
                    Utils.startAnimationBlinking(bindingItem.root, 0.5f, 500)
                    tvName.visibility = View.GONE
                    tvInfo.visibility = View.GONE
                    ivRename.visibility = View.GONE
                    ivShare.visibility = View.GONE
                    ivSelect.visibility = View.GONE
                }
            }
        }

        /**
         * Base holder. Subclasses assign these views in their init blocks, and bind relies on them
         * being set.
         */
        abstract inner class Holder(root: View) : RecyclerView.ViewHolder(root) {

            lateinit var ivThumbnail: ImageView
            lateinit var tvName: TextView
            lateinit var tvInfo: TextView
            lateinit var ivRename: ImageView
            lateinit var ivShare: ImageView
            lateinit var ivSelect: ImageView

            /**
             * Fills one row. At the root, positions 0 and 1 are the fixed media entries, and every
             * later position maps to items[position - 2]. Because holders are recycled, every view
             * state and listener is set on each bind.
             */
            fun bind(position: Int) {
                // Restores the tint on each bind, because a recycled holder may have had it
                // removed for a thumbnail.
                ivThumbnail.imageTintList = ColorStateList.valueOf(
                        ResourcesCompat.getColor(resources, R.color.colorPrimary, theme)
                    )
                var index = position
                if (isRoot()) {
                    when (position) {
                        0 -> {
                            ivThumbnail.setImageResource(R.drawable.ic_image)
                            tvName.text =
                                "${getString(R.string.folder_name_images)}/${getString(R.string.folder_name_photos)}"
                            tvInfo.visibility = View.GONE
                            ivRename.visibility = View.GONE
                            ivShare.visibility = View.GONE
                            ivSelect.visibility = View.VISIBLE
                            ivSelect.setImageResource(R.drawable.ic_chevron_right)
                            ivSelect.setOnClickListener(null)
                            itemView.setOnLongClickListener(null)
                            // Opens the media view for type 0 (images) in the same list.
                            itemView.setOnClickListener {
                                binding.rv.adapter = AdapterVisualMedia(0)
                                updateButtonsAndInfoAboutSelectedResources()
                            }
                            return
                        }
                        1 -> {
                            ivThumbnail.setImageResource(R.drawable.ic_video)
                            tvName.text = getString(R.string.folder_name_videos)
                            tvInfo.visibility = View.GONE
                            ivRename.visibility = View.GONE
                            ivShare.visibility = View.GONE
                            ivSelect.visibility = View.VISIBLE
                            ivSelect.setImageResource(R.drawable.ic_chevron_right)
                            ivSelect.setOnClickListener(null)
                            itemView.setOnLongClickListener(null)
                            // Opens the media view for type 1 (videos).
                            itemView.setOnClickListener {
                                binding.rv.adapter = AdapterVisualMedia(1)
                                updateButtonsAndInfoAboutSelectedResources()
                            }
                            return
                        }
                    }
                    // the first two rows of the root are the images and videos entries
                    index -= 2
                }

                // The name and info are filled by callbacks that may arrive later, so they are
                // cleared first and no text from a recycled row stays visible.
                tvName.text = ""
                tvInfo.visibility = View.VISIBLE
                tvInfo.text = ""

                if (items[index].isFolder) {
                    items[index].getName { name -> tvName.text = name }
                    ivThumbnail.setImageResource(R.drawable.ic_folder)
                    itemView.setOnClickListener {
                        // An open search is closed without a reload, because the push and
                        // loadResources below already list the chosen folder.
                        if (binding.llSearchPanel.visibility == View.VISIBLE) closeSearch(false)
                        historyFolders.add(items[index].reference)
                        loadResources(false)
                    }
                    // For folders, the value from getNumberToInfo is shown as a plain number. For
                    // files, the same call is formatted as a file size.
                    items[index].getNumberToInfo { number -> tvInfo.text = number.toString() }
                    ivRename.visibility = View.INVISIBLE
                    ivShare.visibility = View.INVISIBLE
                    itemView.setOnLongClickListener(null)
                } else {
                    ivThumbnail.setImageResource(R.drawable.ic_file)
                    // Thumbnails are requested only for rows within the visible range that
                    // RVAdapter reports, so rows bound off-screen do not start image loads.
                    if (position <= positionLastVisible && positionFirstVisible <= position) {
                        items[index].getContentType { contentType ->
                            if (contentType != null && (contentType.startsWith("image") || contentType.startsWith("video"))) {
                                items[index].getBitmapThumbnail(this@ActivityCloudStorage) { bitmap ->
                                    if (bitmap != null) {
                                        // The tint is removed so that the bitmap is drawn in its
                                        // own colors.
                                        ivThumbnail.imageTintList = null
                                        ivThumbnail.setImageBitmap(bitmap)
                                    }
                                }
                            }
                        }
                    }
                    items[index].getNumberToInfo { size ->
                        tvInfo.text = Formatter.formatFileSize(this@ActivityCloudStorage, size)
                    }
                    ivRename.visibility = View.INVISIBLE
                    ivShare.visibility = View.INVISIBLE
                    itemView.setOnClickListener(null)
                    // The name callback also offers renaming, the share dialog and the viewer.
                    items[index].getName(BindNameLambda(this, this@AdapterResources, index, this@ActivityCloudStorage))
                    // Long press toggles the check mark. The buttons are refreshed inside the size
                    // callback, so the selected-size total includes this file.
                    itemView.setOnLongClickListener {
                        items[index].isChecked = !items[index].isChecked
                        if (items[index].isChecked) ivSelect.setImageResource(R.drawable.ic_check_box)
                        else ivSelect.setImageResource(R.drawable.ic_check_box_outline_blank)
                        items[index].getNumberToInfo { updateButtonsAndInfoAboutSelectedResources() }
                        true
                    }
                }
                // Folders and files both get a check box, but select-all toggles only files.
                ivSelect.visibility = View.VISIBLE
                if (items[index].isChecked) ivSelect.setImageResource(R.drawable.ic_check_box)
                else ivSelect.setImageResource(R.drawable.ic_check_box_outline_blank)
                ivSelect.setOnClickListener {
                    items[index].isChecked = !items[index].isChecked
                    if (items[index].isChecked) ivSelect.setImageResource(R.drawable.ic_check_box)
                    else ivSelect.setImageResource(R.drawable.ic_check_box_outline_blank)
                    // A folder needs no size because selecting one hides download. A file
                    // refreshes inside its size callback so that the total includes it.
                    if (items[index].isFolder) updateButtonsAndInfoAboutSelectedResources()
                    else items[index].getNumberToInfo { updateButtonsAndInfoAboutSelectedResources() }
                }
            }
        }

        /**
         * Label shown by the fast scroller for a position. At the root, the two fixed rows are
         * skipped by subtracting 2, and positions outside the items get an empty label. Sort codes
         * 0 and 1 show the file size, 2 and 3 the creation date and time, and 4 and 5 the first
         * character of the name. Folders get no size or date label.
         */
        override fun getTitleForItemByPosition(position: Int): String {
            val index = if (isRoot()) position - 2 else position
            return if (index in items.indices) {
                when (Utils.SortFiles.getSortType(this@ActivityCloudStorage)) {
                    0, 1 -> {
                        if (!items[index].isFolder) { //если не папка
                            Formatter.formatFileSize(
                                this@ActivityCloudStorage,
                                items[index].getNumberToInfo {}
                            )
                        } else {//если папка
                            ""
                        }
                    }
                    2, 3 -> {
                        if (!items[index].isFolder) { //если не папка
                            val cal: Calendar = Calendar.getInstance()
                            cal.timeInMillis =
                                items[index].getCreationTimeMillis {}
                            DateFormat.getDateTimeInstance(
                                DateFormat.MEDIUM,
                                DateFormat.LONG
                            )
                                .format(cal.time)
                        } else {//если папка
                            ""
                        }
                    }
                    4, 5 -> {
                        items[index].getName {}[0].toString()
                    }
                    else -> ""
                }
            } else ""
        }

        /**
         * List mode uses one column when the display is not wider than it is tall (a square
         * display counts as portrait) and two columns otherwise. Grid mode uses 3 columns in
         * portrait and 4 in landscape.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            if (Prefs.isViewList(this@ActivityCloudStorage)) {
                if (windowManager.defaultDisplay.width <= windowManager.defaultDisplay.height) {
                    recyclerView.layoutManager = LinearLayoutManager(this@ActivityCloudStorage, LinearLayoutManager.VERTICAL, false)
                } else {
                    recyclerView.layoutManager = GridLayoutManager(this@ActivityCloudStorage, 2, GridLayoutManager.VERTICAL, false)
                }
            } else {
                val orientation: Int = if (windowManager.defaultDisplay.width <= windowManager.defaultDisplay.height) 3 else 4
                recyclerView.layoutManager = GridLayoutManager(this@ActivityCloudStorage, orientation, GridLayoutManager.VERTICAL, false)
            }
            super.onAttachedToRecyclerView(recyclerView)
        }

        /**
         * The holder type follows the stored preference, which is why changing it requires a new
         * adapter.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return if (Prefs.isViewList(this@ActivityCloudStorage)) HolderList(ItemFileListBinding.inflate(layoutInflater, parent, false)) else HolderGrid(ItemFileGridBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBind(viewHolder: Holder, position: Int) {
            // Placeholder rows are left as their holder init made them.
            if (isLoading) return
            viewHolder.bind(position)
        }

        override fun getItemCount(): Int {
            // Twelve placeholder rows while loading. At the root, the item count plus the two
            // fixed media rows.
            return if (isLoading) 12
            else if (isRoot()) items.size + 2
            else items.size
        }


    }

    /**
     * Media view for one type (0 images, 1 videos) across the whole account. It has exactly two
     * rows, each a nested RecyclerView: row 0 is the album strip and row 1 is the grid of items in
     * the chosen album. searchMedia fills albums and items, and binding filters items into
     * itemsInCurrentAlbum.
     */
    inner class AdapterVisualMedia(val type0Image1Video: Int) : RVAdapter<RecyclerView.ViewHolder>() {

        private var storageSearchMedia: UtilsFirebase.Storage
        /**
         * Folders that contain matching media. searchMedia fills the list in place.
         */
        val albums = mutableListOf<UtilsFirebase.CloudResource>()
        /**
         * Every matching media file found under the root.
         */
        val items = mutableListOf<UtilsFirebase.CloudResource>()
        /**
         * Replaced with a new list on each bind of the items row. Selection, delete, select-all
         * and back all read this list, so they act only on the album shown.
         */
        var itemsInCurrentAlbum = mutableListOf<UtilsFirebase.CloudResource>()

        init {
            storageSearchMedia = UtilsFirebase.Storage(this@ActivityCloudStorage)
            storageSearchMedia.isToBreakOperations = true
            storageSearchMedia = UtilsFirebase.Storage(this@ActivityCloudStorage)
            // The lists are filled in place, so child adapters holding these same lists see the
            // new contents.
            storageSearchMedia.searchMedia(
                type0Image1Video,
                historyFolders[0],
                callbackUpdate = ActivityCloudStorageAdapterVisualMedia1(this)
            )
        }

        /**
         * Row 0 holder. The RecyclerView itself is the row view.
         */
        inner class HolderAlbums(root: View) : RecyclerView.ViewHolder(root) {
            val rv: RecyclerView = root as RecyclerView
        }

        /**
         * Nested scrolling is turned off for the grid so that the outer list handles the scroll.
         */
        inner class HolderItems(root: View) : RecyclerView.ViewHolder(root) {
            val rv: RecyclerView = root as RecyclerView

            init {
                rv.isNestedScrollingEnabled = false
            }
        }

        override fun getTitleForItemByPosition(position: Int): String {
            return ""
        }

        /**
         * The view type equals the position, so row 0 gets the album strip and row 1 the items
         * grid.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                HolderAlbums(RecyclerView(this@ActivityCloudStorage))
            } else {
                HolderItems(RecyclerView(this@ActivityCloudStorage))
            }
        }

        /**
         * Reuses the child adapter already attached to the nested RecyclerView and only points it
         * at the current lists. Otherwise it creates one.
         */
        override fun onBind(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is HolderAlbums) {
                val adapter = viewHolder.rv.getRVAdapter() as AdapterVisualMediaAlbums?
                if (adapter == null) {
                    viewHolder.rv.adapter =
                        AdapterVisualMediaAlbums(
                            albums,
                            items
                        ) {
                            updateItems()
                            updateButtonsAndInfoAboutSelectedResources()
                        }
                } else {
                    adapter.albums = albums
                    adapter.items = items
                    adapter.updateItems()
                }
            } else if (viewHolder is HolderItems) {
                itemsInCurrentAlbum = mutableListOf()
                // "All" takes every item. Any other album takes only items whose direct parent
                // path equals the album path, so a file in a subfolder counts only toward its own
                // parent.
                if (currentAlbumPath == typeAlbumAll) {
                    itemsInCurrentAlbum.addAll(items)
                } else {
                    items.forEach {
                        if (it.reference.parent != null && it.reference.parent!!.path == currentAlbumPath) {
                            itemsInCurrentAlbum.add(it)
                        }
                    }
                }
                val adapter = viewHolder.rv.getRVAdapter() as AdapterVisualMediaItems?
                if (adapter == null) {
                    viewHolder.rv.adapter = AdapterVisualMediaItems(itemsInCurrentAlbum)
                } else {
                    adapter.items = itemsInCurrentAlbum
                    adapter.updateItems()
                }
            }
        }

        /**
         * The two rows stack vertically in portrait and sit side by side in landscape. The album
         * strip scrolls in the other direction.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            if (windowManager.defaultDisplay.width <= windowManager.defaultDisplay.height) {
                recyclerView.layoutManager =
                    LinearLayoutManager(
                        this@ActivityCloudStorage,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
            } else {
                recyclerView.layoutManager =
                    LinearLayoutManager(
                        this@ActivityCloudStorage,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
            }
            super.onAttachedToRecyclerView(recyclerView)
        }

        /**
         * When this adapter leaves the list, the media search in progress is told to stop.
         */
        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            storageSearchMedia.isToBreakOperations = true
        }

        override fun getItemCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }
    }

    /**
     * Album strip. Position 0 is a fixed "All" entry, and position p shows albums[p - 1]. Each
     * entry is highlighted when it matches currentAlbumPath and shows how many items it holds.
     * Tapping one stores its path and calls callbackSelectedAlbum.
     */
    inner class AdapterVisualMediaAlbums(
        var albums: List<UtilsFirebase.CloudResource>,
        var items: List<UtilsFirebase.CloudResource>,
        private val callbackSelectedAlbum: (String) -> Unit
    ) : RVAdapter<AdapterVisualMediaAlbums.ViewHolder>() {

        inner class ViewHolder(val bindingItem: ItemAlbumBinding) :
            RecyclerView.ViewHolder(bindingItem.root) {
            fun bind(position: Int) {
                bindingItem.ivThumbnail.imageTintList =
                    ColorStateList.valueOf(
                        ResourcesCompat.getColor(resources, R.color.colorPrimary, theme)
                    )
                bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                // The "All" entry counts every item and uses the first item's thumbnail when the
                // entry is visible.
                if (position == 0) {
                    if (currentAlbumPath == typeAlbumAll) {
                        bindingItem.tvName.setTextColor(
                            ResourcesCompat.getColor(resources, R.color.colorPrimary, theme)
                        )
                        bindingItem.tvInfo.setTextColor(
                            ResourcesCompat.getColor(resources, R.color.colorPrimary, theme)
                        )
                    } else {
                        bindingItem.tvName.setTextColor(Color.BLACK)
                        bindingItem.tvInfo.setTextColor(Color.BLACK)
                    }
                    bindingItem.tvName.text = getString(R.string.all)
                    bindingItem.tvInfo.text = items.size.toString()
                    if (position <= positionLastVisible && positionFirstVisible <= position && items.isNotEmpty()) {
                        items[0].getBitmapThumbnail(
                            this@ActivityCloudStorage
                        ) { bitmap ->
                            if (bitmap != null) {
                                bindingItem.ivThumbnail.imageTintList = null
                                bindingItem.ivThumbnail.setImageBitmap(bitmap)
                            }
                        }
                    }
                } else {
                    // The album entry is highlighted when its reference path equals the stored
                    // album path.
                    if (currentAlbumPath == albums[position - 1].reference.path) {
                        bindingItem.tvName.setTextColor(
                            ResourcesCompat.getColor(resources, R.color.colorPrimary, theme)
                        )
                        bindingItem.tvInfo.setTextColor(
                            ResourcesCompat.getColor(resources, R.color.colorPrimary, theme)
                        )
                    } else {
                        bindingItem.tvName.setTextColor(Color.BLACK)
                        bindingItem.tvInfo.setTextColor(Color.BLACK)
                    }
                    bindingItem.tvName.text = ""
                    albums[position - 1].getName { name -> bindingItem.tvName.text = name }
                    // Counts, on every bind, the items whose direct parent is this album. The same
                    // rule decides which items go into itemsInCurrentAlbum.
                    val tempListRes = mutableListOf<UtilsFirebase.CloudResource>()
                    items.forEach {
                        if (it.reference.parent != null && it.reference.parent!!.path == albums[position - 1].reference.path) {
                            tempListRes.add(it)
                        }
                    }
                    bindingItem.tvInfo.text = tempListRes.size.toString()
                    // The album's thumbnail comes from its first matching item, and only while the
                    // entry is in the visible range.
                    if (position <= positionLastVisible && positionFirstVisible <= position && tempListRes.isNotEmpty()) {
                        tempListRes[0].getBitmapThumbnail(
                            this@ActivityCloudStorage
                        ) { bitmap ->
                            if (bitmap != null) {
                                bindingItem.ivThumbnail.imageTintList = null
                                bindingItem.ivThumbnail.setImageBitmap(bitmap)
                            }
                        }
                    }
                }
                // Updates the shared currentAlbumPath before calling back, so the rebind triggered
                // by the callback already sees the new album.
                bindingItem.root.setOnClickListener {
                    if (position == 0) {
                        currentAlbumPath = typeAlbumAll
                        callbackSelectedAlbum(currentAlbumPath)
                    } else {
                        currentAlbumPath = albums[position - 1].reference.path
                        callbackSelectedAlbum(currentAlbumPath)
                    }
                }
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ItemAlbumBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBind(viewHolder: ViewHolder, position: Int) {
            viewHolder.bind(position)
        }

        override fun getItemCount(): Int {
            // With no albums the strip holds only "All". Otherwise it holds "All" plus one entry
            // per album.
            return if (albums.isNotEmpty()) 1 + albums.size else 1
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            // The strip is horizontal in portrait and vertical in landscape, across the grid's
            // direction.
            recyclerView.layoutManager =
                if (windowManager.defaultDisplay.width <= windowManager.defaultDisplay.height) {
                    LinearLayoutManager(
                        this@ActivityCloudStorage,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                } else {
                    LinearLayoutManager(
                        this@ActivityCloudStorage,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                }
            super.onAttachedToRecyclerView(recyclerView)
        }

        override fun getTitleForItemByPosition(position: Int): String {
            return ""
        }
    }

    /**
     * Grid of media thumbnails for one album. Tapping a cell outside selection mode opens the
     * share dialog with the file's download URL. Inside selection mode, tapping toggles the item.
     */
    inner class AdapterVisualMediaItems(var items: List<UtilsFirebase.CloudResource>) :
        RVAdapter<AdapterVisualMediaItems.ViewHolder>() {

        inner class ViewHolder(val bindingItem: ItemVisualMediaBinding) :
            RecyclerView.ViewHolder(bindingItem.root) {
            /**
             * A blinking placeholder shows until the thumbnail callback arrives. That callback
             * swaps in the image view and sets whatever bitmap it receives.
             */
            fun bind(position: Int) {
                Utils.startAnimationBlinking(bindingItem.ivLoading,0.5f, 500L)
                bindingItem.ivLoading.visibility = View.VISIBLE
                bindingItem.iv.visibility = View.GONE
                items[position].getBitmapThumbnail(
                    this@ActivityCloudStorage
                ) { bitmap ->
                    bindingItem.ivLoading.clearAnimation()
                    bindingItem.ivLoading.visibility = View.GONE
                    bindingItem.iv.visibility = View.VISIBLE
                    bindingItem.iv.setImageBitmap(bitmap)
                }
                // The selection overlay appears only while at least one item in this adapter is
                // checked.
                if (isSelecting()) {
                    if (items[position].isChecked) {
                        bindingItem.ivOverlay.visibility = View.VISIBLE
                    } else {
                        bindingItem.ivOverlay.visibility = View.GONE
                    }
                } else {
                    bindingItem.ivOverlay.visibility = View.GONE
                }
                // Selection mode is active while any item is checked. A tap then toggles the item,
                // and the buttons are refreshed once its size is known.
                bindingItem.root.setOnClickListener {
                    if (isSelecting()) {
                        items[position].isChecked = !items[position].isChecked
                        if (items[position].isChecked) {
                            bindingItem.ivOverlay.visibility = View.VISIBLE
                        } else {
                            bindingItem.ivOverlay.visibility = View.GONE
                        }
                        items[position].getNumberToInfo { updateButtonsAndInfoAboutSelectedResources() }
                    } else
                        items[position].getName { name ->
                            items[position].reference.downloadUrl.addOnSuccessListener { uri ->
                                showDialogShareCloudResource(this@ActivityCloudStorage, name, uri.toString())
                            }
                        }
                }
                // Long press toggles the item whether or not anything is selected yet. This is how
                // selection mode is entered.
                bindingItem.root.setOnLongClickListener {
                    items[position].isChecked = !items[position].isChecked
                    if (items[position].isChecked) bindingItem.ivOverlay.visibility = View.VISIBLE
                    else bindingItem.ivOverlay.visibility = View.GONE
                    items[position].getNumberToInfo { updateButtonsAndInfoAboutSelectedResources() }
                    true
                }
            }
        }

        override fun getTitleForItemByPosition(position: Int): String {
            return ""
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ItemVisualMediaBinding.inflate(layoutInflater, parent, false))
        }

        /**
         * Scans the whole list on each call. The first checked item ends the scan with true.
         */
        private fun isSelecting(): Boolean {
            items.forEach {
                if (it.isChecked) return true
            }
            return false
        }

        override fun onBind(viewHolder: ViewHolder, position: Int) {
            viewHolder.bind(position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            recyclerView.layoutManager =
                if (windowManager.defaultDisplay.width <= windowManager.defaultDisplay.height) {
                    // Two spans in both orientations. In landscape the grid scrolls horizontally.
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                } else {
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
                }.apply { gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS }
            super.onAttachedToRecyclerView(recyclerView)
        }
    }

    /**
     * Updates the selection UI from the checked flags of the current adapter. With nothing
     * checked, it hides the selection row and shows the create tools only for a folder listing
     * with search closed. With a selection, it hides the create tools. If a folder is selected,
     * only the count is shown and download is hidden. Otherwise the total size is shown and
     * download is enabled only if the internal card has room.
     */
    fun updateButtonsAndInfoAboutSelectedResources() {
        var numberChecked = 0
        var isFolder = false
        val tempResult = mutableListOf<UtilsFirebase.CloudResource>()
        val adapter = binding.rv.adapter
        if (adapter is AdapterResources) adapter.items.forEach {
            if (it.isChecked) {
                numberChecked++
                if (it.isFolder) isFolder = true
                tempResult.add(it)
            }
        } else if (adapter is AdapterVisualMedia) adapter.itemsInCurrentAlbum.forEach {
            if (it.isChecked) {
                numberChecked++
                tempResult.add(it)
            }
        }
        if (numberChecked == 0) {
            binding.tvSelectedFilesInfo.visibility = View.GONE
            binding.llSelectedFilesButtons.visibility = View.GONE
            if (binding.llSearchPanel.visibility == View.VISIBLE || binding.rv.adapter !is AdapterResources) {
                binding.llCreateFilesTools.visibility = View.GONE
            } else {
                binding.llCreateFilesTools.visibility = View.VISIBLE
            }
        } else {
            binding.tvSelectedFilesInfo.visibility = View.VISIBLE
            binding.llSelectedFilesButtons.visibility = View.VISIBLE
            binding.llCreateFilesTools.visibility = View.GONE
            binding.fabDownload.visibility = if (isFolder) {
                // With a folder selected, the info line is just the number of checked items.
                binding.tvSelectedFilesInfo.text = numberChecked.toString()
                View.GONE
            } else {
                var totalSelectedResourcesSize = 0L
                // Sums each size that getNumberToInfo delivers during this loop. The selection
                // handlers call this method from inside a getNumberToInfo callback of the item
                // they toggled.
                tempResult.forEach { it.getNumberToInfo { size -> totalSelectedResourcesSize += size } }
                // Downloads go to the internal card (UtilsFirebase.Restore), so its space is checked.
                val s = UtilsStorage.pathInternalSDCard(this)
                var color: String
                // With no card path there is nowhere to check free space, so download is
                // disabled and the size is shown in red.
                if (s == null) {
                    binding.fabDownload.isEnabled = false
                    color = "#5e1b20"
                } else {
                    val f = File(s)
                    // Download stays enabled only when the card has strictly more free
                    // space than the selection. For example, 2 GB free with 1.5 GB selected is
                    // green, and 1.5 GB free is red.
                    if (f.freeSpace > totalSelectedResourcesSize) {
                        binding.fabDownload.isEnabled = true
                        color = "#1b5e20"
                    } else {
                        binding.fabDownload.isEnabled = false
                        color = "#5e1b20"
                    }
                }
                val strFile = Formatter.formatFileSize(this, totalSelectedResourcesSize)
                // The info is "<count> - <size>", with the size colored by the result of the
                // free-space check. For example, three files totalling 12 MB show "3 - 12 MB".
                val info = "$numberChecked - <font color=\"$color\">$strFile</font>"
                // Html.fromHtml(String, int) exists only from Android N, so older versions use the
                // one-argument overload.
                binding.tvSelectedFilesInfo.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(info, 0)
                    else Html.fromHtml(info)
                View.VISIBLE
            }
        }
    }

    /**
     * True when the last folder's path is "/" followed by the stored email. StorageReference paths
     * start with a slash, so this matches the root reference that onCreate builds with
     * child(email).
     */
    private fun isRoot(): Boolean {
        return historyFolders.isNotEmpty() && historyFolders[historyFolders.size - 1].path == "/${UtilsFirebase.Preferences.userGmail(this)}"
    }

    /**
     * Breadcrumb over historyFolders, one entry per level. Tapping an entry removes every level
     * above it and lists that folder.
     */
    inner class AdapterPath : RVAdapter<AdapterPath.ViewHolder>() {

        inner class ViewHolder(private val bindingItem: ItemPathBinding) : RecyclerView.ViewHolder(bindingItem.root) {
            fun bind(position: Int) {
                bindingItem.tvFolderName.text = historyFolders[position].name
                bindingItem.root.setOnClickListener {
                    // Removes the entry at position + 1 until none is left above the tapped one.
                    // For example, with the stack [root, a, b, c], tapping position 1 removes
                    // index 2 twice and leaves [root, a].
                    while (position + 1 < historyFolders.size) {
                        historyFolders.removeAt(position + 1)
                    }
                    loadResources(false)
                }
            }
        }

        override fun getTitleForItemByPosition(position: Int): String {
            return ""
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ItemPathBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBind(viewHolder: ViewHolder, position: Int) {
            viewHolder.bind(position)
        }

        override fun getItemCount(): Int {
            return historyFolders.size
        }
    }

    /**
     * Releases the stored native ads before the activity is torn down.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    /**
     * Swaps in the backup-complete screen. Every uploaded file is marked as selected, and their
     * count and total local size are shown. The delete button hands the list to ActivityListFiles,
     * starts it and returns to the cloud screen.
     */
    fun showBackupCompleteScreen(backup: UtilsFirebase.Backup) {
        binding.llScreenCloudStorage.visibility = View.GONE
        binding.llScreenBackupComplete.visibility = View.VISIBLE
        var totalSize = 0L
        // Sizes are read from the local files, so a file that no longer exists adds nothing to the
        // total.
        backup.filesUploaded.forEach { it.isSelected = true; totalSize += it.file.length() }
        binding.tvScreenBackupCompleteInfo.text =
            "${getString(R.string.local_files_to_cloud_complete_description)}\n(${backup.filesUploaded.size} - ${Formatter.formatFileSize(this, totalSize)})"
        binding.bScreenBackupCompleteDelete.setOnClickListener {
            val intent = Intent(this, ActivityListFiles::class.java)
            // The list is handed over through the static input method before the activity starts,
            // since the intent carries no extras.
            ActivityListFiles.inputArrayFilesWithSelectedMark(backup.filesUploaded)
            startActivity(intent)
            binding.llScreenCloudStorage.visibility = View.VISIBLE
            binding.llScreenBackupComplete.visibility = View.GONE
        }
    }

    companion object {

        /**
         * The dialog is shown through activity.premium(true), whose lambda runs
         * ActivityCloudStorageCompanionShowDialogAutoBackup for the given activity.
         */
        fun showDialogAutoBackup(activity: AppCompatActivity) {
            activity.premium(true) {
                ActivityCloudStorageCompanionShowDialogAutoBackup(activity).invoke()
            }
        }

        /**
         * Shows a dialog titled with the resource name that holds its public URL, with buttons to
         * copy or share it. Both buttons close the dialog. Copying also shows the URL in a toast.
         */
        fun showDialogShareCloudResource(activity: AppCompatActivity, name: String, url: String) {
            val binding = DialogViewShareCloudResourceBinding.inflate(activity.layoutInflater, null, false)
            binding.tvPublicUrl.text = url
            val dialog = AlertDialog
                .Builder(activity)
                .setTitle(name)
                .setView(binding.root)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            binding.ivCopyPublicUrl.setOnClickListener {
                val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Places the URL on the clipboard as plain text with the label "url".
                clipboardManager.setPrimaryClip(ClipData.newPlainText("url", url))
                dialog.dismiss()
                dialog.cancel()
                Toast.makeText(activity, url, Toast.LENGTH_SHORT).show()
            }
            binding.ivSharePublicUrl.setOnClickListener {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, url)
                sendIntent.type = "text/plain"
                // The chooser starts only if some app accepts plain-text ACTION_SEND. Either way
                // the dialog is closed.
                if (sendIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(Intent.createChooser(sendIntent, activity.resources.getString(R.string.app_name)))
                }
                dialog.dismiss()
                dialog.cancel()
            }
            // Showing a dialog on a finishing activity is skipped.
            if (!activity.isFinishing) dialog.show()
        }

    }

}
