/*
 * Callback run after deleting one resource from a list of cloud resources. Only the instance built
 * for the last index refreshes the space info, then either reloads the folder view or recreates
 * the media view with the same type.
 */
package com.cynoto.xpoptimizer.ui

import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.utils.UtilsFirebase

internal class AfterDeleteAction(
    private val position: Int,
    private val listCloudResourcesToDelete: List<UtilsFirebase.CloudResource>,
    private val activity: ActivityCloudStorage,
    private val adapter: RecyclerView.Adapter<*>
) : () -> Unit {
    override fun invoke() {
        // With three resources, only the instance with position 2 does anything.
        if (position == listCloudResourcesToDelete.size - 1) {
            activity.updateSpaceInfo()
            if (adapter is ActivityCloudStorage.AdapterResources) {
                activity.loadResources(false)
            } else {
                if (adapter is ActivityCloudStorage.AdapterVisualMedia) {
                    activity.binding.rv.adapter =
                        activity.AdapterVisualMedia(adapter.type0Image1Video)
                    activity.updateButtonsAndInfoAboutSelectedResources()
                }
            }
        }
    }
}
