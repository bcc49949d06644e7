/*
 * Uploads each locally existing file in the backup list to Firebase Storage, one after another,
 * and blocks the calling thread in a busy wait until that file's tasks report done. For each file
 * it first requests the download URL. On success the remote file exists, so it is deleted and
 * uploaded again when overwriting, or skipped otherwise; on failure the file is uploaded directly.
 * Progress and finished files are written into the shared Backup object, whose isUploading flag is
 * read as the cancel signal throughout and is cleared when the loop ends.
 */
package com.cynoto.xpoptimizer.utils

import android.net.Uri
import com.cynoto.xpoptimizer.ui.ActivityListFiles
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

internal class UploadFiles(
    private val backup: UtilsFirebase.Backup,
    private val storageReference: StorageReference,
    private val isOverwrite: Boolean
) {

    /**
     * The wait loop only ends when Firebase listeners set isFinished, so this must run off the
     * thread those listeners are delivered on.
     */
    fun uploadAll(){
        for (i in backup.filesToUpload.indices) {
            if (backup.isUploading){
                if (backup.filesToUpload[i].exists()){
                    // This is the file's index, so it counts earlier files, skipped missing ones
                    // included: at the third file it is 2.
                    backup.counterCompletedFiles = i
                    backup.nameCurrentFile = backup.filesToUpload[i].name
                    backup.progressCurrentFileInPercent = 0
                    backup.progressCurrentFileInBytes = 0
                    backup.totalCurrentFileInBytes = 0

                    val reference = storageReference.child(backup.filesToUpload[i].name)

                    // Listener callbacks write this flag, and the spin loop below reads it.
                    var isFinished = false
                    var uploadTask: UploadTask? = null

                    fun uploadFile(index: Int, ref: StorageReference) {
                        if (!backup.isUploading) return
                        val clName: String = backup.filesToUpload[index].name
                        val clossedmetadata = StorageMetadata.Builder()
                            .setCustomMetadata("name", clName).build()
                        uploadTask = ref.putFile(Uri.fromFile(backup.filesToUpload[index]), clossedmetadata)
                        uploadTask!!.addOnProgressListener { taskSnapshot: UploadTask.TaskSnapshot ->
                            if (taskSnapshot.totalByteCount == 0L) return@addOnProgressListener
                            backup.progressCurrentFileInPercent =
                                (100 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount).toInt()
                            backup.progressCurrentFileInBytes = taskSnapshot.bytesTransferred
                            backup.totalCurrentFileInBytes = taskSnapshot.totalByteCount
                        }.addOnFailureListener {
                            isFinished = true
                        }.addOnSuccessListener {
                            // A success that arrives after cancelling is not listed as uploaded.
                            if (backup.isUploading) {
                                backup.filesUploaded.add(
                                    ActivityListFiles.Companion.FileWithSelectMark(
                                        backup.filesToUpload[index],
                                        false
                                    )
                                )
                            }
                            isFinished = true
                        }
                    }

                    // The URL lookup serves as the existence check for the remote file.
                    reference.downloadUrl.addOnSuccessListener{
                        if (!backup.isUploading){isFinished = true
                            return@addOnSuccessListener
                        }
                        if (isOverwrite) {
                            //deleting the old
                            reference.delete().addOnSuccessListener {

                                if (backup.isUploading){
                                    //uploading new file
                                    uploadFile(
                                        i,
                                        reference
                                    )
                                }else{
                                    isFinished = true
                                }
                            }.addOnFailureListener {
                                isFinished = true
                            }
                        }
                        else{ //if not overwrite all the time raise this
                            // Without overwrite, the existing remote file is kept and is not added
                            // to filesUploaded.
                            isFinished = true
                        }

                    }.addOnFailureListener{
                        if (!backup.isUploading){isFinished = true
                            return@addOnFailureListener
                        }
                        // Any lookup failure, not only a missing file, leads to an upload attempt.
                        uploadFile(
                            i,
                            reference
                        )
                    }

                    //waiting everything finishes
                    while (!isFinished){
                        // Cancelling sets isFinished here, so the loop does not wait for the
                        // cancelled task's failure callback.
                        if (!backup.isUploading) {
                            uploadTask?.cancel()
                            isFinished = true
                        }
                    }
                }
            }

        }

        //finished!
        backup.isUploading = false
    }
}
