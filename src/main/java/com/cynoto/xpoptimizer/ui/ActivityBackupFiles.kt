/*
 * Lets the user back up local files to cloud storage. It starts on a choose-storage panel. A tap
 * on the local-files row scans storage on a background coroutine, and scanFiles sorts every file
 * it finds into one of six category lists. A local-files panel then lets whole categories be
 * toggled, or one category's list be handed to ActivityListFiles through its companion state and
 * read back in arlForCategoriesOfFiles. Upload runs under ActivityLoading. A completion panel then
 * counts utilsYandexDisk.filesUploaded and offers to delete those files. updateScreen is the only
 * place that switches panels and rebinds listeners, so every change to the selection ends with
 * another call to it.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.FileWithSelectMark
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.getSelectedCountOfArrayFiles
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.inputArrayFilesWithSelectedMark
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.outputArrayFilesWithSelectMark
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.sizeOfArrayFilesSelected
import com.cynoto.xpoptimizer.ui.ActivityLoading.Companion.activityLoadingLaunch
import com.cynoto.xpoptimizer.ui.ActivityLoading.Companion.activityLoadingUpdateProgress
import com.cynoto.xpoptimizer.ui.ActivityRequestOrConfirm.Companion.launchRequestOrConfirmAction
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.UtilsYandexDisk
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.File
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import np.StartupDisplay

class ActivityBackupFiles : AppCompatActivity() {

    /**
     * Holds the native ad currently on screen. The ad callback destroys the previous ad before
     * storing a new one, and onDestroy destroys the last one, so only one ad is held at a time.
     */
    private var nativeAd: NativeAd? = null

    /**
     * Holds one of the three SCREEN_ constants. Only updateScreen writes it, and onBackPressed
     * reads it to decide whether back changes panel or closes the activity.
     */
    private var screen = 0

    /**
     * These flags are recomputed from the file lists on every local-files render, and category row
     * taps flip them. A flag is true when every file in its list is selected. For example, 3
     * images with 2 selected gives false, and one tap then sets it true and marks all 3 files.
     */
    private var isSelectedCategoryImages = false
    private var isSelectedCategoryAudio = false
    private var isSelectedCategoryVideo = false
    private var isSelectedCategoryArchives = false
    private var isSelectedCategoryAPK = false
    private var isSelectedCategoryDocs = false

    /**
     * Names the category whose list was handed to ActivityListFiles. It must be set before the
     * launcher runs so that the result callback writes the edited list back to the matching field.
     */
    private var selectedCategoryForSelectingFiles = 0

    /**
     * Registered in a property initializer so registration happens before the activity starts, as
     * the activity result API requires. A cancelled or other non-OK result returns early and
     * leaves every list unchanged.
     */
    private val arlForCategoriesOfFiles = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        // The list returned by ActivityListFiles replaces the category list. An unmatched value,
        // such as the initial 0, assigns nothing but still causes the redraw below.
        when (selectedCategoryForSelectingFiles) {
            CATEGORY_IMAGES -> filesImages = outputArrayFilesWithSelectMark()
            CATEGORY_AUDIO -> filesAudio = outputArrayFilesWithSelectMark()
            CATEGORY_VIDEOS -> filesVideo = outputArrayFilesWithSelectMark()
            CATEGORY_ARCHIVES -> filesArchives = outputArrayFilesWithSelectMark()
            CATEGORY_APK -> filesAPK = outputArrayFilesWithSelectMark()
            CATEGORY_DOCS -> filesDocs = outputArrayFilesWithSelectMark()
        }
        // Redraws so that the counts, sizes and checkboxes reflect the selection made in the
        // picker.
        updateScreen(SCREEN_LOCAL_FILES)
    }

    /**
     * Filled by scanFiles during the background scan, with each file starting unselected. They are
     * internal rather than private, so code elsewhere in the module can reach them. The result
     * callback replaces them whole instead of editing them in place.
     */
    internal var filesAPK = mutableListOf<FileWithSelectMark>()
    internal var filesAudio = mutableListOf<FileWithSelectMark>()
    internal var filesImages = mutableListOf<FileWithSelectMark>()
    internal var filesVideo = mutableListOf<FileWithSelectMark>()
    internal var filesDocs = mutableListOf<FileWithSelectMark>()
    internal var filesArchives = mutableListOf<FileWithSelectMark>()

    /**
     * One instance lives for the whole activity. Its filesUploaded list is what the completion
     * panel counts, sizes and offers for deletion.
     */
    val utilsYandexDisk = UtilsYandexDisk()

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupDisplay.show()
        super.onCreate(savedInstanceState)
        Utils.setContent(this, R.layout.activity_backup_files)

        // Loads the native banner into its container. Each new ad passed to replace destroys the
        // one stored before it.
        UtilsAds.loadAdNativeBanner(this, getString(R.string.admob_ad_unit_id_native_backup_files), findViewById(R.id.activity_backup_files_fl_container_native_banner), true, object : UtilsAds.CallbackForNativeAds() {
            override fun replace(newNativeAd: NativeAd) {
                nativeAd?.destroy()
                nativeAd = newNativeAd
            }
        })

        findViewById<ImageView>(R.id.activity_backup_files_iv_back).setOnClickListener {
            onBackPressed()
        }

        // The launching intent is handled first, and only afterwards is the token checked. The
        // check is skipped if the activity is already finishing by that point.
        UtilsYandexDisk.performIntent(this, intent)
        // Without a valid token the disk's sign-in page opens; its redirect comes back to this screen.
        if (!isFinishing) UtilsYandexDisk.checkTokenIsValidAndRequestAuthorizationIfNeeded(this)

        // The activity always opens on the choose-storage panel, whatever the intent held.
        updateScreen(SCREEN_CHOOSE_STORAGE)
        // Opens the cloud storage web page with ACTION_VIEW, so whichever app handles web links
        // shows it.
        findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_choose_storage_to_yandex_disk)
            .setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://disk.yandex.com")))
            }
        findViewById<LinearLayout>(R.id.activity_backup_files_ll_local_files).setOnClickListener {
            startScanningLocalFiles()
        }
        // Switches to the restore screen and finishes this one, so back from the restore screen
        // does not land here.
        findViewById<LinearLayout>(R.id.activity_backup_files_ll_cloud_storage).setOnClickListener {
            startActivity(Intent(this, ActivityRestoreFiles::class.java))
            finish()
        }

        // Only when storage access is still missing is ActivityRequestOrConfirm launched with the
        // storage access intent. The lambda reports success once that access is no longer needed.
        // The number 3 and ActivityBackupFilesNoAction are passed through as they stand.
        if (UtilsStorage.SAF.isNeedPermissionSAF(this)) {
            launchRequestOrConfirmAction(
                this,
                3,
                UtilsStorage.SAF.intent,
                { return@launchRequestOrConfirmAction !UtilsStorage.SAF.isNeedPermissionSAF(this) },
                ActivityBackupFilesNoAction
            )
        }
    }

    /**
     * Back from the local-files panel returns to the choose-storage panel and keeps the scanned
     * lists in memory. From the choose-storage or completion panel, back closes the activity.
     */
    override fun onBackPressed() {
        if (screen == SCREEN_LOCAL_FILES) {
            updateScreen(SCREEN_CHOOSE_STORAGE)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shows the loading screen with zero progress and a scanning label. Inside its callback, the
     * scan is started on the IO dispatcher so that the recursive file walk stays off the main
     * thread.
     */
    private fun startScanningLocalFiles() {
        activityLoadingLaunch(this, true, false) {
            activityLoadingUpdateProgress(0, 0, 0, getString(R.string.scanning))
            GlobalScope.launch(Dispatchers.IO) {
                ActivityBackupFilesStartScanningLocalFiles(this@ActivityBackupFiles).invoke()
            }
        }
    }

    // Shows the auto-backup settings only while auto-backup is enabled
    fun updateScreenManageSettings() {
        if (Prefs.isEnabledAutoBackup(this)) {
            findViewById<LinearLayout>(R.id.activity_backup_files_ll_auto_backup_settings).visibility =
                View.VISIBLE

            // Spinner positions 0, 1 and 2 mean day, week and month. The stored period in
            // milliseconds maps back to a position: 86,400,000 gives 0, 604,800,000 gives 1, and
            // any other value gives 2.
            val periods = listOf(
                getString(R.string.day),
                getString(R.string.week),
                getString(R.string.month)
            )
            val periodAdapter = ArrayAdapter(this, R.layout.simple_spinner_item, periods)
            periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<AppCompatSpinner>(R.id.activity_backup_files_acs_auto_backup_period).adapter =
                periodAdapter
            val timePeriodAutoBackup = Prefs.timePeriodAutoBackup(this)
            findViewById<AppCompatSpinner>(R.id.activity_backup_files_acs_auto_backup_period).setSelection(
                when (timePeriodAutoBackup) {
                    TimeUnit.DAYS.toMillis(1) -> 0
                    TimeUnit.DAYS.toMillis(7) -> 1
                    else -> 2
                }
            )
            // Changes to the period from here on go to AutoBackupPeriodListener.
            findViewById<AppCompatSpinner>(R.id.activity_backup_files_acs_auto_backup_period).onItemSelectedListener =
                AutoBackupPeriodListener(this)

            // Position 0 is the "-" entry, position 1 is Wi-Fi and position 2 is mobile data.
            val connectionTypes = listOf(
                "-",
                getString(R.string.wi_fi),
                getString(R.string.mobile_data)
            )
            val connectionTypeAdapter = ArrayAdapter(this, R.layout.simple_spinner_item, connectionTypes)
            connectionTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<AppCompatSpinner>(R.id.activity_backup_files_acs_auto_backup_internet_connection_type).adapter =
                connectionTypeAdapter
            val internetConnectionTypeAutoBackup = Prefs.internetConnectionTypeAutoBackup(this)
            // Stored codes are not spinner positions. 0 shows "-", 2 shows Wi-Fi, and any other
            // value shows mobile data. Reordering the list means keeping this mapping in step.
            findViewById<AppCompatSpinner>(R.id.activity_backup_files_acs_auto_backup_internet_connection_type).setSelection(
                when (internetConnectionTypeAutoBackup) {
                    0 -> 0
                    2 -> 1
                    else -> 2
                }
            )
            findViewById<AppCompatSpinner>(R.id.activity_backup_files_acs_auto_backup_internet_connection_type).onItemSelectedListener =
                AutoBackupConnectionListener(this)
        } else {
            findViewById<LinearLayout>(R.id.activity_backup_files_ll_auto_backup_settings).visibility =
                View.GONE
        }
    }

    /**
     * Shows exactly one of the three panels and refreshes its texts. Every call sets all of that
     * panel's click listeners again, so handlers that change state can simply call this again to
     * redraw.
     */
    fun updateScreen(screenNext: Int) {
        screen = screenNext
        when (screen) {
            SCREEN_CHOOSE_STORAGE -> {
                findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_choose_storage).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_local_files).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_local_files_complete).visibility =
                    View.GONE

                // The last-backup row appears only when a positive timestamp is stored; zero or
                // less hides it. The time is formatted with a medium date style and a long time
                // style.
                if (Prefs.timeLastAutoBackupCompleted(this) > 0) {
                    findViewById<LinearLayout>(R.id.activity_backup_files_ll_auto_backup_last_time).visibility =
                        View.VISIBLE
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = Prefs.timeLastAutoBackupCompleted(this)
                    findViewById<TextView>(R.id.activity_backup_files_tv_auto_backup_last_time).text =
                        DateFormat.getDateTimeInstance(
                            DateFormat.MEDIUM,
                            DateFormat.LONG
                        ).format(calendar.time)
                } else {
                    findViewById<LinearLayout>(R.id.activity_backup_files_ll_auto_backup_last_time).visibility =
                        View.GONE
                }

                findViewById<SwitchMaterial>(R.id.activity_backup_files_sm_auto_backup).isChecked =
                    Prefs.isEnabledAutoBackup(this)
                // The switch is forced off at once. Any later state comes from
                // ActivityBackupFilesSetAutoBackup, which runs inside ActivityOfferPremium.premium
                // and receives the requested state and the switch itself.
                findViewById<SwitchMaterial>(R.id.activity_backup_files_sm_auto_backup).setOnCheckedChangeListener { buttonView, isChecked ->
                    buttonView.isChecked = false
                    with(ActivityOfferPremium) {
                        premium {
                            ActivityBackupFilesSetAutoBackup(this@ActivityBackupFiles, isChecked, buttonView).invoke()
                        }
                    }
                }

                // Shows or hides the settings block depending on whether auto-backup is enabled.
                updateScreenManageSettings()
            }

            SCREEN_LOCAL_FILES -> {
                findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_choose_storage).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_local_files).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_local_files_complete).visibility =
                    View.GONE

                // The six category blocks follow one pattern. Each counts the selected files,
                // derives the all-selected flag, binds the row toggle, and writes "selected/total"
                // followed by the formatted size of the selected files in parentheses. It then
                // sets the checkbox icon and binds the button that opens the picker. For example,
                // 5 images with 2 selected shows 2/5 and an empty checkbox.
                run {
                    var selectedCount = 0
                    for (file in filesImages) {
                        if (file.isSelected) {
                            selectedCount++
                        }
                    }

                    // An empty list gives true, since 0 == 0, so a category with no files shows as
                    // checked.
                    isSelectedCategoryImages = selectedCount == filesImages.size
                    // The tap applies the flipped flag to every file in the list. The redraw then
                    // recomputes the flag from the files themselves.
                    findViewById<LinearLayout>(R.id.activity_backup_files_ll_category_images).setOnClickListener {
                        isSelectedCategoryImages = !isSelectedCategoryImages
                        for (file in filesImages) {
                            file.isSelected = isSelectedCategoryImages
                        }
                        updateScreen(SCREEN_LOCAL_FILES)
                    }

                    findViewById<TextView>(R.id.activity_backup_files_tv_category_images_info).text =
                        "${getSelectedCountOfArrayFiles(filesImages)}/${filesImages.size} (${
                            Formatter.formatFileSize(
                                this,
                                sizeOfArrayFilesSelected(filesImages)
                            )
                        })"

                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_images_checkbox).setImageResource(
                        if (isSelectedCategoryImages) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
                    )
                    // The list goes to ActivityListFiles through its companion, and the category
                    // is recorded before launch. The picker opens in select mode, and its result
                    // arrives in arlForCategoriesOfFiles.
                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_images_get_files).setOnClickListener {
                        val intent = Intent(this, ActivityListFiles::class.java)
                        intent.putExtra("isSelectMode", true)
                        inputArrayFilesWithSelectedMark(filesImages)
                        selectedCategoryForSelectingFiles = CATEGORY_IMAGES
                        arlForCategoriesOfFiles.launch(intent)
                    }
                }

                // Audio block, built the same way as images, over filesAudio.
                run {
                    var selectedCount = 0
                    for (file in filesAudio) {
                        if (file.isSelected) {
                            selectedCount++
                        }
                    }

                    isSelectedCategoryAudio = selectedCount == filesAudio.size
                    findViewById<LinearLayout>(R.id.activity_backup_files_ll_category_audio).setOnClickListener {
                        isSelectedCategoryAudio = !isSelectedCategoryAudio
                        for (file in filesAudio) {
                            file.isSelected = isSelectedCategoryAudio
                        }
                        updateScreen(SCREEN_LOCAL_FILES)
                    }

                    findViewById<TextView>(R.id.activity_backup_files_tv_category_audio_info).text =
                        "${getSelectedCountOfArrayFiles(filesAudio)}/${filesAudio.size} (${
                            Formatter.formatFileSize(
                                this,
                                sizeOfArrayFilesSelected(filesAudio)
                            )
                        })"

                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_audio_checkbox).setImageResource(
                        if (isSelectedCategoryAudio) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
                    )
                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_audio_get_files).setOnClickListener {
                        val intent = Intent(this, ActivityListFiles::class.java)
                        intent.putExtra("isSelectMode", true)
                        inputArrayFilesWithSelectedMark(filesAudio)
                        selectedCategoryForSelectingFiles = CATEGORY_AUDIO
                        arlForCategoriesOfFiles.launch(intent)
                    }
                }

                // Video block, built the same way, over filesVideo; its result is matched by
                // CATEGORY_VIDEOS.
                run {
                    var selectedCount = 0
                    for (file in filesVideo) {
                        if (file.isSelected) {
                            selectedCount++
                        }
                    }

                    isSelectedCategoryVideo = selectedCount == filesVideo.size
                    findViewById<LinearLayout>(R.id.activity_backup_files_ll_category_video).setOnClickListener {
                        isSelectedCategoryVideo = !isSelectedCategoryVideo
                        for (file in filesVideo) {
                            file.isSelected = isSelectedCategoryVideo
                        }
                        updateScreen(SCREEN_LOCAL_FILES)
                    }

                    findViewById<TextView>(R.id.activity_backup_files_tv_category_video_info).text =
                        "${getSelectedCountOfArrayFiles(filesVideo)}/${filesVideo.size} (${
                            Formatter.formatFileSize(
                                this,
                                sizeOfArrayFilesSelected(filesVideo)
                            )
                        })"

                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_video_checkbox).setImageResource(
                        if (isSelectedCategoryVideo) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
                    )
                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_video_get_files).setOnClickListener {
                        val intent = Intent(this, ActivityListFiles::class.java)
                        intent.putExtra("isSelectMode", true)
                        inputArrayFilesWithSelectedMark(filesVideo)
                        selectedCategoryForSelectingFiles = CATEGORY_VIDEOS
                        arlForCategoriesOfFiles.launch(intent)
                    }
                }

                // Documents block over filesDocs. It appears before archives here, although
                // scanFiles checks archive extensions first.
                run {
                    var selectedCount = 0
                    for (file in filesDocs) {
                        if (file.isSelected) {
                            selectedCount++
                        }
                    }

                    isSelectedCategoryDocs = selectedCount == filesDocs.size
                    findViewById<LinearLayout>(R.id.activity_backup_files_ll_category_docs).setOnClickListener {
                        isSelectedCategoryDocs = !isSelectedCategoryDocs
                        for (file in filesDocs) {
                            file.isSelected = isSelectedCategoryDocs
                        }
                        updateScreen(SCREEN_LOCAL_FILES)
                    }

                    findViewById<TextView>(R.id.activity_backup_files_tv_category_docs_info).text =
                        "${getSelectedCountOfArrayFiles(filesDocs)}/${filesDocs.size} (${
                            Formatter.formatFileSize(
                                this,
                                sizeOfArrayFilesSelected(filesDocs)
                            )
                        })"

                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_docs_checkbox).setImageResource(
                        if (isSelectedCategoryDocs) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
                    )
                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_docs_get_files).setOnClickListener {
                        val intent = Intent(this, ActivityListFiles::class.java)
                        intent.putExtra("isSelectMode", true)
                        inputArrayFilesWithSelectedMark(filesDocs)
                        selectedCategoryForSelectingFiles = CATEGORY_DOCS
                        arlForCategoriesOfFiles.launch(intent)
                    }
                }

                // Archives block over filesArchives. The block order only decides the order of
                // binding, not the order on screen.
                run {
                    var selectedCount = 0
                    for (file in filesArchives) {
                        if (file.isSelected) {
                            selectedCount++
                        }
                    }

                    isSelectedCategoryArchives = selectedCount == filesArchives.size
                    findViewById<LinearLayout>(R.id.activity_backup_files_ll_category_archives).setOnClickListener {
                        isSelectedCategoryArchives = !isSelectedCategoryArchives
                        for (file in filesArchives) {
                            file.isSelected = isSelectedCategoryArchives
                        }
                        updateScreen(SCREEN_LOCAL_FILES)
                    }

                    findViewById<TextView>(R.id.activity_backup_files_tv_category_archives_info).text =
                        "${getSelectedCountOfArrayFiles(filesArchives)}/${filesArchives.size} (${
                            Formatter.formatFileSize(
                                this,
                                sizeOfArrayFilesSelected(filesArchives)
                            )
                        })"

                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_archives_checkbox).setImageResource(
                        if (isSelectedCategoryArchives) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
                    )
                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_archives_get_files).setOnClickListener {
                        val intent = Intent(this, ActivityListFiles::class.java)
                        intent.putExtra("isSelectMode", true)
                        inputArrayFilesWithSelectedMark(filesArchives)
                        selectedCategoryForSelectingFiles = CATEGORY_ARCHIVES
                        arlForCategoriesOfFiles.launch(intent)
                    }
                }

                // APK block over filesAPK, the last of the six.
                run {
                    var selectedCount = 0
                    for (file in filesAPK) {
                        if (file.isSelected) {
                            selectedCount++
                        }
                    }

                    isSelectedCategoryAPK = selectedCount == filesAPK.size
                    findViewById<LinearLayout>(R.id.activity_backup_files_ll_category_apk).setOnClickListener {
                        isSelectedCategoryAPK = !isSelectedCategoryAPK
                        for (file in filesAPK) {
                            file.isSelected = isSelectedCategoryAPK
                        }
                        updateScreen(SCREEN_LOCAL_FILES)
                    }

                    findViewById<TextView>(R.id.activity_backup_files_tv_category_apk_info).text =
                        "${getSelectedCountOfArrayFiles(filesAPK)}/${filesAPK.size} (${
                            Formatter.formatFileSize(this, sizeOfArrayFilesSelected(filesAPK))
                        })"

                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_apk_checkbox).setImageResource(
                        if (isSelectedCategoryAPK) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
                    )
                    findViewById<ImageView>(R.id.activity_backup_files_iv_category_apk_get_files).setOnClickListener {
                        val intent = Intent(this, ActivityListFiles::class.java)
                        intent.putExtra("isSelectMode", true)
                        inputArrayFilesWithSelectedMark(filesAPK)
                        selectedCategoryForSelectingFiles = CATEGORY_APK
                        arlForCategoriesOfFiles.launch(intent)
                    }
                }

                // Starts loading an interstitial ad, then opens the loading screen running
                // ActivityBackupFilesUploadSelectedFiles for this activity.
                findViewById<Button>(R.id.activity_backup_files_b_upload_to_cloud_storage).setOnClickListener {
                    UtilsAds.loadInterstitial(
                        this,
                        getString(R.string.admob_ad_unit_id_ia_backup_files)
                    )
                    activityLoadingLaunch(this, false, true, ActivityBackupFilesUploadSelectedFiles(this))
                }
                // Sums the selected counts of all six categories. For example, 2 images plus 1 APK
                // gives 3.
                val countSelectedFiles =
                    (getSelectedCountOfArrayFiles(filesArchives)
                            + getSelectedCountOfArrayFiles(filesAudio) + getSelectedCountOfArrayFiles(
                        filesVideo
                    )
                            + getSelectedCountOfArrayFiles(filesDocs) + getSelectedCountOfArrayFiles(
                        filesImages
                    )
                            + getSelectedCountOfArrayFiles(filesAPK))
                val countSizeFiles =
                    sizeOfArrayFilesSelected(filesArchives) + sizeOfArrayFilesSelected(filesAudio) +
                            sizeOfArrayFilesSelected(filesVideo) + sizeOfArrayFilesSelected(filesDocs) +
                            sizeOfArrayFilesSelected(filesImages) + sizeOfArrayFilesSelected(
                        filesAPK
                    )
                // The button shows two lines: the label, then the count and the formatted total
                // size, such as "3 - " followed by the size.
                findViewById<Button>(R.id.activity_backup_files_b_upload_to_cloud_storage).text =
                    "${getString(R.string.upload_files_to_cloud_storage)}${"\n"}$countSelectedFiles - ${
                        Formatter.formatFileSize(
                            this,
                            countSizeFiles
                        )
                    }"
            }

            SCREEN_LOCAL_FILES_COMPLETE -> {
                findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_choose_storage).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_local_files).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.activity_backup_files_ll_screen_local_files_complete).visibility =
                    View.VISIBLE

                // Sums the current on-disk lengths of the uploaded files. A file that no longer
                // exists adds 0, because File.length returns 0 for it.
                var fileSize = 0L
                for (file in utilsYandexDisk.filesUploaded) {
                    fileSize += file.file.length()
                }
                findViewById<Button>(R.id.activity_backup_files_b_delete_all).text =
                    "${getString(R.string.delete_all)} (${utilsYandexDisk.filesUploaded.size} - ${
                        Formatter.formatFileSize(
                            this,
                            fileSize
                        )
                    })"
                // Asks for confirmation, showing the count and size in the message. Confirming
                // runs DeleteAllAction under the loading screen. The dialog is shown only if the
                // activity is not finishing.
                findViewById<Button>(R.id.activity_backup_files_b_delete_all).setOnClickListener {
                    val builder = AlertDialog.Builder(this)
                        .setTitle(R.string.delete)
                        .setMessage("${utilsYandexDisk.filesUploaded.size} (${Formatter.formatFileSize(this, fileSize)})")
                        .setNegativeButton(android.R.string.cancel) { _, _ -> }
                        .setPositiveButton(R.string.delete_all) { _, _ ->
                            activityLoadingLaunch(this, false, false, DeleteAllAction(this))
                        }
                    val dialog = builder.create()
                    if (!isFinishing) dialog.show()
                }
                // Hands the uploaded list to ActivityListFiles with actionForOkButton set to 1. It
                // uses startActivity and finishes this activity, so no result comes back here.
                findViewById<Button>(R.id.activity_backup_files_b_delete_selectively).setOnClickListener {
                    val intent = Intent(this, ActivityListFiles::class.java)
                    intent.putExtra("isSelectMode", true)
                    intent.putExtra("actionForOkButton", 1)
                    inputArrayFilesWithSelectedMark(utilsYandexDisk.filesUploaded)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    // Sorts a file into a category by its extension, falling back to its MIME type; walks directories recursively
    fun scanFiles(file: File) {
        // Extension checks ignore case and run in order: APK, then archives, then documents, and
        // only then the MIME type. A file like "Backup.TAR.GZ" matches on its full suffix and goes
        // to archives.
        if (file.isFile) {
            if (file.name.endsWith(".apk", true)) {
                filesAPK.add(FileWithSelectMark(file, false))
            } else if (file.name.endsWith(".7z", true) || file.name.endsWith(
                    ".zip",
                    true
                ) ||
                file.name.endsWith(".tar.gz", true) || file.name.endsWith(".jar", true) ||
                file.name.endsWith(".rar", true)
            ) {
                filesArchives.add(FileWithSelectMark(file, false))
            } else if (file.name.endsWith(".txt", true) || file.name.endsWith(
                    ".rtf",
                    true
                ) ||
                file.name.endsWith(".doc", true) || file.name.endsWith(".docx", true) ||
                file.name.endsWith(".pdf", true) || file.name.endsWith(".html", true) ||
                file.name.endsWith(".odt", true) || file.name.endsWith(".fb2", true) ||
                file.name.endsWith(".epub", true) || file.name.endsWith(".mobi", true) ||
                file.name.endsWith(".djvu", true)
            ) {
                filesDocs.add(FileWithSelectMark(file, false))
            } else {
                // A file with no known MIME type is skipped. The type is matched by substring, so
                // "audio/mpeg" goes to audio, and a type containing none of the three words is
                // ignored.
                val mimeType = UtilsStorage.getMimeType(file) ?: return
                if (mimeType.contains("audio", true)) {
                    filesAudio.add(FileWithSelectMark(file, false))
                } else if (mimeType.contains("image", true)) {
                    filesImages.add(FileWithSelectMark(file, false))
                } else if (mimeType.contains("video", true)) {
                    filesVideo.add(FileWithSelectMark(file, false))
                }
            }
        } else if (file.isDirectory) {
            // listFiles returns null for a directory that cannot be read, and such a directory is
            // skipped. The recursion goes as deep as the directory tree.
            val files = file.listFiles() ?: return
            for (childFile in files) {
                scanFiles(childFile)
            }
        }
    }

    /**
     * The ad is released before the activity is torn down.
     */
    override fun onDestroy() {
        nativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Screen values 0 to 2 are stored in screen. Category codes 11 to 16 are only compared against
     * selectedCategoryForSelectingFiles, so they just need to be distinct from one another.
     */
    companion object {
        private const val SCREEN_CHOOSE_STORAGE = 0
        private const val SCREEN_LOCAL_FILES = 1
        private const val SCREEN_LOCAL_FILES_COMPLETE = 2

        private const val CATEGORY_IMAGES = 11
        private const val CATEGORY_AUDIO = 12
        private const val CATEGORY_VIDEOS = 13
        private const val CATEGORY_ARCHIVES = 14
        private const val CATEGORY_APK = 15
        private const val CATEGORY_DOCS = 16
    }
}
