/*
 * Wraps Firebase Storage, Firestore and Google Sign-In to back up, browse, restore and account for
 * a user's files. Backup and Restore launch their transfers on the IO dispatcher and expose
 * progress through fields that only code in this module can set, while clearing isUploading or
 * isDownloading stops the copy loops. Storage walks a storage tree recursively with listAll,
 * reports each size, match or deletion through callbacks, and retries a failed step once. Auth
 * signs in with Google and saves the email in Preferences, then hands off to Database, which
 * creates or patches the Firestore document keyed by that email and caches the quota locally.
 * CloudResource keeps per-path metadata in shared maps so repeated lookups skip the network.
 */
package com.cynoto.xpoptimizer.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.ui.ActivityListFiles
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Holds no state of its own beyond the nested types and the shared custom-metadata key.
 */
object UtilsFirebase {

    /**
     * State of one upload run. Any caller can read the counters and current-file fields to show
     * progress, but only code inside this module can write them.
     */
    class Backup {

        var counterCompletedFiles: Int = 0
            internal set

        /**
         * Progress of the file currently being sent, next to its total size and name.
         */
        var progressCurrentFileInPercent = 0
            internal set
        var progressCurrentFileInBytes = 0L
            internal set
        var totalCurrentFileInBytes = 0L
            internal set
        var nameCurrentFile = ""
            internal set

        var filesToUpload: MutableList<File> = arrayListOf()
        /**
         * Replaced by a fresh list each time an upload starts, so a reference kept from an earlier
         * run still points at the old list.
         */
        var filesUploaded: MutableList<ActivityListFiles.Companion.FileWithSelectMark> = arrayListOf()
            private  set

        // Volatile: the upload loops spin on it while other threads change it.
        @Volatile
        var isUploading = false

        //region uploadFiles
        fun uploadFilesByAutoBackup(context: Context, isOverwrite: Boolean) {

            // Set before the coroutine is launched, so a caller polling right after this call
            // already sees an upload in progress.
            isUploading = true
            filesUploaded = arrayListOf()

            // GlobalScope ties the job to no lifecycle; it keeps running after the calling screen
            // is gone.
            GlobalScope.launch(Dispatchers.IO) {

                // Inside launch, this is the CoroutineScope, so the Backup instance is named
                // explicitly as the receiver.
                this@Backup.uploadFilesByAutoBackupTask(context, isOverwrite)
            }
        }

        fun uploadFiles(isOverwrite: Boolean, storageReference: StorageReference)
        {
            // Set before launching for the same reason as in uploadFilesByAutoBackup.
            isUploading = true
            filesUploaded = arrayListOf()

            GlobalScope.launch(Dispatchers.IO) {

                UploadFiles(this@Backup, storageReference, isOverwrite).uploadAll()
            }
        }
        //endregion uploadFiles
    }

