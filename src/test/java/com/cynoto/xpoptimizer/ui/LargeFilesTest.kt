package com.cynoto.xpoptimizer.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.ui.FilesOnDevice.file
import com.cynoto.xpoptimizer.ui.FilesOnDevice.internal
import com.cynoto.xpoptimizer.ui.FilesOnDevice.loading
import com.cynoto.xpoptimizer.ui.FilesOnDevice.row
import com.cynoto.xpoptimizer.ui.FilesOnDevice.sd
import java.io.File
import kotlinx.coroutines.runBlocking
import com.cynoto.xpoptimizer.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TwoVolumes::class])
class LargeFilesTest {
    private val mb10 = 10L * 1024 * 1024

    @Before
    fun device() = FilesOnDevice.setUp()

    @Test
    fun largeFilesOfBothStoragesAreListedChosenDeletedAndOpened() {
        val video = file(internal, "Movies/big.mp4", mb10)
        file(internal, "Download/almost.zip", mb10 - 1)
        val film = file(sd, "Films/film.mkv", 3 * mb10)
        val screen = FilesOnDevice.openFromTile(R.id.ll_large_files)
        assertTrue(screen is ActivityLargeFiles)
        assertTrue(Prefs.isUsedFunction(app, "ActivityLargeFiles"))
        loading(screen)

        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        assertTrue(rv.layoutManager is GridLayoutManager) // the grid is the default view
        assertEquals(2, rv.adapter!!.itemCount)
        val rows = (0 until 2).map { row(rv, it) }
        assertEquals(listOf("film.mkv", "big.mp4"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        assertNotNull(rows[1].findViewById<ImageView>(R.id.iv_thumbnail).drawable)

        rows[1].findViewById<View>(R.id.iv_select).performClick()
        assertEquals("${app.getString(R.string.delete)} (${Formatter.formatFileSize(app, mb10)})", screen.text(R.id.b_delete))
        screen.findViewById<View>(R.id.b_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        loading(screen)
        assertFalse(video.exists())
        assertTrue(film.exists())
        assertEquals(1, rv.adapter!!.itemCount)

        val viewer = ComponentName("org.example.viewer", "org.example.viewer.View")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("*/*")
        })
        row(rv, 0).performClick()
        val view = nextStarted(screen)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.data.toString(), view.data.toString().endsWith("/Films/film.mkv"))
    }

    @Test
    fun onlyFilesOfTenMegabytesAndMoreCountOutsideGameDataBackupsAndAndroidData() {
        val kept = listOf(file(internal, "a/exactly.bin", mb10), file(internal, "a/Android/dataset.bin", 2 * mb10))
        file(internal, "a/under.bin", mb10 - 1)
        file(internal, "a/level.unity3d", 2 * mb10)
        file(internal, "a/main.1.com.game.OBB", 2 * mb10)
        file(internal, "WhatsApp/Databases/msgstore.db.crypt14", 2 * mb10)
        file(internal, "Android/data/com.game/files/pack.bin", 2 * mb10)
        val screen = Robolectric.buildActivity(ActivityLargeFiles::class.java).get()
        runBlocking { screen.scanFiles(internal) {} }
        assertEquals(kept.toSet(), screen.files.map { it.file }.toSet())
    }

    @Test
    fun withNoLargeFileTheScreenSaysSoAndCloses() {
        file(internal, "a/small.bin", 1000)
        val screen = FilesOnDevice.openFromTile(R.id.ll_large_files)
        val loading = loading(screen)
        assertEquals(app.getString(R.string.no_large_files_found_on_your_device), loading.text(R.id.tv_description))
        assertTrue(screen.isFinishing)
    }
}
