package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.text.format.Formatter
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.ui.ActivityListFiles.Companion.FileWithSelectMark
import com.cynoto.xpoptimizer.ui.FilesOnDevice.file
import com.cynoto.xpoptimizer.ui.FilesOnDevice.internal
import com.cynoto.xpoptimizer.ui.FilesOnDevice.loading
import com.cynoto.xpoptimizer.ui.FilesOnDevice.row
import com.cynoto.xpoptimizer.ui.FilesOnDevice.sd
import com.cynoto.xpoptimizer.utils.Prefs
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The file list as its callers open it: the list handed in first, then the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TwoVolumes::class])
class ListFilesTest {
    private lateinit var files: List<File>

    @Before
    fun device() {
        FilesOnDevice.setUp()
        files = listOf(file(internal, "a/notes.txt", 300), file(internal, "a/todo.txt", 100), file(sd, "b/book.pdf", 200), file(sd, "b/zeta.txt", 50))
    }

    private fun open(vararg extras: Pair<String, Any>): Activity {
        ActivityListFiles.inputArrayFilesWithSelectedMark(files.map { FileWithSelectMark(it, false) })
        val intent = Intent(app, ActivityListFiles::class.java)
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as Int) }
        return launch(intent).also { idle() }
    }

    private fun names(list: Activity): List<String> {
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        return (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    private fun count(selected: Int, total: Int, size: Long) = "$selected/$total (${Formatter.formatFileSize(app, size)})"

    /** The user picks an entry of a spinner. */
    private fun pick(spinner: Spinner, position: Int) {
        val t = SystemClock.uptimeMillis()
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 0f, 0))
        spinner.setSelection(position)
        idle()
    }

    @Test
    fun theListIsFilteredSortedSearchedShownAsListOrGridSelectedAndOpened() {
        val list = open()
        assertEquals(listOf("notes.txt", "book.pdf", "todo.txt", "zeta.txt"), names(list)) // biggest first
        assertEquals(count(0, 4, 0), list.text(R.id.tv_select_count))

        pick(list.findViewById(R.id.acs_extensions), 2) // all, pdf, txt
        assertEquals(listOf("notes.txt", "todo.txt", "zeta.txt"), names(list))
        pick(list.findViewById(R.id.acs_type_sort), 5) // name, reversed
        assertEquals(listOf("zeta.txt", "todo.txt", "notes.txt"), names(list))
        list.findViewById<View>(R.id.fab_to_search).performClick()
        list.findViewById<EditText>(R.id.et_search).setText("NOT")
        idle()
        assertEquals(listOf("notes.txt"), names(list))
        list.findViewById<View>(R.id.iv_search_cross).performClick()
        idle()
        assertEquals(3, names(list).size)

        val rv = list.findViewById<RecyclerView>(R.id.rv)
        assertFalse(Prefs.isViewList(app))
        assertTrue(rv.layoutManager is GridLayoutManager)
        list.findViewById<View>(R.id.iv_choose_view).performClick()
        idle()
        assertTrue(Prefs.isViewList(app))
        assertFalse(rv.layoutManager is GridLayoutManager)

        row(rv, 0).findViewById<View>(R.id.iv_select).performClick() // zeta.txt
        assertEquals(count(1, 4, 50), list.text(R.id.tv_select_count))
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.fab_to_delete).visibility)
        list.findViewById<View>(R.id.iv_select_all).performClick() // all shown: the three .txt
        assertEquals(count(3, 4, 450), list.text(R.id.tv_select_count))
        list.findViewById<View>(R.id.iv_select_all).performClick()
        assertEquals(count(0, 4, 0), list.text(R.id.tv_select_count))

        val viewer = ComponentName("org.example.viewer", "org.example.viewer.View")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("*/*")
        })
        row(rv, 2).performClick()
        val view = nextStarted(list)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("text/plain", view.type)
        assertEquals(files[0].length(), app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes().size.toLong() })
    }

    @Test
    fun theChosenFilesAreDeletedWithProgressAndTheCallerHearsOfIt() {
        val list = open()
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        row(rv, 0).findViewById<View>(R.id.iv_select).performClick() // notes.txt
        row(rv, 3).findViewById<View>(R.id.iv_select).performClick() // zeta.txt
        list.findViewById<View>(R.id.fab_to_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("${app.getString(R.string.delete)} (2)", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        loading(list)
        assertFalse(files[0].exists())
        assertFalse(files[3].exists())
        assertTrue(files[1].exists() && files[2].exists())
        assertEquals(listOf("book.pdf", "todo.txt"), names(list))
        list.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertTrue(shadowOf(list).resultIntent.getBooleanExtra("isRenamedOrDeletedSomeFile", false))
    }

    @Test
    fun inSelectModeOkReturnsTheChosenSet() {
        val list = open("isSelectMode" to true)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.b_ok).visibility)
        row(list.findViewById(R.id.rv), 1).findViewById<View>(R.id.iv_select).performClick() // book.pdf
        assertEquals(View.GONE, list.findViewById<View>(R.id.fab_to_delete).visibility)
        list.findViewById<View>(R.id.b_ok).performClick()
        assertTrue(list.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals(listOf(files[2]), ActivityListFiles.outputArrayFilesWithSelectMark().filter { it.isSelected }.map { it.file })
        assertTrue(files.all { it.exists() })
    }
}