    /**
     * Recursive operations over a storage tree, bound to an activity. getTotalSize,
     * searchStorageReference and searchMedia stop descending once the activity is finishing or
     * isToBreakOperations is true, but requests already in flight still deliver their results.
     * delete checks neither. Listeners are added without an executor, so the Task API runs them on
     * the main thread.
     */
    class Storage(
        val activity: AppCompatActivity,
        var isToBreakOperations: Boolean = false) {

        /**
         * Running sum over every file that addItemSize has measured on this instance. It is never
         * reset, so a second getTotalSize call adds to the first.
         */
        private var totalSize = 0L

        /**
         * Reports the running total after each file's metadata arrives, not once at the end, and
         * gives no completion signal. Example: a root with files of 10 and 20 bytes and a folder
         * holding a 5-byte file yields 10, 30, 35 if the results arrive in that order. The last
         * value equals the full size only if every listing and metadata request eventually
         * succeeded.
         */
        fun getTotalSize(storageReference: StorageReference, isMayToReload: Boolean = true, callbackUpdate: (Long) -> Unit) {

            if(activity.isFinishing|| isToBreakOperations){
                return
            }

            val listResultTask = storageReference.listAll()

            listResultTask.addOnSuccessListener { listResult ->

                //fill folders
                for (folder in listResult.prefixes) {
                    // Each subfolder starts with its own retry allowance, whatever the caller's
                    // flag is.
                    getTotalSize(folder, true, callbackUpdate)
                }

                //fill files
                for (file in listResult.items) {
                    // Checked per file so a break mid-listing stops further metadata requests for
                    // the remaining files.
                    if(activity.isFinishing|| isToBreakOperations){
                        return@addOnSuccessListener
                    }
                    addItemSize(file, callbackUpdate,true)
                }

            }.addOnFailureListener {
                // One retry of the whole listing. After a second failure that branch is dropped,
                // and its files never count toward the total.
                if(isMayToReload) getTotalSize(storageReference, false, callbackUpdate)
            }
        }

        /**
         * Adds one file's size to totalSize and reports the new sum. A failed metadata request is
         * retried once, then the file is skipped without a callback.
         */
        private fun addItemSize(item: StorageReference, callbackUpdate: (Long) -> Unit, isMayToReload: Boolean) {

            item
                .metadata
                .addOnSuccessListener { storageMetadata ->

                    totalSize += storageMetadata.sizeBytes

                    // Fills CloudResource's caches from the same metadata, so later name, size or
                    // type lookups for this path need no request.
                    CloudResource.excludeDataFromStorageMetadata(item, storageMetadata)

                    callbackUpdate(totalSize)
                }
                .addOnFailureListener {

                    if(isMayToReload) addItemSize(item, callbackUpdate, false)
                }
        }

        /**
         * Reports every folder and file under the reference whose last path segment contains
         * query, ignoring case, one callback per match and with no completion signal. Folders are
         * descended whether or not they match. Example: query "Pic" matches both "pictures" and
         * "MyPic.jpg". An empty query matches everything. The match uses the reference name, not a
         * custom name stored in metadata.
         */
        fun searchStorageReference(
            query: String,
            storageReference: StorageReference,
            isMayToReload: Boolean = true,
            callbackUpdate: (CloudResource) -> Unit) {

            if(activity.isFinishing|| isToBreakOperations){
                return
            }

            storageReference
                .listAll()
                .addOnSuccessListener { listResult ->

                    //check for matches by reference name and pass them to the callback

                    //search in folders
                    for (folderStorageReference in listResult.prefixes) {

                        // Kotlin's lowercase() uses the root locale, so matching does not depend
                        // on the device language.
                        if (folderStorageReference.name.lowercase().contains(query.lowercase())) {
                            callbackUpdate(CloudResource(folderStorageReference,true))
                        }

                        // Omitting isMayToReload gives each subfolder a fresh retry.
                        searchStorageReference(
                            query,
                            folderStorageReference,
                            callbackUpdate = callbackUpdate)
                    }
                    //search in files
                    for (fileStorageReference in listResult.items) {

                        if (fileStorageReference.name.lowercase().contains(query.lowercase())) {
                            callbackUpdate(CloudResource(fileStorageReference,false))
                        }
                    }
                }
                .addOnFailureListener {
                    if(isMayToReload) searchStorageReference(query, storageReference, false, callbackUpdate)
                }
        }

        /**
         * Finds files whose content type contains "image" (type 0) or "video" (type 1), ignoring
         * case, and reports each with its parent folder. Any other type value still lists the
         * whole tree and fetches content types but reports nothing. Content types come through
         * CloudResource, so paths already cached answer without a request. Files whose metadata
         * fails yield "" and are skipped.
         */
        fun searchMedia(
            type0Image1Video: Int,
            storageReference: StorageReference,
            isMayToReload: Boolean = true,
            callbackUpdate: (CloudResource?, CloudResource) -> Unit
        ) {

            if(activity.isFinishing|| isToBreakOperations){
                return
            }

            storageReference
                .listAll()
                .addOnSuccessListener { listResult ->

                    //search in folders
                    for (folderStorageReference in listResult.prefixes) {

                        searchMedia(type0Image1Video, folderStorageReference, callbackUpdate = callbackUpdate)
                    }
                    //search in files
                    for (fileStorageReference in listResult.items) {

                        // A new wrapper per file, but the content-type cache is keyed by path in
                        // the companion, so earlier fetches are reused.
                        val cloudResourceSelected = CloudResource(fileStorageReference, false)

                        cloudResourceSelected.getContentType { mimeType ->

                            //for images
                            if (type0Image1Video == 0) {

                                //callback
                                if (mimeType.contains("image", true)) {

                                    //parent resource is null in case there is no parent
                                    val parent = fileStorageReference.parent
                                    // A reference's parent is null only at the bucket root, so
                                    // files there are reported with no parent.
                                    val cloudResourceParentStorageReference =
                                        if (parent == null) null else CloudResource(parent, true)

                                    callbackUpdate(cloudResourceParentStorageReference, cloudResourceSelected)
                                }

                            } else if (type0Image1Video == 1) {

                                //callback
                                if (mimeType.contains("video", true)) {

                                    //parent resource is null in case there is no parent
                                    val parent = fileStorageReference.parent
                                    val cloudResourceParentStorageReference =
                                        if (parent == null) null else CloudResource(parent, true)

                                    callbackUpdate(cloudResourceParentStorageReference, cloudResourceSelected)
                                }
                            }
                        }
                    }
                }
                .apply {

                    // Registered on the same listAll task as the success listener; apply just
                    // returns that task.
                    addOnFailureListener {
                        if(isMayToReload){
                            // One retry of this listing; after that the branch is dropped
                            // silently.
                            searchMedia(type0Image1Video, storageReference, false, callbackUpdate)
                        }
                    }
                }
        }

        /**
         * Deletes a file, or every file under a folder recursively. Storage has no real folders,
         * so a folder disappears once its objects are gone. callbackUpdate fires once per file,
         * whether it was deleted or failed twice, and once per folder whose listing failed twice.
         * A folder that lists successfully but is empty triggers no callback at all.
         */
        fun delete(cloudResource: CloudResource, isMayToReload : Boolean = true, callbackUpdate: () -> Unit) {

            //only folder can have children inside
            if (cloudResource.isFolder) {

                cloudResource.reference.listAll().addOnSuccessListener { listResult ->

                    //folders
                    for (folder in listResult.prefixes) {
                        // Children always get their own retry, whatever this call's flag is.
                        delete(CloudResource(folder, true),true ,callbackUpdate)
                    }
                    //files
                    for (fileRef in listResult.items) {
                        delete(CloudResource(fileRef, false),true ,callbackUpdate)
                    }

                }.addOnFailureListener {
                    if(isMayToReload) delete(cloudResource,false,callbackUpdate)
                    else callbackUpdate()
                }

            } else {

                // The final failure still calls back, so a caller counting callbacks accounts for
                // every file, deleted or not.
                cloudResource.reference.delete().addOnSuccessListener { callbackUpdate() }.addOnFailureListener {
                    if(isMayToReload) delete(cloudResource,false,callbackUpdate)
                    else callbackUpdate()
                }
            }
        }
    }

