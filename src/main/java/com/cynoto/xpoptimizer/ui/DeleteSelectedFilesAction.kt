/*
 * Builds the action that, given a listener, starts loading the interstitial, resets progress to
 * zero and launches deletion on the IO dispatcher.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun ActivityListFiles.deleteSelectedFilesAction(arrayDeletingFiles: MutableList<File>): (Listener) -> Unit = { listener ->
    UtilsAds.loadInterstitial(this, getString(R.string.admob_ad_unit_id_ia_list_files))
    listener.onUpdateProgress(0, getString(R.string.deleting_junk_files))

    GlobalScope.launch(Dispatchers.IO) { deleteSelectedFilesInBackground(arrayDeletingFiles, listener) }
}
