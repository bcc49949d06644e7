/*
 * Uploads the existing files in a Backup's filesToUpload list to Firebase Storage, one at a time,
 * under the user's auto-backup folder. For each file it builds a cloud path from the extension or
 * mime type and the parent folder name. It then checks whether that path already holds an object
 * and uploads, replaces or skips the file. Listeners write progress into the Backup's fields and
 * add finished files to filesUploaded, while the loop spins until a listener clears the shared
 * loop flag. Clearing isUploading elsewhere stops the backup and cancels any upload in progress.
 */
package com.cynoto.xpoptimizer.utils

import android.content.Context
import android.net.Uri
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.ui.ActivityListFiles
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.google.firebase.storage.ktx.storage

/**
 * The calling thread stays busy for the whole backup, because each file is awaited in the spin
 * loop at the end of the body.
 */
fun UtilsFirebase.Backup.uploadFilesByAutoBackupTask(context: Context, isOverwrite: Boolean) {
    for (fileIndex in filesToUpload.indices) {
        // Once uploading is stopped, the remaining indices are passed over without work.
        if (!isUploading) continue
        val file = filesToUpload[fileIndex]
        // Files deleted since they were listed are skipped; the !! throws if the list holds a null
        // entry.
        if (!file!!.exists()) continue
        // Counts the files before this one as completed, so at index 2 the count is 2, even if one
        // of them was skipped.
        counterCompletedFiles = fileIndex
        nameCurrentFile = file.name
        // Resets the progress so it does not show the previous file's numbers before the first
        // report for this file arrives.
        progressCurrentFileInPercent = 0
        progressCurrentFileInBytes = 0
        totalCurrentFileInBytes = 0
        // Declared outside the listeners so that the wait loop can cancel the upload.
        var uploadTask: UploadTask? = null
        val parentFile = file.parentFile
        val storageRef = Firebase.storage.reference

        // The path starts at <user gmail>/<auto_backup string>; the category and parent folder are
        // added below.
        val folderRootForUpload = storageRef.root
            .child(UtilsFirebase.Preferences.userGmail(context))
            .child(context.getString(R.string.auto_backup))

        // Keeps the name of the parent folder in the cloud path when the file has one
        fun StorageReference.childForFile(): StorageReference =
            if (parentFile != null) {
                // For example, /sdcard/DCIM/a.jpg ends as <category>/DCIM/a.jpg.
                child(parentFile.name).child(file.name)
            } else {
                child(file.name)
            }

        /** Documents go to the docs folder, other files are sorted by their mime type */
        val fileForUpload: StorageReference =
            if (listOf(".txt", ".rtf", ".doc", ".docx", ".pdf",
                       ".odt", ".fb2", ".epub", ".mobi", ".djvu")
                    .none { file.name.endsWith(it, true) }
            ) {
                // The mime type is tested by substring, ignoring case, in the order audio, image,
                // video.
                UtilsStorage
                    .getMimeType(file)
                    ?.let { mime ->

                        if (mime.contains("audio", true)) {
                            context.getString(R.string.folder_name_music)
                                .let { musicFolderPathForUpload ->

                                    folderRootForUpload
                                        .child(musicFolderPathForUpload)
                                        .childForFile()
                                }
                        } else if (mime.contains("image", true)) {
                            context.getString(R.string.folder_name_images)
                                .let { imageFolderPathForUpload ->

                                    folderRootForUpload
                                        .child(imageFolderPathForUpload)
                                        .childForFile()
                                }
                        } else if (mime.contains("video", true)) {
                            context.getString(R.string.folder_name_videos)
                                .let { videoFolderPathForUpload ->

                                    folderRootForUpload
                                        .child(videoFolderPathForUpload)
                                        .childForFile()
                                }
                        } else {
                            // Other mime types, and a null mime type, put the file straight under
                            // the root, keeping only its parent folder name.
                            folderRootForUpload
                                .childForFile()
                        }
                    }
                    ?: folderRootForUpload
                        .childForFile()
            } else {
                // Reached when the name ends with a listed extension, ignoring case, so Notes.PDF
                // goes to <root>/<docs>/<parent>/Notes.PDF.
                context.getString(R.string.folder_name_docs)
                    .let { docsFolderPathForUpload ->
                        folderRootForUpload
                            .child(docsFolderPathForUpload)
                            .childForFile()
                    }
            }

        // Cleared by whichever listener ends this file's handling, and read by the wait loop
        // below.
        var loop = true

        /** A file that already exists in the cloud is replaced only when overwriting is allowed */
        fileForUpload
            .downloadUrl
            .addOnSuccessListener {

                // A stop during the lookup ends this file without touching the cloud.
                if (!isUploading) {
                    loop = false
                    return@addOnSuccessListener
                }

                // When overwriting, the existing object is deleted first and a new upload starts
                // only after the delete succeeds.
                if (isOverwrite) {
                    fileForUpload
                        .delete()
                        .addOnSuccessListener {

                            if (!isUploading) {
                                loop = false
                                return@addOnSuccessListener
                            }

                            // Stores the local file name as custom metadata on the uploaded
                            // object.
                            val metaData = StorageMetadata
                                .Builder()
                                .setCustomMetadata("name", file.name)
                                .build()

                            uploadTask = fileForUpload
                                .putFile(
                                    Uri.fromFile(file),
                                    metaData
                                )

                            uploadTask!!
                                .addOnProgressListener { taskSnapshot: UploadTask.TaskSnapshot ->
                                    if (taskSnapshot.totalByteCount != 0L) {
                                        // Multiplies before dividing, so 512 of 2048 bytes gives
                                        // 51200 / 2048 = 25 rather than 0; the zero check above
                                        // prevents division by zero.
                                        progressCurrentFileInPercent = (100 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount).toInt()
                                        progressCurrentFileInBytes = taskSnapshot.bytesTransferred
                                        totalCurrentFileInBytes = taskSnapshot.totalByteCount
                                    }
                                }
                                .addOnFailureListener {

                                    // A failed upload ends the wait but does not add the file to
                                    // filesUploaded.
                                    loop = false
                                }
                                .addOnSuccessListener {
                                    // A file counts as uploaded only if the backup was not stopped
                                    // in the meantime.
                                    if (isUploading) filesUploaded.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                                    loop = false
                                }
                        }
                        .addOnFailureListener { loop = false }
                } else {
                    // Without overwrite, an existing object is left alone and the file is not
                    // added to filesUploaded.
                    loop = false
                }
            }
            .addOnFailureListener {

                // Any failure of the lookup, not only a missing object, leads to a fresh upload.
                if (!isUploading) {
                    loop = false
                    return@addOnFailureListener
                }

                // Same upload as in the overwrite path, but with no delete first.
                val metaData = StorageMetadata
                    .Builder()
                    .setCustomMetadata("name", file.name)
                    .build()

                uploadTask = fileForUpload
                    .putFile(
                        Uri.fromFile(file),
                        metaData
                    )

                uploadTask!!
                    .addOnProgressListener { taskSnapshot: UploadTask.TaskSnapshot ->
                        if (taskSnapshot.totalByteCount != 0L) {
                            progressCurrentFileInPercent = (100 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount).toInt()
                            progressCurrentFileInBytes = taskSnapshot.bytesTransferred
                            totalCurrentFileInBytes = taskSnapshot.totalByteCount
                        }
                    }
                    .addOnFailureListener { loop = false }
                    .addOnSuccessListener {
                        if (isUploading) filesUploaded.add(ActivityListFiles.Companion.FileWithSelectMark(file, false))
                        loop = false
                    }
            }
        // Waits until the current file is handled or the backup is stopped
        while (loop) {
            if (!isUploading) {
                // During the lookup or delete phase uploadTask is still null, so nothing is
                // cancelled and the loop simply ends.
                uploadTask?.cancel()
                loop = false
            }
        }
    }
    // Marks the backup as finished once every file has been handled or skipped.
    isUploading = false
}