    /**
     * State of one download run, read by callers for progress and written only inside this module.
     */
    class Restore {

        // Volatile: the download loop spins on it while other threads change it.
        @Volatile
        var isDownloading = false

        var progressCurrentFileInPercent = 0
            internal set
        var progressCurrentFileInBytes = 0L
            internal set
        var totalCurrentFileInBytes = 0L
            internal set
        var counterCompletedFiles: Int = 0
            internal set
        var nameCurrentFile = ""
            internal set

        fun downloadFiles(context: Context, listCloudResources: List<CloudResource>) {

            isDownloading = true

            // No download starts when no storage path is available. isDownloading is cleared again
            // in that case.
            val rootPath = UtilsStorage.pathInternalSDCard(context)
            // Because run ends in return, rootPath is smart-cast to non-null below.
            rootPath ?: run {
                isDownloading = false
                return
            }

            GlobalScope.launch(Dispatchers.IO) {
                // this@Restore picks the three-argument downloadFiles on this instance, not a
                // member of the coroutine scope.
                this@Restore.downloadFiles(listCloudResources, rootPath, context)
            }
        }

        /**
         * Blocking network and file I/O; it must run off the main thread. The length and the
         * bytes come from one connection on the URL. Clearing
         * isDownloading stops the copy between reads, leaving a partial file.
         */
        internal fun downloadFile(urlDownload: String, fileTarget: File, callback: (progressPercentage: Int, mainBytesTransferred: Long, mainTotalByteCount: Long) -> Unit,){

            // A malformed string makes the URL constructor throw MalformedURLException. Neither
            // this nor I/O errors are caught here, so they reach the caller.
            val url = URL(urlDownload)
            val conn = url.openConnection()
            conn.connect()

            // contentLengthLong needs API 24. The Int version returns -1 when the length is
            // unknown or above Int.MAX_VALUE.
            val fileLength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                conn.contentLengthLong
            }
            else{
                conn.contentLength.toLong()}

