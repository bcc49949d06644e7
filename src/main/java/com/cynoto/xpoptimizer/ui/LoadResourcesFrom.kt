/*
 * Turns a storage listing into folder and file entries for the list screen. For each folder and
 * then each file, it requests the value the current sort type needs and polls every 100 ms until
 * that request's callback fires. Entries are therefore filled in one at a time. Folders and files
 * are sorted separately, folders are placed first, and the adapters are set on the main thread.
 */
package com.cynoto.xpoptimizer.ui

import com.google.firebase.storage.ListResult
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsFirebase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds cloud resources from [result], sorts them, and shows them in the RecyclerView on the main thread. */
internal suspend fun loadResourcesFrom(result: ListResult, storage: ActivityCloudStorage) {
    // Set false before each request and set true by its callback; the loop below waits on this
    // flag.
    var finishedSortForPrefix = true
    val newListMakeFirstCloudResourcesFolder = result.prefixes.mapTo(
        mutableListOf()
    ) { prefix ->
                val cloudResourceFolder = UtilsFirebase.CloudResource(prefix, true)
                finishedSortForPrefix = false // Reset the completion status

        // Sort types 0–1 need the number, 2–3 need the creation time, and 4–5 need the name.
        when (Utils.SortFiles.getSortType(storage)) {
            0, 1 -> {
                cloudResourceFolder.getNumberToInfo { finishedSortForPrefix = true }
            }

            2, 3 -> {
                cloudResourceFolder.getCreationTimeMillis { finishedSortForPrefix = true }
            }

            4, 5 -> {
                cloudResourceFolder.getName { finishedSortForPrefix = true }
            }
        }
        // Wait until the callback has loaded the data needed for sorting
        while (!finishedSortForPrefix) {
            kotlinx.coroutines.delay(100)
        }
        cloudResourceFolder
    }
    // Sorting folders apart from files keeps every folder ahead of every file, whatever the sort
    // type.
    with(Utils.SortFiles) { newListMakeFirstCloudResourcesFolder.sortByPrefsCloudResources(storage) }
    var finishedSortForItem = true
    val newListAddFileItems =
        result.items.mapTo(
            mutableListOf()
        ) { item ->
            val cloudResourceFile = UtilsFirebase.CloudResource(item, false)
            finishedSortForItem = false // Reset the completion status

            when (Utils.SortFiles.getSortType(storage)) {
                0, 1 -> {
                    cloudResourceFile.getNumberToInfo { finishedSortForItem = true }
                }

                2, 3 -> {
                    cloudResourceFile.getCreationTimeMillis { finishedSortForItem = true }
                }

                4, 5 -> {
                    cloudResourceFile.getName { finishedSortForItem = true }
                }
            }
            // Wait until the callback has loaded the data needed for sorting
            while (!finishedSortForItem) {
                kotlinx.coroutines.delay(100)
            }
            cloudResourceFile
        }
    with(Utils.SortFiles) { newListAddFileItems.sortByPrefsCloudResources(storage) }
    // Adapters are view state, so they are swapped on the main dispatcher.
    withContext(Dispatchers.Main) {
        val setScrollToListAdapter =
            storage.AdapterResources(false, (newListMakeFirstCloudResourcesFolder + newListAddFileItems).toMutableList())
        storage.binding.rv.adapter = setScrollToListAdapter
        storage.binding.rvHistoryPath.adapter = storage.AdapterPath()
        // Scrolls the path bar to the newest folder; with two folders it scrolls to index 1.
        if (storage.historyFolders.isNotEmpty())
            storage.binding.rvHistoryPath.smoothScrollToPosition(storage.historyFolders.size - 1)
    }
}
