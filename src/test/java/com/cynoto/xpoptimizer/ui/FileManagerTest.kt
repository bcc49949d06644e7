package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.Intent
import android.text.format.Formatter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.ui.FilesOnDevice.file
import com.cynoto.xpoptimizer.ui.FilesOnDevice.image
import com.cynoto.xpoptimizer.ui.FilesOnDevice.internal
import com.cynoto.xpoptimizer.ui.FilesOnDevice.loading
import com.cynoto.xpoptimizer.ui.FilesOnDevice.row
import com.cynoto.xpoptimizer.ui.FilesOnDevice.sd
import com.cynoto.xpoptimizer.ui.FilesOnDevice.waitUntil
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TwoVolumes::class])
class FileManagerTest {
    @Before
    fun device() = FilesOnDevice.setUp()

    private fun page(fm: Activity, position: Int): View =
        (fm as FragmentActivity).supportFragmentManager.findFragmentByTag("f$position")!!.requireView()

    private fun info(page: View, id: Int) = page.findViewById<android.widget.TextView>(id).text.toString()

    private fun label(name: Int, count: Int, size: Long) = "${app.getString(name)} ($count - ${Formatter.formatFileSize(app, size)})"

    @Test
    fun categoriesOfBothStoragesOpenTheirAlbumsAndListsAndARenameRescans() {
        file(internal, "Download/app.apk", 1000)
        file(internal, "Download/pack.zip", 2000)
        file(internal, "Download/backup.tar.gz", 100)
        file(internal, "Download/data.json", 800)
        file(internal, "Documents/sheet.XLSX", 100)
        file(internal, "Documents/report.pdf", 300)
        file(internal, "Music/song.mp3", 400)
        file(internal, "Movies/clip.mp4", 500)
        file(internal, "Android/data/com.other/files/hidden.pdf", 700)
        val camera = image(internal, "DCIM/Camera/a.jpg")
        val pictures = image(internal, "Pictures/b.jpg")
        val sdImage = image(sd, "DCIM/c.jpg")
        file(sd, "Books/book.epub", 600)
        val imagesSize = camera.length() + pictures.length() + sdImage.length()

        val fm = FilesOnDevice.openFromTile(R.id.ll_file_manager)
        assertTrue(fm is ActivityFileManager)
        assertTrue(Prefs.isUsedFunction(app, "ActivityFileManager")) // the tile's "new" mark goes
        loading(fm)
        waitUntil("the category sizes") { info(page(fm, 2), R.id.tv_category_docs_info).isNotEmpty() }

        val all = page(fm, 0)
        assertEquals(label(R.string.apk, 1, 1000), info(all, R.id.tv_category_apk_info))
        assertEquals(label(R.string.archives, 2, 2100), info(all, R.id.tv_category_archives_info))
        assertEquals(label(R.string.docs, 3, 1000), info(all, R.id.tv_category_docs_info))
        assertEquals(label(R.string.audio, 1, 400), info(all, R.id.tv_category_audio_info))
        assertEquals(label(R.string.video, 1, 500), info(all, R.id.tv_category_video_info))
        assertEquals(label(R.string.images, 3, imagesSize), info(all, R.id.tv_category_images_info))
        assertEquals(label(R.string.docs, 2, 400), info(page(fm, 1), R.id.tv_category_docs_info))
        assertEquals(label(R.string.images, 1, sdImage.length()), info(page(fm, 2), R.id.tv_category_images_info))
        assertEquals(label(R.string.apk, 0, 0), info(page(fm, 2), R.id.tv_category_apk_info))
        val disk = File(UtilsStorage.pathInternalSDCard(app)!!)
        assertTrue(fm.text(R.id.tv_internal_memory).contains("/" + Formatter.formatFileSize(app, disk.totalSpace)))
        assertEquals(View.VISIBLE, fm.findViewById<View>(R.id.fl_sd_card).visibility)

        // a category expands to its albums, one per folder, each with a thumbnail
        all.findViewById<View>(R.id.ll_category_images).performClick()
        val albums = all.findViewById<RecyclerView>(R.id.rv_category_images)
        waitUntil("the albums") { albums.adapter!!.itemCount == 4 }
        val rows = (0 until 4).map { row(albums, it) }
        assertEquals(listOf(app.getString(R.string.all), "Camera", "Pictures", "DCIM"),
            rows.map { it.findViewById<android.widget.TextView>(R.id.tv_name).text.toString() })
        val camRow = rows[1]
        assertNull(camRow.findViewById<ImageView>(R.id.iv_thumbnail).imageTintList)
        camRow.performClick()
        val albumList = nextStarted(fm)
        assertEquals(ActivityListFiles::class.java.name, albumList.component!!.className)
        assertEquals(listOf(camera), ActivityListFiles.arrayFilesWithSelectMark.map { it.file })

        // the category's arrow opens the whole list; a rename there brings a rescan
        all.findViewById<View>(R.id.iv_category_images).performClick()
        val listIntent = nextStarted(fm)
        val list = launch(listIntent)
        assertEquals(3, list.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        val row = (0 until 3).map { row(rv, it) }.first { it.findViewById<android.widget.TextView>(R.id.tv_name).text == "a.jpg" }
        row.findViewById<View>(R.id.iv_rename).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(dialog.window!!.decorView)!!.setText("a.txt")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(File(camera.parentFile, "a.txt").exists())
        list.onBackPressed()
        val result = shadowOf(list)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(fm).receiveResult(listIntent, result.resultCode, result.resultIntent)
        loading(fm)
        waitUntil("the rescan") { info(page(fm, 0), R.id.tv_category_docs_info) == label(R.string.docs, 4, 1000 + camera.let { File(it.parentFile, "a.txt").length() }) }
        assertEquals(label(R.string.images, 2, pictures.length() + sdImage.length()), info(page(fm, 0), R.id.tv_category_images_info))
        assertFalse(fm.isFinishing)
    }

    private fun findEditText(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEditText(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theCategoryOfAFileGoesByItsExtensionThenItsMimeType() {
        val t = UtilsStorage.Type
        assertEquals(t.TYPE_FILE_APK, t.getTypeFile(File("x.APK")))
        assertEquals(t.TYPE_FILE_ARCHIVES, t.getTypeFile(File("x.tar.gz")))
        assertEquals(t.TYPE_FILE_ARCHIVES, t.getTypeFile(File("x.jar")))
        assertEquals(t.TYPE_FILE_AUDIO, t.getTypeFile(File("x.Mp3")))
        assertEquals(t.TYPE_FILE_IMAGES, t.getTypeFile(File("x.png")))
        assertEquals(t.TYPE_FILE_VIDEO, t.getTypeFile(File("x.mp4")))
        assertEquals(t.TYPE_FILE_DOCUMENTS, t.getTypeFile(File("x.pdf")))
        assertEquals(t.TYPE_FILE_DOCUMENTS, t.getTypeFile(File("noextension")))
    }
}
