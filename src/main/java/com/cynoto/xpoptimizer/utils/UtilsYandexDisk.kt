/*
 * Wraps the Yandex Disk REST calls made through RetrofitManager: uploading local files into an app
 * folder tree; listing, deleting, restoring, moving and publishing remote resources; downloading
 * selected files through DownloadManager; fetching preview bitmaps; and storing the OAuth token.
 * Most calls are RxJava chains that do their work on the IO scheduler, deliver on the main thread
 * and report through the Callback interface. Uploading is sequential: a coroutine on
 * Dispatchers.IO walks filesToUpload and, for each file, posts requests to the main looper, then
 * polls a flag every 50 ms until a callback sets it, so one file finishes before the next starts.
 * The isUploading flag is shared between the loop, the folder helper and the upload handlers, and
 * clearing it stops further work. The batch methods act on selectedItemsOfResources, and most of
 * them replace it with an empty list, so callers fill that list before each batch call.
 */
package com.cynoto.xpoptimizer.utils

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.util.Log
import android.webkit.WebSettings

import androidx.appcompat.app.AppCompatActivity

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.retrofit.yandex_disk.PlaceHolderAPIClasses.ResponseGetDataAboutDisk
import com.cynoto.xpoptimizer.retrofit.yandex_disk.PlaceHolderAPIClasses.ResponseGetResources
import com.cynoto.xpoptimizer.retrofit.yandex_disk.PlaceHolderAPIClasses.ResponseGetUrlForDownloadFile
import com.cynoto.xpoptimizer.retrofit.yandex_disk.PlaceHolderAPIClasses.ResponseGetUrlForUploadFile
import com.cynoto.xpoptimizer.retrofit.yandex_disk.ProgressRequestBody
import com.cynoto.xpoptimizer.retrofit.yandex_disk.RetrofitManager
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.FileWithSelectMark
import com.cynoto.xpoptimizer.ui.ActivityRequestOrConfirm

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

/**
 * Holds upload progress that callers can read while uploadFiles runs; the progress fields have
 * private setters, so only this class advances them.
 */
@SuppressLint("CheckResult")
class UtilsYandexDisk {
    /**
     * Set to true by uploadFiles and to false when its loop ends. Setting it to false from outside
     * makes the loop ignore the remaining files, makes createFolder return at once and makes the
     * upload URL handler finish without sending the file.
     */
    var isUploading = false
    /**
     * Derived from ProgressRequestBody's progress value times 100, for example 0.42 gives 42;
     * reset to 0 at the start of each file.
     */
    var progressCurrentFileInPercent = 0
        private set

    /**
     * After file i is handled or skipped this becomes i + 1, so when a run is not stopped it ends
     * equal to filesToUpload.size.
     */
    var indexCurrentUploadingFile = 0
        private set

    /**
     * Keeps the last file's name after the run ends; it is not cleared.
     */
    var nameCurrentFile = ""
        private set

    /**
     * Input list that the caller sets before uploadFiles; it is only read here, never changed.
     */
    var filesToUpload: MutableList<File> = mutableListOf()

    /**
     * A file is added only after the upload request emits a response body, so missing, skipped or
     * failed files never appear here.
     */
    var filesUploaded = mutableListOf<FileWithSelectMark>()
        private set

    /**
     * Selection used by the delete, restore, move and download batch methods; delete, restore and
     * move replace it with an empty list once their requests are issued, while downloadFiles
     * leaves it as it is.
     */
    var selectedItemsOfResources = arrayListOf<ResponseGetResources.Embedded.Item>()

    /**
     * Remote prefix that downloadFiles strips from item paths to mirror the remaining folders
     * locally; set by the caller.
     */
    var pathToAppFolderXPOptimizer = ""

