/*
 * Collects the app's storage helpers. Permission checks and requests choose the API by platform
 * version, two functions locate the internal and removable storage roots, and others look up MIME
 * types, delete files, register files with the media scanner and sum sizes recursively. Type sorts
 * a file into one of six category codes, first by a few fixed suffixes and then by MIME type, and
 * the file picker uses that code to choose thumbnails. ChooseFiles is a dialog that browses
 * folders through a stack of paths, collects a selection of plain files and hands it to a callback
 * on OK. SAF copies a file to the same relative path on the removable card through a persisted
 * document-tree grant.
 */
package com.cynoto.xpoptimizer.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.format.Formatter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.DialogViewChooseFilesBinding
import com.cynoto.xpoptimizer.databinding.ItemFileGridBinding
import com.cynoto.xpoptimizer.databinding.ItemFileListBinding
import com.cynoto.xpoptimizer.databinding.ItemPathBinding
import com.cynoto.xpoptimizer.ui.Actions
import com.cynoto.xpoptimizer.ui.ActivityRequestOrConfirm.Companion.activityRequestOrConfirm

import java.io.File
import java.util.Locale

/**
 * As a Kotlin object this has one process-wide instance, so the sizeInBytes field below is shared
 * by every caller.
 */
object UtilsStorage {

