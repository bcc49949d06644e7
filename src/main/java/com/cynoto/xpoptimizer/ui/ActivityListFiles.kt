/*
 * Lists a set of files that each carry a selection mark, and lets the user filter, sort, tick and
 * act on them. The companion's arrayFilesWithSelectMark is the master list. filesShown is rebuilt
 * from it by the extension and search filters and holds the same mark objects, so ticking a row
 * changes the master list directly. recreateScreen sorts the master list, rebuilds the extension
 * spinner and a new AdapterFiles, then calls updateFilesShown, which filters and refreshes the
 * counter. A rename replaces one mark in place and runs recreateScreen again.
 */
package com.cynoto.xpoptimizer.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.text.format.Formatter
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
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
import com.cynoto.xpoptimizer.databinding.ActivityListFilesBinding
import com.cynoto.xpoptimizer.databinding.ItemFileGridBinding
import com.cynoto.xpoptimizer.databinding.ItemFileListBinding
import com.cynoto.xpoptimizer.ui.ActivityLoading.Companion.activityLoading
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
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Shows the list handed over by inputArrayFilesWithSelectedMark: filter by extension, search by
 * name, sort, select, open, rename, share and delete. Intent extras: "isSelectMode" shows the OK
 * button, "actionForOkButton" 1 makes OK delete the selected files. The screen always closes with
 * RESULT_OK and the extra "isRenamedOrDeletedSomeFile"; the edited list is then read with
 * outputArrayFilesWithSelectMark.
 */
class ActivityListFiles : AppCompatActivity() {
    companion object {
        /**
         * Not a data class, so equality is by identity; showDialogRename's indexOf relies on that
         * to find the exact mark.
         */
        open class FileWithSelectMark(val file: File, var isSelected: Boolean)

        /**
         * The list of the screen, set before launch and read back after it closes.
         */
        var arrayFilesWithSelectMark = mutableListOf<FileWithSelectMark>()

        /**
         * toMutableList copies only the list: the marks themselves are shared with the caller, so
         * selection changes made here are visible through the caller's objects as well.
         */
        fun inputArrayFilesWithSelectedMark(files: List<FileWithSelectMark>) {
            arrayFilesWithSelectMark = files.toMutableList()
        }

        /**
         * Returns the live list, not a copy, including renamed entries and current selection
         * marks.
         */
        fun outputArrayFilesWithSelectMark(): MutableList<FileWithSelectMark> = arrayFilesWithSelectMark

        fun getSelectedCountOfArrayFiles(files: List<FileWithSelectMark>): Int = files.count { it.isSelected }

        /**
         * Adds file.length() only for marked entries; a file that no longer exists counts as 0
         * bytes.
         */
        fun sizeOfArrayFilesSelected(files: List<FileWithSelectMark>): Long {
            var size = 0L
            files.forEach { if (it.isSelected) size += it.file.length() }
            return size
        }

        /**
         * Same sum as above, but over every entry regardless of its mark.
         */
        fun sizeOfArrayFilesWithSelectMark(files: List<FileWithSelectMark>): Long {
            var size = 0L
            files.forEach { size += it.file.length() }
            return size
        }

        /**
         * Sums on an IO thread; the callback runs on the main thread.
         */
        fun sizeOfArrayFilesWithSelectMark(files: List<FileWithSelectMark>, callback: (Long) -> Unit) {
            GlobalScope.launch(Dispatchers.IO) {
                // The package-qualified name calls the top-level function of the same name, not
                // this companion overload, so there is no recursion.
                com.cynoto.xpoptimizer.ui.sizeOfArrayFilesWithSelectMark(files, callback)
            }
        }

        private const val EXTRA_BOOLEAN_isSelectMode_DEFAULT_false = "isSelectMode"
        private const val EXTRA_INT_actionForOkButton_DEFAULT_0 = "actionForOkButton"
        /**
         * Any other value of the extra, including the default 0, makes OK simply return the
         * result.
         */
        private const val ACTION_FOR_OK_BUTTON_DELETE = 1
    }

    /**
     * Assigned first thing in onCreate; every listener and holder reads views through it.
     */
    lateinit var binding: ActivityListFilesBinding
    /**
     * Set to true after a successful rename in showDialogRename and returned to the caller by
     * finishWithResult.
     */
    var isRenamedOrDeletedSomeFile = false

