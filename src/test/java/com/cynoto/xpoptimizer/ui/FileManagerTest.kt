/*
 * Robolectric tests drive the file manager and the file list screens over files made on an
 * internal volume and an SD card, which the TwoVolumes shadow reports as the app's two storages.
 * The category test goes from the main screen's tile to ActivityFileManager, through its loading
 * screen, and on to ActivityListFiles. It then hands the list's result back by hand, which starts
 * a second loading pass and rescan. The list tests put the file set into ActivityListFiles' static
 * input before launching it. Chosen files are read back from its static output.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.FileWithSelectMark
import com.cynoto.xpoptimizer.ui.FilesOnDevice.confirm
import com.cynoto.xpoptimizer.ui.FilesOnDevice.file
import com.cynoto.xpoptimizer.ui.FilesOnDevice.image
import com.cynoto.xpoptimizer.ui.FilesOnDevice.internal
import com.cynoto.xpoptimizer.ui.FilesOnDevice.loading
import com.cynoto.xpoptimizer.ui.FilesOnDevice.row
import com.cynoto.xpoptimizer.ui.FilesOnDevice.sd
import com.cynoto.xpoptimizer.ui.FilesOnDevice.size
import com.cynoto.xpoptimizer.ui.FilesOnDevice.text
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File
import org.junit.After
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

/** The file manager, and the file list as its callers open it (the list handed in first). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TwoVolumes::class])
class FileManagerTest {
    /**
     * This must run before any file or image call, because it sets the lateinit internal and sd
     * roots those helpers write under.
     */
    @Before
    fun device() = FilesOnDevice.setUp()

    @After
    fun emptyVolumes() = FilesOnDevice.empty()

    /**
     * Pages are found by the fragment tag "f" plus position: the asserts below show page 0 is both
     * storages, page 1 internal and page 2 the SD card.
     */
    private fun page(fm: Activity, position: Int): View =
        (fm as FragmentActivity).supportFragmentManager.findFragmentByTag("f$position")!!.requireView()

    /**
     * Builds the category line the screen shows, for example label(R.string.apk, 1, 1000) gives
     * the apk string, then "(1 - " with 1000 bytes as Formatter formats them.
     */
    private fun label(name: Int, count: Int, bytes: Long) = "${app.getString(name)} ($count - ${size(bytes)})"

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
        // This lies under Android/data and is left out: the docs total below counts 3 files, not
        // 4.
        file(internal, "Android/data/com.other/files/hidden.pdf", 700)
        // Images are real encoded bitmaps, so their sizes are not fixed and are read back with
        // length().
        val camera = image(internal, "DCIM/Camera/a.jpg")
        val pictures = image(internal, "Pictures/b.jpg")
        val sdImage = image(sd, "DCIM/c.jpg")
        file(sd, "Books/book.epub", 600)

        val fm = FilesOnDevice.openFromTile(R.id.ll_file_manager)
        assertTrue(fm is ActivityFileManager)
        // Opening the screen through its tile records the function as used.
        assertTrue(Prefs.isUsedFunction(app, "ActivityFileManager")) // the tile's "new" mark goes
        // The manager starts a loading screen first, and its counts are only there once that
        // screen closes.
        loading(fm)
        // Waits until the SD page's docs line has text, then reads all three pages.
        until(what = "the category sizes") { page(fm, 2).text(R.id.tv_category_docs_info).isNotEmpty() }
        val all = page(fm, 0)
        assertEquals(label(R.string.apk, 1, 1000), all.text(R.id.tv_category_apk_info))
        // 2100 = pack.zip 2000 + backup.tar.gz 100.
        assertEquals(label(R.string.archives, 2, 2100), all.text(R.id.tv_category_archives_info))
        // 1000 = sheet.XLSX 100 + report.pdf 300 + book.epub 600, so neither data.json nor
        // hidden.pdf is counted as a document.
        assertEquals(label(R.string.docs, 3, 1000), all.text(R.id.tv_category_docs_info))
        assertEquals(label(R.string.audio, 1, 400), all.text(R.id.tv_category_audio_info))
        assertEquals(label(R.string.video, 1, 500), all.text(R.id.tv_category_video_info))
        assertEquals(label(R.string.images, 3, camera.length() + pictures.length() + sdImage.length()), all.text(R.id.tv_category_images_info))
        // Internal only: sheet.XLSX 100 + report.pdf 300.
        assertEquals(label(R.string.docs, 2, 400), page(fm, 1).text(R.id.tv_category_docs_info))
        assertEquals(label(R.string.images, 1, sdImage.length()), page(fm, 2).text(R.id.tv_category_images_info))
        // An empty category still shows its line, with 0 files and a zero size.
        assertEquals(label(R.string.apk, 0, 0), page(fm, 2).text(R.id.tv_category_apk_info))
        val disk = File(UtilsStorage.pathInternalSDCard(app)!!)
        // The memory line ends in the internal volume's total space, after a slash.
        assertTrue(fm.text(R.id.tv_internal_memory).contains("/" + size(disk.totalSpace)))

        // a category expands to its albums, one per folder, each with a thumbnail; an album opens its list
        all.findViewById<View>(R.id.ll_category_images).performClick()
        val albums = all.findViewById<RecyclerView>(R.id.rv_category_images)
        // Four albums: the "all" entry, then one per folder holding images, in the order asserted
        // next.
        until(what = "the albums") { albums.adapter!!.itemCount == 4 }
        val rows = (0 until 4).map { row(albums, it) }
        assertEquals(listOf(app.getString(R.string.all), "Camera", "Pictures", "DCIM"), rows.map { it.text(R.id.tv_name) })
        // A null tint marks the image thumbnail; the folder icon would carry a tint.
        assertNull(rows[1].findViewById<ImageView>(R.id.iv_thumbnail).imageTintList) // the image, not the folder icon
        rows[1].performClick()
        assertEquals(ActivityListFiles::class.java.name, nextStarted(fm).component!!.className)
        // The album hands only its own folder's image to the list, through the static output.
        assertEquals(listOf(camera), ActivityListFiles.outputArrayFilesWithSelectMark().map { it.file })

        // the category's arrow opens the whole list; a rename there brings a rescan
        all.findViewById<View>(R.id.iv_category_images).performClick()
        // This intent is kept so the list's result can be delivered against it later.
        val listIntent = nextStarted(fm)
        val list = launch(listIntent)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        assertEquals(3, rv.adapter!!.itemCount)
        (0 until 3).map { row(rv, it) }.first { it.text(R.id.tv_name) == "a.jpg" }.findViewById<View>(R.id.iv_rename).performClick()
        ((ShadowDialog.getLatestDialog() as AlertDialog).findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("a.txt")
        confirm()
        // The rename keeps the folder and changes only the name.
        val renamed = File(camera.parentFile, "a.txt")
        assertTrue(renamed.exists())
        list.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        // Robolectric does not pass the result back on its own, so it is handed to the manager
        // here, and the manager starts loading again.
        shadowOf(fm).receiveResult(listIntent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        loading(fm)
        // Renamed to .txt, the former image counts as a document: 4 files, 1000 plus its unchanged
        // length.
        until(what = "the rescan") { page(fm, 0).text(R.id.tv_category_docs_info) == label(R.string.docs, 4, 1000 + renamed.length()) }
        assertEquals(label(R.string.images, 2, pictures.length() + sdImage.length()), page(fm, 0).text(R.id.tv_category_images_info))
    }

    @Test
    fun theCategoryOfAFileGoesByItsExtensionThenItsMimeType() {
        val t = UtilsStorage.Type
        // Case is ignored (APK, Mp3). A name with no extension still gets a category, and the next
        // line expects documents.
        val names = listOf("x.APK", "x.tar.gz", "x.jar", "x.Mp3", "x.png", "x.mp4", "x.pdf", "noextension")
        assertEquals(listOf(t.TYPE_FILE_APK, t.TYPE_FILE_ARCHIVES, t.TYPE_FILE_ARCHIVES, t.TYPE_FILE_AUDIO, t.TYPE_FILE_IMAGES,
            t.TYPE_FILE_VIDEO, t.TYPE_FILE_DOCUMENTS, t.TYPE_FILE_DOCUMENTS), names.map { t.getTypeFile(File(it)) })
    }

    private lateinit var files: List<File>

    private fun openList(vararg extras: Pair<String, Boolean>): Activity {
        files = listOf(file(internal, "a/notes.txt", 300), file(internal, "a/todo.txt", 100), file(sd, "b/book.pdf", 200), file(sd, "b/zeta.txt", 50))
        // The list reads its files from this static input, so it has to be filled before launch.
        ActivityListFiles.inputArrayFilesWithSelectedMark(files.map { FileWithSelectMark(it, false) })
        // Idles so the list has filled its rows before any assert.
        return launch(Intent(app, ActivityListFiles::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }).also { idle() }
    }

    /**
     * Each row is bound fresh through the adapter, so names follow the adapter's current order.
     */
    private fun names(list: Activity) = list.findViewById<RecyclerView>(R.id.rv).let { rv -> (0 until rv.adapter!!.itemCount).map { row(rv, it).text(R.id.tv_name) } }

    /**
     * The denominator stays at 4, every file handed in, even while a filter shows fewer.
     */
    private fun count(selected: Int, bytes: Long) = "$selected/4 (${size(bytes)})"

    /** The user picks an entry of a spinner. */
    private fun pick(spinner: Spinner, position: Int) {
        val t = SystemClock.uptimeMillis()
        // Sends a touch before the selection, as a user's pick would.
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 0f, 0))
        spinner.setSelection(position)
        idle()
    }

    @Test
    fun theListIsFilteredSortedSearchedShownAsListOrGridSelectedAndOpened() {
        val list = openList()
        // Sizes are 300, 200, 100 and 50 bytes, so the default order is the biggest first.
        assertEquals(listOf("notes.txt", "book.pdf", "todo.txt", "zeta.txt"), names(list)) // biggest first
        pick(list.findViewById(R.id.acs_extensions), 2) // all, pdf, txt
        assertEquals(listOf("notes.txt", "todo.txt", "zeta.txt"), names(list))
        // The sorts pick from the filtered set only, so zeta.txt comes first and book.pdf stays
        // out.
        pick(list.findViewById(R.id.acs_type_sort), 5) // name, reversed
        assertEquals(listOf("zeta.txt", "todo.txt", "notes.txt"), names(list))
        list.findViewById<View>(R.id.fab_to_search).performClick()
        // The search ignores case: "NOT" matches notes.txt.
        list.findViewById<EditText>(R.id.et_search).setText("NOT")
        assertEquals(listOf("notes.txt"), names(list))
        list.findViewById<View>(R.id.iv_search_cross).performClick()
        // Clearing the search keeps the extension filter, so the three .txt files come back.
        assertEquals(3, names(list).size)

        val rv = list.findViewById<RecyclerView>(R.id.rv)
        assertTrue(rv.layoutManager is GridLayoutManager)
        list.findViewById<View>(R.id.iv_choose_view).performClick()
        // The layout choice is stored in Prefs as well as applied to the list.
        assertTrue(Prefs.isViewList(app))
        assertFalse(rv.layoutManager is GridLayoutManager)

        row(rv, 0).findViewById<View>(R.id.iv_select).performClick() // zeta.txt
        assertEquals(count(1, 50), list.text(R.id.tv_select_count))
        // Select-all takes only the shown rows: 300 + 100 + 50 = 450.
        list.findViewById<View>(R.id.iv_select_all).performClick() // all shown: the three .txt
        assertEquals(count(3, 450), list.text(R.id.tv_select_count))
        // A second tap clears the whole selection.
        list.findViewById<View>(R.id.iv_select_all).performClick()
        assertEquals(count(0, 0), list.text(R.id.tv_select_count))

        FilesOnDevice.installViewer()
        // In name-reversed order, row 2 is notes.txt.
        row(rv, 2).performClick()
        val view = nextStarted(list)
        assertEquals("text/plain", view.type)
        // The view intent's URI reads back through the content resolver as the 300 bytes of
        // notes.txt.
        assertEquals(300, app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes().size })
    }

    @Test
    fun theChosenFilesAreDeletedWithProgressAndTheCallerHearsOfIt() {
        val list = openList()
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        // With the default size order, row 0 is notes.txt and row 3 is zeta.txt.
        row(rv, 0).findViewById<View>(R.id.iv_select).performClick() // notes.txt
        row(rv, 3).findViewById<View>(R.id.iv_select).performClick() // zeta.txt
        list.findViewById<View>(R.id.fab_to_delete).performClick()
        confirm()
        loading(list)
        // This follows the files order: notes.txt and zeta.txt are gone, the other two remain.
        assertEquals(listOf(false, true, true, false), files.map { it.exists() })
        assertEquals(listOf("book.pdf", "todo.txt"), names(list))
        list.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        // This extra is what tells the caller, here the manager, to rescan.
        assertTrue(shadowOf(list).resultIntent.getBooleanExtra("isRenamedOrDeletedSomeFile", false))
    }

    @Test
    fun inSelectModeOkReturnsTheChosenSet() {
        val list = openList("isSelectMode" to true)
        // Row 1 is book.pdf, at 200 bytes the second largest.
        row(list.findViewById(R.id.rv), 1).findViewById<View>(R.id.iv_select).performClick() // book.pdf
        // In select mode, the delete button is hidden.
        assertEquals(View.GONE, list.findViewById<View>(R.id.fab_to_delete).visibility)
        list.findViewById<View>(R.id.b_ok).performClick()
        assertTrue(list.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        // The chosen set comes back through the static output, each file with its mark.
        assertEquals(listOf(files[2]), ActivityListFiles.outputArrayFilesWithSelectMark().filter { it.isSelected }.map { it.file })
        // Confirming the selection deletes nothing.
        assertTrue(files.all { it.exists() })
    }
}
