package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.net.Uri
import android.view.View

internal class BindDownloadUriLambda(
    private val holder: ActivityCloudStorage.AdapterResources.Holder,
    private val storage: ActivityCloudStorage,
    private val name: String,
    private val resources: ActivityCloudStorage.AdapterResources,
    private val positionFixed: Int
) : (Uri?) -> Unit {

    override fun invoke(downloadUri: Uri?) {
        // With a null URI, no share icon or row click is set up, and earlier state stays.
        if (downloadUri != null) {
            holder.ivShare.visibility = View.VISIBLE
            holder.ivShare.setOnClickListener {
                ActivityCloudStorage.showDialogShareCloudResource(storage, name, downloadUri.toString())
            }
            with(holder.itemView) {
                setOnClickListener {
                    // The viewer reads the item through this static property, so it must be set
                    // before the activity starts. The item is looked up at click time by the
                    // captured position.
                    ActivityViewerWeb.cloudResource = this@BindDownloadUriLambda.resources.items[positionFixed]
                    with(storage) {
                        startActivity(
                            Intent(this, ActivityViewerWeb::class.java)
                                .putExtra("name", name)
                                .putExtra("url", downloadUri.toString())
                        )
                    }
                }
            }
        }
    }

}
