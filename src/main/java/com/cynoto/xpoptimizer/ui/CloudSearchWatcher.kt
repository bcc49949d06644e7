/*
 * Watches the search field and runs a cloud storage search one second after typing stops. Each
 * edit signals the current storage object to stop and cancels any pending search. Text that is not
 * empty then gets a fresh storage object and a new delayed search inside the first history folder,
 * and results are shown as they arrive.
 */
package com.cynoto.xpoptimizer.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import com.cynoto.xpoptimizer.utils.UtilsFirebase

internal class CloudSearchWatcher(private val activity: ActivityCloudStorage) : TextWatcher {
    private val handlerSearch = Handler(Looper.getMainLooper())
    private var storage = UtilsFirebase.Storage(activity)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Left empty because the method is not used in this context
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Left empty because the method is not used in this context
    }

    override fun afterTextChanged(s: Editable?) {
        storage.isToBreakOperations = true
        // Clearing pending posts means a burst of edits within one second leads to a single
        // search.
        handlerSearch.removeCallbacksAndMessages(null)
        // Emptying the field stops the search without starting a new one, so the last results stay
        // on screen.
        if (s != null && s.isNotEmpty()) {
            activity.isChangedSearchQuery = true
            storage = UtilsFirebase.Storage(activity)
            updateSearch()
        }
    }

    private fun updateSearch() {
        handlerSearch.postDelayed({
            val items = mutableListOf<UtilsFirebase.CloudResource>()
            storage.searchStorageReference(
                activity.binding.etSearch.text.toString(),
                activity.historyFolders[0]
            ) {
                items.add(it)
                // The adapter is rebuilt with the growing list after each result.
                activity.binding.rv.adapter = activity.AdapterResources(false, items)
            }
        }, 1000L)
    }
}
