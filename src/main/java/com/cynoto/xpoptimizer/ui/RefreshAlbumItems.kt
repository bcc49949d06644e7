/*
 * Refreshes an album adapter by calling its updateItems.
 */
package com.cynoto.xpoptimizer.ui

private fun ActivityFileManager.AdapterAlbums.refreshAlbumItems() {
    updateItems()
}