    /**
     * From API 30 only all-files access counts. From API 23 to 29 the runtime
     * WRITE_EXTERNAL_STORAGE grant is checked. Below 23 permissions are granted at install, so the
     * result is simply true.
     */
    fun checkPermission(context: Context): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) (context.checkSelfPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED)
    else true

    /**
     * Runs callbackSuccess at once when checkPermission already holds; otherwise it starts the
     * request screen for the action that matches the platform version. On API 22 and lower
     * checkPermission is always true, so the else branch only ever reaches one of its two version
     * paths and never falls through silently.
     */
    fun requestPermission(activity: AppCompatActivity, callbackSuccess: () -> Unit) {

        if (checkPermission(activity)) {

            callbackSuccess.invoke()
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                // Whether and when this lambda runs is decided inside activityRequestOrConfirm,
                // not here; the caller must not assume the callback runs synchronously.
                activity.activityRequestOrConfirm(Actions.ACTION_REQUEST_PERMISSION_MANAGE_EXTERNAL_STORAGE) {

                    callbackSuccess.invoke()
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                activity.activityRequestOrConfirm(Actions.ACTION_REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE) {

                    callbackSuccess.invoke()
                }
            }
        }
    }

    // Strips the app-specific "files" suffix to get the root of the storage volume
    private fun getRootOfInnerSdCardFolder(context: Context, fileInput: File): String {

        // For a package p, "/storage/emulated/0/Android/data/p/files" becomes
        // "/storage/emulated/0/" with a trailing slash. The second replace collapses a doubled
        // separator if the first one produced one.
        return fileInput.absolutePath
            .replace("/Android/data/${context.packageName}/files", "/")
            .replace("//", "/")
    }

    /**
     * Tries three sources in order: Environment's external storage directory, then the first
     * getExternalFilesDirs entry trimmed back to its volume root, then the EXTERNAL_STORAGE
     * environment variable. The result is null only when all three give nothing.
     */
    fun pathInternalSDCard(context: Context): String? {

        return Environment.getExternalStorageDirectory()?.absolutePath
            ?: run {

                val externalFilesArray = ContextCompat.getExternalFilesDirs(
                    context,
                    null
                )
                // The fallback through the app's own files folder is taken only when more than one
                // volume is reported and the first entry is non-null. getExternalFilesDirs uses
                // null entries for volumes that are not currently available.
                if (externalFilesArray.size > 1 &&
                    externalFilesArray[0] != null
                ) {
                    getRootOfInnerSdCardFolder(
                        context,
                        externalFilesArray[0]
                    )
                } else {
                    // An unset variable and an empty one both lead to null.
                    val rawExtenalStorage = System.getenv("EXTERNAL_STORAGE")
                    if (!rawExtenalStorage.isNullOrEmpty()) {

                        rawExtenalStorage
                    } else {
                        null
                    }
                }
            }
    }

    /**
     * Returns the root of the second volume reported by getExternalFilesDirs, which the rest of
     * this code treats as the removable card. The result is null when fewer than two volumes are
     * listed or the second is unavailable. The returned path keeps the trailing "/" from
     * getRootOfInnerSdCardFolder, which File(...).name ignores when SAF takes the last segment as
     * the volume id.
     */
    fun pathRemovingSDCard(context: Context): String? {

        var result: String? = null

        val externalFilesArray = ContextCompat.getExternalFilesDirs(
            context,
            null
        )
        if (externalFilesArray.size >= 2 &&
            externalFilesArray[1] != null
        ) {
            result = getRootOfInnerSdCardFolder(
                context,
                externalFilesArray[1]
            )
        }

        return result
    }

    /**
     * Looks the type up from the extension alone, lowercased so "A.JPG" and "a.jpg" match, and
     * never reads the file's contents. The name passes through Uri.fromFile so
     * getFileExtensionFromUrl sees an escaped URI string. The result is null when there is no
     * extension or MimeTypeMap does not know it.
     */
    fun getMimeType(file: File): String? {

        var result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString())
                .lowercase(Locale.ROOT)
        )

        return result
    }

    /**
     * Deletes a file or a whole folder tree. Only after a successful delete is the path given to
     * the media scanner. If the scanner still reports a content URI for it, that MediaStore row is
     * deleted as well, so media listings drop the entry. The Boolean returned is
     * deleteRecursively's result and does not wait for the scan.
     */
    fun deleteFile(context: AppCompatActivity, file: File): Boolean {

        // deleteRecursively gives false if any entry could not be removed, even when part of the
        // tree is already gone; in that case no scan runs.
        return file.deleteRecursively().also { result ->

            if (result) {

                // The scan is asynchronous, so its callback, and the resolver delete inside it,
                // can run after this method has already returned.
                MediaScannerConnection.scanFile(
                    context.applicationContext,
                    arrayOf(file.absolutePath),
                    null
                ) { _, uri ->

                    uri?.let {

                        context.contentResolver.delete(
                            it,
                            null,
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Announces a file to the media store in two ways: first the scan broadcast, then a direct
     * scan that passes the MIME type from getMimeType. When the scan yields a content URI, an
     * insert with no values is issued on that URI. API 30 and up use the Bundle overload; older
     * versions use the ContentValues one.
     */
    fun galleryAddPic(context: Context, file: File) {

        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also { mediaScanIntent ->

            val contentUri = Uri.fromFile(file)
            mediaScanIntent.data = contentUri
            context.sendBroadcast(mediaScanIntent)
        }
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file.path),
            arrayOf(UtilsStorage.getMimeType(file))
        ) { _, uri ->

            if (uri != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    context.contentResolver.insert(
                        uri,
                        null,
                        null
                    )
                } else {

                    context.contentResolver.insert(
                        uri,
                        null
                    )
                }
            }
        }
    }

    /**
     * Running total written by incrementToTotalSizeInBytes. Because it lives on the object, one
     * size count must finish before the next one starts, or both would add into the same value.
     */
    private var sizeInBytes = 0L

    /**
     * Resets the shared total, walks the tree, and returns the bytes of regular files only, since
     * folders add nothing themselves. A missing path gives 0. For example, a folder holding files
     * of 100 and 250 bytes plus an empty subfolder gives 350.
     */
    fun getTotalSizeInBytes(file: File): Long {

        sizeInBytes = 0L

        if (file.exists()) incrementToTotalSizeInBytes(file)

        return sizeInBytes
    }

    /**
     * Depth-first walk over the tree. When listFiles returns null for an unreadable folder or an
     * I/O error, that branch is skipped and counts as 0. Entries that are neither a file nor a
     * folder are ignored.
     */
    private fun incrementToTotalSizeInBytes(file: File) {

        if (file.isFile()) {

            sizeInBytes += file.length()
        } else if (file.isDirectory()) {

            file.listFiles()?.forEach {

                incrementToTotalSizeInBytes(it)
            }
        }
    }

    /**
     * Six category codes, 0 to 5. getTypeFile always returns one of them, and the thumbnail code
     * in ChooseFiles switches on that value.
     */
    object Type {
        const val TYPE_FILE_AUDIO = 0
        const val TYPE_FILE_VIDEO = 1
        const val TYPE_FILE_IMAGES = 2
        const val TYPE_FILE_ARCHIVES = 3
        const val TYPE_FILE_DOCUMENTS = 4
        const val TYPE_FILE_APK = 5
        /**
         * Suffixes are checked first and case-insensitively, so "Game.APK" gives TYPE_FILE_APK and
         * "backup.7z" gives an archive before any MIME lookup happens. Every other file falls back
         * to its MIME string, where the substrings "audio", "image" and "video" are tested in that
         * order. Any other MIME, or none at all, gives TYPE_FILE_DOCUMENTS. For example,
         * "song.mp3" maps to "audio/mpeg" and so to TYPE_FILE_AUDIO, while "notes.txt" maps to
         * "text/plain" and so to TYPE_FILE_DOCUMENTS.
         */
        fun getTypeFile(file: File): Int {

            return when {
                file.name.endsWith(
                    suffix = ".apk",
                    ignoreCase = true
                ) -> TYPE_FILE_APK
                file.name.endsWith(
                    suffix = ".7z",
                    ignoreCase = true
                ) -> TYPE_FILE_ARCHIVES
                file.name.endsWith(
                    suffix = ".zip",
                    ignoreCase = true
                ) -> TYPE_FILE_ARCHIVES
                // This suffix must be matched here, because the extension lookup in getMimeType
                // would only ever see the last part, "gz".
                file.name.endsWith(
                    suffix = ".tar.gz",
                    ignoreCase = true
                ) -> TYPE_FILE_ARCHIVES
                file.name.endsWith(
                    suffix = ".jar",
                    ignoreCase = true
                ) -> TYPE_FILE_ARCHIVES
                file.name.endsWith(
                    suffix = ".rar",
                    ignoreCase = true
                ) -> TYPE_FILE_ARCHIVES
                else -> {
                    val mime = UtilsStorage.getMimeType(file)
                    if (mime != null) {

                        when {
                            mime.contains(
                                other = "audio",
                                ignoreCase = true
                            ) -> TYPE_FILE_AUDIO
                            mime.contains(
                                other = "image",
                                ignoreCase = true
                            ) -> TYPE_FILE_IMAGES
                            mime.contains(
                                other = "video",
                                ignoreCase = true
                            ) -> TYPE_FILE_VIDEO
                            else -> TYPE_FILE_DOCUMENTS
                        }
                    } else {
                        TYPE_FILE_DOCUMENTS
                    }
                }
            }
        }
    }

    /**
     * Stateful file picker: one instance keeps its path stack, its selection and its dialog
     * binding between calls. chooseFiles must run before anything that touches bindingDialog,
     * because that field is lateinit. The top level lists storage roots and deeper levels list
     * folder contents. Only plain files can be selected, and OK hands the selectedFiles list
     * itself to the callback.
     */
    class ChooseFiles {


        /**
         * Sentinel kept at the bottom of historyPath; it stands for the list of storage roots, not
         * a real folder.
         */
        private val root = "ROOT"

        /**
         * Navigation stack: the last entry is the folder on screen and earlier entries are its
         * ancestors as visited. It starts with root. Going back pops an entry, opening a folder
         * pushes its absolute path, and tapping a breadcrumb truncates the stack to that entry.
         */
        private var historyPath = mutableListOf<String>(root)
        /**
         * Plain files chosen in the current folder. loadFiles clears this list by default, so a
         * selection does not survive navigation to another folder.
         */
        private val selectedFiles = mutableListOf<File>()
        private lateinit var bindingDialog: DialogViewChooseFilesBinding

        /**
         * Rebuilds both lists from the last historyPath entry. It refreshes the selection summary,
         * replaces the breadcrumb adapter, picks a vertical list or a two-column grid from Prefs,
         * then fills the file list. isToClearSelectedFiles is false only when the layout toggle
         * re-renders the same folder, so that the selection stays.
         */
        private fun loadFiles(isToClearSelectedFiles: Boolean = true) {

            if (isToClearSelectedFiles) selectedFiles.clear()
            updateSelectedFilesInfo()
            val currentPath = historyPath[historyPath.size - 1]

            bindingDialog.rvPath.adapter = AdapterPath()
            // Scrolls the breadcrumb row to its last item, which is the current folder.
            bindingDialog.rvPath.smoothScrollToPosition(historyPath.size - 1)

            val context = bindingDialog.root.context
            if (Prefs.isViewList(context)) {
                bindingDialog.rvFiles.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            } else {
                bindingDialog.rvFiles.layoutManager = GridLayoutManager(
                    context,
                    2,
                    GridLayoutManager.VERTICAL,
                    false
                )
            }

            // At the top level the items are the internal root plus, when present, the removable
            // card root, with no parent row. The !! relies on chooseFiles having already returned
            // early when pathInternalSDCard is null.
            if (currentPath == root) {
                val internalSDCard = pathInternalSDCard(context = bindingDialog.root.context)!!
                val removingSDCard = pathRemovingSDCard(context = bindingDialog.root.context)

                val items =
                    mutableListOf<File>(File(internalSDCard))
                if (removingSDCard != null) {
                    items.add(File(removingSDCard))
                }

                bindingDialog.rvFiles.adapter = AdapterFiles(
                    isParentEnabled = false,
                    items = items
                )
            } else {

                // Hidden entries are dropped. Folders come first, then files, each group in the
                // order listFiles returns them, which is unsorted. An unreadable folder gives an
                // empty list rather than an error.
                val listDirectories = mutableListOf<File>()
                val listFiles = mutableListOf<File>()
                File(currentPath).listFiles()?.forEach {

                    if (it.isHidden.not()) {

                        if (it.isDirectory) listDirectories.add(it)
                        else if (it.isFile) listFiles.add(it)
                    }
                }
                val items = (listDirectories + listFiles).toMutableList()

                // Passing true adds a parent row at position 0 that goes up one level.
                bindingDialog.rvFiles.adapter = AdapterFiles(true, items)
            }
        }

        /**
         * Sums length() over the selected files and shows the count followed by the formatted
         * size. For example, files of 1 000 and 2 000 bytes show a count of 2 and a size formatted
         * from 3 000 bytes.
         */
        private fun updateSelectedFilesInfo() {

            var totalSize = 0L
            selectedFiles.forEach {

                totalSize += it.length()
            }

            bindingDialog.tvSelectedFilesInfo.text = "${selectedFiles.size} (${Formatter.formatFileSize(
                bindingDialog.root.context,
                totalSize
            )})"
        }

        /**
         * File list adapter. With isParentEnabled there is one extra leading row, so a list index
         * is the position minus 1. For example, with 3 items getItemCount is 4 and position 2
         * shows items[1]. The items list is read again by select-all in chooseFiles.
         */
        private inner class AdapterFiles(private val isParentEnabled: Boolean, val items: MutableList<File>) :
                RVAdapter<AdapterFiles.Holder>() {

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): Holder {

                // The layout preference is read when each holder is created, so a holder's layout
                // matches the preference in force at that moment.
                val context = bindingDialog.root.context

                return if (Prefs.isViewList(context)) {

                    val bindingItem = ItemFileListBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    HolderList(bindingItem = bindingItem)
                } else {

                    val bindingItem = ItemFileGridBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    HolderGrid(bindingItem = bindingItem)
                }
            }

            override fun onBind(vh: Holder, position: Int) {

                vh.bind(position)
            }

            override fun getItemCount(): Int {

                return if (isParentEnabled) items.size + 1
                else items.size
            }

            override fun getTitleForItemByPosition(position: Int): String {

                return ""
            }

            /**
             * Common bind logic for both row layouts. Each subclass assigns the four lateinit
             * views in its init block, which runs before bind can be called.
             */
            abstract inner class Holder(root: View): RecyclerView.ViewHolder(root) {

                lateinit var ivThumbnail: ImageView
                lateinit var tvName: TextView
                lateinit var tvInfo: TextView
                lateinit var ivSelect: ImageView

                /**
                 * Every field is set again on each bind because holders are recycled. The icon
                 * tint is reset to the theme colour first, and each branch reassigns the click
                 * listener, the texts and the checkbox visibility. Row 0 with a parent row goes up
                 * a level, a folder opens itself, and a file gets a type-based thumbnail, an open
                 * action, its size and a selection checkbox.
                 */
                fun bind(position: Int) {

                    ivThumbnail.setImageTintList(
                        ColorStateList.valueOf(
                            ResourcesCompat.getColor(
                                itemView.resources,
                                R.color.colorPrimary,
                                itemView.context.theme
                            )
                        )
                    )

                    // Assigned at most once, and only in the existing-file branch, before their
                    // single use there.
                    val positionFirstVisible: Int
                    val positionLastVisible: Int

                    // The parent row exists only below the top level, so historyPath has at least
                    // two entries whenever this branch runs.
                    if (isParentEnabled && position == 0) {
                        ivThumbnail.setImageResource(R.drawable.ic_folder)

                        tvName.text = ""
                        tvInfo.text = "..."

                        ivSelect.visibility = View.GONE

                        itemView.setOnClickListener {

                            // Pops the current folder; the reload that follows also clears the
                            // selection.
                            historyPath.removeAt(historyPath.size - 1)
                            loadFiles()
                        }
                    } else {

                        // Shifts past the parent row when it is present.
                        val listItem = items.get(if (isParentEnabled) position - 1 else position)
                        if (listItem.isDirectory) {
                            ivThumbnail.setImageResource(R.drawable.ic_folder)

                            itemView.setOnClickListener {

                                historyPath.add(listItem.absolutePath)
                                loadFiles()
                            }

                            tvInfo.text = ""
                            // Shows the number of children, hidden ones included. The text stays
                            // empty when listFiles returns null, for example for an unreadable
                            // folder.
                            listItem.listFiles()?.let {
                                tvInfo.text = it.size.toString()
                            }
                            tvName.text = listItem.name

                            ivSelect.visibility = View.GONE
                        } else {

                            ivThumbnail.setImageResource(R.drawable.ic_file)

                            val typeFile = UtilsStorage.Type.getTypeFile(listItem)
                            // Thumbnails are decoded only for positions between
                            // positionFirstVisible and positionLastVisible. Other positions, and
                            // files that no longer exist, keep the generic file icon set above.
                            // The when yields the parsed PackageInfo for an APK and null for every
                            // other type, and that value decides the APK label below.
                            val packageInfo = if (listItem.exists()) {

                                positionFirstVisible = this@AdapterFiles.positionFirstVisible
                                positionLastVisible = this@AdapterFiles.positionLastVisible
                                if (position <= positionLastVisible && positionFirstVisible <= position) {
                                    ivThumbnail.visibility = View.VISIBLE

                                    when (typeFile) {

                                        UtilsStorage.Type.TYPE_FILE_APK -> {

                                            // Parses the archive's package data. A null result
                                            // falls back to the tinted apps icon. A real icon is
                                            // drawn with its tint cleared so its own colours show.
                                            val packageInfo = UtilsAppUsage.getPackageInfoFromFile(
                                                context = itemView.context,
                                                file = listItem
                                            )
                                            if (packageInfo != null) {

                                                val applicationIcon = packageInfo!!.applicationInfo.loadIcon(itemView.context.packageManager)
                                                if (applicationIcon != null) {

                                                    ivThumbnail.setImageDrawable(applicationIcon)
                                                    ivThumbnail.setImageTintList(null)
                                                } else {

                                                    ivThumbnail.setImageResource(R.drawable.ic_apps)

                                                    ivThumbnail.setImageTintList(
                                                        ColorStateList.valueOf(
                                                            ResourcesCompat.getColor(
                                                                itemView.context.resources,
                                                                R.color.colorPrimary,
                                                                itemView.context.theme
                                                            )
                                                        )
                                                    )
                                                }
                                            } else {

                                                ivThumbnail.setImageResource(R.drawable.ic_apps)

                                                ivThumbnail.setImageTintList(
                                                    ColorStateList.valueOf(
                                                        ResourcesCompat.getColor(
                                                            itemView.context.resources,
                                                            R.color.colorPrimary,
                                                            itemView.context.theme
                                                        )
                                                    )
                                                )
                                            }
                                            packageInfo
                                        }
                                        UtilsStorage.Type.TYPE_FILE_AUDIO -> {

                                            // Reads embedded cover art. A missing picture, or a
                                            // RuntimeException from setDataSource on an unreadable
                                            // or non-media file, shows the audio icon instead. The
                                            // retriever is released on every path.
                                            val mediaMetadataRetriever = MediaMetadataRetriever()
                                            try {

                                                mediaMetadataRetriever.setDataSource(
                                                    itemView.context.applicationContext,
                                                    Uri.fromFile(listItem)
                                                )
                                                mediaMetadataRetriever.embeddedPicture?.let { data ->

                                                    ivThumbnail.setImageBitmap(
                                                        BitmapFactory.decodeByteArray(
                                                            data,
                                                            0,
                                                            data.size,
                                                            Constants.BITMAP_OPTIONS
                                                        )
                                                    )
                                                    ivThumbnail.setImageTintList(null)
                                                } ?: run {

                                                    ivThumbnail.setImageResource(R.drawable.ic_audio)

                                                    ivThumbnail.setImageTintList(
                                                        ColorStateList.valueOf(
                                                            ResourcesCompat.getColor(
                                                                itemView.context.resources,
                                                                R.color.colorPrimary,
                                                                itemView.context.theme
                                                            )
                                                        )
                                                    )
                                                }
                                            } catch (ex: RuntimeException) {

                                                ivThumbnail.setImageResource(R.drawable.ic_audio)

                                                ivThumbnail.setImageTintList(
                                                    ColorStateList.valueOf(
                                                        ResourcesCompat.getColor(
                                                            itemView.context.resources,
                                                            R.color.colorPrimary,
                                                            itemView.context.theme
                                                        )
                                                    )
                                                )
                                            } finally {
                                                mediaMetadataRetriever.release()
                                            }
                                            null
                                        }
                                        UtilsStorage.Type.TYPE_FILE_IMAGES -> {

                                            // Decodes the image with Constants.BITMAP_OPTIONS on
                                            // the thread that binds the row. A null result from an
                                            // undecodable file shows the image icon.
                                            val image = BitmapFactory.decodeFile(
                                                listItem.getAbsolutePath(),
                                                Constants.BITMAP_OPTIONS
                                            )
                                            if (image != null) {

                                                ivThumbnail.setImageBitmap(image)
                                                ivThumbnail.setImageTintList(null)
                                            } else {

                                                ivThumbnail.setImageResource(R.drawable.ic_image)

                                                ivThumbnail.setImageTintList(
                                                    ColorStateList.valueOf(
                                                        ResourcesCompat.getColor(
                                                            itemView.context.resources,
                                                            R.color.colorPrimary,
                                                            itemView.context.theme
                                                        )
                                                    )
                                                )
                                            }
                                            null
                                        }
                                        UtilsStorage.Type.TYPE_FILE_VIDEO -> {

                                            // MINI_KIND asks for a small frame thumbnail. The
                                            // result is null when no frame can be extracted, which
                                            // shows the video icon.
                                            val image = ThumbnailUtils.createVideoThumbnail(
                                                listItem.getAbsolutePath(),
                                                MediaStore.Images.Thumbnails.MINI_KIND
                                            )
                                            if (image != null) {

                                                ivThumbnail.setImageBitmap(image)
                                                ivThumbnail.setImageTintList(null)
                                            } else {

                                                ivThumbnail.setImageResource(R.drawable.ic_video)

                                                ivThumbnail.setImageTintList(
                                                    ColorStateList.valueOf(
                                                        ResourcesCompat.getColor(
                                                            itemView.context.resources,
                                                            R.color.colorPrimary,
                                                            itemView.context.theme
                                                        )
                                                    )
                                                )
                                            }
                                            null
                                        }
                                        UtilsStorage.Type.TYPE_FILE_DOCUMENTS -> {

                                            ivThumbnail.setImageResource(R.drawable.ic_file)

                                            ivThumbnail.setImageTintList(
                                                ColorStateList.valueOf(
                                                    ResourcesCompat.getColor(
                                                        itemView.context.resources,
                                                        R.color.colorPrimary,
                                                        itemView.context.theme
                                                    )
                                                )
                                            )

                                            null
                                        }
                                        else -> {

                                            // Only TYPE_FILE_ARCHIVES reaches here, because
                                            // getTypeFile returns one of six codes and the other
                                            // five have their own branches.
                                            ivThumbnail.setImageResource(R.drawable.ic_archive)

                                            ivThumbnail.setImageTintList(
                                                ColorStateList.valueOf(
                                                    ResourcesCompat.getColor(
                                                        itemView.context.resources,
                                                        R.color.colorPrimary,
                                                        itemView.context.theme
                                                    )
                                                )
                                            )

                                            null
                                        }
                                    }
                                } else null
                            } else null

                            itemView.setOnClickListener {

                                val intent = Intent(Intent.ACTION_VIEW)
                                // An unknown extension gives a null MIME, which leaves the
                                // intent's type unset.
                                val typeMIME = UtilsStorage.getMimeType(listItem)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    val contentUri = FileProvider.getUriForFile(
                                        itemView.context,
                                        "${itemView.context.packageName}.provider",
                                        listItem
                                    )
                                    intent.setDataAndType(contentUri, typeMIME)
                                } else {

                                    intent.setDataAndType(Uri.fromFile(listItem), typeMIME)
                                }
                                if (intent.resolveActivity(itemView.context.packageManager) != null) {

                                    itemView.context.startActivity(intent)
                                }
                            }

                            // For a parsed APK, the row is compared with the installed package of
                            // the same name. isUpdated is true only when versionName and the
                            // version code both match, using longVersionCode from API 28. The name
                            // then reads like "app.apk (✓; Label; pkg; 1.2)", with the check mark
                            // shown only on a match.
                            if (typeFile == UtilsStorage.Type.TYPE_FILE_APK && packageInfo != null) {

                                // NameNotFoundException means no such package is installed, which
                                // makes isUpdated false.
                                val installedPackageInfo = try {

                                    itemView.context.packageManager.getPackageInfo(
                                        packageInfo.packageName,
                                        PackageManager.GET_META_DATA
                                    )
                                } catch (ex: PackageManager.NameNotFoundException) {

                                    null
                                }

                                val isUpdated = if (installedPackageInfo != null) {

                                    packageInfo.versionName == installedPackageInfo.versionName && (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                                        packageInfo.longVersionCode == installedPackageInfo.longVersionCode
                                    } else {
                                        @Suppress("deprecation")
                                        packageInfo.versionCode == installedPackageInfo.versionCode
                                    })
                                } else {

                                    false
                                }

                                tvName.text = listItem.name +
                                        " (" +
                                        (if (isUpdated) "✓; " else "") +
                                            packageInfo.applicationInfo.loadLabel(itemView.context.packageManager) + "; " +
                                            packageInfo.packageName + "; " +
                                            packageInfo.versionName +
                                            ")"
                            } else {

                                tvName.text = listItem.name
                            }
                            // Formatted size of this file; folder rows never reach this line.
                            tvInfo.text = Formatter.formatFileSize(itemView.context, listItem.length())

                            ivSelect.visibility = View.VISIBLE

                            // Membership is tested with File equality, which compares path names,
                            // so the checkbox state survives rebinding and adapter replacement.
                            if (selectedFiles.contains(listItem)) {

                                ivSelect.setImageResource(R.drawable.ic_check_box)
                            } else {

                                ivSelect.setImageResource(R.drawable.ic_check_box_outline_blank)
                            }

                            // Toggles membership and the checkbox image in place without rebinding
                            // the row, then refreshes the summary line.
                            ivSelect.setOnClickListener {

                                if (selectedFiles.contains(listItem)) {

                                    selectedFiles.remove(listItem)
                                    ivSelect.setImageResource(R.drawable.ic_check_box_outline_blank)
                                } else {

                                    selectedFiles.add(listItem)
                                    ivSelect.setImageResource(R.drawable.ic_check_box)
                                }

                                updateSelectedFilesInfo()
                            }
                        }
                    }
                }
            }

            /**
             * Hides the row layout's rename and share buttons; the picker binds only the
             * thumbnail, name, info text and checkbox.
             */
            inner class HolderList(bindingItem: ItemFileListBinding) :
                Holder(bindingItem.root) {

                init {

                    ivThumbnail = bindingItem.ivThumbnail
                    tvName = bindingItem.tvName
                    tvInfo = bindingItem.tvInfo
                    ivSelect = bindingItem.ivSelect

                    bindingItem.ivRename.visibility = View.GONE
                    bindingItem.ivShare.visibility = View.GONE
                }
            }
            inner class HolderGrid(bindingItem: ItemFileGridBinding) :
                Holder(bindingItem.root) {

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

        /**
         * Breadcrumb row with one item per historyPath entry. Because loadFiles creates a new
         * instance each time, the positions captured in click listeners always match the current
         * stack.
         */
        private inner class AdapterPath: RVAdapter<AdapterPath.ViewHolder>() {

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ViewHolder {

                val bindingItem = ItemPathBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return ViewHolder(bindingItem = bindingItem)
            }

            override fun onBind(vh: ViewHolder, position: Int) {

                vh.bind(position = position)
            }

            override fun getItemCount(): Int {

                return historyPath.size
            }

            override fun getTitleForItemByPosition(position: Int): String {

                return ""
            }

            inner class ViewHolder(private val bindingItem: ItemPathBinding) :
                RecyclerView.ViewHolder(bindingItem.root) {

                fun bind(position: Int) {

                    bindingItem.tvFolderName.setTextColor(
                        ResourcesCompat.getColor(
                            bindingItem.root.resources,
                            R.color.colorPrimary,
                            bindingItem.root.context.theme
                        )
                    )
                    bindingItem.tvDivider.setTextColor(
                        ResourcesCompat.getColor(
                            bindingItem.root.resources,
                            R.color.colorPrimary,
                            bindingItem.root.context.theme
                        )
                    )
                    // The root sentinel has no folder name, so it shows as an empty label.
                    if (historyPath.get(position) == root) bindingItem.tvFolderName.text = ""
                    else bindingItem.tvFolderName.text =
                        File(historyPath.get(position)).getName()

                    bindingItem.root.setOnClickListener {

                        // Tapping entry i drops every entry after it. For example, with [ROOT, /a,
                        // /a/b], tapping /a leaves [ROOT, /a]. Tapping the last entry removes
                        // nothing but still reloads, which clears the selection.
                        while (position + 1 < historyPath.size) {
                            historyPath.removeAt(position + 1)
                        }
                        loadFiles()
                    }
                }
            }
        }

        /**
         * Returns without showing anything when no internal storage root can be found. Otherwise
         * it inflates the dialog and wires the OK callback, the back key, the layout toggle and
         * select-all. It then loads the top entry of historyPath and shows the dialog unless the
         * activity is finishing. historyPath is not reset here, so a reused instance reopens at
         * the folder where it was left.
         */
        fun chooseFiles(activity: AppCompatActivity, callback: (files: List<File>) -> Unit) {

            if (UtilsStorage.pathInternalSDCard(activity) == null) return

            bindingDialog = DialogViewChooseFilesBinding.inflate(
                activity.layoutInflater,
                null,
                false
            )

            val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.upload_files_to_cloud_storage)
                .setView(bindingDialog.root)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { dialog, which ->

                    callback.invoke(selectedFiles)
                }
                .setOnKeyListener { dialog, keyCode, event ->

                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Only ACTION_UP acts; returning true for the down event keeps the
                        // dialog's default back handling from closing it. Below the top level, a
                        // back press first clears a non-empty selection, and the next press goes
                        // up a level. At the top level the dialog is dismissed.
                        if (event.action == KeyEvent.ACTION_UP) {

                            if (historyPath.isNotEmpty() && historyPath.size != 1) {

                                if (selectedFiles.isNotEmpty()) {

                                    selectedFiles.clear()
                                    bindingDialog.rvFiles.getRVAdapter<RecyclerView.ViewHolder>()?.updateItems()
                                    updateSelectedFilesInfo()
                                } else {

                                    historyPath.removeAt(historyPath.size - 1)
                                    loadFiles()
                                }

                                true
                            } else {

                                dialog.dismiss()
                                false
                            }
                        } else true
                    } else false
                }
                .create()

            if (Prefs.isViewList(bindingDialog.root.context)) bindingDialog.ivChooseView.setImageResource(R.drawable.ic_view_list)
            else bindingDialog.ivChooseView.setImageResource(R.drawable.ic_view_grid)

            // Flips the saved list/grid preference, updates its icon and reloads the same folder
            // while keeping the selection. The new layout takes effect through the fresh adapter
            // that loadFiles installs.
            bindingDialog.ivChooseView.setOnClickListener {

                Prefs.isViewList(
                    bindingDialog.root.context,
                    !Prefs.isViewList(bindingDialog.root.context)
                )

                if (Prefs.isViewList(bindingDialog.root.context)) bindingDialog.ivChooseView.setImageResource(R.drawable.ic_view_list)
                else bindingDialog.ivChooseView.setImageResource(R.drawable.ic_view_grid)

                loadFiles(false)
            }

            // Replaces the selection with every plain file in the current list, skipping folders
            // and the parent row. At the top level all items are roots, which are folders, so
            // nothing gets selected.
            bindingDialog.ivSelectAll.setOnClickListener {

                selectedFiles.clear()
                (bindingDialog.rvFiles.adapter as AdapterFiles?)?.let { adapter ->

                    adapter.items.forEach {

                        if (it.isFile) {

                            selectedFiles.add(it)
                        }
                    }
                    adapter.updateItems()
                }
                updateSelectedFilesInfo()
            }

            loadFiles()

            // show() needs the activity's window, so a finishing activity gets no dialog. The
            // callback then never runs.
            if (!activity.isFinishing) dialog.show()
        }
    }

    /**
     * Writing to the removable SD card goes through the Storage Access Framework: the user grants
     * the card's root once (intent), the grant is kept as a persistable permission, and files are
     * then written through DocumentsContract on the external storage provider.
     */
    object SAF {
        /**
         * Authority of the platform's external storage documents provider, which owns every
         * document id built below.
         */
        private const val AUTHORITY_EXTERNAL_STORAGE = "com.android.externalstorage.documents"

        /**
         * Opens the system folder picker; the user chooses the root of the SD card there.
         */
        val intent: Intent
            get() = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            )

        /**
         * The volume id is the name of the card's root folder, e.g. "1234-ABCD" for
         * "/storage/1234-ABCD/". The provider names the card's root "1234-ABCD:".
         */
        private fun getTreeUriSDCard(context: Context): Uri? {
            // The URI is built here rather than taken from the picker's result, so it equals a
            // persisted grant only if the user picked exactly the card's root.
            val pathSD = pathRemovingSDCard(context) ?: return null
            return DocumentsContract.buildTreeDocumentUri(AUTHORITY_EXTERNAL_STORAGE, "${File(pathSD).name}:")
        }

        /**
         * True while an SD card is present and its root has not been granted for writing.
         */
        fun isNeedPermissionSAF(context: Context): Boolean {
            val treeUri = getTreeUriSDCard(context) ?: return false
            // none is true for an empty list. A read-only grant, or a grant on a subfolder, does
            // not count as permission.
            return context.contentResolver.persistedUriPermissions.none {
                it.uri == treeUri && it.isWritePermission
            }
        }

        /**
         * Copies the file to the same path on the SD card that it has in internal storage, e.g.
         * "<internal>/DCIM/a.jpg" to "<sd card>/DCIM/a.jpg", creating missing folders and
         * overwriting a file of the same name. Runs on the caller's thread; false when there is no
         * card, no grant, or the copy fails.
         */
        fun copyFileToSDWithPath(context: Context, file: File): Boolean {
            if (isNeedPermissionSAF(context)) return false
            val treeUri = getTreeUriSDCard(context) ?: return false
            val pathSD = pathRemovingSDCard(context) ?: return false
            val pathInternal = pathInternalSDCard(context) ?: return false
            val volumeId = File(pathSD).name
            val resolver = context.contentResolver

            // Path relative to the internal root. For example,
            // "/storage/emulated/0/DCIM/Cam/a.jpg" gives "DCIM/Cam/a.jpg" and the folders ["DCIM",
            // "Cam"]. A file outside the internal root keeps its whole path minus the outer
            // slashes, so those folders are recreated under the card's root.
            val pathRelative = file.absolutePath.removePrefix(pathInternal).trim('/')
            val folders = pathRelative.split('/').dropLast(1).filter { it.isNotEmpty() }

            return try {
                // Walk down from the card's root, creating each folder that is missing.
                var pathCurrent = ""
                var uriParent = DocumentsContract.buildDocumentUriUsingTree(treeUri, "$volumeId:")
                for (folder in folders) {
                    pathCurrent = if (pathCurrent.isEmpty()) folder else "$pathCurrent/$folder"
                    // Existence is checked through the plain File path on the card, and an
                    // existing folder's URI is built from its document id. Only a missing folder
                    // is created through the provider, under the previous level. A null result
                    // from createDocument ends the copy with false.
                    uriParent = if (File(pathSD, pathCurrent).isDirectory) {
                        DocumentsContract.buildDocumentUriUsingTree(treeUri, "$volumeId:$pathCurrent")
                    } else {
                        DocumentsContract.createDocument(
                            resolver, uriParent, DocumentsContract.Document.MIME_TYPE_DIR, folder
                        ) ?: return false
                    }
                }

                // With no folders, the target sits directly in the card's root.
                val pathTarget = if (pathCurrent.isEmpty()) file.name else "$pathCurrent/${file.name}"
                // An existing file is reused, so its contents are overwritten in place. Otherwise
                // a new document is created, using "application/octet-stream" when the extension
                // is unknown.
                val uriTarget = if (File(pathSD, pathTarget).exists()) {
                    DocumentsContract.buildDocumentUriUsingTree(treeUri, "$volumeId:$pathTarget")
                } else {
                    DocumentsContract.createDocument(
                        resolver, uriParent, getMimeType(file) ?: "application/octet-stream", file.name
                    ) ?: return false
                }

                // "wt" truncates a file that already exists before writing.
                val outputStream = resolver.openOutputStream(uriTarget, "wt") ?: return false
                // use closes both streams even when copyTo throws. Any exception, including
                // security and I/O errors, is caught below and turned into false.
                outputStream.use { output ->
                    file.inputStream().use { input -> input.copyTo(output) }
                }
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}