            // download the file
            conn.getInputStream().use { input ->

                FileOutputStream(fileTarget).use { output ->
                    val data = ByteArray(8192)
                    // The first read happens before the loop. read returns -1 at end of stream,
                    // which ends the loop; with this 8192-byte buffer it never returns 0.
                    var count = input.read(data)
                    var mainBytesTransferred: Long = 0

                    // The flag is checked before each write. When it is cleared, the use blocks
                    // still close both streams.
                    while (count >= 0 && isDownloading) {

                        output.write(data, 0, count)

                        mainBytesTransferred += count

                        // Multiplying before dividing keeps precision in Long math: 4096 of 16384
                        // bytes gives 100*4096/16384 = 25, whereas dividing first would give 0. An
                        // unknown length (0 or -1) reports 0 percent throughout.
                        callback(
                            if (fileLength > 0) (100 * mainBytesTransferred / fileLength).toInt() else 0,
                            mainBytesTransferred,
                            fileLength)

                        count = input.read(data)
                    }
                }
            }
        }
    }

    /**
     * Custom-metadata key that setName writes and excludeDataFromStorageMetadata reads as a file's
     * display name.
     */
    const val KEY_METADATA_name = "name"
    /**
     * Two-step Google sign-in: requestAuth launches the sign-in intent, and the result delivered
     * to that launcher must be passed into onActivityResult.
     */
    object Auth {
        fun requestAuth(activity: AppCompatActivity, activityResultLauncher: ActivityResultLauncher<Intent>) {

            val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build()

            val googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions)

            // The result goes to whichever callback registered activityResultLauncher.
            activityResultLauncher.launch(googleSignInClient.signInIntent)
        }

        /**
         * Signs the Google client out only; the email saved in Preferences is left unchanged here.
         */
        fun logOut(activity: AppCompatActivity, callback: (isSuccessLogout: Boolean) -> Unit) {

            val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build()

            val googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions)

            googleSignInClient.signOut()
                .addOnSuccessListener {
                    callback(true)
                }
                .addOnFailureListener {
                    callback(false)
                }
        }

        /**
         * Every path ends in prepareDatabase. A cancelled or failed sign-in makes getResult throw
         * ApiException, which is swallowed and leaves the account null, so prepareDatabase reports
         * failure.
         */
        fun onActivityResult(
            activity: AppCompatActivity,
            data: Intent?,
            callbackSuccess: () -> Unit,
            callbackFailed: () -> Unit)
        {

            val signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data)

            var signInAccount: GoogleSignInAccount? = null

            try {
                // The email is saved before prepareDatabase runs because the Firestore document is
                // looked up by the stored email. An account without an email keeps whatever was
                // stored before.
                signInAccount = signInAccountTask.getResult(ApiException::class.java)!!

                //save user mail
                signInAccount.email?.let { Preferences.userGmail(activity, it) }
            } catch (_: ApiException) {
            }

            Database.prepareDatabase(activity, signInAccount, callbackSuccess, callbackFailed)
        }
    }

    /**
     * One SharedPreferences file for this feature. apply() updates the in-memory values at once
     * and writes to disk in the background, so an immediate read sees the new value.
     */
    object Preferences {

        private const val KEY_USER_GMAIL = "userGmail"
        private const val KEY_TOTAL_SPACE = "totalSpace_"
        private const val KEY_FREE_SPACE = "freeSpace"

        private const val PREFS = "PREFS_FIREBASE"

        /**
         * Returns "" until an email has been saved.
         */
        fun userGmail(context: Context): String {

            return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
                .getString(KEY_USER_GMAIL, "")!!
        }

        fun userGmail(context: Context, value: String) {

            context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
                .edit().apply {

                    putString(KEY_USER_GMAIL, value)
                    apply()
                }
        }

        /**
         * The key is "totalSpace_" followed by the email, so each account has its own cached
         * quota. 0 means nothing is cached, which getTotalStorageSpaceInBytes treats as a cache
         * miss.
         */
        fun totalSpace(context: Context, email: String): Long {

            return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
                .getLong(KEY_TOTAL_SPACE + email, 0)
        }

        fun totalSpace(context: Context, email: String, value: Long) {

            context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
                .edit().apply {

                    putLong(KEY_TOTAL_SPACE + email, value)
                    apply()
                }
        }

        /**
         * Defaults to 1 GiB (1024 × 1024 × 1024 = 1073741824 bytes). Unlike the total space, this
         * value is not kept per account.
         */
        fun freeSpace(context: Context): Long {

            return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
                .getLong(KEY_FREE_SPACE, 1024L * 1024 * 1024)
        }

        fun freeSpace(context: Context, value: Long) {

            context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
                .edit().apply {

                    putLong(KEY_FREE_SPACE, value)
                    apply()
                }
        }
    }

    /**
     * Per-user records in the Firestore collection "db", one document per stored email.
     */
    object Database{
        private const val KEY_DISPLAY_NAME = "displayName"
        private const val KEY_PHOTO_URL = "photoUrl"
        private const val KEY_TOTAL_SPACE_IN_BYTES = "totalSpaceInBytes"

        /**
         * Calls exactly one of callbackSuccess or callbackFailed per invocation. Display-name and
         * photo updates are fire-and-forget: their outcome is not observed and may arrive after
         * the callback.
         */
        fun prepareDatabase(
            activity: AppCompatActivity,
            account: GoogleSignInAccount?,
            callbackSuccess: () -> Unit,
            callbackFailed: () -> Unit
        ) {
            if (account == null) {
                callbackFailed()
                return
            }

            // The document id comes from Preferences, not from account.email, so it relies on
            // onActivityResult having saved the email first.
            val dbRef = Firebase.firestore
                .collection("db")
                .document(Preferences.userGmail(activity))

            dbRef.get()
                .addOnSuccessListener {

                    //add document if no exist
                    if(it == null){

                        // A new document gets the default 1 GiB quota plus the account's name and
                        // photo.
                        val dbUserData = hashMapOf(
                            /*basic storage space for free*/
                            KEY_TOTAL_SPACE_IN_BYTES to 1024L * 1024 * 1024,

                            //credentials
                            KEY_DISPLAY_NAME to account.displayName,
                            KEY_PHOTO_URL to account.photoUrl)

                        // Merge keeps any fields the document already has. The quota is cached
                        // locally only after the write succeeds.
                        dbRef.set(dbUserData, SetOptions.merge())
                            .addOnSuccessListener {
                                //save free storage space locally
                                Preferences.totalSpace(activity, Preferences.userGmail(activity), 1024L * 1024 * 1024)
                                callbackSuccess()
                            }.addOnFailureListener {
                                callbackFailed()
                            }

                    }
                    else{
                        /*check and consider credentials to update it if changed*/

                        //free space
                        if(it.get(KEY_TOTAL_SPACE_IN_BYTES) == null){

                            setTotalStorageSpaceInBytes(activity, 1024L * 1024 * 1024) { isSuccessUpdate ->
                                if (isSuccessUpdate) {
                                    callbackSuccess()
                                } else {
                                    callbackFailed()
                                }
                            }
                        }
                        else{callbackSuccess()}

                        //displayName
                        if (it.get(KEY_DISPLAY_NAME) == null || it.get(KEY_DISPLAY_NAME).toString() != account.displayName){

                            // Rewritten when the field is absent or its text differs from the
                            // account's current name.
                            dbRef.set(hashMapOf(
                            KEY_DISPLAY_NAME to account.displayName),
                                SetOptions.merge())
                        }

                        //photoUrl
                        if (it.get(KEY_PHOTO_URL) == null || it.get(KEY_PHOTO_URL).toString() != account.photoUrl.toString()){

                            // Compared and stored as text, so a changed photo URL replaces the old
                            // one.
                            dbRef.set(hashMapOf(
                                KEY_PHOTO_URL to account.photoUrl.toString()),
                                SetOptions.merge())
                        }
                    }
                }
                .addOnFailureListener {
                    callbackFailed()
                }
        }

        /**
         * Answers from the local cache when it holds a non-zero value, otherwise from Firestore,
         * caching the result. A stored quota of 0 therefore always triggers a network read. The
         * field is converted through its text, so text that isn't an integer makes toLong throw
         * inside the listener.
         */
        fun getTotalStorageSpaceInBytes(context: Context, callback: (isSuccess: Boolean, totalSpace: Long) -> Unit) {

            //take cached total space
            if(Preferences.totalSpace(context, Preferences.userGmail(context)) != 0L){
                callback(true, Preferences.totalSpace(context, Preferences.userGmail(context)))
                return
            }

            Firebase.firestore
                .collection("db")
                .document(Preferences.userGmail(context))
                .get()
                .addOnSuccessListener {
                    if (it == null || it.get(KEY_TOTAL_SPACE_IN_BYTES) == null) {
                        callback(false, 0L)
                    } else {
                        Preferences.totalSpace(context, Preferences.userGmail(context),
                            it.get(KEY_TOTAL_SPACE_IN_BYTES).toString().toLong())
                        callback(true, it.get(KEY_TOTAL_SPACE_IN_BYTES).toString().toLong())
                    }
                }
                .addOnFailureListener {
                    callback(false, 0L)
                }
        }

        /**
         * Merge-writes only the quota field. The local cache is updated only after the write
         * succeeds, so a failed write leaves the old cached value.
         */
        fun setTotalStorageSpaceInBytes(context: Context, totalSpaceInBytes: Long, callback: (Boolean) -> Unit) {

            val dbUserData = hashMapOf(
                KEY_TOTAL_SPACE_IN_BYTES to totalSpaceInBytes
            )

            Firebase.firestore
                .collection("db")
                .document(Preferences.userGmail(context))
                .set(dbUserData, SetOptions.merge())
                .addOnSuccessListener {
                    Preferences.totalSpace(context, Preferences.userGmail(context),
                        totalSpaceInBytes)
                    callback(true)
                }.addOnFailureListener {
                    callback(false)
                }
        }
    }

    //region Cloud
    internal fun downloadBitmapImage(
        context: Context,
        urlBitmap: String,
        callback: (bitmap: Bitmap?) -> Unit
    ) {

        // Returns at once; downloadBitmapImageTask runs on an IO thread with the callback.
        GlobalScope.launch(Dispatchers.IO) {

            downloadBitmapImageTask(
                urlBitmap,
                context,
                callback
            )
        }
    }

    internal fun downloadBitmapVideo(
        urlVideo: String,
        callback: (Bitmap?) -> Unit
    ) {

        // Returns at once; downloadBitmapVideoTask runs on an IO thread with the callback.
        GlobalScope.launch(Dispatchers.IO) {

           downloadBitmapVideoTask(
               urlVideo,
               callback)
        }
    }

    /**
     * Wraps a StorageReference and fetches its details lazily. The caches live in the companion,
     * keyed by reference.path, so every instance for the same path shares them, and entries are
     * never removed here. Each getter answers from the cache or fetches first, then calls its
     * callback exactly once per call.
     */
    class CloudResource(val reference: StorageReference, val isFolder: Boolean, var isChecked: Boolean = false) {

        /**
         * Per instance, so the first getNumberToInfo on a new folder wrapper always lists again
         * even when a count is cached. Later calls on that wrapper use the cache.
         */
        private var isSuccessGetListAll = false

        companion object {
            /**
             * Holds only names set through custom metadata; plain reference names are never stored
             * here.
             */
            private val hmNames = HashMap<String, String>()
            /**
             * One map with two meanings: the byte size for a file path, the number of direct
             * children for a folder path.
             */
            private val hmNumbersToInfo = HashMap<String, Long>()
            private val hmContentTypes = HashMap<String, String>()
            private val hmCreationTimeMillis = HashMap<String, Long>()
            private val hmDownloadUris = HashMap<String, Uri>()

            /**
             * Visible to the whole module, unlike the other caches, which only this companion
             * writes.
             */
            internal val hmBitmapThumbnails = HashMap<String, Bitmap>()

            /**
             * The callback runs on failure too, so callers re-read the cache to learn whether
             * anything arrived.
             */
            private fun getMetadata(storageReference: StorageReference, callback: () -> Unit) {

                storageReference
                    .metadata
                    .addOnSuccessListener { storageMetadata ->
                        excludeDataFromStorageMetadata(storageReference, storageMetadata)
                        callback()
                    }
                    .addOnFailureListener {
                        callback()
                    }
            }

            /**
             * The lambda's storageMetadata is the server's updated copy, not the argument, so the
             * caches reflect what was actually stored.
             */
            private fun updateMetadata(storageReference: StorageReference, storageMetadata: StorageMetadata, callback: () -> Unit) {

                storageReference
                    .updateMetadata(storageMetadata)
                    .addOnSuccessListener { storageMetadata ->
                        excludeDataFromStorageMetadata(storageReference, storageMetadata)
                        callback()
                    }
                    .addOnFailureListener {
                        callback()
                    }
            }

            /**
             * Name and content type are cached only when present, so an earlier value survives if
             * they are missing. Size and creation time are always overwritten.
             */
            fun excludeDataFromStorageMetadata(reference: StorageReference, metadata: StorageMetadata) {

                //set name if it exists
                val customName = metadata.getCustomMetadata(KEY_METADATA_name)
                if (customName != null) {
                    hmNames[reference.path] = customName
                }

                //set size as long
                hmNumbersToInfo[reference.path] = metadata.sizeBytes

                //set content_type as String
                if (metadata.contentType != null) {
                    hmContentTypes[reference.path] = metadata.contentType!!
                }

                //set creation time as millis Long
                hmCreationTimeMillis[reference.path] = metadata.creationTimeMillis
            }

            /**
             * Counts direct children only: a folder holding 2 subfolders and 3 files stores 5,
             * however much is nested below.
             */
            private fun getListAll(storageReference: StorageReference, callback: () -> Unit) {

                storageReference
                    .listAll()
                    .addOnSuccessListener { listResult ->

                        //set size as number of folders and files
                        hmNumbersToInfo[storageReference.path] =
                            listResult.prefixes.size.toLong() + listResult.items.size

                        callback()
                    }
                    .addOnFailureListener {
                        callback()
                    }
            }

            /**
             * Shares its name with the instance method; the call with a reference argument
             * resolves to this one.
             */
            private fun getDownloadUri(storageReference: StorageReference, callback: () -> Unit) {

                storageReference
                    .downloadUrl
                    .addOnSuccessListener { uri ->
                        hmDownloadUris[storageReference.path] = uri
                        callback()
                    }
                    .addOnFailureListener {
                        callback()
                    }
            }
        }

        //number of children for folders or size in bytes for files
        fun getNumberToInfo(callback: (Long) -> Unit): Long {

            if(hmNumbersToInfo[reference.path] != null){

                if(isFolder && isSuccessGetListAll.not()) {

                    getListAll(reference) {
                        // The path was already cached, so this is true even if the listing failed.
                        // In that case the old count is reported and the flag is still set.
                        if (hmNumbersToInfo[reference.path] != null) {
                            callback(hmNumbersToInfo[reference.path]!!)
                            isSuccessGetListAll = true
                        } else {
                            callback(0L)
                        }
                    }

                } else{

                    // Files with a cached size answer with no request.
                    callback(hmNumbersToInfo[reference.path]!!)
                }

                return hmNumbersToInfo[reference.path]!!
            }

            if (isFolder) {

                getListAll(reference) {
                    if (hmNumbersToInfo[reference.path] != null) {
                        callback(hmNumbersToInfo[reference.path]!!)
                        isSuccessGetListAll = true
                    } else {
                        callback(0L)
                    }
                }
            }
            else{

                getMetadata(reference) {
                    if (hmNumbersToInfo[reference.path] != null) {
                        callback(hmNumbersToInfo[reference.path]!!)
                    } else {
                        callback(0L)
                    }
                }
            }

            return 0L
        }

        /**
         * Folders have no download URL, so they get null. A failed fetch also gives null, and
         * because nothing is cached, the next call tries again.
         */
        fun getDownloadUri(callback: (uri: Uri?) -> Unit) {

            if (hmDownloadUris[reference.path] != null) {
                callback(hmDownloadUris[reference.path])
            }
            else if(isFolder){

                callback(null)
            }
            else {
                getDownloadUri(reference) {
                    if (hmDownloadUris[reference.path] != null) {
                        callback(hmDownloadUris[reference.path])
                    } else {
                        callback(null)
                    }
                }
            }
        }

        /**
         * Folders and failed fetches yield "", which matches no "image" or "video" test.
         */
        fun getContentType(callback: (mimeType: String) -> Unit) {

            if (hmContentTypes[reference.path] != null) {
                callback(hmContentTypes[reference.path]!!)
            }
            else if(isFolder){
                callback("")
            }
            else {
                getMetadata(reference) {
                    if (hmContentTypes[reference.path] != null) {
                        callback(hmContentTypes[reference.path]!!)
                    } else {
                        callback("")
                    }
                }
            }
        }

        // return 0 if chosen folder
        fun getCreationTimeMillis(callback: (millis: Long) -> Unit): Long {

            if (hmCreationTimeMillis[reference.path] != null) {
                callback(hmCreationTimeMillis[reference.path]!!)
                return hmCreationTimeMillis[reference.path]!!
            }
            else if(isFolder){
                callback(0L)
            }
            else {
                getMetadata(reference) {
                    if (hmCreationTimeMillis[reference.path] != null) {
                        callback(hmCreationTimeMillis[reference.path]!!)
                    } else {
                        callback(0L)
                    }
                }
            }

            return 0L
        }

        /**
         * Returns a name at once and may deliver a better one later. An uncached file returns its
         * reference name immediately, and the callback may then bring the custom name from
         * metadata.
         */
        fun getName(callback: (name: String) -> Unit): String {

            //folders use the reference name
            if (isFolder) {

                callback(reference.name)

                return reference.name
            }

            if(hmNames[reference.path] != null){

                callback(hmNames[reference.path]!!)
                return hmNames[reference.path]!!
            }

            getMetadata(reference) {
                if(hmNames[reference.path] != null){
                    callback(hmNames[reference.path]!!)
                }else{
                    callback(reference.name)
                }
            }

            return reference.name
        }

        /**
         * Only the custom-metadata name changes; the object path stays the same, so nothing moves.
         * The callback fires even if the update fails, through getName's own lookup.
         */
        fun setName(
            newName: String,
            callback: (name: String) -> Unit) {

            val storageMetadata = StorageMetadata.Builder().setCustomMetadata(KEY_METADATA_name, newName).build()

            updateMetadata(reference, storageMetadata) {
                getName(callback)
            }
        }

        /**
         * Chooses by content type, testing case-sensitively here, unlike searchMedia. Image and
         * video files get a download-URI callback object; anything else, including folders and
         * failed lookups, gets null.
         */
        fun getBitmapThumbnail(activity: AppCompatActivity, callback: (bitmap: Bitmap?) -> Unit) {

            if(hmBitmapThumbnails[reference.path] != null){
                callback(hmBitmapThumbnails[reference.path])
            }
            else{

                getContentType { contentType ->

                    if(contentType.contains("image")){

                        getDownloadUri(CloudResourceThumbnailUriCallback(activity, callback, this))
                    }
                    else if(contentType.contains("video")){

                        getDownloadUri(CloudResourceVideoUriCallback(callback, this))
                    }
                    else{
                        callback(null)
                    }
                }
            }
        }
    }
}