    /**
     * Returns at once, because the work runs in a GlobalScope coroutine. isOverwrite is passed
     * down as the flag named isSaveBothVersions and becomes the third argument of
     * getUrlForUploadFile. Files are handled strictly in order because each helper suspends until
     * its request ends. A missing file is skipped but still advances the index: with three files
     * where the second is missing, the index goes 1, 2, 3.
     */
    fun uploadFiles(context: Context, isOverwrite: Boolean) {
        // Set before launching, so a caller that checks isUploading right after this call already
        // sees true.
        isUploading = true
        GlobalScope.launch(Dispatchers.IO) {
            // A new list for each run, so the results of an earlier run are dropped.
            filesUploaded = mutableListOf()
            indexCurrentUploadingFile = 0
            filesToUpload.indices.forEach { i ->
                if (isUploading) {
                    if (filesToUpload[i].exists()) {
                        nameCurrentFile = filesToUpload[i].name
                        progressCurrentFileInPercent = 0
                        Log.d("xpoas", indexCurrentUploadingFile.toString())
                        createFolderAndUploadFile(
                            context,
                            filesToUpload[i],
                            isOverwrite
                        )
                        indexCurrentUploadingFile = i + 1
                    } else {
                        indexCurrentUploadingFile = i + 1
                    }
                }
            }
            // Reached after every file was attempted, skipped or passed over because of a stop;
            // callers can take false as the end of the run.
            isUploading = false
        }
    }

    /**
     * Builds the remote path app:/<backups folder>/<manufacturer model>/<parent name>/ one segment
     * at a time, calling createFolder after each segment so every level exists before the upload.
     * For example, /sdcard/Saves/game.sav on a device that reports manufacturer Acme and model X1
     * goes to app:/<backups folder>/Acme X1/Saves/. The parent segment is left out when the file
     * has no parent or the parent's name is empty.
     */
    private suspend fun createFolderAndUploadFile(
        context: Context,
        file: File,
        isSaveBothVersions: Boolean
    ) {
        val pathForUploadingFile = StringBuilder()
        pathForUploadingFile.append("app:/")
        pathForUploadingFile.append(context.getString(R.string.folder_name_backups) + "/")
        // The result of folder creation is not checked: onFailed also releases the wait, so the
        // upload is still attempted when makeFolder fails.
        createFolder(context, pathForUploadingFile.toString())
        pathForUploadingFile.append(Build.MANUFACTURER + " " + Build.MODEL + "/")
        createFolder(context, pathForUploadingFile.toString())
        if (file.parentFile != null) {
            if (file.parentFile!!.name.isNotEmpty()) {
                pathForUploadingFile.append(file.parentFile!!.name).append("/")
                createFolder(context, pathForUploadingFile.toString())
            }
        }
        // Checked again because the flag can be cleared while the folders are being created.
        if (isUploading) {
            uploadFile(
                context,
                file,
                pathForUploadingFile.toString(),
                isSaveBothVersions
            )
        }
    }

    /**
     * Turns the callback-based makeFolder into a suspending call. The request is posted to the
     * main looper with a 100 ms delay, and the coroutine polls isExecute every 50 ms until
     * onSuccess or onFailed sets it.
     */
    private suspend fun createFolder(context: Context, pathForCheckingFolder: String) {
        if (!isUploading) return
        var isExecute = false
        Log.d("xpoas", "$indexCurrentUploadingFile - createFolder start - $pathForCheckingFolder")
        Handler(Looper.getMainLooper()).postDelayed({
            // makeFolder only ever calls the no-argument onSuccess or onFailed; the two typed
            // overloads are stubs.
            makeFolder(context, pathForCheckingFolder, object : Callback {
                override fun onSuccess(dataAboutDisk: ResponseGetDataAboutDisk) {
                    // Not used.
                }

                override fun onSuccess(dataResources: ResponseGetResources) {
                    // Not used.
                }

                override fun onSuccess() {
                    isExecute = true
                }

                override fun onFailed() {
                    isExecute = true
                }
            })
        }, 100)
        // There is no timeout here; the wait ends only when one of the callbacks above sets
        // isExecute.
        while (!isExecute) {
            delay(50)
        }
    }

