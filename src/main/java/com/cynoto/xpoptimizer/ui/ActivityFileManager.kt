/*
 * Scans device storage for APK, archive, document, audio, image and video files and shows them as
 * categorised pages, one per storage location, with used-space gauges for internal memory and the
 * removable SD card. scanning() creates three fresh FragmentPageCategories pages, and scanFiles()
 * walks the file tree on an IO coroutine, adding each matched file to the All page and to the page
 * for its memory type. updateScreen() then attaches a new AdapterPages so the pages are built from
 * the filled lists. Opening a category's folder list builds albums grouped by parent folder in
 * AdapterAlbums. When ActivityListFiles reports a rename or deletion, the whole scan runs again.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityFileManagerBinding
import com.cynoto.xpoptimizer.databinding.ActivityFileManagerFragmentCategoriesBinding
import com.cynoto.xpoptimizer.databinding.ItemAlbumBinding
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayoutMediator
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns the scan results through its three page fields, which scanFiles fills and AdapterPages
 * hands to the ViewPager2, so those fields must be assigned before a scan starts and must not be
 * replaced between the scan and updateScreen().
 */
class ActivityFileManager : AppCompatActivity() {
    lateinit var binding: ActivityFileManagerBinding
    /**
     * Receives the result of ActivityListFiles, which every category icon and album row launches
     * through this launcher; only a result intent carrying isRenamedOrDeletedSomeFile = true
     * triggers a rescan, so a cancelled screen or a missing extra leaves the current lists as they
     * are.
     */
    private val arlForActivityListFiles =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { rc ->
            if (rc.data?.getBooleanExtra("isRenamedOrDeletedSomeFile", false) == true) {
                // Rescanning replaces all three page objects, so any lists built before this point
                // are dropped rather than patched.
                scanning()
            }
        }
    /**
     * Collects every matched file regardless of memory type; scanFiles adds to this page before it
     * checks typeMemory.
     */
    private lateinit var fragmentPageAll: FragmentPageCategories
    /**
     * Receives only files scanned with TYPE_MEMORY_INTERNAL.
     */
    private lateinit var fragmentPageInternalMemory: FragmentPageCategories
    /**
     * Receives only files scanned with TYPE_MEMORY_SD_CARD; it is still created when no SD card
     * exists, but AdapterPages then never shows it.
     */
    private lateinit var fragmentPageSDCard: FragmentPageCategories
    /**
     * Held as public fields so the loaded ads can be released in onDestroy: the AdMob ad is
     * destroyed and any Yandex load still running is cancelled.
     */
    var naAdMob: NativeAd? = null
    var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    var nalYandex: NativeAdLoader? = null
    /**
     * GlobalScope is not bound to the activity's lifecycle, so this handle is the only way to stop
     * a scan, and onDestroy cancels it.
     */
    private var jobScan: Job? = null
    /**
     * Kept so that a later updateScreen() can detach the previous mediator before attaching a new
     * one to the same TabLayout and ViewPager2.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Sets the static activity reference before scanning, since every page and album adapter reads
     * it to inflate views, resolve strings and launch ActivityListFiles.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFileManagerBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // Must run before any FragmentPageCategories view or AdapterAlbums is created, because
        // their lateinit companion field would otherwise throw when read.
        FragmentPageCategories.activityFileManager = this

        // With state saving off, ViewPager2 does not restore fragments from a saved bundle, and
        // the pages always come from the fields that the latest scan filled.
        binding.vp2.isSaveEnabled = false


        // Starts the first scan; the page content stays empty until the scan has filled the lists
        // and updateScreen() has attached the adapter.
        scanning()

        binding.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Releases the ads, stops any scan still running and detaches the pager adapter before the
     * activity itself is torn down.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        jobScan?.cancel()
        // Clearing the adapter lets the FragmentStateAdapter stop holding the page fragments once
        // the activity goes away.
        binding.vp2.adapter = null
        super.onDestroy()
    }

    /**
     * Refreshes the storage gauges and rebuilds the pager and tabs from the current page fields;
     * it is meant to run after a scan has filled those fields, and it can run again after each
     * rescan.
     */
    fun updateScreen() {
        val pathInternal = UtilsStorage.pathInternalSDCard(this)
        // A null path means no internal storage location was found, so its whole gauge block is
        // hidden instead of showing a zero.
        if (pathInternal == null) {
            binding.flInternalMemory.visibility = View.GONE
        } else {
            binding.flInternalMemory.visibility = View.VISIBLE
            val file = File(pathInternal)
            binding.cpbInternalMemory.max = 100
            // Used space is total minus free, taken as a whole percent, for example 64 GB total
            // and 16 GB free gives (64 − 16) / 64 × 100 = 75; the fraction is truncated by
            // toInt(), and a total of 0 gives NaN, which toInt() turns into 0.
            val percent = (((file.totalSpace.toDouble() - file.freeSpace) / file.totalSpace) * 100).toInt()
            // Usage under 1% truncates to 0, so the gauge is set straight to 1 instead of being
            // animated to an empty ring.
            if (percent == 0) {
                binding.cpbInternalMemory.progress = 1f
            } else {
                binding.cpbInternalMemory.setProgressWithAnimation(percent)
            }
            binding.tvInternalMemory.text =
                "${Formatter.formatFileSize(this, file.totalSpace - file.freeSpace)}/${
                    Formatter.formatFileSize(this, file.totalSpace)
                } ${getString(R.string.used)}"
        }
        // Runs the same gauge logic for the removable card; a null path hides its block, and
        // AdapterPages then also drops to a single page.
        val pathSd = UtilsStorage.pathRemovingSDCard(this)
        if (pathSd == null) {
            binding.flSdCard.visibility = View.GONE
        } else {
            binding.flSdCard.visibility = View.VISIBLE
            val fileSd = File(pathSd)

            // Converts to Double only after subtracting the longs, which for the same inputs gives
            // the same result as the internal-memory line, for example 32 GB total and 8 GB free
            // gives 75.
            val percent =
                (((fileSd.totalSpace - fileSd.freeSpace).toDouble() / fileSd.totalSpace) * 100).toInt()
            if (percent == 0) {
                binding.cpbSdCard.progress = 1f
            } else {
                binding.cpbSdCard.setProgressWithAnimation(percent)
            }
            binding.tvSdCard.text =
                "${Formatter.formatFileSize(this, fileSd.totalSpace - fileSd.freeSpace)}/${
                    Formatter.formatFileSize(this, fileSd.totalSpace)
                } ${getString(R.string.used)}"

        }
        // Three is the largest page count AdapterPages reports, so every page stays alive and its
        // category views are not rebuilt while the user swipes.
        binding.vp2.offscreenPageLimit = 3
        // Only the settled page, at position 0, is shown at full size and opacity; a page partly
        // swiped in or out is drawn at 90% scale and alpha, with no smooth change between the two.
        binding.vp2.setPageTransformer { page, position ->
            if (position == 0f) {
                page.scaleX = 1f
                page.scaleY = 1f
                page.alpha = 1f
            } else {
                page.scaleX = 0.9f
                page.scaleY = 0.9f
                page.alpha = 0.9f
            }
        }
        // A new adapter each call means the ViewPager2 asks createFragment again and picks up the
        // page objects made by the latest scanning().
        binding.vp2.adapter = AdapterPages(this)

        // Without detaching first, the old mediator would stay attached to the same TabLayout and
        // ViewPager2 alongside the new one.
        tabLayoutMediator?.detach()
        // Tab labels follow AdapterPages positions, so with no SD card only position 0 exists and
        // only the "all" tab is created.
        tabLayoutMediator = TabLayoutMediator(binding.tl, binding.vp2) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.all)
                1 -> tab.text = getString(R.string.internal_memory)
                2 -> tab.text = getString(R.string.sd_card)
            }
        }.also { it.attach() }

    }

    /**
     * New page objects are created before the scan so scanFiles always adds to empty lists; the
     * loading screen then starts the IO job, and the job's handle is kept for cancellation.
     */
    private fun scanning() {
        fragmentPageAll = FragmentPageCategories()
        fragmentPageInternalMemory = FragmentPageCategories()
        fragmentPageSDCard = FragmentPageCategories()
        // The loading screen starts at progress 0 with the scanning message before the job is
        // launched, so it shows something even before the first file is found.
        ActivityLoading.activityLoading(this, getString(R.string.file_manager), false) { listener ->
            listener.onUpdateProgress(0, getString(R.string.scanning))
            jobScan = GlobalScope.launch(Dispatchers.IO) {
                // Scans internal memory, then the removable SD card, skipping their Android/data
                // folders. Progress goes to the main thread; once the ads are loaded, the loading
                // screen closes and updateScreen() runs (ActivityFileManagerScan.kt).
                scanStorage(this@ActivityFileManager, listener)
            }
        }
    }

    /**
     * The two memory types are only compared inside scanFiles; any other typeMemory value adds a
     * file to the All page alone.
     */
    companion object {
        private const val TYPE_MEMORY_INTERNAL = 12
        private const val TYPE_MEMORY_SD_CARD = 13
    }

    /**
     * Walks the tree depth-first and sorts each file into one category. Extensions are checked
     * first: APK, then archives, then documents. Only when none of them matches is the MIME type
     * asked, for audio, image and then video. Each matched file goes to the All page plus the page
     * for typeMemory, and callback gets its absolute path just before it is added. A file that
     * matches nothing is skipped silently.
     */
    suspend fun scanFiles(
        file: File,
        typeMemory: Int,
        androidDataPath: String,
        callback: suspend (message: String) -> Unit
    ) {
        // A path that is neither a file nor a directory, such as one that no longer exists, falls
        // through both branches and adds nothing.
        if (file.isFile) {
            // All extension checks ignore case, so "App.APK" and "notes.PDF" are matched the same
            // way as lower-case names.
            if (file.name.endsWith(".apk", true)) {
                callback(file.absolutePath)
                fragmentPageAll.filesAPK.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                when (typeMemory) {
                    TYPE_MEMORY_INTERNAL -> {
                        fragmentPageInternalMemory.filesAPK.add(
                            ActivityListFiles.Companion.FileWithSelectMark(
                                file, false
                            )
                        )
                    }

                    TYPE_MEMORY_SD_CARD -> {
                        fragmentPageSDCard.filesAPK.add(
                            ActivityListFiles.Companion.FileWithSelectMark(
                                file, false
                            )
                        )
                    }
                }
            } else if (file.name.endsWith(".7z", true) ||
                file.name.endsWith(".zip", true) ||
                file.name.endsWith(".tar.gz", true) ||
                file.name.endsWith(".jar", true) ||
                file.name.endsWith(".rar", true)
            ) {
                // A name such as "backup.tar.gz" reaches this branch through its ".tar.gz" ending,
                // and a plain ".gz" file does not match any check here.
                callback(file.absolutePath)
                fragmentPageAll.filesArchives.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                when (typeMemory) {
                    TYPE_MEMORY_INTERNAL -> {
                        fragmentPageInternalMemory.filesArchives.add(
                            ActivityListFiles.Companion.FileWithSelectMark(
                                file, false
                            )
                        )
                    }

                    TYPE_MEMORY_SD_CARD -> {
                        fragmentPageSDCard.filesArchives.add(
                            ActivityListFiles.Companion.FileWithSelectMark(
                                file, false
                            )
                        )
                    }
                }
            } else if (file.name.endsWith(".txt", true) ||
                file.name.endsWith(".rtf", true) ||
                file.name.endsWith(".doc", true) ||
                file.name.endsWith(".docx", true) ||
                file.name.endsWith(".pdf", true) ||
                file.name.endsWith(".html", true) ||
                file.name.endsWith(".odt", true) ||
                file.name.endsWith(".fb2", true) ||
                file.name.endsWith(".epub", true) ||
                file.name.endsWith(".mobi", true) ||
                file.name.endsWith(".djvu", true) ||
                file.name.endsWith(".xls", true) ||
                file.name.endsWith(".xlsx", true) ||
                file.name.endsWith(".ppt", true) ||
                file.name.endsWith(".pptx", true)
            ) {
                // Because documents are matched by extension before the MIME lookup, a ".pdf" or
                // ".html" file lands here even if its MIME type would also match a later check.
                callback(file.absolutePath)
                fragmentPageAll.filesDocs.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                when (typeMemory) {
                    TYPE_MEMORY_INTERNAL -> {
                        fragmentPageInternalMemory.filesDocs.add(
                            ActivityListFiles.Companion.FileWithSelectMark(
                                file, false
                            )
                        )
                    }

                    TYPE_MEMORY_SD_CARD -> {
                        fragmentPageSDCard.filesDocs.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                    }
                }
            } else {
                // A null MIME type adds nothing; otherwise the first of audio, image and video
                // found as a substring, ignoring case, decides the category, so a type containing
                // both "audio" and "video" counts as audio.
                val mimeType = UtilsStorage.getMimeType(file)
                if (mimeType != null) {
                    if (mimeType.contains("audio", true)) {
                        callback(file.absolutePath)
                        fragmentPageAll.filesAudio.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                        when (typeMemory) {
                            TYPE_MEMORY_INTERNAL -> {
                                fragmentPageInternalMemory.filesAudio.add(
                                    ActivityListFiles.Companion.FileWithSelectMark(
                                        file, false
                                    )
                                )
                            }

                            TYPE_MEMORY_SD_CARD -> {
                                fragmentPageSDCard.filesAudio.add(
                                    ActivityListFiles.Companion.FileWithSelectMark(
                                        file, false
                                    )
                                )
                            }
                        }
                    } else if (mimeType.contains("image", true)) {
                        callback(file.absolutePath)
                        fragmentPageAll.filesImages.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                        when (typeMemory) {
                            TYPE_MEMORY_INTERNAL -> {
                                fragmentPageInternalMemory.filesImages.add(
                                    ActivityListFiles.Companion.FileWithSelectMark(
                                        file, false
                                    )
                                )
                            }

                            TYPE_MEMORY_SD_CARD -> {
                                fragmentPageSDCard.filesImages.add(
                                    ActivityListFiles.Companion.FileWithSelectMark(
                                        file, false
                                    )
                                )
                            }
                        }
                    } else if (mimeType.contains("video", true)) {
                        callback(file.absolutePath)
                        fragmentPageAll.filesVideo.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                        when (typeMemory) {
                            TYPE_MEMORY_INTERNAL -> {
                                fragmentPageInternalMemory.filesVideo.add(
                                    ActivityListFiles.Companion.FileWithSelectMark(
                                        file, false
                                    )
                                )
                            }

                            TYPE_MEMORY_SD_CARD -> {
                                fragmentPageSDCard.filesVideo.add(
                                    ActivityListFiles.Companion.FileWithSelectMark(
                                        file, false
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } else if (file.isDirectory) {
            // listFiles() returns null for a directory that cannot be read, and the safe call then
            // skips it instead of failing the whole scan.
            file.listFiles()?.let {
                it.forEach {
                    // The test is a substring match on the full path, so a child is skipped, along
                    // with everything under it, whenever its path contains androidDataPath
                    // anywhere.
                    if (!it.absolutePath.contains(androidDataPath)) {
                        scanFiles(it, typeMemory, androidDataPath, callback)
                    }
                }
            }
        }
    }

    /**
     * One category page holding six file lists. The activity fills them before the page's view is
     * created, and onViewCreated turns each list into a row with a count and total size, a toggle
     * that reveals a folder-album list, and an icon that opens the list in ActivityListFiles.
     */
    class FragmentPageCategories : Fragment() {
        companion object {
            /**
             * Static handle to the current activity, set in onCreate, which the pages and
             * AdapterAlbums use instead of their own host or context.
             */
            lateinit var activityFileManager: ActivityFileManager
        }

        private lateinit var bindingFragment: ActivityFileManagerFragmentCategoriesBinding

        /**
         * Wrapped lists lock on each single call, because the scan coroutine adds to them on an IO
         * thread while the main thread later reads them.
         */
        var filesAPK = Collections.synchronizedList(mutableListOf<ActivityListFiles.Companion.FileWithSelectMark>())
        var filesAudio = Collections.synchronizedList(mutableListOf<ActivityListFiles.Companion.FileWithSelectMark>())
        var filesImages = Collections.synchronizedList(mutableListOf<ActivityListFiles.Companion.FileWithSelectMark>())
        var filesVideo = Collections.synchronizedList(mutableListOf<ActivityListFiles.Companion.FileWithSelectMark>())
        var filesDocs = Collections.synchronizedList(mutableListOf<ActivityListFiles.Companion.FileWithSelectMark>())
        var filesArchives = Collections.synchronizedList(mutableListOf<ActivityListFiles.Companion.FileWithSelectMark>())

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            // Inflating from the activity's context makes the RecyclerViews in this layout, and
            // the album rows inflated from them, carry that activity as their context, which the
            // album row click depends on.
            bindingFragment = ActivityFileManagerFragmentCategoriesBinding.inflate(
                LayoutInflater.from(activityFileManager), container, false
            )
            return bindingFragment.root
        }

        /**
         * Handles the six categories the same way: an empty list dims its row to half opacity and
         * disables both the row and its icon, while a non-empty list gets full opacity and click
         * handlers. Each album list then starts hidden, and the info line is filled with the count
         * and total size.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            if (filesAPK.isEmpty()) {
                bindingFragment.llCategoryApk.alpha = 0.5f
                bindingFragment.llCategoryApk.isEnabled = false
                bindingFragment.ivCategoryApk.isEnabled = false

            } else {
                bindingFragment.llCategoryApk.alpha = 1f
                bindingFragment.llCategoryApk.isEnabled = true
                bindingFragment.ivCategoryApk.isEnabled = true

                // Every time the list is opened a new AdapterAlbums is attached, so the folder
                // albums are regrouped from the current contents of the list in the background.
                bindingFragment.llCategoryApk.setOnClickListener {
                    if (bindingFragment.rvCategoryApk.isVisible) {
                        bindingFragment.rvCategoryApk.isVisible = false
                    } else {
                        bindingFragment.rvCategoryApk.isVisible = true
                        bindingFragment.rvCategoryApk.adapter = AdapterAlbums(filesAPK)
                    }
                }
                // The list is handed to ActivityListFiles through a static call before launch, and
                // the launcher in the activity receives the result, so a rename or deletion there
                // rescans everything.
                bindingFragment.ivCategoryApk.setOnClickListener {
                    val i = Intent(activityFileManager, ActivityListFiles::class.java)
                    ActivityListFiles.inputArrayFilesWithSelectedMark(filesAPK)
                    activityFileManager.arlForActivityListFiles.launch(i)
                }
            }
            // Hidden on every view creation, so a recreated page always starts with its album list
            // collapsed, whatever it showed before.
            bindingFragment.rvCategoryApk.isVisible = false
            // The lambda receives the total byte count of the list, and the label reads like "APK
            // (3 - 12 MB)", the count coming from the list size and the size from Formatter.
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(filesAPK) {
                bindingFragment.tvCategoryApkInfo.text =
                    "${activityFileManager.getString(R.string.apk)} (${filesAPK.size} - ${
                        Formatter.formatFileSize(activityFileManager, it)
                    })"
            }
            // The same pattern as the APK row, applied to the audio list.
            if (filesAudio.isEmpty()) {
                bindingFragment.llCategoryAudio.alpha = 0.5f
                bindingFragment.llCategoryAudio.isEnabled = false
                bindingFragment.ivCategoryAudio.isEnabled = false

            } else {
                bindingFragment.llCategoryAudio.alpha = 1f
                bindingFragment.llCategoryAudio.isEnabled = true
                bindingFragment.ivCategoryAudio.isEnabled = true

                bindingFragment.llCategoryAudio.setOnClickListener {
                    if (bindingFragment.rvCategoryAudio.isVisible) {
                        bindingFragment.rvCategoryAudio.isVisible = false
                    } else {
                        bindingFragment.rvCategoryAudio.isVisible = true
                        bindingFragment.rvCategoryAudio.adapter = AdapterAlbums(filesAudio)
                    }
                }
                bindingFragment.ivCategoryAudio.setOnClickListener {
                    val i = Intent(activityFileManager, ActivityListFiles::class.java)
                    ActivityListFiles.inputArrayFilesWithSelectedMark(filesAudio)
                    activityFileManager.arlForActivityListFiles.launch(i)
                }
            }
            bindingFragment.rvCategoryAudio.isVisible = false
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(filesAudio) {
                bindingFragment.tvCategoryAudioInfo.text =
                    "${activityFileManager.getString(R.string.audio)} (${filesAudio.size} - ${
                        Formatter.formatFileSize(activityFileManager, it)
                    })"
            }
            // The same pattern, applied to the images list.
            if (filesImages.isEmpty()) {
                bindingFragment.llCategoryImages.alpha = 0.5f
                bindingFragment.llCategoryImages.isEnabled = false
                bindingFragment.ivCategoryImages.isEnabled = false

            } else {
                bindingFragment.llCategoryImages.alpha = 1f
                bindingFragment.llCategoryImages.isEnabled = true
                bindingFragment.ivCategoryImages.isEnabled = true

                bindingFragment.llCategoryImages.setOnClickListener {
                    if (bindingFragment.rvCategoryImages.isVisible) {
                        bindingFragment.rvCategoryImages.isVisible = false
                    } else {
                        bindingFragment.rvCategoryImages.isVisible = true
                        bindingFragment.rvCategoryImages.adapter = AdapterAlbums(filesImages)
                    }
                }
                bindingFragment.ivCategoryImages.setOnClickListener {
                    val i = Intent(activityFileManager, ActivityListFiles::class.java)
                    ActivityListFiles.inputArrayFilesWithSelectedMark(filesImages)
                    activityFileManager.arlForActivityListFiles.launch(i)
                }
            }
            bindingFragment.rvCategoryImages.isVisible = false
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(filesImages) {
                bindingFragment.tvCategoryImagesInfo.text =
                    "${activityFileManager.getString(R.string.images)} (${filesImages.size} - ${
                        Formatter.formatFileSize(activityFileManager, it)
                    })"
            }
            // The same pattern, applied to the video list.
            if (filesVideo.isEmpty()) {
                bindingFragment.llCategoryVideo.alpha = 0.5f
                bindingFragment.llCategoryVideo.isEnabled = false
                bindingFragment.ivCategoryVideo.isEnabled = false

            } else {
                bindingFragment.llCategoryVideo.alpha = 1f
                bindingFragment.llCategoryVideo.isEnabled = true
                bindingFragment.ivCategoryVideo.isEnabled = true

                bindingFragment.llCategoryVideo.setOnClickListener {
                    if (bindingFragment.rvCategoryVideo.isVisible) {
                        bindingFragment.rvCategoryVideo.isVisible = false
                    } else {
                        bindingFragment.rvCategoryVideo.isVisible = true
                        bindingFragment.rvCategoryVideo.adapter = AdapterAlbums(filesVideo)
                    }
                }
                bindingFragment.ivCategoryVideo.setOnClickListener {
                    val i = Intent(activityFileManager, ActivityListFiles::class.java)
                    ActivityListFiles.inputArrayFilesWithSelectedMark(filesVideo)
                    activityFileManager.arlForActivityListFiles.launch(i)
                }
            }
            bindingFragment.rvCategoryVideo.isVisible = false
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(filesVideo) {
                bindingFragment.tvCategoryVideoInfo.text =
                    "${activityFileManager.getString(R.string.video)} (${filesVideo.size} - ${
                        Formatter.formatFileSize(activityFileManager, it)
                    })"
            }
            // The same pattern, applied to the documents list.
            if (filesDocs.isEmpty()) {
                bindingFragment.llCategoryDocs.alpha = 0.5f
                bindingFragment.llCategoryDocs.isEnabled = false
                bindingFragment.ivCategoryDocs.isEnabled = false

            } else {
                bindingFragment.llCategoryDocs.alpha = 1f
                bindingFragment.llCategoryDocs.isEnabled = true
                bindingFragment.ivCategoryDocs.isEnabled = true

                bindingFragment.llCategoryDocs.setOnClickListener {
                    if (bindingFragment.rvCategoryDocs.isVisible) {
                        bindingFragment.rvCategoryDocs.isVisible = false
                    } else {
                        bindingFragment.rvCategoryDocs.isVisible = true
                        bindingFragment.rvCategoryDocs.adapter = AdapterAlbums(filesDocs)
                    }
                }
                bindingFragment.ivCategoryDocs.setOnClickListener {
                    val i = Intent(activityFileManager, ActivityListFiles::class.java)
                    ActivityListFiles.inputArrayFilesWithSelectedMark(filesDocs)
                    activityFileManager.arlForActivityListFiles.launch(i)
                }
            }
            bindingFragment.rvCategoryDocs.isVisible = false
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(filesDocs) {
                bindingFragment.tvCategoryDocsInfo.text =
                    "${activityFileManager.getString(R.string.docs)} (${filesDocs.size} - ${
                        Formatter.formatFileSize(activityFileManager, it)
                    })"
            }
            // The same pattern, applied to the archives list.
            if (filesArchives.isEmpty()) {
                bindingFragment.llCategoryArchives.alpha = 0.5f
                bindingFragment.llCategoryArchives.isEnabled = false
                bindingFragment.ivCategoryArchives.isEnabled = false

            } else {
                bindingFragment.llCategoryArchives.alpha = 1f
                bindingFragment.llCategoryArchives.isEnabled = true
                bindingFragment.ivCategoryArchives.isEnabled = true

                bindingFragment.llCategoryArchives.setOnClickListener {
                    if (bindingFragment.rvCategoryArchives.isVisible) {
                        bindingFragment.rvCategoryArchives.isVisible = false
                    } else {
                        bindingFragment.rvCategoryArchives.isVisible = true
                        bindingFragment.rvCategoryArchives.adapter = AdapterAlbums(filesArchives)
                    }
                }
                bindingFragment.ivCategoryArchives.setOnClickListener {
                    val i = Intent(activityFileManager, ActivityListFiles::class.java)
                    ActivityListFiles.inputArrayFilesWithSelectedMark(filesArchives)
                    activityFileManager.arlForActivityListFiles.launch(i)
                }
            }
            bindingFragment.rvCategoryArchives.isVisible = false
            ActivityListFiles.sizeOfArrayFilesWithSelectMark(filesArchives) {
                bindingFragment.tvCategoryArchivesInfo.text =
                    "${activityFileManager.getString(R.string.archives)} (${filesArchives.size} - ${
                        Formatter.formatFileSize(activityFileManager, it)
                    })"
            }
        }
    }

    /**
     * Serves the page objects that scanning() created. It reports three pages when a removable
     * card path exists and one otherwise, so without a card only the All page is shown.
     */
    private inner class AdapterPages(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        /**
         * The card path is looked up again on every call rather than cached, so the page count
         * follows what UtilsStorage reports at that moment.
         */
        override fun getItemCount(): Int =
            if (UtilsStorage.pathRemovingSDCard(this@ActivityFileManager) != null) 3 else 1

        /**
         * Any position from 2 up maps to the SD card page; with a count of 1 only position 0 is
         * ever asked for.
         */
        override fun createFragment(position: Int): Fragment =
            when (position) {
                0 -> fragmentPageAll
                1 -> fragmentPageInternalMemory
                else -> fragmentPageSDCard
            }

    }

    /**
     * Shows one "all" album plus one album for each parent folder of the given files. The grouping
     * runs on an IO coroutine started in init, and the rows appear only once the results are
     * posted to the main thread, so the adapter reports no items until then.
     */
    class AdapterAlbums(private val files: MutableList<ActivityListFiles.Companion.FileWithSelectMark>) :
        RVAdapter<AdapterAlbums.ViewHolder>() {

        /**
         * Filled once, on the main thread, from the list built in the background, so bind never
         * reads a list that is still being built.
         */
        private val albums = mutableListOf<Album>()

        init {
            GlobalScope.launch(Dispatchers.IO) {
                val newAlbums = mutableListOf<Album>()
                // The first album reuses the caller's own list object, so opening it passes the
                // same wrappers that the category page holds.
                newAlbums.add(
                    Album(
                        FragmentPageCategories.activityFileManager.getString(R.string.all),
                        "${files.size} (${
                            Formatter.formatFileSize(
                                FragmentPageCategories.activityFileManager,
                                ActivityListFiles.sizeOfArrayFilesWithSelectMark(files)
                            )
                        })", files
                    )
                )

                // Gathers each distinct parent folder in first-seen order by comparing absolute
                // paths with a linear search, for example files a/x.mp3, b/y.mp3 and a/z.mp3 give
                // folders [a, b].
                val folders = mutableListOf<File>()
                for (i in files) {
                    var isThisFolderDuplicated = false
                    folders.forEach {
                        if (i.file.parentFile?.absolutePath == it.absolutePath) {
                            isThisFolderDuplicated = true
                        }
                    }
                    if (!isThisFolderDuplicated) {
                        folders.add(i.file.parentFile!!)
                    }
                }

                // For each folder, every file whose parent path matches is wrapped again with the
                // mark set to false, so folder albums never share wrapper objects with the "all"
                // album; the example above gives albums all (3), a (2) and b (1).
                folders.forEach { fileAlbum ->
                    val filesAddedToThisFolder =
                        mutableListOf<ActivityListFiles.Companion.FileWithSelectMark>()

                    files.forEach {
                        if (it.file.parentFile?.absolutePath == fileAlbum.absolutePath) {
                            filesAddedToThisFolder.add(
                                ActivityListFiles.Companion.FileWithSelectMark(
                                    it.file,
                                    false
                                )
                            )
                        }
                    }
                    newAlbums.add(
                        Album(
                            fileAlbum.name,
                            "${filesAddedToThisFolder.size} (${
                                Formatter.formatFileSize(
                                    FragmentPageCategories.activityFileManager,
                                    ActivityListFiles.sizeOfArrayFilesWithSelectMark(
                                        filesAddedToThisFolder
                                    )
                                )
                            })", filesAddedToThisFolder
                        )
                    )
                }
                // The finished albums are added and announced on the main thread, where
                // RecyclerView expects adapter changes to happen.
                withContext(Dispatchers.Main) {
                    albums.addAll(newAlbums)
                    notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemAlbumBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        override fun onBind(vh: ViewHolder, position: Int) {
            vh.bind(position)
        }

        /**
         * Stays 0 until the background grouping finishes, so the list first appears empty and then
         * fills in one update.
         */
        override fun getItemCount(): Int = albums.size

        /**
         * Binds one album row by position, reading from the adapter's albums list.
         */
        inner class ViewHolder(private val bindingItem: ItemAlbumBinding) :
            RecyclerView.ViewHolder(bindingItem.root) {
            /**
             * The thumbnail comes from the album's first file only, chosen by
             * UtilsStorage.Type.getTypeFile. Every path that cannot show a real image, whether an
             * empty album, a missing file, an unknown type or a failed decode, falls back to the
             * folder icon tinted with colorPrimary. Every path that shows a real image clears the
             * tint.
             */
            fun bind(position: Int) {
                // An empty album has no file to preview, and the folder icon is shown instead of
                // reading index 0.
                if (albums[position].files.isNotEmpty()) {
                    val file = albums[position].files[0].file
                    val typeFile = UtilsStorage.Type.getTypeFile(file)
                    // A file deleted since the scan would fail every decoder below, so existence
                    // is checked once before choosing one.
                    if (file.exists()) {
                        when (typeFile) {
                            // APK
                            5 -> {
                                // Reading the archive with flags 0 asks only for basic package
                                // info; a null result, for a file that is not a valid package, is
                                // handled after this block.
                                val packInfo =
                                    bindingItem.root.context.packageManager.getPackageArchiveInfo(
                                        file.absolutePath,
                                        0
                                    )
                                packInfo?.let {
                                    // Pointing both source paths at the archive lets loadIcon read
                                    // the icon from the uninstalled APK's own resources.
                                    packInfo.applicationInfo.sourceDir = file.absolutePath
                                    packInfo.applicationInfo.publicSourceDir = file.absolutePath
                                    val icon = packInfo.applicationInfo.loadIcon(bindingItem.root.context.packageManager)
                                    if (icon != null) {
                                        bindingItem.ivThumbnail.setImageDrawable(icon)
                                        // The tint is cleared because rows are recycled: a row
                                        // that earlier showed the tinted folder icon would
                                        // otherwise tint this real icon too.
                                        bindingItem.ivThumbnail.imageTintList = null
                                    } else {
                                        bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                                        bindingItem.ivThumbnail.imageTintList =
                                            ColorStateList.valueOf(
                                                ResourcesCompat.getColor(
                                                    bindingItem.root.context.resources,
                                                    R.color.colorPrimary,
                                                    bindingItem.root.context.theme
                                                )
                                            )

                                    }
                                }
                                // Covers the unparsable archive, which the let block above skips
                                // entirely.
                                if (packInfo == null) {
                                    bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                                    bindingItem.ivThumbnail.imageTintList =
                                        ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                bindingItem.root.context.resources,
                                                R.color.colorPrimary,
                                                bindingItem.root.context.theme
                                            )
                                        )

                                }
                            }

                            // Audio
                            0 -> {
                                // The retriever is created outside the try so the finally block
                                // can always release it, whether reading succeeds, finds no
                                // picture or throws.
                                val mmr = MediaMetadataRetriever()
                                try {
                                    mmr.setDataSource(
                                        bindingItem.root.context.applicationContext, Uri.fromFile(file)
                                    )

                                    // Only art embedded in the audio file is used; a file without
                                    // it gets the folder icon, not a frame or a generated image.
                                    val data = mmr.embeddedPicture
                                    if (data != null) {
                                        bindingItem.ivThumbnail.setImageBitmap(
                                            BitmapFactory.decodeByteArray(
                                                data, 0, data.size, Constants.BITMAP_OPTIONS
                                            )
                                        )
                                        bindingItem.ivThumbnail.imageTintList = null
                                    } else {
                                        bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                                        bindingItem.ivThumbnail.imageTintList =
                                            ColorStateList.valueOf(
                                                ResourcesCompat.getColor(
                                                    bindingItem.root.context.resources,
                                                    R.color.colorPrimary,
                                                    bindingItem.root.context.theme
                                                )
                                            )
                                    }
                                } catch (e: RuntimeException) {
                                    // setDataSource throws a RuntimeException for files the
                                    // retriever cannot open, and the row then shows the folder
                                    // icon instead of crashing.
                                    bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                                    bindingItem.ivThumbnail.imageTintList =
                                        ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                bindingItem.root.context.resources,
                                                R.color.colorPrimary,
                                                bindingItem.root.context.theme
                                            )
                                        )
                                } finally {
                                    mmr.release()
                                }
                            }

                            // Image
                            2 -> {
                                // decodeFile returns null for a file it cannot decode, which sends
                                // the row to the fallback icon.
                                val bitmap = BitmapFactory.decodeFile(file.absolutePath, Constants.BITMAP_OPTIONS)
                                if (bitmap != null) {
                                    bindingItem.ivThumbnail.setImageBitmap(bitmap)
                                    bindingItem.ivThumbnail.imageTintList =
                                        null
                                } else {
                                    bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                                    bindingItem.ivThumbnail.imageTintList =
                                        ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                bindingItem.root.context.resources,
                                                R.color.colorPrimary,
                                                bindingItem.root.context.theme
                                            )
                                        )

                                }
                            }

                            // Video
                            1 -> {
                                // Asks for the small thumbnail kind from the platform; a null
                                // bitmap, for example from an unreadable video, shows the
                                // fallback.
                                @Suppress("DEPRECATION")
                                val bitmap = ThumbnailUtils.createVideoThumbnail(
                                    file.absolutePath, MediaStore.Images.Thumbnails.MINI_KIND
                                )
                                if (bitmap != null) {
                                    bindingItem.ivThumbnail.setImageBitmap(bitmap)
                                    bindingItem.ivThumbnail.imageTintList =
                                        null
                                } else {
                                    bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                                    bindingItem.ivThumbnail.imageTintList =
                                        ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                bindingItem.root.context.resources,
                                                R.color.colorPrimary,
                                                bindingItem.root.context.theme
                                            )
                                        )

                                }
                            }

                            else -> {
                                // Any other type code from getTypeFile, including documents and
                                // archives, always shows the tinted folder icon.
                                bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                                bindingItem.ivThumbnail.imageTintList =
                                    ColorStateList.valueOf(
                                        ResourcesCompat.getColor(
                                            bindingItem.root.context.resources,
                                            R.color.colorPrimary,
                                            bindingItem.root.context.theme
                                        )
                                    )
                            }
                        }
                    } else {
                        // Shown when the album's first file no longer exists on disk.
                        bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                        bindingItem.ivThumbnail.imageTintList =
                            ColorStateList.valueOf(
                                ResourcesCompat.getColor(
                                    bindingItem.root.context.resources,
                                    R.color.colorPrimary,
                                    bindingItem.root.context.theme
                                )
                            )
                    }
                } else {
                    // Shown for an album whose file list is empty.
                    bindingItem.ivThumbnail.setImageResource(R.drawable.ic_folder)
                    bindingItem.ivThumbnail.imageTintList =
                        ColorStateList.valueOf(
                            ResourcesCompat.getColor(
                                bindingItem.root.context.resources,
                                R.color.colorPrimary,
                                bindingItem.root.context.theme
                            )
                        )
                }

                // The title is "all" for the first album and the folder's name for the others; the
                // info line holds the count and formatted size built in init.
                bindingItem.tvName.text = albums[position].title

                bindingItem.tvInfo.text = albums[position].info

                // The click passes this album's own files to ActivityListFiles and launches it
                // through the activity's launcher, so a rename or deletion there rescans
                // everything.
                bindingItem.root.setOnClickListener {
                    val intent =
                        Intent(bindingItem.root.context, ActivityListFiles::class.java)
                    // The cast holds because the row's context comes from a RecyclerView inflated
                    // with the activity's context in FragmentPageCategories.
                    ActivityListFiles.inputArrayFilesWithSelectedMark(albums[position].files)
                    (bindingItem.root.context as ActivityFileManager).arlForActivityListFiles.launch(
                        intent
                    )
                }
            }
        }

        override fun getTitleForItemByPosition(position: Int): String = ""
    }

    /**
     * Plain holder for one row: a display title, a preformatted count-and-size line and the files
     * that open when the row is tapped.
     */
    class Album(
        val title: String,
        val info: String,
        val files: List<ActivityListFiles.Companion.FileWithSelectMark>
    )
}
