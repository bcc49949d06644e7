/*
 * Finds visually similar images in local storage, shows them in groups, and lets the user select
 * and delete them. startScanningLocalFiles empties groupsSimilarFiles, opens ActivityLoading and
 * runs ScanLocalFilesTask on the IO dispatcher; scanFiles walks directories and decodes each image
 * into a FileWithBitmapAndSelectMark, and compare judges two bitmaps on a background thread. A
 * vertical list with one row per GroupSimilarFiles nests a second list of that group's files, and
 * both lists read and change the same isSelected marks. Every selection change recomputes the
 * delete button's count and byte total, and the delete dialog hands off to DeleteJunkFilesAction
 * inside ActivityLoading.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivitySimilarImagesBinding
import com.cynoto.xpoptimizer.databinding.ItemSimilarImageBinding
import com.cynoto.xpoptimizer.databinding.ItemSimilarImagesContainerBinding
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.Utils
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.io.File
import java.util.ArrayList
import java.util.Collections
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActivitySimilarImages : AppCompatActivity() {
    /**
     * Shared by both adapters and by the delete code. Each single call on the synchronized wrapper
     * is locked. The field is replaced by a new empty list at the start of every scan, so code
     * should read the field again rather than keep an old reference.
     */
    var groupsSimilarFiles: MutableList<GroupSimilarFiles> =
        Collections.synchronizedList(ArrayList<GroupSimilarFiles>())
    lateinit var binding: ActivitySimilarImagesBinding
    private var naAdMob: NativeAd? = null
    private var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    private var nalYandex: NativeAdLoader? = null
    /**
     * Set to true when a scan starts and to false once deletion begins.
     */
    var isWorkSearchSimilarImages = true

    companion object {
        /**
         * Screen ids accepted by updateScreen; any other value changes nothing.
         */
        private val SCREEN_NO_SIMILAR_IMAGES_FOUND: Int = 1
        private val SCREEN_SIMILAR_IMAGES: Int = 2

        /**
         * A file and its select mark, plus its decoded bitmap, which stays in memory so thumbnails
         * and compare need no second decode.
         */
        class FileWithBitmapAndSelectMark(
            file: File, isSelected: Boolean,
            val bitmap: Bitmap
        ) : ActivityListFiles.Companion.FileWithSelectMark(file, isSelected)

        /**
         * One row of the outer list. The identity of its files list tells a container holder
         * whether its nested adapter still belongs to this group.
         */
        class GroupSimilarFiles(val files: List<FileWithBitmapAndSelectMark>)

        /**
         * Runs on a new plain thread and invokes callback on that thread, not on the main thread,
         * so callers must switch threads before touching views. Pixels are read at the original's
         * coordinates, so fileToCheck must be at least as large in both dimensions.
         */
        fun compare(
            fileOriginal: FileWithBitmapAndSelectMark,
            fileToCheck: FileWithBitmapAndSelectMark,
            callback: (isSimilar: Boolean) -> Unit
        ) {
            Thread {
                try {
                    var totalPixelsToCheck = 0
                    var identicalPixelsFound = 0
                    // Sample about a 10x10 grid of pixels; at least one pixel step for tiny images
                    val stepX = (fileOriginal.bitmap.width / 10).coerceAtLeast(1)
                    val stepY = (fileOriginal.bitmap.height / 10).coerceAtLeast(1)

                    for (x in 0..<fileOriginal.bitmap.width step stepX) {
                        for (y in 0..<fileOriginal.bitmap.height step stepY) {
                            val rgb1 = fileOriginal.bitmap.getPixel(x, y)
                            val red1 = Color.red(rgb1)
                            val green1 = Color.green(rgb1)
                            val blue1 = Color.blue(rgb1)
                            val rgb2 = fileToCheck.bitmap.getPixel(x, y)
                            val red2 = Color.red(rgb2)
                            val green2 = Color.green(rgb2)
                            val blue2 = Color.blue(rgb2)
                            // Sum of absolute RGB channel differences, from 0 to 765; alpha is
                            // ignored.
                            val delta = abs(red1 - red2) +
                                    abs(green1 - green2) +
                                    abs(blue1 - blue2)
                            // A sample counts as matching when the channels differ by 256 or less
                            // in total, e.g. (200,100,50) against (100,100,50) gives 100 and
                            // matches.
                            if (delta in 0..256) {
                                identicalPixelsFound++
                            }
                            totalPixelsToCheck++
                        }
                    }

                    // For a 1000x1000 image, steps of 100 give 10x10 = 100 samples, so at least 75
                    // must match to reach the threshold.
                    val similarPixelsPercent = identicalPixelsFound
                        .toFloat() / totalPixelsToCheck
                    val similarityThreshold = .75f
                    // The count check turns an empty sample set into false instead of comparing
                    // the 0/0 NaN result.
                    callback(
                        totalPixelsToCheck > 0 &&
                                similarPixelsPercent >= similarityThreshold
                    )
                } catch (e: java.lang.Exception) {
                    // Any failure reports "not similar", including the IllegalArgumentException
                    // getPixel throws when fileToCheck is smaller than the original.
                    callback(false)
                }
            }.start()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySimilarImagesBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        UtilsAds.loadAdNativeBanner(
            this,
            getString(R.string.admob_ad_unit_id_native_similar_images),
            binding.flContainerNativeBanner,
            true,
        ) { isShowingAdMob, naAdMob, naYandex, nalYandex ->
            this.naAdMob?.destroy()
            this.naAdMob = naAdMob
            this.naYandex = naYandex
            this.nalYandex = nalYandex
        }

        startScanningLocalFiles()
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Releases the AdMob ad and stops any pending Yandex load before the activity goes away.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    private fun startScanningLocalFiles() {
        isWorkSearchSimilarImages = true
        // Starts each scan from an empty list so groups from an earlier run do not mix with new
        // ones.
        groupsSimilarFiles =
            Collections.synchronizedList(ArrayList<GroupSimilarFiles>())
        // Progress is set to 0 with the search message before the background work is launched.
        ActivityLoading.activityLoading(
            this,
            getString(R.string.similar_images),
            false
        ) { listener ->
            listener.onUpdateProgress(
                0,
                getString(R.string.search_of_similar_images)
            )

            // Scanning and bitmap decoding run off the main thread; the task receives the activity
            // and the progress listener.
            GlobalScope.launch(Dispatchers.IO) {
                ScanLocalFilesTask(this@ActivitySimilarImages, listener).run()
            }
        }
    }

    inner class AdapterContainer :
        RVAdapter<AdapterContainer.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AdapterContainer.ViewHolder {
            val bindingItem = ItemSimilarImagesContainerBinding.inflate(
                layoutInflater, parent, false
            )
            return ViewHolder(bindingItem)
        }

        override fun onBind(vh: ViewHolder, position: Int) {
            vh.onBind(position)
        }

        override fun getItemCount(): Int {
            // Reads the current field on each call, so a replaced list is picked up on the next
            // layout.
            return groupsSimilarFiles.size
        }

        override fun getTitleForItemByPosition(position: Int): String {
            return ""
        }

        inner class ViewHolder(private val bindingItem: ItemSimilarImagesContainerBinding) :
            RecyclerView.ViewHolder(bindingItem.root) {

            fun onBind(position: Int) {
                // Counts selected files, e.g. 2 of 3 gives the text "2/3" and an empty select-all
                // box.
                var selected = 0
                groupsSimilarFiles[position].files.forEach {
                    if (it.isSelected) selected++
                }
                bindingItem.tvCounter.text =
                    "$selected/${groupsSimilarFiles[position].files.size}"
                bindingItem.ivSelect.setImageResource(if (selected == groupsSimilarFiles[position].files.size) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank)
                // Selects every file in the group unless all are already selected, in which case
                // it clears them all.
                bindingItem.ivSelect.setOnClickListener {
                    if (selected == groupsSimilarFiles[position].files.size) {
                        groupsSimilarFiles[position].files.forEach { it.isSelected = false }
                        selected = 0
                    } else {
                        groupsSimilarFiles[position].files.forEach { it.isSelected = true }
                        selected = groupsSimilarFiles[position].files.size
                    }
                    updateButtonToDelete()
                    // Rebinds this row so the counter, the box and the nested list reflect the new
                    // marks.
                    onBind(position)
                }
                // A holder keeps its nested adapter and only refreshes it while it shows the same
                // group; a holder recycled for another group gets a new adapter for that group.
                (bindingItem.rvFiles.adapter as? AdapterSimilarFiles)
                    ?.takeIf { it.files === groupsSimilarFiles[position].files }
                    ?.updateItems()
                    ?: run {
                        // A single file toggle in the nested list invokes OnBindPositionAction
                        // with this holder and its position.
                        bindingItem.rvFiles.adapter = AdapterSimilarFiles(
                            files = groupsSimilarFiles[position].files,
                            callbackSelect = OnBindPositionAction(this, position)
                        )
                    }
            }
        }
    }

    private inner class AdapterSimilarFiles(
        val files: List<FileWithBitmapAndSelectMark>,
        private val callbackSelect: () -> Unit,
    ) :
        RVAdapter<AdapterSimilarFiles.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AdapterSimilarFiles.ViewHolder {
            val bindingItem = ItemSimilarImageBinding.inflate(
                layoutInflater, parent, false
            )
            return ViewHolder(bindingItem)
        }

        override fun onBind(vh: ViewHolder, position: Int) {
            vh.bind(position)
        }

        override fun getItemCount(): Int {
            return files.size
        }

        override fun getTitleForItemByPosition(position: Int): String {
            return ""
        }

        inner class ViewHolder(private val bindingItem: ItemSimilarImageBinding) :
            RecyclerView.ViewHolder(bindingItem.root) {
            fun bind(position: Int) {
                // The bitmap is set only when position lies within
                // positionFirstVisible..positionLastVisible inclusive; e.g. with 2..5, position 6
                // gets an empty image.
                if (!(position > positionLastVisible || positionFirstVisible > position)) {
                    bindingItem.ivThumbnail.setImageBitmap(files[position].bitmap)
                } else {
                    bindingItem.ivThumbnail.setImageResource(0)
                }
                bindingItem.ivSelect.setImageResource(if (files[position].isSelected) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank)
                bindingItem.ivSelect.setOnClickListener {
                    // Flips the mark on the shared object, so the parent row and the delete totals
                    // see the same state.
                    files[position].isSelected = !files[position].isSelected
                    bindingItem.ivSelect.setImageResource(if (files[position].isSelected) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank)
                    updateButtonToDelete()
                    // The delete button is updated first, then callbackSelect lets the owning row
                    // react.
                    callbackSelect.invoke()
                }

                bindingItem.root.setOnClickListener {

                    val intent = Intent(
                        Intent.ACTION_VIEW
                    )
                    // Obtain URI using the FileProvider
                    val mime = UtilsStorage.getMimeType(files[position].file)
                    // From Android N, a file URI cannot be passed to another app, so a content URI
                    // from the "<package>.provider" authority is used with a read grant; older
                    // versions use the plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(
                            FileProvider.getUriForFile(
                                this@ActivitySimilarImages,
                                this@ActivitySimilarImages.packageName + ".provider",
                                files[position].file
                            ), mime
                        )
                    } else {
                        intent.setDataAndType(Uri.fromFile(files[position].file), mime)
                    }

                    // Check if there's an app to handle this intent
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
            }
        }
    }

    suspend fun scanFiles(
        file: File,
        rawFilesWithoutDivide: MutableList<FileWithBitmapAndSelectMark>,
        callback: suspend (String?) -> Unit
    ) {
        // Only files whose MIME type contains "image" (any case) and that decode to a non-null
        // bitmap are collected; others are skipped silently.
        if (file.isFile) {
            val mime = UtilsStorage.getMimeType(file)
            if (mime == null || !mime.contains(
                    "image",
                    true
                )
            ) return

            var bitmap =
                try {
                    BitmapFactory.decodeFile(
                        file.absolutePath,
                        Constants.BITMAP_OPTIONS
                    )
                } catch (_: Exception) {
                    null
                }
            if (bitmap == null) return

            // Called before the file is added, only for files that decoded successfully.
            callback(file.absolutePath)

            rawFilesWithoutDivide.add(
                FileWithBitmapAndSelectMark(
                    file = file,
                    isSelected = false,
                    bitmap = bitmap
                )
            )
        } else if (file.isDirectory) {
            val files = file.listFiles()
            if (files != null) {
                // A directory holding a ".nomedia" file is skipped whole, including all of its
                // subdirectories; a null listFiles result (e.g. unreadable) is skipped as well.
                if (files.any { it.isFile && it.name == ".nomedia" }) return

                // Depth-first recursion adds files to the shared list in the order listFiles
                // returns them.
                for (it in files) {
                    scanFiles(it, rawFilesWithoutDivide, callback)
                }
            }
        }
    }

    /**
     * Shows either the "nothing found" text or the result list with a delete button; the button
     * text is reset to the plain delete label.
     */
    fun updateScreen(screen: Int) {
        if (screen == SCREEN_NO_SIMILAR_IMAGES_FOUND) {
            binding.tvScreenNoSimilarImages.visibility = View.VISIBLE
            binding.llScreenSimilarImages.visibility = View.GONE
        } else if (screen == SCREEN_SIMILAR_IMAGES) {
            binding.tvScreenNoSimilarImages.visibility = View.GONE
            binding.llScreenSimilarImages.visibility = View.VISIBLE
            binding.bDelete.setText(getString(R.string.delete))
            // Counts selected files and sums their sizes at click time, e.g. 3 files totalling
            // 1500 bytes give the title "Delete (3)" and a formatted size as the message.
            binding.bDelete.setOnClickListener {
                var selected = 0
                var sizeSelected = 0L
                groupsSimilarFiles.forEach {
                    it.files.forEach {
                        if (it.isSelected) {
                            selected++
                            sizeSelected += it.file.length()
                        }
                    }
                }
                with(
                    AlertDialog.Builder(this@ActivitySimilarImages)
                        .setTitle(
                            "${getString(R.string.delete)} ($selected)"
                        )
                        .setMessage(
                            Formatter.formatFileSize(
                                this, sizeSelected
                            )
                        )
                        .setNegativeButton(android.R.string.cancel) { dialog, which -> }
                        .setPositiveButton(R.string.delete_all) { dialog, which -> deleteSelectedImages() }
                ) {
                    val alertDialog = create()
                    // The dialog is not shown once the activity is finishing, because a dialog
                    // cannot attach to a window that is going away.
                    if (!this@ActivitySimilarImages.isFinishing) alertDialog.show()
                }
            }
        }
    }

    private fun deleteSelectedImages() {
        isWorkSearchSimilarImages = false
        // Requests the interstitial before the deletion screen opens.
        UtilsAds.loadInterstitial(
            this,
            getString(R.string.admob_ad_unit_id_ia_similar_images)
        )
        // DeleteJunkFilesAction receives this activity and runs inside ActivityLoading.
        ActivityLoading.activityLoading(
            this,
            getString(R.string.similar_images),
            false,
            DeleteJunkFilesAction(this)
        )
    }

    /**
     * Recomputes the selected count and total size from scratch on every selection change rather
     * than tracking deltas; File.length gives 0 for a file that no longer exists.
     */
    private fun updateButtonToDelete() {
        var selected = 0
        var sizeSelected = 0L
        groupsSimilarFiles.forEach {
            it.files.forEach {
                if (it.isSelected) {
                    selected++
                    sizeSelected += it.file.length()
                }
            }
        }
        // E.g. two selected files of 1000 and 500 bytes produce "Delete (2 - " followed by 1500
        // bytes formatted for the device locale and a closing parenthesis.
        binding.bDelete.text =
            "${getString(R.string.delete)} ($selected - ${
                Formatter.formatFileSize(
                    this@ActivitySimilarImages,
                    sizeSelected
                )
            })"
    }

}