    /**
     * 0 is "all"; other positions index the extensions of the list.
     */
    var positionExtension = 0
    /**
     * Sorted, distinct, lowercase extensions of the master list; spinner position i (i ≥ 1) maps
     * to extensions[i - 1].
     */
    private val extensions = mutableListOf<String>()
    /**
     * Subset of arrayFilesWithSelectMark in its sorted order; the adapter indexes this list, not
     * the master list.
     */
    private val filesShown = mutableListOf<FileWithSelectMark>()
    /**
     * Shared with ItemSelectionListener: set true on a finger lift over the spinner and cleared by
     * recreateScreen before it swaps the adapter.
     */
    private val isSelectionFromTouch = Ref.BooleanRef()
    private var naAdMob: NativeAd? = null
    private var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    /**
     * The three ad handles are kept only so onDestroy can release them.
     */
    private var nalYandex: NativeAdLoader? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListFilesBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // The previous AdMob ad is destroyed before being replaced, so a second callback does not
        // leave the first ad alive.
        UtilsAds.loadAdNativeBanner(
            this,
            getString(R.string.admob_ad_unit_id_native_list_files),
            binding.flContainerNativeBanner,
            false
        ) { _, naAdMob, naYandex, nalYandex ->
            this.naAdMob?.destroy()
            this.naAdMob = naAdMob
            this.naYandex = naYandex
            this.nalYandex = nalYandex
        }

        val isSelectMode = intent.getBooleanExtra(EXTRA_BOOLEAN_isSelectMode_DEFAULT_false, false)
        // OK visibility also decides the delete button: updateSelectedInfo hides fabToDelete while
        // OK is visible.
        binding.bOk.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        binding.bOk.setOnClickListener {
            // In delete mode OK does not close the screen; it only opens the delete confirmation.
            if (intent.getIntExtra(EXTRA_INT_actionForOkButton_DEFAULT_0, 0) == ACTION_FOR_OK_BUTTON_DELETE) {
                showDialogDelete()
            } else {
                finishWithResult()
            }
        }

        binding.fabToDelete.setOnClickListener { showDialogDelete() }

