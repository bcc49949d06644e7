package com.cynoto.xpoptimizer.utils

import android.net.Uri
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import kotlin.jvm.internal.Ref

// Forwards the download URL of an already existing file to the auto backup upload step
class AutoBackupDownloadUrlListener(
    private val backup: UtilsFirebase.Backup,
    private val isFinished: Ref.BooleanRef,
    private val isOverwrite: Boolean,
    private val reference: StorageReference,
    private val index: Int,
    private val uploadTask: Ref.ObjectRef<UploadTask?>
) : OnSuccessListener<Uri> {

    /**
     * Passes every field plus the resolved URL on; the Ref holders let that step write isFinished
     * and uploadTask back to the waiting caller.
     */
    override fun onSuccess(uri: Uri) {
        UploadFilesByAutoBackup1.onUploadUrl(backup, isFinished, isOverwrite, reference, index, uploadTask, uri)
    }
}
