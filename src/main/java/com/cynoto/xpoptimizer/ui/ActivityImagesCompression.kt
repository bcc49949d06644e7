/*
 * Lets the user pick images from local storage and compress them as a batch. Scanning replaces
 * `albums` and runs on an IO coroutine behind a loading screen. `rvAlbums` then lists the albums,
 * and tapping one calls `showImages`, which wires the level spinner, the select-all box and the
 * compress button to that album. Selection flags live on the shared file objects: the image
 * adapter toggles them, `updateSelectedFilesInfo` totals them, and `showAlbums` clears them when
 * the user goes back to the album list. Back navigation steps from images to albums, then closes
 * the screen.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityImagesCompressionBinding
import com.cynoto.xpoptimizer.databinding.ItemAlbumBinding
import com.cynoto.xpoptimizer.databinding.ItemFileGridBinding
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.bindFastScroll
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActivityImagesCompression : AppCompatActivity() {

    /**
     * Ad handles are kept so `onDestroy` can destroy the AdMob ad and cancel the Yandex load.
     */
    private var naAdMob: NativeAd? = null
    private var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    private var nalYandex: NativeAdLoader? = null

    companion object {
        /**
         * Adds the decoded thumbnail to the parent's file and selection flag; every scanned image
         * keeps its bitmap in memory as long as the list holds it.
         */
        class FileWithBitmapAndSelectMark(
            file: File,
            isSelected: Boolean,
            val bitmap: Bitmap
        ) : ActivityListFiles.Companion.FileWithSelectMark(file, isSelected)

        /**
         * A named group of scanned images; both adapters and `showAlbums` read `files` directly.
         */
        class Album(
            val title: String,
            val files: MutableList<FileWithBitmapAndSelectMark>
        )
    }

    /**
     * Assigned first in `onCreate`; reading it earlier throws because it is `lateinit`.
     */
    internal lateinit var binding: ActivityImagesCompressionBinding

    /**
     * The synchronized wrapper locks each single call, such as `add` from the IO side; iteration,
     * as in `showAlbums`, is not covered by that lock.
     */
    internal var albums: MutableList<Album> = Collections.synchronizedList(mutableListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImagesCompressionBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // The callback may run more than once, so any previous AdMob ad is destroyed before the
        // new one replaces it.
        UtilsAds.loadAdNativeBanner(
            this,
            getString(R.string.admob_ad_unit_id_native_images_compression),
            binding.flContainerNativeBanner,
            true
        ) { _, naAdMob, naYandex, nalYandex ->
            this.naAdMob?.destroy()
            this.naAdMob = naAdMob
            this.naYandex = naYandex
            this.nalYandex = nalYandex
        }

        bindFastScroll(binding.rvImages)

        // Restores the saved level index (0 to 3) before any listener is attached, so this does
        // not trigger a save or a size update.
        binding.acsCompressionLevel.setSelection(Prefs.compressionLevel0Low1Normal2High3VeryHighest(this))

        startScanningLocalFiles()
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // When albums are shown, back closes the activity; when images are shown, it returns to
        // the albums. If neither list is visible, the press is consumed and nothing happens.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.rvAlbums.isVisible) {
                    finish()
                } else if (binding.rvImages.isVisible) {
                    showAlbums()
                }
            }
        })
    }

    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    /**
     * Sorts by file name only, ignoring case, so "b.jpg" and "A.jpg" end up as A.jpg, b.jpg. A
     * comparison that throws counts as equal and leaves that pair's order to the sort.
     */
    internal fun MutableList<FileWithBitmapAndSelectMark>.sortByPrefs() {
        sortWith { o1, o2 ->
            try {
                o1.file.name.compareTo(o2.file.name, true)
            } catch (e: Exception) {
                0
            }
        }
    }

    /**
     * A fresh list replaces the old one before the scan, so a rescan never mixes in earlier
     * results. The coroutine runs in `GlobalScope`, so it is not cancelled when the activity is
     * destroyed.
     */
    private fun startScanningLocalFiles() {
        albums = Collections.synchronizedList(mutableListOf())

        ActivityLoading.activityLoading(
            this,
            getString(R.string.images_compression),
            false
        ) { listener ->
            listener.onUpdateProgress(0, getString(R.string.scanning))
            GlobalScope.launch(Dispatchers.IO) {
                // Scans internal memory and the SD card, groups the images into albums by parent
                // folder after an "All" album, and closes the loading screen (ScanLocalFiles.kt).
                scanLocalFiles(this@ActivityImagesCompression, listener)
            }
        }
    }

    /**
     * Walks the tree depth first and appends each decodable image to `rawFilesWithoutDivide`. A
     * file is skipped when it has no MIME type, a type without "image" in any case, or a decode
     * that throws or returns null. A directory whose `listFiles` returns null is skipped silently.
     */
    internal suspend fun scanFiles(
        file: File,
        rawFilesWithoutDivide: MutableList<FileWithBitmapAndSelectMark>,
        callback: suspend (String) -> Unit
    ) {
        if (file.isFile) {
            val mime = UtilsStorage.getMimeType(file) ?: return
            if (!mime.contains("image", true)) {
                return
            }
            val bitmap = try {
                BitmapFactory.decodeFile(file.absolutePath, Constants.BITMAP_OPTIONS)
            } catch (e: Exception) {
                return
            } ?: return
            // Reported before the add, so the callback sees each accepted path once, just before
            // it joins the list.
            callback(file.absolutePath)
            rawFilesWithoutDivide.add(FileWithBitmapAndSelectMark(file, false, bitmap))
        } else if (file.isDirectory) {
            file.listFiles()?.let { files ->
                // Folders marked with .nomedia are skipped
                if (files.any { it.isFile && it.name == ".nomedia" }) {
                    // Leaving here skips the folder's own images and every subfolder beneath it.
                    return
                }
                for (currentFile in files) {
                    scanFiles(currentFile, rawFilesWithoutDivide, callback)
                }
            }
        }
    }

    /**
     * The interstitial starts loading before the compression work, so it has the run's duration to
     * become ready.
     */
    private fun compress(album: Album) {
        UtilsAds.loadInterstitial(
            this,
            getString(R.string.admob_ad_unit_id_ia_images_compression)
        )

        ActivityLoading.activityLoading(
            this,
            getString(R.string.images_compression),
            false
        ) { listener ->
            listener.onUpdateProgress(0, getString(R.string.images_compression))
            // Re-encodes the selected images in place, then shows the interstitial and closes the
            // screen (CompressImagesCoroutine.kt).
            GlobalScope.launch(Dispatchers.IO, block = CompressImagesCoroutine(album, this, listener))
        }
    }

    /**
     * Maps the saved level to an encoding quality percent: 0 gives 85, 1 gives 70, 2 gives 50, and
     * any other value gives 25. The same number scales the size estimate in
     * `updateSelectedFilesInfo`.
     */
    internal fun getQuality(): Int = when (Prefs.compressionLevel0Low1Normal2High3VeryHighest(this)) {
        0 -> 85
        1 -> 70
        2 -> 50
        else -> 25
    }

    /**
     * Clears every selection in every album, so reopening any album starts with nothing selected.
     */
    internal fun showAlbums() {
        for (i in albums) {
            for (j in i.files) {
                j.isSelected = false
            }
        }
        binding.acsCompressionLevel.isVisible = false
        binding.accbSelectAll.isVisible = false
        binding.rvAlbums.isVisible = true
        binding.rvImages.isVisible = false
        binding.bCompress.isVisible = false
    }

    /**
     * While false, the select-all listener ignores changes, so setting `isChecked` from code does
     * not select or deselect every file.
     */
    private var isCheckedByUser = true
    /**
     * Sums the on-disk length of the selected files and shows count, size and an estimate. The
     * estimate is the total scaled by the quality percent, not a measured result: 10 MB selected
     * at level 1 shows 10 MB -> 7 MB. An empty album gives count 0 equal to size 0, so select-all
     * appears checked.
     */
    internal fun updateSelectedFilesInfo(album: Album, context: ActivityImagesCompression) {
        var totalSizeSelected = 0L
        var count = 0
        for (i in album.files) {
            if (i.isSelected) {
                totalSizeSelected += i.file.length()
                ++count
            }
        }
        // The flag is dropped around the assignment so the listener does not push this computed
        // state back onto every file.
        context.isCheckedByUser = false
        context.binding.accbSelectAll.isChecked = count == album.files.size
        context.isCheckedByUser = true

        context.binding.bCompress.text =
            "${context.getString(R.string.compress)} ($count)\n${
                Formatter.formatFileSize(
                    context,
                    totalSizeSelected
                )
            } -> ${
                Formatter.formatFileSize(
                    context,
                    (totalSizeSelected * (context.getQuality() / 100.0)).toLong()
                )
            }"
    }

    private fun showImages(album: Album) {
        val adapterImages = AdapterImages(album.files) { updateSelectedFilesInfo(album, this) }
        with(binding) {
            // Each pick is saved to preferences at once and the estimate recomputed, so the button
            // text follows the chosen level.
            acsCompressionLevel.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        Prefs.compressionLevel0Low1Normal2High3VeryHighest(
                            this@ActivityImagesCompression,
                            position
                        )
                        updateSelectedFilesInfo(album, this@ActivityImagesCompression)
                    }
                }
            acsCompressionLevel.isVisible = true
            // Unchecks select-all without touching the files; their flags were already cleared by
            // `showAlbums` or are still all false after the scan.
            isCheckedByUser = false
            accbSelectAll.isChecked = false
            isCheckedByUser = true
            // A user tick sets every file of this album to the same state, refreshes the adapter
            // and recomputes the totals.
            accbSelectAll.setOnCheckedChangeListener { _, isChecked ->
                if (isCheckedByUser) {
                    for (i in album.files) {
                        i.isSelected = isChecked
                    }
                    adapterImages.updateItems()
                    updateSelectedFilesInfo(album, this@ActivityImagesCompression)
                }
            }
            accbSelectAll.isVisible = true
            rvAlbums.isVisible = false
            rvImages.adapter = adapterImages
            rvImages.isVisible = true
            updateSelectedFilesInfo(album, this@ActivityImagesCompression)
            bCompress.isVisible = true
            // Passes the whole album; which files get compressed is decided from their selection
            // flags.
            bCompress.setOnClickListener { compress(album) }
        }
    }

    inner class AdapterAlbums : RVAdapter<AdapterAlbums.ViewHolder>() {
        override fun getTitleForItemByPosition(position: Int): String {
            return albums[position].title
        }

        inner class ViewHolder(private val binding: ItemAlbumBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun onBind(index: Int) {
                // A thumbnail is set only when the index lies within the adapter's visible range
                // and inside `albums`. Otherwise the image is cleared with resource 0, so a
                // recycled row never shows another album's picture.
                if (!(index > positionLastVisible || positionFirstVisible > index || index >= albums.size)) {
                    if (albums[index].files.isNotEmpty()) {
                        binding.ivThumbnail.setImageBitmap(albums[index].files[0].bitmap)
                    } else {
                        binding.ivThumbnail.setImageResource(0)
                    }
                } else {
                    binding.ivThumbnail.setImageResource(0)
                }
                binding.tvName.text = albums[index].title
                binding.tvInfo.text = albums[index].files.size.toString()

                // The listener captures the bound index and reads `albums` at click time to find
                // which album to open.
                binding.root.setOnClickListener { showImages(albums[index]) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemAlbumBinding.inflate(layoutInflater, parent, false)
            return ViewHolder(binding)
        }

        override fun onBind(vh: ViewHolder, position: Int) {
            vh.onBind(position)
        }

        override fun getItemCount(): Int = albums.size
    }

    /**
     * Holds the album's own list, not a copy, so toggles here change the same objects that
     * `updateSelectedFilesInfo` and the compression read.
     */
    private inner class AdapterImages(
        private val files: List<FileWithBitmapAndSelectMark>,
        private val callbackOnSelect: () -> Unit
    ) : RVAdapter<AdapterImages.ViewHolder>() {

        override fun getTitleForItemByPosition(position: Int): String {
            // The section title shown while fast scrolling is the first letter of the name, matching
            // the name order of the list.
            return files[position].file.name[0].toString()
        }

        inner class ViewHolder(private val binding: ItemFileGridBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(index: Int) {
                with(binding) {
                    // The grid item layout has rename and share icons that this screen hides.
                    ivRename.isVisible = false
                    ivShare.isVisible = false
                    // As in the album adapter, only rows inside the visible range get a bitmap;
                    // others are cleared.
                    if (!(index > positionLastVisible || positionFirstVisible > index)) {
                        binding.ivThumbnail.setImageBitmap(files[index].bitmap)
                    } else {
                        binding.ivThumbnail.setImageResource(0)
                    }
                    tvName.text = files[index].file.name
                    tvInfo.text = Formatter.formatFileSize(this@ActivityImagesCompression, files[index].file.length())

                    ivSelect.setImageResource(if (files[index].isSelected) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank)

                    // Flips the flag, redraws just this icon and lets the callback refresh
                    // select-all and the size text.
                    ivSelect.setOnClickListener {
                        files[index].isSelected = !files[index].isSelected
                        ivSelect.setImageResource(if (files[index].isSelected) R.drawable.ic_check_box else R.drawable.ic_check_box_outline_blank)
                        callbackOnSelect()
                    }

                    root.setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        val mime = UtilsStorage.getMimeType(files[index].file)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            intent.setDataAndType(
                                FileProvider.getUriForFile(
                                    this@ActivityImagesCompression,
                                    this@ActivityImagesCompression.packageName + ".provider",
                                    files[index].file
                                ), mime
                            )
                        } else {
                            intent.setDataAndType(Uri.fromFile(files[index].file), mime)
                        }
                        // If no installed app can view the type, the tap does nothing instead of
                        // crashing on `startActivity`.
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemFileGridBinding.inflate(layoutInflater, parent, false)
            return ViewHolder(binding)
        }

        override fun onBind(vh: ViewHolder, position: Int) {
            vh.bind(position)
        }

        override fun getItemCount(): Int = files.size
    }

}
