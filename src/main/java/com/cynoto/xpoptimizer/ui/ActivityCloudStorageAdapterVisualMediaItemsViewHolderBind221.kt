package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.net.Uri

import com.cynoto.xpoptimizer.utils.UtilsFirebase

/** [ActivityCloudStorage.AdapterVisualMediaItems.ViewHolder.bind] */
internal class ActivityCloudStorageAdapterVisualMediaItemsViewHolderBind221(
    private val items: ActivityCloudStorage.AdapterVisualMediaItems,
    private val position: Int,
    private val storage: ActivityCloudStorage,
    private val name: String
) : (Uri?) -> Unit {
    override fun invoke(downloadUrl: Uri?) {
        // A null download URI opens nothing and stores no resource.
        downloadUrl?.let { uri ->
            //saves the link to resources so that it can be obtained in another Activity
            ActivityViewerWeb.cloudResource = items.items[position] as UtilsFirebase.CloudResource

            //launches activity with image/video viewer from Firebase
            storage.startActivity(
                Intent(storage, ActivityViewerWeb::class.java)
                    .putExtra("name", name)
                    .putExtra("url", uri.toString())
            )
        }
    }
}