    /**
     * Uploads in two steps: first it asks the API for an upload href for pathForUploadingFile plus
     * the file name, then it sends the file to that href in a ProgressRequestBody. Each outcome of
     * either step sets isExecute, which ends the polling at the bottom: a stop request, a null
     * href, an error or a response. Only a response body adds the file to filesUploaded.
     */
    private suspend fun uploadFile(
        context: Context,
        file: File,
        pathForUploadingFile: String,
        isSaveBothVersions: Boolean
    ) {
        var isExecute = false
        Log.d("xpoas", "$indexCurrentUploadingFile - uploadFile start")
        Handler(Looper.getMainLooper()).postDelayed({
            RetrofitManager.getApi().getUrlForUploadFile(
                Preferences.token(context),
                pathForUploadingFile + file.name,
                isSaveBothVersions
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<ResponseGetUrlForUploadFile>() {
                    override fun onNext(t: ResponseGetUrlForUploadFile) {
                        // Handles a stop that is requested between the two steps: the file is not
                        // sent.
                        if (!isUploading) {
                            isExecute = true
                            return
                        }
                        if (t.href != null) {
                            // The lambda reads isUploading each time it is called, so the body
                            // sees the current value rather than a copy taken now.
                            val progressRequestBody =
                                ProgressRequestBody(
                                    file, UtilsStorage.getMimeType(file)
                                ) { isUploading }
                            // Keeps progressCurrentFileInPercent up to date for callers polling
                            // it; toInt truncates, so 0.375 becomes 37.
                            progressRequestBody.progressSubject.subscribeOn(Schedulers.io())
                                .subscribe { progress ->
                                    progressCurrentFileInPercent = (progress * 100).toInt()
                                }
                            RetrofitManager.getApi().uploadFile(
                                t.href!!,
                                progressRequestBody
                            ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : DisposableObserver<ResponseBody>() {
                                    override fun onNext(t: ResponseBody) {
                                        Log.d("xpoas", "complete uploading file onNext")
                                        filesUploaded.add(
                                            FileWithSelectMark(
                                                file,
                                                false
                                            )
                                        )
                                        isExecute = true
                                    }

                                    override fun onError(e: Throwable) {
                                        Log.d("xpoas", "uploadFile error - ${e.message}")
                                        isExecute = true
                                    }

                                    // May run after onNext has already set the flag; setting it
                                    // twice changes nothing, because the loop only waits for true.
                                    override fun onComplete() {
                                        isExecute = true
                                    }
                                })
                        } else {
                            // A response without an href skips this file without logging an error.
                            isExecute = true
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.d("xpoas", "getUrlForUploadFile error - ${e.message}")
                        isExecute = true
                    }

                    override fun onComplete() {
                        // Not used.
                    }
                })
        }, 100)
        while (!isExecute) {
            delay(50)
        }
    }

    /**
     * Reports disk info through the ResponseGetDataAboutDisk overload of onSuccess, or calls
     * onFailed on any error.
     */
    fun loadDataAboutDisk(context: Context, callback: Callback) {
        RetrofitManager.getApi().getDataAboutDisk(Preferences.token(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                DisposableObserver<ResponseGetDataAboutDisk>() {
                override fun onError(e: Throwable) {
                    callback.onFailed()
                }

                override fun onNext(t: ResponseGetDataAboutDisk) {
                    callback.onSuccess(t)
                }

                override fun onComplete() {
                    // Not used.
                }
            })
    }

    /**
     * A response whose _embedded section is null is reported as onFailed, so onSuccess only ever
     * receives a response that has the embedded section.
     */
    fun loadResources(context: Context, path: String, callback: Callback) {
        RetrofitManager.getApi().getResources(Preferences.token(context), path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<ResponseGetResources>() {
                override fun onNext(t: ResponseGetResources) {
                    if (t._embedded != null) callback.onSuccess(t) else callback.onFailed()
                }

                override fun onError(e: Throwable) {
                    callback.onFailed()
                }

                override fun onComplete() {
                    // Not used.
                }
            })
    }

    /**
     * Same handling as loadResources, but with no path argument: it lists what the trash endpoint
     * returns.
     */
    fun loadResourcesFromTrash(context: Context, callback: Callback) {
        RetrofitManager.getApi().getResourcesFromTrash(Preferences.token(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<ResponseGetResources>() {
                override fun onError(e: Throwable) {
                    callback.onFailed()
                }

                override fun onNext(t: ResponseGetResources) {
                    if (t._embedded != null) {
                        callback.onSuccess(t)
                    } else {
                        callback.onFailed()
                    }
                }

                override fun onComplete() {
                    // Not used.
                }
            })
    }

    /**
     * The response body is discarded; only success or failure reaches the caller, through the
     * no-argument callback methods.
     */
    fun makeFolder(context: Context, path: String, callback: Callback) {
        RetrofitManager.getApi().makeFolder(Preferences.token(context), path).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { callback.onSuccess() },
                { callback.onFailed() }
            )
    }

    /**
     * Sends one request per selected item and sends items whose path starts with trash:/ to the
     * trash delete endpoint. The callback receives one onSuccess or onFailed per item, in whatever
     * order the responses arrive.
     */
    fun deleteSelectedResources(context: Context, callback: Callback) {
        selectedItemsOfResources.forEach { item ->
            if (item.path.startsWith("trash:/")) {
                deleteResourceFromTrash(context, item.path, callback)
            } else {
                deleteResource(context, item.path, callback)
            }
        }
        // The list is replaced right after the requests are issued, not after they finish; each
        // request already holds the path it needs.
        selectedItemsOfResources = arrayListOf()
    }

    private fun deleteResource(context: Context, path: String, callback: Callback) {
        RetrofitManager.getApi().deleteResource(Preferences.token(context), path).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { callback.onSuccess() },
                { callback.onFailed() }
            )
    }

    /**
     * The trash endpoint takes the path without the trash: scheme, so trash:/old.txt is sent as
     * /old.txt.
     */
    private fun deleteResourceFromTrash(context: Context, path: String, callback: Callback) {
        RetrofitManager.getApi()
            .deleteResourceFromTrash(Preferences.token(context), path.replace("trash:/", "/"))
            .subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { callback.onSuccess() },
                { callback.onFailed() }
            )
    }

