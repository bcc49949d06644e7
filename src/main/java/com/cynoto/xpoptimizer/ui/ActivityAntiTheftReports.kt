/*
 * Shows the stored anti-theft reports as a scrollable list. Each report shows the unlock result,
 * the event time, an optional photo and the apps that were launched at that moment. On start, a
 * coroutine on the IO dispatcher reads every database row, pairs it with its photo file and a
 * decoded thumbnail, then switches to the main thread and hands the list to
 * AdapterReports.refresh. The delete-all button deletes every photo file and row the same way,
 * then installs a fresh adapter with what remains. Both paths run inside
 * ActivityLoading.activityLoading, reporting progress and finishing with listener.onComplete.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityAntiTheftReports
import com.cynoto.xpoptimizer.databinding.ActivityAntiTheftReportsBinding
import com.cynoto.xpoptimizer.databinding.ItemAntiTheftReportBinding
import com.cynoto.xpoptimizer.databinding.ItemAppLaunchedBinding
import com.cynoto.xpoptimizer.utils.Constants
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.cynoto.xpoptimizer.utils.bindFastScroll
import java.io.File
import java.text.DateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen class. The nested adapters are inner classes so they can reach its layoutInflater,
 * resources, theme and packageManager directly.
 */
class ActivityAntiTheftReports : AppCompatActivity() {
    /**
     * Assigned in onCreate before any adapter or listener uses it; being lateinit, reading it
     * earlier throws.
     */
    lateinit var binding: ActivityAntiTheftReportsBinding

    // ==============================================================================
    // Звіт: запис з бази даних, файл фото та його зменшене зображення
    // ==============================================================================
    class Report(val entity: EntityAntiTheftReports, val filePhoto: File, val bitmap: Bitmap?)
    // ==============================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAntiTheftReportsBinding.inflate(layoutInflater)
        /**
         * The binding is inflated and set as the content before the list and buttons are wired,
         * because every later step reads views through it.
         */
        Utils.setContent(this, binding.root)