        // The search panel starts hidden, and the search button takes its place until it is
        // opened.
        binding.llSearchPanel.visibility = View.GONE
        binding.fabToSearch.setOnClickListener {
            binding.llSearchPanel.visibility = View.VISIBLE
            binding.fabToSearch.visibility = View.GONE
            binding.etSearch.requestFocus()
        }
        binding.ivSearchCross.setOnClickListener {
            // Clearing the text fires afterTextChanged, so the full list comes back before the
            // panel hides.
            binding.etSearch.setText("")
            binding.llSearchPanel.visibility = View.GONE
            binding.fabToSearch.visibility = View.VISIBLE
        }
        // Every edit reruns the extension and name filters over the master list.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateFilesShown()
            }
        })

        binding.ivSelectAll.setOnClickListener {
            // Selects every shown file, or clears them when all are already selected.
            val isAllSelected = filesShown.all { it.isSelected }
            // Only the rows that pass the current filters are changed; hidden entries keep their
            // marks.
            filesShown.forEach { it.isSelected = !isAllSelected }
            binding.rv.getRVAdapter()?.updateItems()
            updateSelectedInfo()
        }

        updateIconChooseView()
        binding.ivChooseView.setOnClickListener {
            // Toggles the stored list/grid preference; recreateScreen is needed because both the
            // layout manager and the holder type depend on it.
            Prefs.isViewList(this, !Prefs.isViewList(this))
            updateIconChooseView()
            recreateScreen()
        }

        // The stored sort type is selected before the listener is attached.
        binding.acsTypeSort.setSelection(Utils.SortFiles.getSortType(this))
        binding.acsTypeSort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner can report its current position without a user choice; the guard
                // keeps that from rebuilding the screen.
                if (position == Utils.SortFiles.getSortType(this@ActivityListFiles)) return
                Utils.SortFiles.setSortType(this@ActivityListFiles, position)
                recreateScreen()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Only a choice made by the user changes the filter, not the adapter set by recreateScreen.
        binding.acsExtensions.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) isSelectionFromTouch.element = true
            // Returning false leaves the touch to the spinner, so its drop-down still opens.
            false
        }
        binding.acsExtensions.onItemSelectedListener = ItemSelectionListener(isSelectionFromTouch, this)

        binding.rv.bindFastScroll()

        // The arrow goes through the dispatcher so it behaves exactly like the system back key.
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // An open search panel is closed first.
                if (binding.llSearchPanel.visibility == View.VISIBLE) {
                    binding.ivSearchCross.performClick()
                } else {
                    // With no search panel open, back closes the screen with a result instead of
                    // just finishing.
                    finishWithResult()
                }
            }
        })

        // Runs last, after every listener is attached, so the first fill sees the restored
        // preferences.
        recreateScreen()
    }

    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    private fun finishWithResult() {
        // setResult must come before finish for the caller to receive the extra.
        setResult(RESULT_OK, Intent().putExtra("isRenamedOrDeletedSomeFile", isRenamedOrDeletedSomeFile))
        finish()
    }

    private fun updateIconChooseView() {
        binding.ivChooseView.setImageResource(
            if (Prefs.isViewList(this)) R.drawable.ic_view_list else R.drawable.ic_view_grid
        )
    }

    /**
     * Rebuilds the extension filter, the sorted and filtered list and the adapter from
     * arrayFilesWithSelectMark.
     */
    fun recreateScreen() {
        // filesShown is rebuilt from this list in its order, so sorting here sets the displayed
        // order.
        arrayFilesWithSelectMark.sortByPrefs(this)

        extensions.clear()
        // Example: a.JPG, b.jpg, c.mp4 and a file with no extension give ["jpg", "mp4"], shown as
        // [all, jpg, mp4].
        arrayFilesWithSelectMark.map { it.file.extension.lowercase(Locale.ROOT) }
            .filter { it.isNotEmpty() }
            .distinct()
            .sorted()
            .forEach { extensions.add(it) }
        // A position equal to extensions.size is still valid because index 0 is "all"; with two
        // extensions, 2 selects mp4 and 3 falls back to 0.
        if (positionExtension > extensions.size) positionExtension = 0
        val adapterExtensions = ArrayAdapter(
            this,
            R.layout.simple_spinner_item,
            listOf(getString(R.string.all)) + extensions
        )
        adapterExtensions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Cleared before the new adapter and setSelection, so the selection events they cause do
        // not count as a touch.
        isSelectionFromTouch.element = false
        binding.acsExtensions.adapter = adapterExtensions
        binding.acsExtensions.setSelection(positionExtension)

        // Width not greater than height counts as portrait, so a square display gets the portrait
        // layout.
        val isPortrait = windowManager.defaultDisplay.width <= windowManager.defaultDisplay.height
        // List mode has one column in portrait and a two-column grid in landscape; grid mode has 3
        // or 4 columns.
        binding.rv.layoutManager = if (Prefs.isViewList(this)) {
            if (isPortrait) LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            else GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        } else {
            GridLayoutManager(this, if (isPortrait) 3 else 4, RecyclerView.VERTICAL, false)
        }
        // A new adapter, because the holder type follows the list/grid preference.
        binding.rv.adapter = AdapterFiles()

        updateFilesShown()
    }

    private fun updateFilesShown() {
        val query = binding.etSearch.text.toString()
        // Position 0, or any position outside 1..size, gives null and disables the extension
        // filter.
        val extension = if (positionExtension in 1..extensions.size) extensions[positionExtension - 1] else null
        filesShown.clear()
        arrayFilesWithSelectMark.forEach {
            // Both tests ignore case: the query "img" matches "IMG_01.JPG".
            if ((extension == null || it.file.extension.lowercase(Locale.ROOT) == extension) &&
                (query.isEmpty() || it.file.name.contains(query, true))
            ) filesShown.add(it)
        }
        binding.rv.getRVAdapter()?.updateItems()
        updateSelectedInfo()
    }

    private fun updateSelectedInfo() {
        // Counts and sizes cover the whole master list, not just the filtered rows: "3/10 (1.2
        // MB)" can show while fewer rows are visible.
        val countSelected = getSelectedCountOfArrayFiles(arrayFilesWithSelectMark)
        binding.tvSelectCount.text = "$countSelected/${arrayFilesWithSelectMark.size} (${
            Formatter.formatFileSize(this, sizeOfArrayFilesSelected(arrayFilesWithSelectMark))
        })"
        binding.fabToDelete.visibility =
            if (countSelected > 0 && binding.bOk.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    private fun showDialogDelete() {
        // A snapshot of the selected files is taken when the dialog opens; later ticks do not
        // change what gets deleted.
        val selectedFiles = arrayFilesWithSelectMark.filter { it.isSelected }.map { it.file }.toMutableList()
        // With nothing selected, no dialog appears.
        if (selectedFiles.isEmpty()) return
        val alertDialog = AlertDialog.Builder(this)
            .setTitle("${getString(R.string.delete)} (${selectedFiles.size})")
            .setMessage(Formatter.formatFileSize(this, sizeOfArrayFilesSelected(arrayFilesWithSelectMark)))
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .setPositiveButton(R.string.delete) { _, _ ->
                activityLoading(getString(R.string.delete), false, deleteSelectedFilesAction(selectedFiles))
            }
            .create()
        // Showing a dialog on a finishing activity is skipped to avoid a window token failure.
        if (!isFinishing) alertDialog.show()
    }

    private fun showDialogRename(mark: FileWithSelectMark) {
        val editText = EditText(this)
        editText.setText(mark.file.name)
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(mark.file.name)
            .setView(editText)
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = editText.text.toString().trim()
                // The name is trimmed first; an empty or unchanged name closes the dialog without
                // action.
                if (name.isEmpty() || name == mark.file.name) return@setPositiveButton
                // The new file stays in the same folder; only the name part changes.
                val fileNew = File(mark.file.parentFile, name)
                // When a file with that name already exists or renameTo returns false, nothing
                // changes and no message is shown.
                if (!fileNew.exists() && mark.file.renameTo(fileNew)) {
                    // The mark holds its file as val, so the entry is replaced at its place.
                    val index = arrayFilesWithSelectMark.indexOf(mark)
                    // The replacement keeps the old selection mark, so the counter stays the same.
                    if (index >= 0) arrayFilesWithSelectMark[index] = FileWithSelectMark(fileNew, mark.isSelected)
                    UtilsStorage.galleryAddPic(this, fileNew)
                    isRenamedOrDeletedSomeFile = true
                    // A full rebuild re-sorts by name or date and updates the extension list for a
                    // changed extension.
                    recreateScreen()
                }
            }
            .create()
        if (!isFinishing) alertDialog.show()
    }

    private fun getUriForFile(file: File): Uri =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            /**
             * From API 24 a content URI is built with the authority "<packageName>.provider",
             * which must match a FileProvider declared for the app; earlier versions pass a plain
             * file URI.
             */
            FileProvider.getUriForFile(this, "$packageName.provider", file)
        else Uri.fromFile(file)

    private fun share(file: File) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = UtilsStorage.getMimeType(file) ?: "*/*"
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(file))
        // Needed so the receiving app can read the content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        startActivity(Intent.createChooser(intent, file.name))
    }

    private fun open(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Here the MIME type may be null, and then the intent carries only the URI.
        intent.setDataAndType(getUriForFile(file), UtilsStorage.getMimeType(file))
        // When no installed app handles the MIME type, the tap does nothing.
        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }

    inner class AdapterFiles : RVAdapter<AdapterFiles.Holder>() {
        /**
         * The fast-scroll title follows the sort type: size for 0 and 1, date for 2 and 3, first
         * letter of the name for 4 and 5.
         */
        override fun getTitleForItemByPosition(position: Int): String {
            val file = filesShown[position].file
            return when (Utils.SortFiles.getSortType(this@ActivityListFiles)) {
                0, 1 -> Formatter.formatFileSize(this@ActivityListFiles, file.length())
                2, 3 -> DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(file.lastModified()))
                else -> file.name.take(1).uppercase(Locale.getDefault())
            }
        }

        /**
         * The holder type is chosen when views are created, which is why a preference change needs
         * a new adapter.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            if (Prefs.isViewList(this@ActivityListFiles))
                HolderList(ItemFileListBinding.inflate(layoutInflater, parent, false))
            else
                HolderGrid(ItemFileGridBinding.inflate(layoutInflater, parent, false))

        override fun onBind(vh: Holder, position: Int) {
            vh.bind(position)
        }

        override fun getItemCount() = filesShown.size

        /**
         * Subclasses assign the lateinit views in their init blocks; bind is only called later,
         * after construction.
         */
        abstract inner class Holder(root: View) : RecyclerView.ViewHolder(root) {
            lateinit var ivThumbnail: ImageView
            lateinit var tvName: TextView
            lateinit var tvInfo: TextView
            lateinit var ivSelect: ImageView
            lateinit var ivRename: ImageView
            lateinit var ivShare: ImageView

            fun bind(position: Int) {
                // position indexes filesShown, the filtered list.
                val mark = filesShown[position]
                val file = mark.file
                tvName.text = file.name
                // Two lines: formatted size, then the last-modified date and time.
                tvInfo.text = Formatter.formatFileSize(this@ActivityListFiles, file.length()) + "\n" +
                        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(Date(file.lastModified()))

                // Thumbnails are loaded only for items currently on screen
                if (position > positionLastVisible || positionFirstVisible > position) {
                    // INVISIBLE keeps the image's space, so rows don't change height while
                    // scrolling.
                    ivThumbnail.visibility = View.INVISIBLE
                } else {
                    ivThumbnail.visibility = View.VISIBLE
                    setThumbnail(ivThumbnail, file)
                }

                ivSelect.setImageResource(
                    if (mark.isSelected) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank
                )
                // The click flips the shared mark, so the master list and counter update at once;
                // only this row is redrawn.
                ivSelect.setOnClickListener {
                    mark.isSelected = !mark.isSelected
                    updateSelectedInfo()
                    notifyItemChanged(position)
                }
                ivRename.setOnClickListener { showDialogRename(mark) }
                ivShare.setOnClickListener { share(file) }
                itemView.setOnClickListener { open(file) }
            }
        }

        inner class HolderList(bindingItem: ItemFileListBinding) : Holder(bindingItem.root) {
            init {
                // The list and grid layouts expose the same view ids, so the shared bind works
                // with either.
                ivThumbnail = bindingItem.ivThumbnail
                tvName = bindingItem.tvName
                tvInfo = bindingItem.tvInfo
                ivSelect = bindingItem.ivSelect
                ivRename = bindingItem.ivRename
                ivShare = bindingItem.ivShare
            }
        }

        inner class HolderGrid(bindingItem: ItemFileGridBinding) : Holder(bindingItem.root) {
            init {
                ivThumbnail = bindingItem.ivThumbnail
                tvName = bindingItem.tvName
                tvInfo = bindingItem.tvInfo
                ivSelect = bindingItem.ivSelect
                ivRename = bindingItem.ivRename
                ivShare = bindingItem.ivShare
            }
        }
    }

    /**
     * Video frame, image, APK icon or embedded audio art; otherwise the tinted icon of the type.
     */
    private fun setThumbnail(iv: ImageView, file: File) {
        val typeFile = UtilsStorage.Type.getTypeFile(file)
        try {
            // Each branch returns as soon as it sets a picture; a null result falls through to the
            // type icon below.
            when (typeFile) {
                UtilsStorage.Type.TYPE_FILE_VIDEO -> {
                    @Suppress("DEPRECATION")
                    ThumbnailUtils.createVideoThumbnail(file.absolutePath, MediaStore.Video.Thumbnails.MINI_KIND)
                        ?.let { iv.setImageBitmap(it); iv.imageTintList = null; return }
                }

                UtilsStorage.Type.TYPE_FILE_IMAGES -> {
                    BitmapFactory.decodeFile(file.absolutePath, Constants.BITMAP_OPTIONS)
                        ?.let { iv.setImageBitmap(it); iv.imageTintList = null; return }
                }

                UtilsStorage.Type.TYPE_FILE_APK -> {
                    // An APK that can't be parsed yields null and gets the apps icon.
                    UtilsAppUsage.getPackageInfoFromFile(this, file)?.applicationInfo?.loadIcon(packageManager)
                        ?.let { iv.setImageDrawable(it); iv.imageTintList = null; return }
                }

                UtilsStorage.Type.TYPE_FILE_AUDIO -> {
                    val mmr = MediaMetadataRetriever()
                    try {
                        // setDataSource can throw IllegalArgumentException, a RuntimeException,
                        // which the outer catch turns into the icon.
                        mmr.setDataSource(applicationContext, Uri.fromFile(file))
                        mmr.embeddedPicture?.let {
                            iv.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size, Constants.BITMAP_OPTIONS))
                            iv.imageTintList = null
                            return
                        }
                    } finally {
                        // Released in finally, so the retriever is freed on the early return as
                        // well.
                        mmr.release()
                    }
                }
            }
        } catch (e: RuntimeException) {
            // A file that can't be read shows the icon of its type.
        }
        // Archives and other types have no preview branch and always end here with their icon.
        iv.setImageResource(
            when (typeFile) {
                UtilsStorage.Type.TYPE_FILE_VIDEO -> R.drawable.ic_video
                UtilsStorage.Type.TYPE_FILE_IMAGES -> R.drawable.ic_image
                UtilsStorage.Type.TYPE_FILE_APK -> R.drawable.ic_apps
                UtilsStorage.Type.TYPE_FILE_ARCHIVES -> R.drawable.ic_archive
                UtilsStorage.Type.TYPE_FILE_AUDIO -> R.drawable.ic_audio
                else -> R.drawable.ic_file
            }
        )
        // The primary color tint is reapplied here and cleared again by any branch that sets a
        // real picture.
        iv.imageTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.colorPrimary, theme))
    }
}
