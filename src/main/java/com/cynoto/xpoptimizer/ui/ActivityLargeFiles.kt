/*
 * Lists the large files found on device storage and lets the user open, select and delete them. On
 * creation a loading screen starts a background scan, and scanFiles walks the folders and fills
 * the shared files list. The adapter, the delete button text, the delete dialog and the back
 * handler all read and change that list, so its order and selection marks are the single source
 * for what is shown. Each entry is drawn as a list row or a grid cell according to a stored
 * preference, and switching the layout rebuilds the adapter. Deletion runs on the IO dispatcher
 * behind a second loading screen, then refreshes the list and button on the main thread.
 */
package com.cynoto.xpoptimizer.ui

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityLargeFilesBinding
import com.cynoto.xpoptimizer.databinding.ItemFileGridBinding
import com.cynoto.xpoptimizer.databinding.ItemFileListBinding
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.FileWithSelectMark
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.Utils.SortFiles.sortByPrefs
import com.cynoto.xpoptimizer.utils.UtilsAds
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
 * Holds the scan result and the native ad objects for the screen's lifetime; onDestroy releases
 * the ad objects.
 */
class ActivityLargeFiles : AppCompatActivity() {
    lateinit var binding: ActivityLargeFilesBinding
    /**
     * Found files in display order, each with a selection flag; scanFiles appends to it, sorting
     * reorders it in place, and deletion removes from it.
     */
    internal val files = mutableListOf<FileWithSelectMark>()
    internal var naAdMob: NativeAd? = null
    internal var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    /**
     * Yandex native ad loader; onDestroy cancels it if a load is still running.
     */
    internal var nalYandex: NativeAdLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLargeFilesBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)
        // The scan starts before the adapter is attached; the adapter reads files directly, so
        // items appear only when the list is refreshed after the scan.
        startScanning()

        binding.rv.adapter = AdapterLargeFiles()
        binding.rv.bindFastScroll()
        // The confirmation dialog shows the selected count in its title and the total selected
        // size in its message, both computed when the button is pressed.
        binding.bDelete.setOnClickListener {
            val alertDialog = AlertDialog.Builder(this@ActivityLargeFiles)
                .setTitle(
                    getString(R.string.delete) + " (" + ActivityListFiles.getSelectedCountOfArrayFiles(files) + ")"
                )
                .setMessage(Formatter.formatFileSize(this@ActivityLargeFiles, ActivityListFiles.sizeOfArrayFilesSelected(files)))
                .setNegativeButton(android.R.string.cancel,
                    DialogInterface.OnClickListener { _, _ ->
                    }).setPositiveButton(R.string.delete_all,
                    DialogInterface.OnClickListener { _, _ ->
                        val unitIaLargeFiles =
                            getString(R.string.admob_ad_unit_id_ia_large_files)
                        // The interstitial starts loading before the delete loading screen opens;
                        // its result is handled inside UtilsAds.
                        UtilsAds.loadInterstitial(
                            this@ActivityLargeFiles,
                            unitIaLargeFiles
                        )
                        val titleALoading = getString(R.string.large_files)
                        ActivityLoading.activityLoading(
                            this@ActivityLargeFiles,
                            titleALoading,
                            false
                        ) { listener ->
                            GlobalScope.launch(Dispatchers.IO) {
                                // Takes a snapshot of the selected entries, so progress is
                                // measured against a fixed count even while files are being
                                // deleted.
                                val selectedFiles = files.filter { it.isSelected }
                                for ((index, mark) in selectedFiles.withIndex()) {
                                    withContext(Dispatchers.Main) {
                                        // Progress is reported before each delete, so it never
                                        // reaches 100 inside the loop; with 3 selected files it
                                        // shows 0, 33 and 66.
                                        listener.onUpdateProgress(index * 100 / selectedFiles.size, mark.file.name)
                                    }
                                    // The boolean result of delete is ignored here; a failed
                                    // delete leaves the file on disk, and the removeAll below then
                                    // keeps its entry.
                                    mark.file.delete()
                                }
                                // Drop only the entries whose files are really gone
                                files.removeAll { it.isSelected && !it.file.exists() }
                                // UI work moves back to the main thread; entries whose delete
                                // failed stay selected, so the button text still counts their
                                // size.
                                withContext(Dispatchers.Main) {
                                    binding.rv.getRVAdapter()?.updateItems()
                                    updateButtonDeleteText()
                                    listener.onComplete {}
                                }
                            }
                        }
                    }).create()
            // Skips showing the dialog if the activity is already finishing, because a dialog
            // cannot be attached to a closing window.
            if (!isFinishing) alertDialog.show()
        }
        // The icon reflects the stored layout preference at startup, before any toggle.
        if (Prefs.isViewList(this@ActivityLargeFiles)) binding.ivChooseView.setImageResource(R.drawable.ic_view_list) else binding.ivChooseView.setImageResource(
            R.drawable.ic_view_grid
        )
        binding.ivChooseView.setOnClickListener {
            // Flips the stored preference first, so the checks below and the new adapter's
            // onCreateViewHolder all read the new value.
            Prefs.isViewList(
                this@ActivityLargeFiles,
                !Prefs.isViewList(this@ActivityLargeFiles)
            )
            if (Prefs.isViewList(this@ActivityLargeFiles)) {
                binding.ivChooseView.setImageResource(R.drawable.ic_view_list)
                // For the list style, portrait or square screens get a single column; wider
                // screens get a two-column grid of list rows.
                if (windowManager.defaultDisplay.width <= windowManager.defaultDisplay.height) {
                    binding.rv.layoutManager =
                        LinearLayoutManager(
                            this@ActivityLargeFiles,
                            RecyclerView.VERTICAL,
                            false
                        )
                } else {
                    binding.rv.layoutManager =
                        GridLayoutManager(
                            this@ActivityLargeFiles,
                            2,
                            RecyclerView.VERTICAL,
                            false
                        )
                }
            } else {
                binding.ivChooseView.setImageResource(R.drawable.ic_view_grid)
                // For the grid style, portrait or square screens use 3 columns and landscape
                // screens use 4.
                binding.rv.layoutManager = GridLayoutManager(
                    this@ActivityLargeFiles,
                    if (windowManager.defaultDisplay.width <= windowManager.defaultDisplay.height) 3 else 4,
                    RecyclerView.VERTICAL,
                    false
                )
            }

            // A fresh adapter is needed because the holder type is chosen in onCreateViewHolder;
            // without it, holders already built for the old style would be reused.
            binding.rv.adapter = AdapterLargeFiles()
        }
        // Restores the saved sort choice; setting the selection can also trigger onItemSelected,
        // which sorts and refreshes.
        binding.acsTypeSort.setSelection(Utils.SortFiles.getSortType(this@ActivityLargeFiles))
        binding.acsTypeSort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Saves the spinner position as the sort type, then re-sorts the shared list in
                // place so positions in the adapter match the new order.
                Utils.SortFiles.setSortType(this@ActivityLargeFiles, position)
                files.sortByPrefs(this@ActivityLargeFiles)
                binding.rv.getRVAdapter()?.updateItems()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // The first back press clears any selection, and only a back press with nothing selected
        // closes the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (ActivityListFiles.getSelectedCountOfArrayFiles(files) > 0) {
                    for (f in files) {
                        f.isSelected = false
                    }
                    binding.rv.getRVAdapter()?.updateItems()
                    updateButtonDeleteText()
                } else {
                    finish()
                }
            }

        })
    }

    /**
     * Shows the total size of the selected entries, e.g. two selected 10 MB files give "Delete (21
     * MB)" on devices where Formatter uses 1000-based units; it must be called after any change to
     * the selection flags.
     */
    internal fun updateButtonDeleteText() {
        binding.bDelete.text =
            getString(R.string.delete) + " (" + Formatter.formatFileSize(
                this,
                ActivityListFiles.sizeOfArrayFilesSelected(files)
            ) + ")"
    }

    /**
     * Destroys the AdMob native ad and cancels any pending Yandex load before the activity is
     * destroyed.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    /**
     * Progress stays at 0 for the whole scan, and only the text changes to the current path.
     */
    private fun startScanning() {
        // The loading screen runs the lambda and supplies the listener that the scan reports its
        // progress through.
        val loadingTitle = getString(R.string.large_files)
        ActivityLoading.activityLoading(this, loadingTitle, false) { listener ->
            listener.onUpdateProgress(0, getString(R.string.search_of_large_files))
            GlobalScope.launch(Dispatchers.IO) {
                // Internal storage, then the SD card; then the sorted list in the chosen layout,
                // or the "no large files" message (ScanLargeFiles.kt).
                scanLargeFiles(this@ActivityLargeFiles, listener)
            }
        }
    }

    // Recursively collects files of at least 10 MB, skipping Android/data and game/backup data files
    suspend fun scanFiles(file: File, callback: suspend (String) -> Unit) {
        // Directories recurse into each child; if listFiles returns null, for example on a folder
        // that cannot be read, the directory is skipped silently.
        if (file.isDirectory) {
            file.listFiles()?.let { listFiles ->
                for (childFile in listFiles) {
                    val path = childFile.absolutePath
                    // Any path whose tail is Android/data is left out along with its whole
                    // subtree; the variant with a trailing slash applies only if the path string
                    // itself ends in a slash.
                    val lastPathIsAndroidDataSlash = path.endsWith("/") && path.endsWith("Android/data/")
                    val lastPathIsAndroidData = !path.endsWith("/") && path.endsWith("Android/data")
                    if (!lastPathIsAndroidDataSlash && !lastPathIsAndroidData) {
                        scanFiles(childFile, callback)
                    }
                }
            }
        } else if (file.isFile && file.length() >= 10485760L &&
            !file.name.endsWith(".unity3d", true) &&
            !file.name.endsWith(".obb", true) &&
            !file.name.endsWith(".db.crypt14", true)
        ) {
            // Reached only for regular files of at least 10 × 1024 × 1024 = 10485760 bytes whose
            // names, ignoring case, don't end in .unity3d, .obb or .db.crypt14; the path is
            // reported before the entry is added unselected.
            callback(file.absolutePath)
            files.add(FileWithSelectMark(file, false))
        }
    }

    /**
     * Inner class, so holders and methods read the activity's files list, preferences and layout
     * inflater directly.
     */
    inner class AdapterLargeFiles : RVAdapter<AdapterLargeFiles.Holder>() {
        /**
         * Returns the human-readable size of the file at that position as the item's title text.
         */
        override fun getTitleForItemByPosition(position: Int): String {
            return Formatter.formatFileSize(
                this@ActivityLargeFiles,
                files[position].file.length()
            )
        }

        /**
         * Picks the holder type from the layout preference at creation time, which is why changing
         * the preference requires a new adapter.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return if (Prefs.isViewList(this@ActivityLargeFiles)) {
                val adapterLayout: ItemFileListBinding = ItemFileListBinding.inflate(layoutInflater, parent, false)
                HolderList(adapterLayout)
            } else {
                val adapterLayout: ItemFileGridBinding = ItemFileGridBinding.inflate(layoutInflater, parent, false)
                HolderGrid(adapterLayout)
            }
        }

        override fun onBind(vh: Holder, position: Int) {
            vh.bind(position)
        }

        /**
         * The count follows the shared list, so it changes whenever scanning, sorting or deletion
         * changes files.
         */
        override fun getItemCount() = files.size

        /**
         * Base holder that binds one entry; each subclass fills the four views from its own item
         * binding before bind is called.
         */
        abstract inner class Holder(root: View) : RecyclerView.ViewHolder(root) {
            lateinit var ivThumbnail: ImageView
            lateinit var tvName: TextView
            lateinit var tvInfo: TextView
            lateinit var ivSelect: ImageView
            /**
             * Binds by position in the shared list, reading the file again each time, so size,
             * date and existence reflect the file system at the moment of binding.
             */
            fun bind(position: Int) {
                val file = files[position].file
                // The type code picks the thumbnail: 0 audio, 1 video, 2 picture, 3 archive, 4
                // document, 5 APK; any other code leaves the previous image in place.
                val fileType = UtilsStorage.Type.getTypeFile(file)
                // Package info is set only in the visible APK branch, so an off-screen APK row
                // shows just its file name until it is bound again on screen.
                var pInfo: PackageInfo? = null
                if (file.exists()) {
                    // Thumbnails are loaded only for items currently on screen
                    if (position > positionLastVisible
                        || positionFirstVisible > position
                    ) {
                        ivThumbnail.visibility = View.INVISIBLE
                    } else {
                        ivThumbnail.visibility = View.VISIBLE
                        when (fileType) {
                            // video
                            1 -> {
                                // Builds a video frame thumbnail synchronously during binding; a
                                // null result falls back to the tinted video icon.
                                val bMap = ThumbnailUtils.createVideoThumbnail(
                                    file.absolutePath,
                                    MediaStore.Video.Thumbnails.MINI_KIND
                                )
                                if (bMap != null) {
                                    ivThumbnail.setImageBitmap(bMap)
                                    ivThumbnail.imageTintList = null
                                } else {
                                    ivThumbnail.setImageResource(R.drawable.ic_video)
                                    ivThumbnail.imageTintList =
                                        ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                resources,
                                                R.color.colorPrimary,
                                                theme
                                            )
                                        )
                                }
                            }

                            // picture
                            2 -> {
                                // Decodes the picture with the shared bitmap options; on failure
                                // the tinted image icon is used instead.
                                val bMap = BitmapFactory.decodeFile(
                                    file.absolutePath,
                                    Constants.BITMAP_OPTIONS
                                )
                                if (bMap != null) {
                                    ivThumbnail.setImageBitmap(bMap)
                                    ivThumbnail.imageTintList = null
                                }
                                else {
                                    ivThumbnail.setImageResource(R.drawable.ic_image)
                                    ivThumbnail.imageTintList =
                                        ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                resources,
                                                R.color.colorPrimary,
                                                theme
                                            )
                                        )
                                }
                            }

                            // APK
                            5 -> {
                                // Reads the package info from the APK file; the app icon then
                                // comes from its application info, with the tinted apps icon as a
                                // fallback when either is missing.
                                pInfo =
                                    UtilsAppUsage.getPackageInfoFromFile(
                                        this@ActivityLargeFiles,
                                        file
                                    )
                                val appInfo = pInfo?.applicationInfo
                                // Each real thumbnail clears the tint, and each fallback icon sets
                                // the primary color tint, so a recycled view never keeps the tint
                                // from its previous item.
                                val appName = appInfo?.loadIcon(packageManager)
                                if (appName != null) {
                                    ivThumbnail.setImageDrawable(appName)
                                    ivThumbnail.imageTintList = null
                                } else {
                                    ivThumbnail.setImageResource(R.drawable.ic_apps)
                                    ivThumbnail.imageTintList =
                                        ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                resources,
                                                R.color.colorPrimary,
                                                theme
                                            )
                                        )
                                }
                            }

                            // archive
                            3 -> {
                                ivThumbnail.setImageResource(R.drawable.ic_archive)
                                ivThumbnail.imageTintList =
                                    ColorStateList.valueOf(
                                        ResourcesCompat.getColor(
                                            resources,
                                            R.color.colorPrimary,
                                            theme
                                        )
                                    )
                            }

                            // audio
                            0 -> {
                                // Reads embedded cover art from the audio file; if there is no art
                                // or setting the data source throws a RuntimeException, the tinted
                                // audio icon is shown.
                                val mmr = MediaMetadataRetriever()
                                try {
                                    mmr.setDataSource(applicationContext, Uri.fromFile(file))
                                    val rawArt: ByteArray? = mmr.embeddedPicture
                                    if (rawArt != null) {
                                        val art: Bitmap? =
                                            BitmapFactory.decodeByteArray(
                                                rawArt,
                                                0,
                                                rawArt.size,
                                                Constants.BITMAP_OPTIONS
                                            )
                                        ivThumbnail.setImageBitmap(art)
                                        ivThumbnail.imageTintList = null
                                    } else {
                                        ivThumbnail.setImageResource(R.drawable.ic_audio)
                                        ivThumbnail.imageTintList =
                                            ColorStateList.valueOf(
                                                ResourcesCompat.getColor(
                                                    resources,
                                                    R.color.colorPrimary,
                                                    theme
                                                )
                                            )
                                    }
                                } catch (e: RuntimeException) {
                                    ivThumbnail.setImageResource(R.drawable.ic_audio)
                                    ivThumbnail.imageTintList =
                                        ColorStateList.valueOf(
                                            ResourcesCompat.getColor(
                                                resources,
                                                R.color.colorPrimary,
                                                theme
                                            )
                                        )
                                } finally {
                                    // Released in finally, so the retriever is freed on every
                                    // path, including the failure path.
                                    mmr.release()
                                }
                            }

                            // text / other document
                            4 -> {
                                ivThumbnail.setImageResource(R.drawable.ic_file)
                                ivThumbnail.imageTintList =
                                    ColorStateList.valueOf(
                                        ResourcesCompat.getColor(
                                            resources,
                                            R.color.colorPrimary,
                                            theme
                                        )
                                    )
                            }
                        }
                    }
                } else {
                    ivThumbnail.visibility = View.INVISIBLE
                }
                // For an APK with readable package info, the row title adds a check mark when the
                // same version is installed, plus the app label, package name and version name.
                if (fileType == 5 && pInfo != null) {
                    var installedPInfo: PackageInfo? = null
                    try {
                        installedPInfo =
                            packageManager.getPackageInfo(pInfo.packageName, PackageManager.GET_META_DATA)
                    } catch (ignored: PackageManager.NameNotFoundException) {
                    }
                    // Counts as installed only when both the version name and the version code
                    // match; from Android P the long version code is compared, before that the int
                    // one.
                    val isInstalled =
                        installedPInfo != null && installedPInfo.versionName == pInfo.versionName &&
                                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) installedPInfo.longVersionCode == pInfo.longVersionCode
                                else installedPInfo.versionCode == pInfo.versionCode)
                    val inst = if (isInstalled) "✓; " else ""
                    tvName.text = (file.getName() + " (" + inst
                            + pInfo.applicationInfo.loadLabel(packageManager) + "; "
                            + pInfo.packageName + "; " + pInfo.versionName + ")")
                } else tvName.text = file.name
                // The info line shows the size, then the last-modified time with a MEDIUM date and
                // a LONG time style in the device locale.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = file.lastModified()
                val dateFormat =
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)
                tvInfo.text =
                    Formatter.formatFileSize(
                        this@ActivityLargeFiles,
                        file.length()
                    ) + "\n" +
                            dateFormat.format(calendar.time)
                // Selection is looked up by absolute path rather than by position, so every entry
                // with the same path shares one checkbox state.
                val isSelected = files.any {
                    file.absolutePath == it.file.absolutePath && it.isSelected
                }
                if (isSelected) {
                    ivSelect.setImageResource(R.drawable.ic_check_box)
                    // Unchecking clears the flag on every selected entry with this path, then
                    // updates the button total and refreshes the list so the checkbox redraws.
                    ivSelect.setOnClickListener {
                        for (f in files) {
                            if (file.absolutePath == f.file.absolutePath && f.isSelected) {
                                f.isSelected = false
                            }
                        }
                        updateButtonDeleteText()
                        updateItems()
                    }
                } else {
                    ivSelect.setImageResource(R.drawable.ic_check_box_outline_blank)
                    // Checking marks every entry with this path as selected, then updates the
                    // delete total and redraws the items.
                    ivSelect.setOnClickListener {
                        for (f in files) {
                            if (file.absolutePath == f.file.absolutePath) {
                                f.isSelected = true
                            }
                        }
                        updateButtonDeleteText()
                        updateItems()
                    }
                }
                // Tapping the row opens the file in another app using a MIME type derived from the
                // file.
                itemView.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val mimeType = UtilsStorage.getMimeType(file)
                    // From Android N, a content URI from the FileProvider with authority
                    // "<package>.provider" and read permission is used, since file URIs cannot be
                    // shared across apps there; older versions pass the file URI directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        val uri = FileProvider.getUriForFile(
                            this@ActivityLargeFiles, "$packageName.provider", file
                        )
                        intent.setDataAndType(uri, mimeType)
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), mimeType)
                    }
                    // Starts the viewer only when some app can handle the intent; otherwise the
                    // tap does nothing.
                    if (intent.resolveActivity(packageManager) != null)
                        startActivity(intent)
                }
            }
        }

        /**
         * List-row holder; it connects the shared view fields to the row binding.
         */
        inner class HolderList(bindingItem: ItemFileListBinding) : Holder(bindingItem.root) {
            init {
                ivThumbnail = bindingItem.ivThumbnail
                tvName = bindingItem.tvName
                tvInfo = bindingItem.tvInfo
                ivSelect = bindingItem.ivSelect

                // Rename and share are hidden in both holder styles, so rows here offer only
                // opening and selecting.
                bindingItem.ivRename.visibility = View.GONE
                bindingItem.ivShare.visibility = View.GONE
            }
        }

        /**
         * Grid-cell holder; it fills the same four fields as the list holder, from the grid
         * binding.
         */
        inner class HolderGrid(bindingItem: ItemFileGridBinding) : Holder(bindingItem.root) {
            init {
                ivThumbnail = bindingItem.ivThumbnail
                tvName = bindingItem.tvName
                tvInfo = bindingItem.tvInfo
                ivSelect = bindingItem.ivSelect

                bindingItem.ivRename.visibility = View.GONE
                bindingItem.ivShare.visibility = View.GONE
            }
        }
    }
}