        /**
         * An empty AdapterReports is installed first so the background loaders below can find it
         * with a safe cast and fill it; if the adapter were of another type the cast would yield
         * null and the refresh would be skipped.
         */
        binding.rv.adapter = AdapterReports()
        binding.rv.bindFastScroll()
        // ==============================================================================
        binding.bDeleteAll.setOnClickListener {
            // ==============================================================================
            // Видалити всі звіти
            // ==============================================================================
            ActivityLoading.activityLoading(this, getString(R.string.reports), false) { listener ->
                listener.onUpdateProgress(0, getString(R.string.scanning))

                // Database and file work runs on the IO dispatcher so the main thread is not
                // blocked while rows are read and photos removed.
                GlobalScope.launch(Dispatchers.IO) {
                    // DAO from the shared Database instance, built from applicationContext rather
                    // than the activity.
                    val daoAntiTheftReports = Database.getInstance(applicationContext).daoAntiTheftReports()
                    val allReports = daoAntiTheftReports.getAll()

                    // Each report's photo file is deleted before its row, while the entity can
                    // still resolve the file path. File.delete simply returns false for a missing
                    // file, so rows without a photo are still removed.
                    allReports.forEach {
                        it.getFilePhoto(this@ActivityAntiTheftReports).delete()
                        daoAntiTheftReports.delete(it)
                    }
                    // The table is read again after deleting, so the list shown reflects the rows
                    // actually left rather than being assumed empty.
                    val allReports2 = daoAntiTheftReports.getAll()
                    val reports = allReports2.map {
                        val filePhoto = it.getFilePhoto(this@ActivityAntiTheftReports)
                        val options = Constants.BITMAP_OPTIONS
                        // decodeFile returns null when the file is missing or cannot be decoded,
                        // and Report accepts a null bitmap, so such reports get the placeholder
                        // icon when bound.
                        Report(it, filePhoto, BitmapFactory.decodeFile(filePhoto.absolutePath, options))
                    }
                    // ==============================================================================
                    withContext(Dispatchers.Main) {
                        // ==============================================================================
                        binding.rv.adapter = AdapterReports()
                        (binding.rv.adapter as? AdapterReports)?.refresh(reports)
                        // ==============================================================================
                        listener.onComplete {}
                    }
                }
            }
        }
        // ==============================================================================
        ActivityLoading.activityLoading(this, getString(R.string.reports), false) { listener ->
            listener.onUpdateProgress(0, getString(R.string.scanning))

            // Initial load, run once per onCreate; it uses the same IO-then-main pattern as the
            // delete-all path.
            GlobalScope.launch(Dispatchers.IO) {
                // All rows are loaded at once, and every thumbnail is decoded before anything is
                // shown.
                val antiTheftReports = Database.getInstance(applicationContext).daoAntiTheftReports().getAll()
                val reports = antiTheftReports.map {
                    val filePhoto = it.getFilePhoto(this@ActivityAntiTheftReports)
                    val options = Constants.BITMAP_OPTIONS

                    // Decoding uses the shared Constants.BITMAP_OPTIONS, the same options as the
                    // delete-all reload, so both paths produce thumbnails the same way.
                    Report(it, filePhoto, BitmapFactory.decodeFile(filePhoto.absolutePath, options))
                }

                // Views may only be touched on the main thread, so the refresh and the loader
                // completion happen after switching back to it.
                withContext(Dispatchers.Main) {
                    (binding.rv.adapter as? AdapterReports)?.refresh(reports)
                    // Completion is signalled only after the adapter has the data, so the loading
                    // step ends with the list already filled.
                    listener.onComplete {}
                }
            }
        }
        // ==============================================================================
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }
    // ==============================================================================
    inner class AdapterReports : RVAdapter<AdapterReports.Holder>() {
        // ==============================================================================
        var reports = mutableListOf<Report>()
        // ==============================================================================
        override fun getTitleForItemByPosition(position: Int): String {
            // The title for a position is built from that report's event time. Epoch milliseconds
            // are put into a default-locale Calendar and then formatted.
            val calendar = Calendar.getInstance().apply { timeInMillis = reports[position].entity.timeEventInMillis }
            // It uses the same medium date and long time format as tvDateAndTime, so the title
            // text matches the date shown in the row.
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(calendar.time)

        }
        // ==============================================================================
        fun refresh(newReports: List<Report>) {
            // ==============================================================================
            this.reports.clear()
            // New items are copied into the adapter's own list after clearing it, so repeated
            // loads never duplicate entries and later changes to the caller's list do not reach
            // the adapter.
            this.reports.addAll(newReports)

            // updateItems from RVAdapter is called only once the list is fully replaced, so it
            // never sees a half-filled list.
            updateItems()
        }
        // ==============================================================================
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // The item is inflated against the parent without attaching, so it gets RecyclerView
            // layout params while RecyclerView itself attaches it.
            val binding = ItemAntiTheftReportBinding.inflate(layoutInflater, parent, false)
            return Holder(binding)
        }
        // ==============================================================================
        override fun onBind(vh: Holder, position: Int) {
            // The position is passed on as well, because bind needs it to decide whether to show
            // the real thumbnail.
            vh.bind(reports[position], position)
        }
        // ==============================================================================
        override fun getItemCount(): Int = reports.size
        // ==============================================================================
        inner class Holder(private val bindingItem: ItemAntiTheftReportBinding) : RecyclerView.ViewHolder(bindingItem.root) {
            /**
             * Every view state is set on both branches below, because holders are reused and would
             * otherwise keep values from an earlier report.
             */
            fun bind(report: Report, position: Int) {
                // ==============================================================================
                // Визначаємо текст для відображення у заголовку звіта. Чи, успішне було розблокування,
                // чи ні, і відповідно вказуємо її
                // ==============================================================================
                bindingItem.tvTitle.text = if (report.entity.isSuccessUnblocking)
                    // isSuccessUnblocking true selects the unlocked text; false selects the
                    // wrong-attempt text.
                    getString(R.string.device_was_unlocked) else getString(R.string.wrong_attempt_to_unlock_screen)
                // ==============================================================================
                // Вказуємо дату події
                // ==============================================================================
                // ==============================================================================
                val calendar = Calendar.getInstance().apply { timeInMillis = report.entity.timeEventInMillis }
                // The event time is formatted from the entity's timeEventInMillis in the device's
                // default locale and time zone.
                bindingItem.tvDateAndTime.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)
                    .format(calendar.time)
                // ==============================================================================
                // Якщо файл фото існує, показуємо його та дозволяємо відкрити для перегляду
                // ==============================================================================
                if (report.filePhoto.exists()) {
                    // The view is made visible here because a recycled holder may have had it set
                    // to GONE by a report without a photo.
                    bindingItem.ivPhoto.visibility = View.VISIBLE
                    // ==============================================================================
                    // Мініатюру показуємо лише для видимих позицій списку, інакше - значок-заглушку
                    // ==============================================================================
                    if (report.bitmap != null) {
                        // The thumbnail is drawn only for positions inside the inclusive range
                        // from getPositionFirstVisible to getPositionLastVisible. For example,
                        // with a range of 3 to 7, position 5 gets its bitmap and position 9 gets
                        // the icon.
                        val firstVisiblePos = getPositionFirstVisible()
                        // Both bounds are inclusive, so the first and the last visible rows count
                        // as visible.
                        val isVisiblePositionForList = position <= getPositionLastVisible() && firstVisiblePos <= position

                        if (isVisiblePositionForList) {
                            // The real bitmap replaces any placeholder a recycled holder may have
                            // shown.
                            bindingItem.ivPhoto.setImageBitmap(report.bitmap)
                            // The tint is cleared so the colorPrimary tint set in the placeholder
                            // branch does not colour the photo.
                            bindingItem.ivPhoto.imageTintList = null
                        } else {
                            // Outside the visible range the generic image icon is shown instead of
                            // the bitmap.
                            bindingItem.ivPhoto.setImageResource(R.drawable.ic_image)
                            // The placeholder is tinted with colorPrimary resolved against the
                            // current theme.
                            bindingItem.ivPhoto.imageTintList = ColorStateList
                                .valueOf(ResourcesCompat.getColor(resources,
                                    R.color.colorPrimary, theme))
                        }
                    }
                    // ==============================================================================
                    else {
                        // The file exists but could not be decoded, so the same tinted placeholder
                        // is shown. Tapping it still opens the file.
                        bindingItem.ivPhoto.setImageResource(R.drawable.ic_image)
                        bindingItem.ivPhoto.imageTintList = ColorStateList
                            .valueOf(ResourcesCompat.getColor(resources,
                                R.color.colorPrimary, theme))
                    }
                    // ==============================================================================
                    bindingItem.ivPhoto.setOnClickListener {
                        // ==============================================================================
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The MIME type comes from UtilsStorage so the viewer intent can be
                        // matched to a suitable app.
                        val mimeType = UtilsStorage.getMimeType(report.filePhoto)
                        // ==============================================================================
                        // Починаючи з Android 7.0 (API 24) треба використовувати FileProvider.getUriForFile,
                        // а не Uri.fromFile
                        // ==============================================================================
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The receiving app gets temporary read access to the content URI.
                            // Without this flag it could not open the file.
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            // The authority is packageName plus ".provider".
                            // FileProvider.getUriForFile throws IllegalArgumentException if no
                            // provider with that authority covers the file's directory.
                            intent.setDataAndType(
                                FileProvider.getUriForFile(this@ActivityAntiTheftReports,
                                    packageName + ".provider", report.filePhoto
                                ), mimeType
                            )
                        } else intent.setDataAndType(Uri.fromFile(report.filePhoto), mimeType)
                        // ==============================================================================
                        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
                    }
                } else bindingItem.ivPhoto.visibility = View.GONE
                // ==============================================================================
                // Отримуємо програми, запущені на момент події
                // ==============================================================================
                val launchedApps = report.entity.getListLaunchedApps(packageManager)
                // ==============================================================================
                // Показуємо список запущених програм, якщо він не порожній
                // ==============================================================================
                if (launchedApps.isNotEmpty()) {
                    // The nested list is made visible again because a recycled holder may have
                    // hidden it.
                    bindingItem.rvLaunchedApps.visibility = View.VISIBLE
                    // A new AdapterLaunchedApps is created on every bind, so the nested list
                    // always shows this report's apps and never those of a recycled row.
                    bindingItem.rvLaunchedApps.adapter = AdapterLaunchedApps(launchedApps)
                } else bindingItem.rvLaunchedApps.visibility = View.GONE
            }
        }
    }
    // ==============================================================================
    // Адаптер для програм, запущених на момент події
    // ==============================================================================
    private inner class AdapterLaunchedApps(private val launchedApps: List<EntityAntiTheftReports.Companion.LaunchedApp>) :
        RVAdapter<AdapterLaunchedApps.Holder>() {
        // ==============================================================================
        // Для того, щоб не показувати зайвих заголовків
        // ==============================================================================
        override fun getTitleForItemByPosition(position: Int): String = ""
        // ==============================================================================
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // The item is inflated the same way as in AdapterReports: against the parent, without
            // attaching.
            val binding = ItemAppLaunchedBinding.inflate(layoutInflater, parent, false)
            // Items here only show data; the holder keeps no state between binds.
            return Holder(binding)
        }
        // ==============================================================================
        override fun onBind(vh: Holder, position: Int) { vh.bind(launchedApps[position]) }
        // ==============================================================================
        override fun getItemCount(): Int = launchedApps.size
        // ==============================================================================
        inner class Holder(private val bindingItem: ItemAppLaunchedBinding) : RecyclerView.ViewHolder(bindingItem.root) {
            /**
             * Icon and label are loaded through the activity's packageManager on each bind, on the
             * main thread.
             */
            fun bind(launchedApp: EntityAntiTheftReports.Companion.LaunchedApp) {
                // ==============================================================================
                // Вказуємо значок програми
                // ==============================================================================
                bindingItem.ivIcon.setImageDrawable(launchedApp.packageInfo.applicationInfo
                    .loadIcon(packageManager))
                // ==============================================================================
                // Вказуємо назву програми
                // ==============================================================================
                bindingItem.tvAppName.text = launchedApp.packageInfo.applicationInfo
                    .loadLabel(packageManager)
                // ==============================================================================
                // Вказуємо коли програма була запущена
                // ==============================================================================
                val calendar = Calendar.getInstance().apply { timeInMillis = launchedApp.timeLaunchInMillis }
                // The launch time uses the same medium date and long time format as the report
                // date, so both times read alike.
                bindingItem.tvInfo.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)
                    .format(calendar.time)
            }
        }
    }
}
