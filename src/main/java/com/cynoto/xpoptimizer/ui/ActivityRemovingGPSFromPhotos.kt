/*
 * Finds decodable images on internal storage and the removable card, reads their EXIF coordinates,
 * looks up an address for each one and groups photos by that address text, then lets the user
 * select photos and strip their GPS tags. onCreate starts startScanningLocalFiles, which fills
 * groups on an IO coroutine behind a loading dialog and then calls updateScreen. updateScreen
 * shows either a "no images" text or a two-level list: AdapterContainer has one row per group, and
 * each row hosts an AdapterLocationFiles for that group's photos. Selection lives in the
 * isSelected flags of the shared FileWithBitmapAndSelectMark objects, which both adapters,
 * updateButtonToDelete and the removal loop read.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityRemovingGpsFromPhotosBinding
import com.cynoto.xpoptimizer.databinding.ItemSimilarImageBinding
import com.cynoto.xpoptimizer.databinding.ItemSimilarImagesContainerBinding
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.bindFastScroll
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityRemovingGPSFromPhotos : AppCompatActivity() {
    companion object {

        /**
         * One group per distinct address string; the scan appends to files whenever another photo
         * resolves to the same text.
         */
        class GroupImages(
            val locationName: String,
            val files: MutableList<FileWithBitmapAndSelectMark>
        )

        /**
         * Pairs a file and its selection flag with its decoded bitmap, so the list rows can show
         * the image without decoding it again.
         */
        class FileWithBitmapAndSelectMark(
            file: File,
            isSelected: Boolean,
            val bitmap: Bitmap
        ) : ActivityListFiles.Companion.FileWithSelectMark(file, isSelected)

        /**
         * Screen codes for updateScreen; any other value leaves both views unchanged.
         */
        private const val SCREEN_NO_IMAGES_FOUND = 1
        private const val SCREEN_IMAGES = 2
    }

    private lateinit var binding: ActivityRemovingGpsFromPhotosBinding

    /**
     * Written by the scanning coroutine on the IO dispatcher and read on the main thread by the
     * adapters and button code. Those readers go through this property at call time, so after a
     * rescan swaps in a new list they see the new one.
     */
    var groups: MutableList<GroupImages> = Collections.synchronizedList(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRemovingGpsFromPhotosBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        // No saved state is read, so every onCreate, including one after recreation, scans from
        // scratch.
        startScanningLocalFiles()

        binding.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun startScanningLocalFiles() {
        // Starting from an empty list keeps a rescan after a failed removal from adding duplicate
        // groups.
        groups = Collections.synchronizedList(ArrayList())
        // The lambda receives the loading dialog, which is used here to report progress and later,
        // through onComplete, to hand control back.
        ActivityLoading.activityLoading(
            this,
            getString(R.string.removing_gps_from_photos),
            false
        ) { indicativeDialog ->
            indicativeDialog.onUpdateProgress(0, getString(R.string.scanning))
            // File walking, bitmap decoding, EXIF reads and geocoding all block, so they run off
            // the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                // Photos from both roots are collected into this flat list before any grouping
                // happens.
                val rawFilesWithoutDivide = Collections.synchronizedList(ArrayList<FileWithBitmapAndSelectMark>())
                val path1 = UtilsStorage.pathInternalSDCard(this@ActivityRemovingGPSFromPhotos)
                // Internal storage is scanned first, then the removable card; a root whose path is
                // null is skipped. Each callback switches to Main to show the file currently being
                // decoded under the scanning label.
                if (path1 != null) scanFiles(
                    File(path1),
                    rawFilesWithoutDivide,
                    callback = { scanningFilePath ->
                        withContext(Dispatchers.Main) {
                            indicativeDialog.onUpdateProgress(
                                0,
                                getString(R.string.scanning) + "\n" + scanningFilePath
                            )
                        }
                    })

                val sdCardPath = UtilsStorage.pathRemovingSDCard(this@ActivityRemovingGPSFromPhotos)
                if (sdCardPath != null) scanFiles(
                    File(sdCardPath),
                    rawFilesWithoutDivide,
                    callback = { scanningFilePath ->
                        withContext(Dispatchers.Main) {
                            indicativeDialog.onUpdateProgress(
                                0,
                                getString(R.string.scanning) + "\n" + scanningFilePath
                            )
                        }
                    })

                // Puts the plain scanning label back for the EXIF and geocoding phase, which has
                // no per-file text.
                withContext(Dispatchers.Main) {
                    indicativeDialog.onUpdateProgress(0, getString(R.string.scanning))
                }

                // Photos are processed in scan order, so groups appear in the order in which their
                // first photo was found. An IOException while reading EXIF drops that photo
                // without a message.
                for (item in rawFilesWithoutDivide) {
                    try {
                        val exif = ExifInterface(item.file.absolutePath)
                        // Gives latitude and longitude in that order, or null when the tags are
                        // missing, and the photo then joins no group.
                        val latLong = exif.latLong

                        if (latLong != null) {
                            val geocoder = Geocoder(this@ActivityRemovingGPSFromPhotos, Locale.getDefault())
                            // Only the first geocoder result is requested and used. Photos without
                            // EXIF coordinates go into no group. When the geocoder fails or finds
                            // no address, the photo is grouped under "Unknown", so it can still be
                            // cleaned.
                            val addresses: List<Address>? = try {
                                geocoder.getFromLocation(latLong[0], latLong[1], 1)
                            } catch (e: IOException) {
                                null
                            }

                            run {
                                // The fallback address has one line at index 0 with the "unknown"
                                // text, so maxAddressLineIndex is 0 and the loop below yields just
                                // that text.
                                val address: Address = addresses?.firstOrNull()
                                    ?: Address(Locale.getDefault()).apply { setAddressLine(0, getString(R.string.unknown)) }

                                var locationName = ""

                                run {
                                    val append = StringBuilder(locationName)
                                    // Joins the address lines with ", ". For example, lines "10
                                    // Main St" and "Springfield" become "10 Main St, Springfield".
                                    // With no lines maxAddressLineIndex is -1, the range is empty
                                    // and the name stays "".
                                    for (i in 0..address.maxAddressLineIndex) {
                                        append.append(address.getAddressLine(i))
                                        if (i < address.maxAddressLineIndex) append.append(", ")
                                    }
                                    locationName = append.toString()
                                }


                                // Matching is by exact string, so two photos join one group only
                                // when their joined address texts are identical; because names are
                                // unique within groups, at most one group can match.
                                var group = groups.lastOrNull { it.locationName == locationName }

                                if (group == null) {
                                    groups.add(GroupImages(locationName, mutableListOf(item)))
                                } else {
                                    group.files.add(item)
                                }
                            }
                        }
                    } catch (e: IOException) {
                    }
                }

                // Once every photo is processed, the dialog's completion callback chooses the
                // screen; an empty groups list means no photo had readable coordinates.
                withContext(Dispatchers.Main) {
                    indicativeDialog.onComplete {
                        updateScreen(
                            if (groups.isEmpty()) SCREEN_NO_IMAGES_FOUND
                            else SCREEN_IMAGES
                        )
                    }
                }
            }
        }
    }

    /**
     * Рекурсивный сбор изображений (по MIME-типу) вместе с их декодированными bitmap.
     *
     * Пропускает файлы, которые не удалось декодировать, и папки, содержащие файл .nomedia.
     */
    suspend fun scanFiles(
        file: File,
        rawFilesWithoutDivide: MutableList<FileWithBitmapAndSelectMark>,
        callback: suspend (path: String) -> Unit
    ) {
        // Depth-first walk that adds every decodable image under the given root to
        // rawFilesWithoutDivide.
        if (file.isFile) {
            val mimeType = UtilsStorage.getMimeType(file)
            // A null MIME type counts as not an image.
            val isImage = mimeType?.contains("image", ignoreCase = true) == true

            if (isImage) {
                var bitmap: Bitmap? = null
                try {
                    bitmap = BitmapFactory.decodeFile(file.absolutePath, Constants.BITMAP_OPTIONS)
                } catch (e: Exception) {
                }
                // A null result or an exception while decoding skips the file, and the progress
                // callback is not called for it.
                if (bitmap == null) return
                callback(file.absolutePath)
                rawFilesWithoutDivide.add(FileWithBitmapAndSelectMark(file, false, bitmap))
            }
        } else if (file.isDirectory) {
            // A directory whose listing returns null is skipped together with everything under it.
            val listFiles = file.listFiles() ?: return
            for (nestedFile in listFiles) {
                // This check runs before any child is visited, so no file or subfolder beneath
                // such a folder is collected.
                if (nestedFile.isFile && nestedFile.name == ".nomedia") return
            }
            for (nestedFile in listFiles) {
                scanFiles(nestedFile, rawFilesWithoutDivide, callback)
            }
        }
    }

    fun updateScreen(screen: Int) {
        if (screen == SCREEN_NO_IMAGES_FOUND) {
            binding.tvScreenNoImages.visibility = View.VISIBLE
            binding.llScreenImages.visibility = View.GONE
        } else if (screen == SCREEN_IMAGES) {
            binding.tvScreenNoImages.visibility = View.GONE
            binding.llScreenImages.visibility = View.VISIBLE
            // A fresh AdapterContainer is set each time, bound to whatever groups holds now.
            binding.rvImagesContainer.bindFastScroll()
            binding.rvImagesContainer.adapter = AdapterContainer()
            // The label has no count because every newly scanned item starts unselected.
            binding.bRemove.text = getString(R.string.removing_gps_from_photos)
            // The click strips location tags from the selected photos behind a loading dialog.
            binding.bRemove.setOnClickListener {
                ActivityLoading.activityLoading(
                    this,
                    getString(R.string.removing_gps_from_photos),
                    false
                ) { indicativeDialog ->
                    indicativeDialog.onUpdateProgress(0, getString(R.string.removing_gps_from_photos))

                    GlobalScope.launch(Dispatchers.IO) {
                        // A failure on one photo sets this flag, and the loop still goes on to the
                        // remaining selected photos.
                        var failed = false
                        for (group in groups) {
                            for (file in group.files) {
                                if (file.isSelected) {
                                    try {
                                        val exif = ExifInterface(file.file.absolutePath)
                                        // Setting a tag to null removes it, and saveAttributes
                                        // writes the change back to the file. Only these four
                                        // latitude and longitude tags are cleared; other GPS tags
                                        // are not touched here.
                                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, null)
                                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, null)
                                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, null)
                                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, null)
                                        exif.saveAttributes()
                                    } catch (e: IOException) {
                                        failed = true
                                    }
                                }
                            }
                        }

                        withContext(Dispatchers.Main) {
                            indicativeDialog.onComplete {
                                // The screen closes after removal, or reloads the groups when a photo could not be changed.
                                if (failed) startScanningLocalFiles() else finish()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the selected photos across all groups; for example, 2 selected in one group and 1 in
     * another gives the label "(3)". Both adapters call this after every selection change.
     */
    private fun updateButtonToDelete() {
        var totalCountSelected = 0
        for (item in groups) {
            for (item2 in item.files) {
                if (item2.isSelected) totalCountSelected++
            }
        }
        binding.bRemove.text = getString(R.string.removing_gps_from_photos) + " (" + totalCountSelected + ")"
    }

    /**
     * Outer list with one row per group; the row title is the group's location name.
     */
    inner class AdapterContainer : RVAdapter<AdapterContainer.ViewHolder>() {
        override fun getTitleForItemByPosition(position: Int): String {
            return groups[position].locationName
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                ItemSimilarImagesContainerBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
        }

        override fun onBind(vh: ViewHolder, position: Int) {
            vh.onBind(position)
        }

        override fun getItemCount(): Int {
            return groups.size
        }

        inner class ViewHolder(private val binding: ItemSimilarImagesContainerBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * The header reads "name (selected/total)", for example "Name (2/5)". The box shows as
             * checked only when every photo in the group is selected.
             */
            fun onBind(position: Int) {
                var totalCountSelected = 0
                for (item in groups[position].files) {
                    if (item.isSelected) totalCountSelected++
                }
                binding.tvCounter.text = groups[position].locationName + " (" + totalCountSelected + "/" + groups[position].files.size + ")"
                binding.ivSelect.setImageResource(
                    if (totalCountSelected == groups[position].files.size) R.drawable.ic_check_box
                    else R.drawable.ic_check_box_outline_blank
                )
                binding.ivSelect.setOnClickListener {
                    // If all are selected, this clears them all; otherwise it selects them all, so
                    // a partial selection becomes a full one.
                    totalCountSelected = if (totalCountSelected == groups[position].files.size) {
                        for (item2 in groups[position].files) {
                            item2.isSelected = false
                        }
                        0
                    } else {
                        for (item2 in groups[position].files) {
                            item2.isSelected = true
                        }
                        groups[position].files.size
                    }
                    updateButtonToDelete()
                    // Rebinding refreshes the header counter and box and, because the inner
                    // adapter still wraps the same list, calls updateItems so the photo boxes
                    // match.
                    onBind(position)
                }

                // An existing inner adapter for the same group is refreshed rather than replaced,
                // which keeps its scroll state.
                val rvAdapter = binding.rvFiles.adapter as AdapterLocationFiles?
                if (rvAdapter == null || rvAdapter.files !== groups[position].files) {
                    binding.rvFiles.adapter = AdapterLocationFiles(groups[position].files) {
                        onBind(position)
                    }
                } else {
                    rvAdapter.updateItems()
                }
            }
        }
    }

    /**
     * Inner list over one group's photos. callbackSelect lets the owning group row rebind its
     * header after one photo is toggled.
     */
    private inner class AdapterLocationFiles(
        val files: List<FileWithBitmapAndSelectMark>,
        private val callbackSelect: () -> Unit
    ) : RVAdapter<AdapterLocationFiles.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                ItemSimilarImageBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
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

        inner class ViewHolder(private val binding: ItemSimilarImageBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(position: Int) {
                // Rows outside the range from positionFirstVisible to positionLastVisible get
                // their image cleared; only rows inside it are given the bitmap.
                if (position > positionLastVisible || positionFirstVisible > position) {
                    binding.ivThumbnail.setImageResource(0)
                } else {
                    binding.ivThumbnail.setImageBitmap(files[position].bitmap)
                }
                binding.ivSelect.setImageResource(
                    if (files[position].isSelected) R.drawable.ic_check_box
                    else R.drawable.ic_check_box_outline_blank
                )
                binding.ivSelect.setOnClickListener {
                    // The flag changes on the shared object, so the group header, the button count
                    // and the removal loop all see the new state.
                    files[position].isSelected = !files[position].isSelected

                    binding.ivSelect.setImageResource(
                        if (files[position].isSelected) R.drawable.ic_check_box
                        else R.drawable.ic_check_box_outline_blank
                    )
                    updateButtonToDelete()
                    // This rebinds the group row, which in turn calls updateItems on this same
                    // adapter.
                    callbackSelect()
                }
                binding.root.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val mimeType = UtilsStorage.getMimeType(files[position].file)

                    // From API 24 a file: URI cannot be shared with another app, so the file goes
                    // through the FileProvider with the authority "$packageName.provider" plus a
                    // read grant; older versions pass the file URI directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        intent.setDataAndType(
                            FileProvider.getUriForFile(this@ActivityRemovingGPSFromPhotos, "$packageName.provider", files[position].file),
                            mimeType
                        )
                    } else {
                        intent.setDataAndType(Uri.fromFile(files[position].file), mimeType)
                    }

                    // The viewer starts only when some installed app can handle the intent;
                    // otherwise the click does nothing.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
