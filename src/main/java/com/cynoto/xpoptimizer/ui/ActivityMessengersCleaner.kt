/*
 * Finds WhatsApp, Telegram and Instagram files on each available storage volume and sorts them
 * into per-messenger category lists. Users can toggle or hand-pick files per category, then delete
 * the selected ones. scanFilesForMessengers walks each storage root on an IO coroutine through
 * scanningFiles, which fills a fresh Messengers holder with every file pre-selected and reports
 * each visited path for the progress screen. startScanning runs that scan behind a loading screen
 * and passes the result on; updateScreen then draws either the messenger chooser, whose totals
 * come from getSizeOfFiles, or one messenger's categories. Category lists are shared between the
 * IO scan, the UI toggles and ActivityListFiles, which returns an edited list through
 * arlForCategoriesOfFiles; deleting removes the selected files and starts a new scan so the lists
 * match the disk again.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter.formatFileSize
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityMessengersCleanerBinding
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.FileWithSelectMark
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.getSelectedCountOfArrayFiles
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.sizeOfArrayFilesSelected
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screens are switched inside this one activity by toggling two layouts: screen holds which one is
 * showing, and messengers holds the lists from the latest scan.
 */
class ActivityMessengersCleaner : AppCompatActivity() {

    /**
     * These functions take all their inputs as parameters and read no activity state, so they can
     * run without an activity instance; only the scan needs a Context.
     */
    companion object {

        /**
         * One Messengers object is created per scan and collects results for all three apps; a new
         * scan builds a new one, so lists from an older scan are never merged into it.
         */
        class Messengers {
            val whatsApp = Messenger(R.drawable.ic_messenger_whatsapp, R.string.whatsapp)
            val telegram = Messenger(R.drawable.ic_messenger_telegram, R.string.telegram)
            val instagram = Messenger(R.drawable.ic_messenger_instagram, R.string.instagram)
        }

        /**
         * Each category list starts empty and is filled only by scanningFiles; the lists are var
         * so the activity can swap a whole category for the list ActivityListFiles returns.
         */
        open class Messenger(val resIdIcon: Int, val resIdTitle: Int) {
            /**
             * Lists are wrapped with Collections.synchronizedList because files are appended from
             * a Dispatchers.IO coroutine while the UI thread later reads and toggles them.
             */
            var filesCache: MutableList<FileWithSelectMark> = Collections.synchronizedList(ArrayList())
            var filesAudio: MutableList<FileWithSelectMark> = Collections.synchronizedList(ArrayList())
            var filesVideo: MutableList<FileWithSelectMark> = Collections.synchronizedList(ArrayList())
            var filesDocs: MutableList<FileWithSelectMark> = Collections.synchronizedList(ArrayList())
            var filesImages: MutableList<FileWithSelectMark> = Collections.synchronizedList(ArrayList())
        }

        /**@param files_0WhatsApp_1Telegram_2Instagram_3All представляет собой
         * параметр, определяющий для какого мессенджера считать размер файлов*/
        fun getSizeOfFiles(
            messengers: Messengers,
            files_0WhatsApp_1Telegram_2Instagram_3All: Int,
            callback: ((sizeOfAllMessengersFiles: Long) -> Unit)
        ) {
            // Totals are computed on an IO coroutine, so the callback also runs on a background
            // thread and must switch to the main thread before touching views.
            GlobalScope.launch(Dispatchers.IO) {
                // Each messenger keeps its own subtotal and all three start at zero, so a
                // messenger not chosen by the selector adds nothing; any selector outside 0 to 3
                // yields a total of 0.
                var sizeWhatsApp: Long = 0
                var sizeTelegram: Long = 0
                var sizeInstagram: Long = 0

                // Selector 3 passes all three checks; e.g. WhatsApp selected files totalling
                // 10,000 bytes and Telegram 4,000, with nothing selected for Instagram, give a
                // callback value of 14,000.
                if (files_0WhatsApp_1Telegram_2Instagram_3All == 0 || files_0WhatsApp_1Telegram_2Instagram_3All == 3) {
                    sizeWhatsApp += sizeOfArrayFilesSelected(messengers.whatsApp.filesCache)
                    sizeWhatsApp += sizeOfArrayFilesSelected(messengers.whatsApp.filesImages)
                    sizeWhatsApp += sizeOfArrayFilesSelected(messengers.whatsApp.filesVideo)
                    sizeWhatsApp += sizeOfArrayFilesSelected(messengers.whatsApp.filesAudio)
                    sizeWhatsApp += sizeOfArrayFilesSelected(messengers.whatsApp.filesDocs)
                }
                if (files_0WhatsApp_1Telegram_2Instagram_3All == 1 || files_0WhatsApp_1Telegram_2Instagram_3All == 3) {
                    sizeTelegram += sizeOfArrayFilesSelected(messengers.telegram.filesCache)
                    sizeTelegram += sizeOfArrayFilesSelected(messengers.telegram.filesAudio)
                    sizeTelegram += sizeOfArrayFilesSelected(messengers.telegram.filesVideo)
                    sizeTelegram += sizeOfArrayFilesSelected(messengers.telegram.filesDocs)
                    sizeTelegram += sizeOfArrayFilesSelected(messengers.telegram.filesImages)
                }
                // Only cache, images and video are summed for Instagram, matching the only
                // categories scanningFiles fills for it and the audio and docs rows the category
                // screen hides.
                if (files_0WhatsApp_1Telegram_2Instagram_3All == 2 || files_0WhatsApp_1Telegram_2Instagram_3All == 3) {
                    sizeInstagram += sizeOfArrayFilesSelected(messengers.instagram.filesCache)
                    sizeInstagram += sizeOfArrayFilesSelected(messengers.instagram.filesImages)
                    sizeInstagram += sizeOfArrayFilesSelected(messengers.instagram.filesVideo)
                }

                // The callback receives one combined Long rather than per-messenger values, so
                // callers that need separate totals call this once per selector, as updateScreen
                // does for 0 and 1.
                callback(sizeWhatsApp + sizeTelegram + sizeInstagram)
            }
        }

        /**
         * callbackCurrentPath defaults to a no-op, so callers that need no progress text can pass
         * only the final callback; both callbacks are suspend functions invoked from the IO
         * coroutine.
         */
        fun scanFilesForMessengers(
            context: Context,
            callbackCurrentPath: (suspend (path: String) -> Unit) = {},
            callback: (suspend (messengers: Messengers) -> Unit),
        ){
            // For example "/storage/emulated/0/Android/data/<app>/files" is cut to
            // "/storage/emulated/0" and that whole volume is walked; null entries for unavailable
            // volumes are dropped, and every volume adds to the same Messengers.
            GlobalScope.launch(Dispatchers.IO) {
                //массив папок с файлами мессенджеров
                val messengers = Messengers()

                // корни хранилищ получаем из путей вида <хранилище>/Android/data/<пакет>/files
                context.getExternalFilesDirs(null).filterNotNull().forEach { dir ->
                    scanningFiles(File(dir.absolutePath.substringBefore("/Android/data")),
                        "Android/data",
                        messengers, callbackCurrentPath
                    )
                }

                // The callback fires only after every volume has been walked, so it receives the
                // complete lists, still on the IO thread.
                callback(messengers)
            }
        }

        /**Заполняем массивы файлов из приложения-мессенджера. Мессенджером пользователя может быть:
         * 1.WhatsApp
         * 2.Telegram
         * 3.Instagram*/
        internal suspend fun scanningFiles(
            file: File,
            androidDataPath: String,
            messengers: Messengers,
            callbackCurrentPath: (suspend (path: String) -> Unit)
        ) {
            // проверяем, существует ли путь
            if (!file.exists()) return
            // The absolute path is all the classification below inspects, so a file's category
            // depends only on the folder names leading to it, plus its MIME type for statuses and
            // shared media.
            val absolutePath = file.absolutePath
            // Reported for every existing file and directory before it is classified, which makes
            // it the progress feed; in startScanning each call switches to the main thread, and
            // the walk waits until the text is set.
            callbackCurrentPath(absolutePath)

            // Если это файл, то добавляем его в массив для файлов
            if (!file.isDirectory) {

                // Anything that is neither a directory nor a regular file is skipped, as are
                // ".nomedia" marker files, so they are never offered for deletion.
                if (file.isFile && file.name != ".nomedia"){

                    // Branch order matters: the outer checks ignore case and test the whole path,
                    // so a path containing "whatsapp" anywhere is handled only by the WhatsApp
                    // rules even if it also names Telegram. A file that matches an outer check but
                    // none of its inner, case-sensitive patterns is not added anywhere. Every
                    // added file starts selected; e.g.
                    // "/storage/emulated/0/WhatsApp/Media/WhatsApp Images/Sent/a.jpg" lands in
                    // whatsApp.filesImages.
                    when {
                        //path-файла содержит "WhatsApp"
                        absolutePath.contains("WhatsApp", true) -> {
                            // Inner patterns are tested top to bottom and the first match wins;
                            // the cache folder under Android/data reaches this branch because
                            // "com.whatsapp" contains "whatsapp" when case is ignored.
                            when {
                                //проверка для кэша
                                absolutePath.contains("Android/data/com.whatsapp/cache") -> {
                                    //добавляем в список файлов "кэш"
                                    messengers.whatsApp.filesCache
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для аудио
                                absolutePath.contains("WhatsApp/Media/WhatsApp Voice Notes") ||
                                        absolutePath.contains("WhatsApp/Media/WhatsApp Audio") -> {
                                    //добавляем в список файлов "аудио"
                                    messengers.whatsApp.filesAudio
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для видео
                                absolutePath.contains("WhatsApp/Media/WhatsApp Video") -> {
                                    //добавляем в список файлов "видео"
                                    messengers.whatsApp.filesVideo
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для документов
                                absolutePath.contains("WhatsApp/Media/WhatsApp Documents") -> {
                                    //добавляем в список файлов "документы"
                                    messengers.whatsApp.filesDocs
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для изображений(гифок, фонов, аватаров, стикеров)
                                absolutePath.contains("WhatsApp/Media/WhatsApp Animated Gifs") ||
                                        absolutePath.contains("WhatsApp/Media/WhatsApp Images") ||
                                        absolutePath.contains("WhatsApp/Media/WallPaper") ||
                                        absolutePath.contains("WhatsApp/Media/WhatsApp Profile Photos")||
                                        absolutePath.contains("WhatsApp/Media/WhatsApp Stickers") -> {
                                    //добавляем в список файлов "изображения"
                                    messengers.whatsApp.filesImages
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для статусов и медиа: категорию определяем по mime-типу
                                absolutePath.contains("WhatsApp/Media/.Statuses") ||
                                        absolutePath.contains("Android/media/com.whatsapp") -> {

                                    // For status files and shared-media files the folder says
                                    // nothing about the kind of content, so the MIME type from
                                    // UtilsStorage decides the category.
                                    val mimeType = UtilsStorage.getMimeType(file)

                                    // Files whose MIME type is null, or is neither image nor video
                                    // (audio, for example), are left out of every list.
                                    if (mimeType != null) {
                                        when {
                                            mimeType.contains("image", true) -> {
                                                messengers.whatsApp.filesImages
                                                    .add(FileWithSelectMark(file, true))
                                            }
                                            mimeType.contains("video", true) -> {
                                                messengers.whatsApp.filesVideo
                                                    .add(FileWithSelectMark(file, true))
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        //path-файла содержит "Telegram"
                        absolutePath.contains("Telegram", true) -> {
                            // Telegram is checked only when the path has no "whatsapp" in any
                            // case. Cache is recognised by the package folder under Android/data
                            // and the other categories by "Telegram/Telegram <kind>" folders;
                            // files in any other Telegram folder are skipped.
                            when {
                                //проверка для кэша
                                absolutePath.contains("Android/data/org.telegram.messenger/cache") -> {
                                    //добавляем в список файлов "кэш"
                                    messengers.telegram.filesCache
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для аудио
                                absolutePath.contains("Telegram/Telegram Audio")-> {
                                    //добавляем в список файлов "аудио"
                                    messengers.telegram.filesAudio
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для видео
                                absolutePath.contains("Telegram/Telegram Video") -> {
                                    //добавляем в список файлов "видео"
                                    messengers.telegram.filesVideo
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для документов
                                absolutePath.contains("Telegram/Telegram Documents") -> {
                                    //добавляем в список файлов "документы"
                                    messengers.telegram.filesDocs
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для изображений
                                absolutePath.contains("Telegram/Telegram Images")-> {
                                    //добавляем в список файлов "изображения"
                                    messengers.telegram.filesImages
                                        .add(FileWithSelectMark(file, true))
                                }
                            }
                        }

                        //path-файла содержит "Instagram"
                        absolutePath.contains("Instagram", true) -> {
                            // Reached only when the path contains neither "whatsapp" nor
                            // "telegram" in any case. "/Instagram/" is case-sensitive and needs a
                            // slash on both sides, so a folder such as "InstagramBackup" passes
                            // the outer check but matches nothing here; as with WhatsApp statuses,
                            // the MIME type picks the category.
                            when {
                                //проверка для кэша
                                absolutePath.contains("Android/data/com.instagram.android/cache") -> {
                                    //добавляем в список файлов "кэш"
                                    messengers.instagram.filesCache
                                        .add(FileWithSelectMark(file, true))
                                }
                                // проверка для фото и видео
                                absolutePath.contains("/Instagram/") ||
                                        absolutePath.contains("Android/media/com.instagram.android")-> {

                                    val mimeType = UtilsStorage.getMimeType(file)

                                    if (mimeType != null) {
                                        when {
                                            mimeType.contains("image", true) -> {
                                                messengers.instagram.filesImages
                                                    .add(FileWithSelectMark(file, true))
                                            }
                                            mimeType.contains("video", true) -> {
                                                messengers.instagram.filesVideo
                                                    .add(FileWithSelectMark(file, true))
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // Если это директория, то получаем все файлы/папки, которые находятся в текущей директории рекурсивно,

                // Получаем все уровни вложенности файла рекурсивно
            else file.listFiles()?.forEach {
                // Inside Android/data the walk only enters children whose path names one of the
                // three messenger packages, which keeps other apps' folders out of it. Trace: at
                // "/storage/emulated/0/Android" the path lacks "Android/data", so the data folder
                // itself is entered. At ".../Android/data" only the three package folders pass,
                // and below ".../Android/data/com.whatsapp" every child path contains
                // "com.whatsapp", so all of them pass. A null from listFiles ends that branch
                // without error.
                if (absolutePath.contains(androidDataPath)) {
                    val whatsAppAndroidData = it.absolutePath.contains("com.whatsapp")
                    val telegramAndroidData = it.absolutePath.contains("org.telegram.messenger")
                    val instagramAndroidData = it.absolutePath.contains("com.instagram.android")
                    if (whatsAppAndroidData || telegramAndroidData || instagramAndroidData)
                        scanningFiles(it, androidDataPath, messengers, callbackCurrentPath)
                } else scanningFiles(it, androidDataPath, messengers, callbackCurrentPath)
            }
        }

        /**
         * Screen ids are only compared with screen, and category ids only with
         * selectedCategoryForSelectingFiles, so the two sets can reuse the numbers 11 to 14.
         */
        private const val SCREEN_CHOOSE_MESSENGER = 11
        private const val SCREEN_WHATSAPP = 12
        private const val SCREEN_TELEGRAM = 13
        private const val SCREEN_INSTAGRAM = 14

        private const val CATEGORY_IMAGES = 11
        private const val CATEGORY_AUDIO = 12
        private const val CATEGORY_VIDEOS = 13
        private const val CATEGORY_DOCS = 14
    }

    /**
     * Assigned in onCreate before any listener or screen update reads it.
     */
    lateinit var binding: ActivityMessengersCleanerBinding

    /**
     * Read by updateScreen and by the result callback; as a lateinit property it throws if either
     * runs before a scan result has been assigned.
     */
    lateinit var messengers: Messengers

    /**
     * Registered during construction, before the activity is started, as the Activity Result API
     * requires. A non-OK result leaves every list as it was; otherwise the category recorded in
     * selectedCategoryForSelectingFiles is replaced with the list ActivityListFiles hands back,
     * and the current screen is redrawn.
     */
    private val arlForCategoriesOfFiles: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // проверяем код результата
        if (result.resultCode != RESULT_OK) return@registerForActivityResult

        // The else branch is what selects Instagram for SCREEN_INSTAGRAM.
        val messenger = when (screen){
            SCREEN_WHATSAPP -> messengers.whatsApp
            SCREEN_TELEGRAM -> messengers.telegram
            else -> messengers.instagram
        }

        // Cache has no case here because the screen offers no file picker for it; the initial
        // value 0 matches no case, so every list stays untouched.
        when (selectedCategoryForSelectingFiles) {
            CATEGORY_IMAGES -> {
                messenger.filesImages =
                    ActivityListFiles.outputArrayFilesWithSelectMark()
            }
            CATEGORY_AUDIO -> {
                messenger.filesAudio =
                    ActivityListFiles.outputArrayFilesWithSelectMark()
            }
            CATEGORY_VIDEOS -> {
                messenger.filesVideo =
                    ActivityListFiles.outputArrayFilesWithSelectMark()
            }
            CATEGORY_DOCS -> {
                messenger.filesDocs =
                    ActivityListFiles.outputArrayFilesWithSelectMark()
            }
        }

        updateScreen(screen)
    }
    /**
     * Set just before each launch so the shared result callback knows which category the returned
     * list belongs to.
     */
    private var selectedCategoryForSelectingFiles = 0

    var naAdMob: NativeAd? = null
    var naYandex: com.yandex.mobile.ads.nativeads.NativeAd? = null
    var nalYandex: NativeAdLoader? = null

    /**
     * Starts on the messenger chooser; updateScreen is the only place that changes it, and the
     * back handler reads it to decide between closing and rescanning.
     */
    private var screen = SCREEN_CHOOSE_MESSENGER

    /**
     * Each flag records whether every file in its category is selected; updateScreen recomputes it
     * from the list on each redraw, and a tap on the row inverts it and applies it to all files.
     */
    private var isSelectedCategoryImages = true
    private var isSelectedCategoryVideo = true
    private var isSelectedCategoryAudio = true
    private var isSelectedCategoryDocs = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMessengersCleanerBinding.inflate(layoutInflater)

        Utils.setContent(this, binding.root)

        // Each messenger row switches this activity to that messenger's category screen;
        // startScanning below then opens the loading screen and starts the walk.
        binding.llWhatsapp.setOnClickListener {
            updateScreen(SCREEN_WHATSAPP)
        }
        binding.llTelegram.setOnClickListener {
            updateScreen(SCREEN_TELEGRAM)
        }
        binding.llInstagram.setOnClickListener {
            updateScreen(SCREEN_INSTAGRAM)
        }

        startScanning()

        binding.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // The callback is enabled for the activity's lifetime, so both the system back action and
        // ivBack end here: on the chooser it closes the activity, and on a category screen it runs
        // a full new scan instead of switching screens directly.
        onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if (screen == SCREEN_CHOOSE_MESSENGER) finish()
                else startScanning()
            }
        })
    }

    /**
     * Releases the AdMob native ad and stops any pending Yandex native ad load before the activity
     * is torn down.
     */
    override fun onDestroy() {
        naAdMob?.destroy()
        nalYandex?.cancelLoading()
        super.onDestroy()
    }

    /**
     * Called at start, after back from a category screen and after deletion; each call scans the
     * disk again, and every file found starts selected, so earlier selections are not carried
     * over.
     */
    private fun startScanning() {
        ActivityLoading.activityLoading(this, getString(R.string.messengers_cleaner),
            false) {listener ->

            UtilsAds.loadInterstitial(this, getString(R.string.admob_ad_unit_id_ia_messengers_cleaner))

            // Progress stays at 0 for the whole scan; only the text changes, first to the plain
            // scanning label, then to that label followed by a newline and the current path.
            listener.onUpdateProgress(0, getString(R.string.scanning))

            // A local suspend function lets the path callback, which runs on the IO coroutine,
            // switch to Dispatchers.Main for the listener call; the scan resumes only after the
            // text is set.
            suspend fun updateProgress(
                listener: Listener,
                cleaner: ActivityMessengersCleaner,
                path: String){
                withContext(Dispatchers.Main) {
                    listener.onUpdateProgress(0, cleaner.getString(R.string.scanning)+": \n$path")
                }
            }

            // this serves both as the Context whose storage roots are scanned and as the activity
            // whose strings build the progress text.
            scanFilesForMessengers(this,
                callbackCurrentPath = { path ->
                    updateProgress(listener, this, path)
                }) {
                // Waits for the interstitial, loads the native banner, then closes the loading
                // screen, shows the messengers and the interstitial (ScanMessengers.kt).
                scanMessengers(this, listener, it)
            }
        }
    }

    /**
     * Redraws the whole screen for screenNext and is called again after every toggle or returned
     * list, so counts and sizes always come from the current list contents; each call also
     * registers all click listeners again, replacing the earlier ones.
     */
    fun updateScreen(screenNext: Int) {

        screen = screenNext

        when (screen) {
            //выбор мессенджера
            SCREEN_CHOOSE_MESSENGER -> {
                // Only one of the two containers is visible at a time; the chooser's size labels
                // are filled later from background callbacks.
                binding.llScreenChooseApp.visibility = View.VISIBLE
                binding.llScreenChooseCategory.visibility = View.GONE

                // The WhatsApp total is computed first and the Telegram total is requested from
                // inside its callback; the Instagram total follows, then all three labels and
                // their sum are set together on the UI thread (UpdateScreenSizeCallback.kt).
                getSizeOfFiles(messengers, 0) {
                    getSizeOfFiles(messengers, 1, UpdateScreenSizeCallback(this, it))
                }
            }
            // категории файлов выбранного мессенджера
            SCREEN_WHATSAPP, SCREEN_TELEGRAM, SCREEN_INSTAGRAM -> {
                binding.llScreenChooseApp.visibility = View.GONE
                binding.llScreenChooseCategory.visibility = View.VISIBLE

                // The click listeners set below capture this messenger, so their actions apply to
                // the messenger this redraw was made for.
                val messenger = when (screen){
                    SCREEN_WHATSAPP -> messengers.whatsApp
                    SCREEN_TELEGRAM -> messengers.telegram
                    else -> messengers.instagram
                }

                binding.ivContainerAppIcLauncher.setImageResource(messenger.resIdIcon)
                binding.tvContainerAppName.setText(messenger.resIdTitle)

                // кэш
                binding.tvCategoryCacheInfo
                    .text = formatFileSize(this, sizeOfArrayFilesSelected(messenger.filesCache))

                // изображения

                var isSelected = 0
                // With 5 images of which 3 are selected the flag becomes false and the box shows
                // unchecked; an empty list gives 0 == 0, so an empty category shows as checked.
                messenger.filesImages.forEach { if (it.isSelected) isSelected++ }
                isSelectedCategoryImages = isSelected == messenger.filesImages.size

                // Tapping the row flips the flag, forces every image to the new state and redraws;
                // from the 3-of-5 case one tap selects all 5, and a second tap deselects all.
                binding.llCategoryImages.setOnClickListener {
                    isSelectedCategoryImages = !isSelectedCategoryImages
                    messenger.filesImages.forEach {
                        it.isSelected = isSelectedCategoryImages
                    }
                    updateScreen(screen)
                }

                // Shows the selected count, the total count and the size of the selected files,
                // e.g. "3/5 (…)" for the case above.
                binding.tvCategoryImagesInfo.text = "${getSelectedCountOfArrayFiles(messenger.filesImages)}/" +
                        "${messenger.filesImages.size} (${formatFileSize(this, 
                            sizeOfArrayFilesSelected(messenger.filesImages))})"

                binding.ivCategoryImagesCheckbox.setImageResource(
                    if (isSelectedCategoryImages) R.drawable.ic_check_box
                    else R.drawable.ic_check_box_outline_blank
                )

                // The current list is handed to ActivityListFiles through its companion before
                // launch, and the edited list comes back in arlForCategoriesOfFiles.
                binding.ivCategoryImagesGetFiles.setOnClickListener {

                    val intent = Intent(this, ActivityListFiles::class.java)
                    ActivityListFiles.inputArrayFilesWithSelectedMark(messenger.filesImages)

                    // Must be set before launch, because the single result callback uses it to
                    // decide which list to replace.
                    selectedCategoryForSelectingFiles = CATEGORY_IMAGES
                    arlForCategoriesOfFiles.launch(intent)
                }

                // видео

                isSelected = 0
                // Same rules as images: checked only when every video is selected, including when
                // there are none.
                messenger.filesVideo.forEach { if (it.isSelected) isSelected++ }
                isSelectedCategoryVideo = isSelected == messenger.filesVideo.size

                binding.llCategoryVideo.setOnClickListener {
                    isSelectedCategoryVideo = !isSelectedCategoryVideo
                    messenger.filesVideo.forEach {
                        it.isSelected = isSelectedCategoryVideo
                    }
                    updateScreen(screen)
                }

                binding.tvCategoryVideoInfo
                    .text = "${getSelectedCountOfArrayFiles(messenger.filesVideo)}/" +
                        "${messenger.filesVideo.size} (${formatFileSize(this, 
                            sizeOfArrayFilesSelected(messenger.filesVideo))})"

                binding.ivCategoryVideoCheckbox.setImageResource(
                    if (isSelectedCategoryVideo) R.drawable.ic_check_box
                    else R.drawable.ic_check_box_outline_blank
                )

                binding.ivCategoryVideoGetFiles.setOnClickListener {
                    val intent = Intent(this, ActivityListFiles::class.java)
                    ActivityListFiles.inputArrayFilesWithSelectedMark(messenger.filesVideo)

                    selectedCategoryForSelectingFiles = CATEGORY_VIDEOS
                    arlForCategoriesOfFiles.launch(intent)
                }
                // Instagram gets no audio or documents rows, matching the categories the scan
                // fills for it; the rows are made visible again for the other two messengers
                // because the same layout is reused.
                if (screen != SCREEN_INSTAGRAM) {
                    binding.llCategoryAudioParent.visibility = View.VISIBLE
                    binding.llCategoryDocsParent.visibility = View.VISIBLE

                    // аудио

                    isSelected = 0
                    // Audio and documents follow the same count, toggle, label and list-picking
                    // rules as images.
                    messenger.filesAudio.forEach { if (it.isSelected) isSelected++ }
                    isSelectedCategoryAudio = isSelected == messenger.filesAudio.size

                    binding.llCategoryAudio.setOnClickListener {
                        isSelectedCategoryAudio = !isSelectedCategoryAudio
                        messenger.filesAudio.forEach {
                            it.isSelected = isSelectedCategoryAudio
                        }
                        updateScreen(screen)
                    }

                    binding.tvCategoryAudioInfo
                        .text = "${getSelectedCountOfArrayFiles(messenger.filesAudio)}/" +
                            "${messenger.filesAudio.size} (${formatFileSize(this, 
                                sizeOfArrayFilesSelected(messenger.filesAudio))})"


                    binding.ivCategoryAudioCheckbox.setImageResource(
                        if (isSelectedCategoryAudio) R.drawable.ic_check_box
                        else R.drawable.ic_check_box_outline_blank
                    )

                    binding.ivCategoryAudioGetFiles.setOnClickListener {
                        val intent = Intent(this, ActivityListFiles::class.java)
                        ActivityListFiles.inputArrayFilesWithSelectedMark(messenger.filesAudio)

                        selectedCategoryForSelectingFiles = CATEGORY_AUDIO
                        arlForCategoriesOfFiles.launch(intent)
                    }

                    // документы

                    isSelected = 0
                    messenger.filesDocs.forEach { if (it.isSelected) isSelected++ }
                    isSelectedCategoryDocs = isSelected == messenger.filesDocs.size

                    binding.llCategoryDocs.setOnClickListener {
                        isSelectedCategoryDocs = !isSelectedCategoryDocs
                        messenger.filesDocs.forEach {
                            it.isSelected = isSelectedCategoryDocs
                        }
                        updateScreen(screen)
                    }

                    binding.tvCategoryDocsInfo
                        .text = "${getSelectedCountOfArrayFiles(messenger.filesDocs)}/" +
                            "${messenger.filesDocs.size} (${formatFileSize(this, 
                                sizeOfArrayFilesSelected(messenger.filesDocs))})"

                    binding.ivCategoryDocsCheckbox.setImageResource(
                        if (isSelectedCategoryDocs) R.drawable.ic_check_box
                        else R.drawable.ic_check_box_outline_blank
                    )

                    binding.ivCategoryDocsGetFiles.setOnClickListener {
                        val intent = Intent(this, ActivityListFiles::class.java)
                        ActivityListFiles.inputArrayFilesWithSelectedMark(messenger.filesDocs)
                        selectedCategoryForSelectingFiles = CATEGORY_DOCS
                        arlForCategoriesOfFiles.launch(intent)
                    }
                } else {
                    binding.llCategoryAudioParent.visibility = View.GONE
                    binding.llCategoryDocsParent.visibility = View.GONE
                }

                // кнопка удаления
                binding.bDelete.setOnClickListener {
                    // Defined inside the listener, so it runs only from the dialog's confirm
                    // button.
                    fun delete() {
                        UtilsAds.loadInterstitial(this, getString(R.string.admob_ad_unit_id_ia_messengers_cleaner))
                        // Deletion runs on an IO coroutine behind the loading screen; all five
                        // lists are walked, including those hidden for Instagram, and only files
                        // still marked selected are removed.
                        ActivityLoading.activityLoading(this, getString(R.string.messengers_cleaner),
                            false) { listener ->
                            GlobalScope.launch(Dispatchers.IO) {
                                // удаляем отмеченные файлы всех категорий
                                listOf(messenger.filesCache, messenger.filesAudio, messenger.filesVideo,
                                    messenger.filesDocs, messenger.filesImages).forEach { files ->
                                    files.forEach { if (it.isSelected) it.file.deleteRecursively() }
                                }
                                // After deletion the loading screen is completed and a new scan
                                // starts, so the lists and sizes show what is left on disk.
                                withContext(Dispatchers.Main) {
                                    listener.onComplete {}
                                    startScanning()
                                }
                            }
                        }
                    }

                    // The message is the formatted total of the selected files across all five
                    // categories, the same figure shown on the delete button.
                    val alertDialog = AlertDialog.Builder(this)
                        .setTitle(R.string.delete)
                        .setMessage(formatFileSize(this,
                            sizeOfArrayFilesSelected(messenger.filesCache) +
                            sizeOfArrayFilesSelected(messenger.filesAudio) +
                            sizeOfArrayFilesSelected(messenger.filesVideo) +
                            sizeOfArrayFilesSelected(messenger.filesDocs) +
                            sizeOfArrayFilesSelected(messenger.filesImages)))
                        .setNegativeButton(android.R.string.cancel){ _, _ ->}
                        .setPositiveButton(R.string.delete_all){_, _ ->
                            delete()
                        }
                        .create()

                    // The dialog is not shown once the activity is finishing, since its window may
                    // already be going away.
                    if (!isFinishing) alertDialog.show()
                }

                // The label is the delete text, a newline, and the combined selected size of all
                // five lists, recomputed on every redraw.
                binding.bDelete
                    .text = getString(R.string.delete)+"\n" +
                        formatFileSize(this,
                        sizeOfArrayFilesSelected(messenger.filesCache) +
                        sizeOfArrayFilesSelected(messenger.filesAudio) +
                        sizeOfArrayFilesSelected(messenger.filesVideo) +
                        sizeOfArrayFilesSelected(messenger.filesDocs) +
                        sizeOfArrayFilesSelected(messenger.filesImages)) 

            }
        }
    }

}
