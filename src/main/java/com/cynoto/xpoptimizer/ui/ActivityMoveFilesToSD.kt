/*
 * Lets the user pick files on internal storage by category and move them to the removable SD card,
 * with a native ad and an interstitial around the work. startScanning walks the internal storage
 * path on an IO coroutine and fills six lists of FileWithSelectMark, one per category.
 * updateScreen turns those lists into counts, sizes, checkboxes and listeners, and enables the
 * move button only when the removable card has room. Per-file selection is handed to
 * ActivityListFiles through its static input and output, and selectedCategoryForSelectingFiles
 * records which list the result belongs to. Moving copies each selected file to the SD card and
 * deletes the original only when the copy reports success, then rescans.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.FileWithSelectMark
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.google.android.gms.ads.nativead.NativeAd

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import np.StartupDisplay

class ActivityMoveFilesToSD : AppCompatActivity() {
    /**
     * Holds the native ad most recently delivered to the banner callback. The scan coroutine polls
     * it for non-null, and onDestroy and each replacement destroy it.
     */
    var na: NativeAd? = null

    /**
     * One list per category. startScanning and the picker result replace these lists wholesale,
     * while the category toggles change the isSelected flags of their entries in place.
     */
    var filesAPK: MutableList<FileWithSelectMark> = mutableListOf()
    var filesAudio: MutableList<FileWithSelectMark> = mutableListOf()
    var filesImages: MutableList<FileWithSelectMark> = mutableListOf()
    var filesVideo: MutableList<FileWithSelectMark> = mutableListOf()
    var filesDocs: MutableList<FileWithSelectMark> = mutableListOf()
    var filesArchives: MutableList<FileWithSelectMark> = mutableListOf()

    /**
     * Each flag is true when every file in its category is selected. updateScreen recomputes it on
     * each call, and the category row's tap inverts it.
     */
    private var isSelectedCategoryAPK: Boolean = false
    private var isSelectedCategoryAudio: Boolean = false
    private var isSelectedCategoryImages: Boolean = false
    private var isSelectedCategoryVideo: Boolean = false
    private var isSelectedCategoryDocs: Boolean = false
    private var isSelectedCategoryArchives: Boolean = false

    /**
     * Tags that tell the result handler which list to overwrite; they only need to differ from
     * each other and from the initial 0.
     */
    companion object {
        private const val CATEGORY_APK = 15
        private const val CATEGORY_AUDIO = 12
        private const val CATEGORY_IMAGES = 11
        private const val CATEGORY_VIDEOS = 13
        private const val CATEGORY_DOCS = 16
        private const val CATEGORY_ARCHIVES = 14
    }

    /**
     * Set just before the picker is launched and read when its result comes back. At 0 no branch
     * of the result handler matches, so no list is replaced.
     */
    private var selectedCategoryForSelectingFiles = 0

    //ActivityLauncher --->
    private val arlForCategoriesOfFiles =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult

            // The picker's output is copied into the list of the category that launched it. A
            // result other than RESULT_OK returns earlier and leaves every list and the screen
            // unchanged.
            when (selectedCategoryForSelectingFiles) {
                CATEGORY_IMAGES -> filesImages = ActivityListFiles.outputArrayFilesWithSelectMark()
                CATEGORY_AUDIO -> filesAudio = ActivityListFiles.outputArrayFilesWithSelectMark()
                CATEGORY_VIDEOS -> filesVideo = ActivityListFiles.outputArrayFilesWithSelectMark()
                CATEGORY_ARCHIVES -> filesArchives =
                    ActivityListFiles.outputArrayFilesWithSelectMark()

                CATEGORY_APK -> filesAPK = ActivityListFiles.outputArrayFilesWithSelectMark()
                CATEGORY_DOCS -> filesDocs = ActivityListFiles.outputArrayFilesWithSelectMark()
            }

            // Redraws counts, sizes and checkboxes from the list that was just replaced.
            updateScreen()
        }
    //ActivityLauncher <---

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupDisplay.show()

        super.onCreate(savedInstanceState)
        Utils.setContent(this, R.layout.activity_move_files_to_sd)

        //Ads --->
        val adUnitID =
            getString(R.string.admob_ad_unit_id_native_move_files_to_sd)
        val flAdContainer =
            findViewById<FrameLayout>(R.id.activity_move_files_to_sd_fl_container_native_banner)
        // The callback destroys the ad it held before storing the new one, so at most one native
        // ad is kept alive by this screen.
        UtilsAds.loadAdNativeBanner(this, adUnitID, flAdContainer, true, object : UtilsAds.CallbackForNativeAds() {
            override fun replace(newNativeAd: NativeAd) {
                na?.destroy()

                na = newNativeAd
            }
        })
        //Ads <---

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_back).setOnClickListener {
            onBackPressed()
        }

        // Scanning starts before the storage-access check below, so the loading screen and that
        // request are launched one after the other in onCreate.
        startScanning()

        // Moving writes through the SD card's storage-access grant, asked for here as the backup
        // screen does.
        if (UtilsStorage.SAF.isNeedPermissionSAF(this)) {
            ActivityRequestOrConfirm.launchRequestOrConfirmAction(this, 3, UtilsStorage.SAF.intent,
                { !UtilsStorage.SAF.isNeedPermissionSAF(this) }, ActivityBackupFilesNoAction)
        }
    }

    override fun onDestroy() {
        // Releases the native ad still held when the screen goes away.
        na?.destroy()
        super.onDestroy()
    }

    /**
     * Shows a loading screen, rebuilds all six lists from the internal storage path on an IO
     * coroutine, then refreshes the screen on the main thread. Calling it again after a move
     * throws away every earlier selection, because the lists are rebuilt with every entry
     * unselected.
     */
    fun startScanning() {
        ActivityLoading.activityLoadingLaunch(this, true, false) {
            ActivityLoading.activityLoadingUpdateProgress(
                progressMax = 0,
                progress = 0,
                showDelay = 0,
                textInformation = getString(R.string.scanning)
            )

            // The lists are reassigned on the IO thread before scanFiles appends to them, so
            // results from an earlier scan never mix with the new one.
            GlobalScope.launch(Dispatchers.IO) {
                filesAPK = mutableListOf()
                filesAudio = mutableListOf()
                filesImages = mutableListOf()
                filesVideo = mutableListOf()
                filesDocs = mutableListOf()
                filesArchives = mutableListOf()

                // When no internal storage path is returned, nothing is scanned and every category
                // shows 0/0.
                UtilsStorage.pathInternalSDCard(this@ActivityMoveFilesToSD)?.also { pathInternalSd ->
                    scanFiles(File(pathInternalSd))
                }

                // The timestamp is taken after scanning ends, so the five-second limit counts from
                // that moment and not from the screen's launch.
                val timeOfStarting = System.currentTimeMillis()

                // Wait up to 5 seconds for the native ad to load
                while (na == null && System.currentTimeMillis() < TimeUnit.SECONDS.toMillis(5) + timeOfStarting) { }

                // The loading screen is closed on the main thread, and updateScreen runs inside
                // its finish callback so the views are filled only after it closes.
                withContext(Dispatchers.Main) {
                    ActivityLoading.activityLoadingFinish {
                        updateScreen()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole screen from the six lists. Each call sets the listeners again, so they
     * always read the lists current at the time of the tap. Each category block counts its
     * selected files, sets its all-selected flag, binds the row toggle, writes the "selected/total
     * (size)" text, sets the checkbox icon and binds the picker button.
     */
    fun updateScreen() {
        //Images --->
        var countOfSelectedFiles = 0
        filesImages.forEach {
            if (it.isSelected) countOfSelectedFiles++
        }
        // An empty list gives 0 == 0, so a category with no files shows a checked box. With 3 of 5
        // files selected the flag is false.
        isSelectedCategoryImages = countOfSelectedFiles == filesImages.size

        // A tap inverts the flag and writes it into every file of the category. With 3 of 5
        // selected the flag is false, so a tap selects all 5, and a second tap clears all 5.
        findViewById<LinearLayout>(R.id.activity_move_files_to_sd_ll_category_images).setOnClickListener {
            isSelectedCategoryImages = !isSelectedCategoryImages

            filesImages.forEach {
                it.isSelected = isSelectedCategoryImages
            }

            updateScreen()
        }
        // Shows the selected count, the total and the formatted size of the selected files, for
        // example 2 of 7 files as "2/7" followed by their size in brackets.
        findViewById<TextView>(R.id.activity_move_files_to_sd_tv_category_images_info).text =
            "${ActivityListFiles.getSelectedCountOfArrayFiles(filesImages)}/${filesImages.size} (${
                Formatter.formatFileSize(
                    this@ActivityMoveFilesToSD,
                    ActivityListFiles.sizeOfArrayFilesSelected(filesImages)
                )
            })"

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_images_checkbox).setImageResource(
            if (isSelectedCategoryImages) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
        )

        // Hands the current list to ActivityListFiles in select mode. The result handler then
        // takes its output back into the same category.
        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_images_get_files).setOnClickListener {
            val intent = Intent(this, ActivityListFiles::class.java)
            intent.putExtra("isSelectMode", true)
            ActivityListFiles.inputArrayFilesWithSelectedMark(filesImages)

            // Must be set before launch, because the result callback reads it to choose the list
            // to overwrite.
            selectedCategoryForSelectingFiles = CATEGORY_IMAGES
            arlForCategoriesOfFiles.launch(intent)
        } //Images <---

        //Audio --->
        countOfSelectedFiles = 0
        filesAudio.forEach {
            if (it.isSelected) countOfSelectedFiles++
        }
        // Same steps as the images block, applied to the audio list.
        isSelectedCategoryAudio = countOfSelectedFiles == filesAudio.size

        findViewById<LinearLayout>(R.id.activity_move_files_to_sd_ll_category_audio).setOnClickListener {
            isSelectedCategoryAudio = !isSelectedCategoryAudio

            filesAudio.forEach {
                it.isSelected = isSelectedCategoryAudio
            }

            updateScreen()
        }
        findViewById<TextView>(R.id.activity_move_files_to_sd_tv_category_audio_info).text =
            "${ActivityListFiles.getSelectedCountOfArrayFiles(filesAudio)}/${filesAudio.size} (${
                Formatter.formatFileSize(
                    this@ActivityMoveFilesToSD,
                    ActivityListFiles.sizeOfArrayFilesSelected(filesAudio)
                )
            })"

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_audio_checkbox).setImageResource(
            if (isSelectedCategoryAudio) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
        )

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_audio_get_files).setOnClickListener {
            val intent = Intent(this, ActivityListFiles::class.java)
            intent.putExtra("isSelectMode", true)
            ActivityListFiles.inputArrayFilesWithSelectedMark(filesAudio)

            selectedCategoryForSelectingFiles = CATEGORY_AUDIO
            arlForCategoriesOfFiles.launch(intent)
        } //Audio <---

        //Video --->
        countOfSelectedFiles = 0
        filesVideo.forEach {
            if (it.isSelected) countOfSelectedFiles++
        }
        // Same steps as the images block, applied to the video list.
        isSelectedCategoryVideo = countOfSelectedFiles == filesVideo.size

        findViewById<LinearLayout>(R.id.activity_move_files_to_sd_ll_category_video).setOnClickListener {
            isSelectedCategoryVideo = !isSelectedCategoryVideo

            filesVideo.forEach {
                it.isSelected = isSelectedCategoryVideo
            }

            updateScreen()
        }
        findViewById<TextView>(R.id.activity_move_files_to_sd_tv_category_video_info).text =
            "${ActivityListFiles.getSelectedCountOfArrayFiles(filesVideo)}/${filesVideo.size} (${
                Formatter.formatFileSize(
                    this@ActivityMoveFilesToSD,
                    ActivityListFiles.sizeOfArrayFilesSelected(filesVideo)
                )
            })"

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_video_checkbox).setImageResource(
            if (isSelectedCategoryVideo) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
        )

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_video_get_files).setOnClickListener {
            val intent = Intent(this@ActivityMoveFilesToSD, ActivityListFiles::class.java)
            intent.putExtra("isSelectMode", true)
            ActivityListFiles.inputArrayFilesWithSelectedMark(filesVideo)

            selectedCategoryForSelectingFiles = CATEGORY_VIDEOS
            arlForCategoriesOfFiles.launch(intent)
        } //Video <---

        //Docs --->
        countOfSelectedFiles = 0
        filesDocs.forEach {
            if (it.isSelected) countOfSelectedFiles++
        }
        // Same steps as the images block, applied to the document list.
        isSelectedCategoryDocs = countOfSelectedFiles == filesDocs.size

        findViewById<LinearLayout>(R.id.activity_move_files_to_sd_ll_category_docs).setOnClickListener {
            isSelectedCategoryDocs = !isSelectedCategoryDocs

            filesDocs.forEach {
                it.isSelected = isSelectedCategoryDocs
            }

            updateScreen()
        }
        findViewById<TextView>(R.id.activity_move_files_to_sd_tv_category_docs_info).text =
            "${
                ActivityListFiles.getSelectedCountOfArrayFiles(filesDocs)
            }/${filesDocs.size} (${
                Formatter.formatFileSize(
                    this@ActivityMoveFilesToSD,
                    ActivityListFiles.sizeOfArrayFilesSelected(filesDocs)
                )
            })"

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_docs_checkbox).setImageResource(
            if (isSelectedCategoryDocs) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
        )

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_docs_get_files).setOnClickListener {
            val intent = Intent(this@ActivityMoveFilesToSD, ActivityListFiles::class.java)
            intent.putExtra("isSelectMode", true)
            ActivityListFiles.inputArrayFilesWithSelectedMark(filesDocs)

            selectedCategoryForSelectingFiles = CATEGORY_DOCS
            arlForCategoriesOfFiles.launch(intent)
        } //Docs <---

        //Archives --->
        countOfSelectedFiles = 0
        filesArchives.forEach {
            if (it.isSelected) countOfSelectedFiles++
        }
        // Same steps as the images block, applied to the archive list.
        isSelectedCategoryArchives =
            countOfSelectedFiles == filesArchives.size

        findViewById<LinearLayout>(R.id.activity_move_files_to_sd_ll_category_archives).setOnClickListener {
            isSelectedCategoryArchives = !isSelectedCategoryArchives

            filesArchives.forEach {
                it.isSelected = isSelectedCategoryArchives
            }

            updateScreen()
        }
        findViewById<TextView>(R.id.activity_move_files_to_sd_tv_category_archives_info).text =
            "${
                ActivityListFiles.getSelectedCountOfArrayFiles(filesArchives)
            }/${filesArchives.size} (${
                Formatter.formatFileSize(
                    this@ActivityMoveFilesToSD,
                    ActivityListFiles.sizeOfArrayFilesSelected(filesArchives)
                )
            })"

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_archives_checkbox).setImageResource(
            if (isSelectedCategoryArchives) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
        )

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_archives_get_files).setOnClickListener {
            val intent = Intent(this@ActivityMoveFilesToSD, ActivityListFiles::class.java)
            intent.putExtra("isSelectMode", true)
            ActivityListFiles.inputArrayFilesWithSelectedMark(filesArchives)

            selectedCategoryForSelectingFiles = CATEGORY_ARCHIVES
            arlForCategoriesOfFiles.launch(intent)
        } //Archives <---

        //APK --->
        countOfSelectedFiles = 0
        filesAPK.forEach {
            if (it.isSelected) countOfSelectedFiles++
        }
        // Same steps as the images block, applied to the APK list.
        isSelectedCategoryAPK = countOfSelectedFiles == filesAPK.size

        findViewById<LinearLayout>(R.id.activity_move_files_to_sd_ll_category_apk).setOnClickListener {
            isSelectedCategoryAPK = !isSelectedCategoryAPK

            filesAPK.forEach {
                it.isSelected = isSelectedCategoryAPK
            }

            updateScreen()
        }
        findViewById<TextView>(R.id.activity_move_files_to_sd_tv_category_apk_info).text =
            "${ActivityListFiles.getSelectedCountOfArrayFiles(filesAPK)}/${filesAPK.size} (${
                Formatter.formatFileSize(
                    this@ActivityMoveFilesToSD,
                    ActivityListFiles.sizeOfArrayFilesSelected(filesAPK)
                )
            })"

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_apk_checkbox).setImageResource(
            if (isSelectedCategoryAPK) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
        )

        findViewById<ImageView>(R.id.activity_move_files_to_sd_iv_category_apk_get_files).setOnClickListener {
            val intent = Intent(this@ActivityMoveFilesToSD, ActivityListFiles::class.java)
            intent.putExtra("isSelectMode", true)
            ActivityListFiles.inputArrayFilesWithSelectedMark(filesAPK)

            selectedCategoryForSelectingFiles = CATEGORY_APK
            arlForCategoriesOfFiles.launch(intent)
        } //APK <---

        //Move button --->
        findViewById<Button>(R.id.activity_move_files_to_sd_b_move).setOnClickListener {
            // Both counters are captured by the coroutine below. The total is the number of
            // selected files, and the moved count grows only when a copy succeeds.
            var maxFilesToMove = 0
            var movedFiles = 0 //Load interstitial --->

            val adUnitID =
                getString(R.string.admob_ad_unit_id_ia_move_files_to_sd)
            // The interstitial starts loading when the tap happens, so it can load while files are
            // being moved.
            UtilsAds.loadInterstitial(this@ActivityMoveFilesToSD, adUnitID) //Load interstitial <---

            ActivityLoading.activityLoadingLaunch(this, false, false) {
                GlobalScope.launch(Dispatchers.IO) { //Starting Moving --->
                    // The selected counts are summed on the main thread, and the coroutine waits
                    // for that before the first progress update. For example, 2 audio and 3 image
                    // files selected give 5.
                    withContext(Dispatchers.Main) {
                        //Max files --->
                        maxFilesToMove =
                            ActivityListFiles.getSelectedCountOfArrayFiles(filesAudio) +
                                    ActivityListFiles.getSelectedCountOfArrayFiles(filesVideo) +
                                    ActivityListFiles.getSelectedCountOfArrayFiles(filesImages) +
                                    ActivityListFiles.getSelectedCountOfArrayFiles(filesDocs) +
                                    ActivityListFiles.getSelectedCountOfArrayFiles(filesAPK) +
                                    ActivityListFiles.getSelectedCountOfArrayFiles(filesArchives) //Max files <---

                        movedFiles = 0
                    }

                    // Shows "0/total" before any file is moved.
                    publishProgress(maxFilesToMove, movedFiles)

                    //Start Moving
                    //Audio --->
                    filesAudio.forEach {
                        // Categories are moved in the order audio, images, video, docs, APK,
                        // archives. Files that are not selected are left where they are.
                        if (it.isSelected) {
                            if (UtilsStorage.SAF.copyFileToSDWithPath(
                                    this@ActivityMoveFilesToSD,
                                    it.file
                                )
                            ) {
                                // The original is deleted only after the copy reports success.
                                // When a copy fails, the file stays in place and is not counted,
                                // so the final count can be lower than the total, for example 4/5.
                                UtilsStorage.deleteFile(this@ActivityMoveFilesToSD, it.file)
                                movedFiles++
                                publishProgress(maxFilesToMove, movedFiles)
                            }
                        }
                    }

                    //Images --->
                    filesImages.forEach {
                        if (it.isSelected) {
                            if (UtilsStorage.SAF.copyFileToSDWithPath(
                                    this@ActivityMoveFilesToSD,
                                    it.file
                                )
                            ) {
                                UtilsStorage.deleteFile(this@ActivityMoveFilesToSD, it.file)
                                movedFiles++
                                publishProgress(maxFilesToMove, movedFiles)
                            }
                        }
                    } //Images <---

                    //Video --->
                    filesVideo.forEach {
                        if (it.isSelected) {
                            if (UtilsStorage.SAF.copyFileToSDWithPath(
                                    this@ActivityMoveFilesToSD,
                                    it.file
                                )
                            ) {
                                UtilsStorage.deleteFile(this@ActivityMoveFilesToSD, it.file)
                                movedFiles++
                                publishProgress(maxFilesToMove, movedFiles)
                            }
                        }
                    } //Video <---

                    //Docs --->
                    filesDocs.forEach {
                        if (it.isSelected) {
                            if (UtilsStorage.SAF.copyFileToSDWithPath(
                                    this@ActivityMoveFilesToSD,
                                    it.file
                                )
                            ) {
                                UtilsStorage.deleteFile(this@ActivityMoveFilesToSD, it.file)
                                movedFiles++
                                publishProgress(maxFilesToMove, movedFiles)
                            }
                        }
                    } //Docs <---

                    //APK --->
                    filesAPK.forEach {
                        if (it.isSelected) {
                            if (UtilsStorage.SAF.copyFileToSDWithPath(
                                    this@ActivityMoveFilesToSD,
                                    it.file
                                )
                            ) {
                                UtilsStorage.deleteFile(this@ActivityMoveFilesToSD, it.file)
                                movedFiles++
                                publishProgress(maxFilesToMove, movedFiles)
                            }
                        }
                    } //APK <---

                    //Archives --->
                    filesArchives.forEach {
                        if (it.isSelected) {
                            if (UtilsStorage.SAF.copyFileToSDWithPath(
                                    this@ActivityMoveFilesToSD,
                                    it.file
                                )
                            ) {
                                UtilsStorage.deleteFile(this@ActivityMoveFilesToSD, it.file)
                                movedFiles++
                                publishProgress(maxFilesToMove, movedFiles)
                            }
                        }
                    } //Archives <---

                    //Start showing interstitial
                    do {
                        // Loops for as long as UtilsAds reports the interstitial for this unit as
                        // still loading. It reads the unit ID again on each pass.
                        val adUnitID2 = getString(R.string.admob_ad_unit_id_ia_move_files_to_sd)
                    } while (UtilsAds.isLoadingInterstitial(adUnitID2))

                    withContext(Dispatchers.Main) {
                        ActivityLoading.activityLoadingFinish {
                            // The rescan runs from the finish callback, so moved files drop out of
                            // the lists and every selection starts over.
                            startScanning()

                            val adUnitID3 = getString(R.string.admob_ad_unit_id_ia_move_files_to_sd)
                            // The interstitial is shown after the rescan has been started.
                            UtilsAds.showInterstitial(this@ActivityMoveFilesToSD, adUnitID3)
                        }
                    }
                }
            }
        } //Move button <---

        //Move button color --->
        val sizeOfFiles =
            ActivityListFiles.sizeOfArrayFilesSelected(filesArchives) +
                    ActivityListFiles.sizeOfArrayFilesSelected(filesAudio) +
                    ActivityListFiles.sizeOfArrayFilesSelected(filesVideo) +
                    ActivityListFiles.sizeOfArrayFilesSelected(filesDocs) +
                    ActivityListFiles.sizeOfArrayFilesSelected(filesImages) +
                    ActivityListFiles.sizeOfArrayFilesSelected(filesAPK)
        // Starts in the disabled color. The branches below choose between it and the enabled color
        // and set the button's enabled state to match.
        var colorOfButton = "#cc0000"

        // The removable card must have strictly more free bytes than the selected total. If the
        // path is null, the button is disabled.
        UtilsStorage.pathRemovingSDCard(this@ActivityMoveFilesToSD)?.also { pathToRemovingSD ->
            if (File(pathToRemovingSD).freeSpace > sizeOfFiles) {
                findViewById<Button>(R.id.activity_move_files_to_sd_b_move).isEnabled = true
                colorOfButton = "#669900"
            } else {
                findViewById<Button>(R.id.activity_move_files_to_sd_b_move).isEnabled = false
                colorOfButton = "#cc0000"
            }
        } ?: run {
            // No removable card path was returned, so moving stays disabled whatever is selected.
            findViewById<Button>(R.id.activity_move_files_to_sd_b_move).isEnabled = false
            colorOfButton = "#cc0000"
        }

        // The line break puts the selected size on a second line of the button, colored by the
        // state chosen above.
        val stringOfButton =
            "${getString(R.string.move_files_to_sd)}<br><font color=\"$colorOfButton\">${
                Formatter.formatFileSize(
                    this,
                    sizeOfFiles
                )
            }</font>"
        // On API N and later, the two-argument fromHtml is used with legacy mode. Older versions
        // fall back to the single-argument form.
        findViewById<Button>(R.id.activity_move_files_to_sd_b_move).text =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                android.text.Html.fromHtml(stringOfButton, android.text.Html.FROM_HTML_MODE_LEGACY)
            else android.text.Html.fromHtml(stringOfButton)
        //Move button color <---
    }

    /**
     * Switches to the main thread for each update so the loading screen can be changed from the IO
     * coroutine. The text reads "moved/total", for example "3/10".
     */
    private suspend fun publishProgress(maxFilesToMove: Int, movedFiles: Int) {
        withContext(Dispatchers.Main) {
            ActivityLoading.activityLoadingUpdateProgress(
                progressMax = maxFilesToMove,
                progress = movedFiles,
                showDelay = 100,
                textInformation = "$movedFiles/$maxFilesToMove"
            )
        }
    }

    /**
     * Walks a directory tree depth-first and adds each regular file to at most one category. The
     * extension checks ignore case and run in the order APK, archive, document; for example
     * "Report.PDF" goes to documents and "backup.TAR.GZ" goes to archives. Any other file is
     * sorted by its MIME type.
     */
    fun scanFiles(file: File) {
        if (file.isFile) {
            when {
                file.name.endsWith(".apk", true) -> {
                    filesAPK.add(FileWithSelectMark(file, false))
                }

                file.name.endsWith(".7z", true) ||
                        file.name.endsWith(".zip", true) ||
                        file.name.endsWith(".tar.gz", true) ||
                        file.name.endsWith(".jar", true) ||
                        file.name.endsWith(".rar", true) -> {
                    filesArchives.add(FileWithSelectMark(file, false))
                }

                file.name.endsWith(".txt", true) ||
                        file.name.endsWith(".rtf", true) ||
                        file.name.endsWith(".doc", true) ||
                        file.name.endsWith(".docx", true) ||
                        file.name.endsWith(".pdf", true) ||
                        file.name.endsWith(".html", true) ||
                        file.name.endsWith(".odt", true) ||
                        file.name.endsWith(".fb2", true) ||
                        file.name.endsWith(".epub", true) ||
                        file.name.endsWith(".mobi", true) ||
                        file.name.endsWith(".djvu", true) -> {
                    filesDocs.add(FileWithSelectMark(file, false))
                }

                else -> {
                    // A null MIME type, or one that contains none of the three words, leaves the
                    // file out of every list.
                    UtilsStorage.getMimeType(file)?.also { mime ->
                        when {
                            // The checks are substring matches in the order audio, image, video.
                            // The first match decides the category.
                            mime.contains("audio", true) ->
                                filesAudio.add(FileWithSelectMark(file, false))
                            mime.contains("image", true) ->
                                filesImages.add(FileWithSelectMark(file, false))
                            mime.contains("video", true) ->
                                filesVideo.add(FileWithSelectMark(file, false))
                        }
                    }
                }
            }
        } else if (file.isDirectory) {
            // A null listing skips the directory's contents. Entries that are neither files nor
            // directories are ignored.
            file.listFiles()?.forEach {
                scanFiles(it)
            }
        }
    }
}