    /**
     * Items outside the trash are ignored, yet the whole selection is still cleared afterwards.
     */
    fun restoreSelectedResourcesFromTrash(context: Context, callback: Callback) {
        selectedItemsOfResources.forEach { item ->
            if (item.path.startsWith("trash:/")) {
                restoreResourceFromTrash(context, item.path, callback)
            }
        }
        selectedItemsOfResources = arrayListOf()
    }

    private fun restoreResourceFromTrash(context: Context, path: String, callback: Callback) {
        RetrofitManager.getApi()
            .restoreResourceFromTrash(Preferences.token(context), path.replace("trash:/", "/"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { callback.onSuccess() },
                { callback.onFailed() }
            )
    }

    /**
     * Builds each destination from the folder and the item name and adds a slash only when it is
     * missing: disk:/A and disk:/A/ both give disk:/A/photo.jpg for an item named photo.jpg.
     */
    fun moveSelectedResources(context: Context, newPathFolder: String, callback: Callback) {
        selectedItemsOfResources.forEach { item ->
            val destination = if (newPathFolder.endsWith("/")) {
                newPathFolder + item.name
            } else {
                "$newPathFolder/${item.name}"
            }
            moveResource(context, item.path, destination, callback)
        }
        selectedItemsOfResources = arrayListOf()
    }

    private fun moveResource(
        context: Context,
        oldPath: String,
        newPath: String,
        callback: Callback
    ) {
        RetrofitManager.getApi().moveResource(Preferences.token(context), oldPath, newPath)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { callback.onSuccess() },
                { callback.onFailed() }
            )
    }

    /**
     * Publishes the resource at path; only success or failure reaches the callback, through the
     * no-argument methods.
     */
    fun publishResource(context: Context, path: String, callback: Callback) {
        RetrofitManager.getApi().publishResource(Preferences.token(context), path).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess() }, { callback.onFailed() })
    }

    /**
     * Counterpart of publishResource; it also reports only success or failure.
     */
    fun unPublishResource(context: Context, path: String, callback: Callback) {
        RetrofitManager.getApi().unpublishResource(Preferences.token(context), path)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess() }, { callback.onFailed() })
    }

    /* СКАЧИВАНИЕ ФАЙЛОВ */
    var countDownloadedFiles = 0

    /**
     * Download selected files from Yandex-Disc to internal storage.
     */
    fun downloadFiles(context: Context) {
        // When this is null, onNext skips every item, so nothing is enqueued and the counter stays
        // at 0.
        val dirDownloads = UtilsStorage.pathInternalSDCard(context)
        val downloadManager =
            context.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Reset on each call and increased by each item's completion receiver, so callers can
        // compare it with the number of items they enqueued.
        countDownloadedFiles = 0
        // Each item triggers its own href request, and the loop does not wait for them, so
        // downloads are enqueued in the order the hrefs arrive.
        selectedItemsOfResources.indices.forEach { i ->
            val item = selectedItemsOfResources[i]
            val resource =
                RetrofitManager.getApi().getUrlForDownloadFile(Preferences.token(context), item.path)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            resource.subscribe(object : DisposableObserver<ResponseGetUrlForDownloadFile>() {
                override fun onNext(t: ResponseGetUrlForDownloadFile) {
                    if (t.href != null && dirDownloads != null) {
                        val pathSDCard = StringBuilder()
                        pathSDCard.append(dirDownloads)
                        if (!dirDownloads.endsWith("/")) pathSDCard.append("/")
                        pathSDCard.append(context.getString(R.string.app_name))

                        // Mirrors the item's remote folders under <storage>/<app name>: the prefix
                        // pathToAppFolderXPOptimizer plus a slash is removed, the rest is split on
                        // slashes, and each segment not equal to the item name is appended. With
                        // the prefix disk:/App, the path disk:/App/Saves/game.sav gives the
                        // segments Saves and game.sav, so the directory ends in /<app
                        // name>/Saves/.
                        val pathParts = item.path.replace(
                            "$pathToAppFolderXPOptimizer/",
                            ""
                        ).split(
                            "/"
                        )
                        pathParts.forEach { part ->
                            if (part != item.name) pathSDCard.append("/").append(part)
                        }
                        pathSDCard.append("/")
                        val directoryForSaving = File(pathSDCard.toString())
                        if (!directoryForSaving.exists()) directoryForSaving.mkdirs()
                        // On Android 10 and later DownloadManager writes into the external cache
                        // directory, and the receiver below renames the file into
                        // directoryForSaving; older versions write straight to the final path.
                        val fileForSaving: File = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            File(context.externalCacheDir, item.name)
                        else
                            File(
                                directoryForSaving.absolutePath + "/" + item.name
                            )

                        // Sends the same OAuth header as the API calls, allows Wi-Fi and mobile
                        // networks including metered and roaming ones, and uses the formatted file
                        // size as the notification description.
                        val downloadRequest = DownloadManager.Request(Uri.parse(t.href))
                            .addRequestHeader(
                                "Authorization",
                                Preferences.token(context)
                            )
                            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverMetered(true)
                            .setAllowedOverRoaming(true)
                            .setTitle(item.name)
                            .setDescription(Formatter.formatFileSize(context, item.size))
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                            .setDestinationUri(Uri.fromFile(fileForSaving))
                        // setRequiresCharging and setRequiresDeviceIdle exist only from API level
                        // 24.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            downloadRequest.setRequiresCharging(false)
                                .setRequiresDeviceIdle(false)
                        }
                        // The id returned here lets each receiver tell its own completion
                        // broadcast apart from the others.
                        val refDownload = downloadManager.enqueue(downloadRequest)
                        // One receiver per file is registered on the application context. It
                        // reacts only to its own download id and unregisters itself after handling
                        // it, so broadcasts for other ids leave it registered.
                        context.applicationContext.registerReceiver(object : BroadcastReceiver() {
                            override fun onReceive(
                                context: Context?,
                                intent: Intent?
                            ) {
                                if (context != null && intent != null) {
                                    val id = intent.getLongExtra(
                                        DownloadManager.EXTRA_DOWNLOAD_ID,
                                        -1
                                    )
                                    if (refDownload == id) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                                            // Moves the cached file into the mirrored directory
                                            // under the same name, matching the path that
                                            // pre-Android 10 devices write to directly.
                                            fileForSaving.renameTo(
                                                File(
                                                    directoryForSaving.absolutePath,
                                                    item.name
                                                )
                                            )
                                        countDownloadedFiles++
                                        context.applicationContext
                                            .unregisterReceiver(this)
                                    }
                                }
                            }
                        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                    }
                }

                override fun onError(e: Throwable) {
                    // Not used.
                }

                override fun onComplete() {
                    // Not used.
                }
            })
        }
    }

    /**
     * Download bitmap (preview) from Yandex-Disc by its url.
     */
    fun downloadBitmap(context: Context, urlBitmap: String, callback: (Bitmap?) -> Unit) {
        // Runs the HTTP request on Dispatchers.IO with the default WebView user agent, the OAuth
        // header and 30 s connect and read timeouts, then decodes the body with BitmapFactory. The
        // callback runs on the main thread and receives null after an IOException, or whatever
        // decodeStream returns, which can also be null.
        GlobalScope.launch(Dispatchers.IO) {
            val bitmap = try {
                val url = URL(urlBitmap)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(context))
                connection.setRequestProperty("Authorization", Preferences.token(context))
                connection.connectTimeout = 30 * 1000
                connection.readTimeout = 30 * 1000
                try {
                    connection.connect()
                    val input = connection.inputStream
                    // use closes the stream, and the finally block disconnects even when decoding
                    // throws.
                    input.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                null
            }
            withContext(Dispatchers.Main) {
                callback(bitmap)
            }
        }
    }

    companion object {
        /**
         * Authorization address for the token flow; its base can be changed through the
         * xpoptimizer.oauth.url system property, and the redirect returns to the app's own scheme,
         * which performIntent parses.
         */
        private val URL_REQUEST_TOKEN =
            System.getProperty("xpoptimizer.oauth.url", "https://oauth.yandex.com") + "/authorize?response_type=token&client_id=YOUR_CLIENT_ID&redirect_uri=xpoptimizer://token"

        /**
         * Check the expiration date of the token and request a new token if it has expired.
         */
        @SuppressLint("QueryPermissionsNeeded")
        fun checkTokenIsValidAndRequestAuthorizationIfNeeded(activity: AppCompatActivity): Boolean {
            // Compares the stored absolute expiry in milliseconds with the current time. The
            // stored value defaults to 0 when none was saved, and it is reset to 0 by
            // performIntent on an error, so in both cases the token counts as expired. The method
            // returns true only when the token has not expired.
            var isTokenValid = false
            if (System.currentTimeMillis() >= Preferences.expiresIn(
                    activity
                )
            ) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(URL_REQUEST_TOKEN)
                )
                // When no activity can handle the authorization address, nothing is launched and
                // the method still returns false.
                if (activity.packageManager.resolveActivity(intent, 0) != null) {
                    ActivityRequestOrConfirm.launchRequestOrConfirmAction(
                        activity,
                        12,
                        intent,
                        { true },
                        {}
                    )
                }
            } else {
                isTokenValid = true
            }
            return isTokenValid
        }

        /**
         * Processing the intent following the result of token acquisition.
         */
        fun performIntent(activity: AppCompatActivity, intentResult: Intent?) {
            // The parameters are read from after the #: a redirect ending in
            // #access_token=abc&expires_in=3600 yields the pairs access_token=abc and
            // expires_in=3600. Without a # there is nothing to match, and nothing is stored.
            intentResult ?: return
            intentResult.data?.let { uri ->
                uri.toString().substringAfter("#", "").split("&").forEach { parameter: String ->
                    when {
                        // Matching uses contains and the value is the text after the first =, so
                        // the order of the parameters does not matter.
                        parameter.contains("access_token") -> {
                            val valueToken = parameter.split("=")[1]
                            Preferences.token(
                                activity,
                                valueToken
                            )
                        }
                        parameter.contains("expires_in") -> {
                            // The received value (seconds) is added to the current time in ms, so
                            // the stored value is an absolute deadline compared with
                            // currentTimeMillis in the check above.
                            val valueExpiresIn =
                                System.currentTimeMillis() + parameter.split("=")[1].toLong() * 1000
                            // For example, expires_in=3600 received at time T in milliseconds
                            // stores T + 3,600,000.
                            Preferences.expiresIn(
                                activity,
                                valueExpiresIn
                            )
                        }
                        // Clears the token and sets the expiry to 0, so the next validity check
                        // fails and asks for authorization again; then the activity is closed.
                        parameter.contains("error") -> {
                            Preferences.token(
                                activity,
                                ""
                            )
                            Preferences.expiresIn(
                                activity,
                                0
                            )
                            activity.finish()
                        }
                    }
                }
            }
        }

        /**
         * One interface serves every request: the loads use the typed onSuccess overloads, the
         * write operations use the no-argument one, and every implementer must still provide all
         * four.
         */
        interface Callback {
            fun onSuccess(dataAboutDisk: ResponseGetDataAboutDisk)
            fun onSuccess(dataResources: ResponseGetResources)
            fun onSuccess()
            fun onFailed()
        }

        /**
         * Storage of the Yandex-Disc token and its validity period.
         */
        object Preferences {
            /**
             * All four accessors open this same preferences file, so the token and its expiry are
             * always read and written together.
             */
            private const val PREFS_NAME = "PREFS_BACKUP_FILES"
            private const val KEY_TOKEN = "token"
            private const val KEY_EXPIRES_IN = "expiresIn"
            fun token(context: Context): String {
                val prefs = context.getSharedPreferences(
                    PREFS_NAME,
                    Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
                )
                // Returns the value with the OAuth prefix already added, so callers pass it
                // straight into Authorization headers.
                return "OAuth " + prefs.getString(KEY_TOKEN, "")!!
            }

            fun token(
                context: Context,
                token: String
            ) {
                val prefs = context.getSharedPreferences(
                    PREFS_NAME,
                    Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
                )
                // apply writes to disk in the background, but later reads in this process see the
                // new value at once.
                prefs.edit().putString(KEY_TOKEN, token).apply()
            }

            fun expiresIn(context: Context): Long {
                val prefs = context.getSharedPreferences(
                    PREFS_NAME,
                    Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
                )
                // The default 0 makes a missing expiry count as expired in
                // checkTokenIsValidAndRequestAuthorizationIfNeeded.
                return prefs.getLong(KEY_EXPIRES_IN, 0)
            }

            fun expiresIn(
                context: Context,
                expiresIn: Long
            ) {
                val prefs = context.getSharedPreferences(
                    PREFS_NAME,
                    Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
                )
                // Stores an absolute time in milliseconds, as computed in performIntent, not a
                // duration.
                prefs.edit().putLong(KEY_EXPIRES_IN, expiresIn).apply()
            }
        }
    }
}
