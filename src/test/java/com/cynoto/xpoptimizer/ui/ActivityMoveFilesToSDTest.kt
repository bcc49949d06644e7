/*
 * Runs the move-to-SD screen on a device with two volumes, with real internal and card folders
 * from FilesOnDevice. A small documents provider, registered under the system's external-storage
 * authority, maps tree document ids onto the card folder, so the files the screen writes through
 * DocumentsContract land in that folder. openScreen answers the folder picker and waits out the
 * first scan. The tests then choose categories, press move, run the moving screen and check the
 * bytes on both sides.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.widget.Button
import android.view.View
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.grantAllFilesAccess
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The older move-to-SD screen, started by its intent, on a phone with an SD card. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TwoVolumes::class])
class ActivityMoveFilesToSDTest {
    /**
     * Both folders are reassigned from FilesOnDevice before each test.
     */
    private lateinit var internal: File
    private lateinit var sd: File

    @Before
    fun device() {
        FilesOnDevice.setUp()
        grantAllFilesAccess()
        internal = FilesOnDevice.internal
        sd = FilesOnDevice.sd
        // The provider reads this static root; it is set before the provider is created.
        SdCardDocuments.root = sd
        // Registering the provider under AUTHORITY routes the screen's DocumentsContract calls for
        // that authority to SdCardDocuments.
        Robolectric.buildContentProvider(SdCardDocuments::class.java).create(ProviderInfo().apply { authority = AUTHORITY })
    }

    /** Opens the screen, answers the system's folder picker with the card's root, and lets the scan end. */
    private fun openScreen(): ActivityMoveFilesToSD {
        val move = launch(Intent(app, ActivityMoveFilesToSD::class.java)) as ActivityMoveFilesToSD
        // The screen starts two activities, the tree picker and the scanning screen. The test
        // takes both and tells them apart by action, so it does not depend on their order.
        val started = listOf(nextStarted(move), nextStarted(move))
        val picker = started.single { it.action == Intent.ACTION_OPEN_DOCUMENT_TREE }
        val scanning = launch(started.single { it != picker })
        // The tree's document id is the card folder's name followed by ":", which the provider
        // resolves to the card's root.
        shadowOf(move).receiveResult(picker, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, "${sd.name}:")))
        // Waits for the scanning screen to finish, then idles so its results reach the category
        // rows.
        until { scanning.isFinishing }
        idle()
        return move
    }

    /**
     * Parent folders are created first, since writeBytes does not create them.
     */
    private fun file(path: String, bytes: ByteArray) = File(internal, path).apply { parentFile!!.mkdirs(); writeBytes(bytes) }

    @Test
    fun chosenFilesMoveToTheSamePathOnTheCard() {
        // 3000 bytes show as "3.00 kB" once chosen; the 4-byte "song" shows as "4 B".
        val photo = file("DCIM/Camera/photo.jpg", ByteArray(3000) { it.toByte() })
        val song = file("Music/song.mp3", "song".toByteArray())
        val doc = file("Documents/notes.pdf", "notes".toByteArray())
        val move = openScreen()
        // The format is chosen/found (chosen size): one image found, none chosen yet.
        assertEquals("0/1 (0 B)", move.text(R.id.activity_move_files_to_sd_tv_category_images_info))

        move.findViewById<View>(R.id.activity_move_files_to_sd_ll_category_images).performClick()
        assertEquals("1/1 (3.00 kB)", move.text(R.id.activity_move_files_to_sd_tv_category_images_info))
        // The audio file is chosen in the file list, which hands the marked list back.
        move.findViewById<View>(R.id.activity_move_files_to_sd_iv_category_audio_get_files).performClick()
        val list = nextStarted(move)
        assertEquals(ActivityListFiles::class.java.name, list.component!!.className)
        assertTrue(list.getBooleanExtra("isSelectMode", false))
        // The file list exposes its marked list statically. The test marks the song there and
        // returns RESULT_OK with an empty Intent, so the screen reads the choice from that list
        // and not from the result data.
        ActivityListFiles.outputArrayFilesWithSelectMark().single { it.file == song }.isSelected = true
        shadowOf(move).receiveResult(list, Activity.RESULT_OK, Intent())
        assertEquals("1/1 (4 B)", move.text(R.id.activity_move_files_to_sd_tv_category_audio_info))

        val button = move.findViewById<Button>(R.id.activity_move_files_to_sd_b_move)
        assertTrue(button.isEnabled)
        button.performClick()
        // The move runs in its own screen; the files are checked only after it finishes.
        val moving = launch(nextStarted(move))
        until { moving.isFinishing }
        assertArrayEquals(ByteArray(3000) { it.toByte() }, File(sd, "DCIM/Camera/photo.jpg").readBytes())
        assertEquals("song", File(sd, "Music/song.mp3").readText())
        assertFalse(photo.exists())
        assertFalse(song.exists())
        // The document was never chosen, so it stays on internal storage and no copy appears on
        // the card.
        assertTrue(doc.exists())
        assertFalse(File(sd, "Documents/notes.pdf").exists())

        // The screen scans again: the moved files are no longer on internal storage.
        val rescanning = launch(nextStarted(move))
        until { rescanning.isFinishing }
        idle()
        // The images category now finds 0 files, while the untouched document is still found but
        // not chosen.
        assertEquals("0/0 (0 B)", move.text(R.id.activity_move_files_to_sd_tv_category_images_info))
        assertEquals("0/1 (0 B)", move.text(R.id.activity_move_files_to_sd_tv_category_docs_info))
    }

    @Test
    fun theMoveButtonIsEnabledOnlyWhileTheCardHasRoomForTheChosenFiles() {
        // A sparse file: its length passes the card's free space without taking any of it.
        FilesOnDevice.file(internal, "Movies/film.mp4", sd.freeSpace + (64L shl 30))
        val move = openScreen()
        val button = move.findViewById<Button>(R.id.activity_move_files_to_sd_b_move)
        // With nothing chosen, the button is enabled; choosing the too-large video disables it,
        // and unchoosing it enables it again.
        assertTrue(button.isEnabled)
        move.findViewById<View>(R.id.activity_move_files_to_sd_ll_category_video).performClick()
        assertTrue(move.text(R.id.activity_move_files_to_sd_tv_category_video_info).startsWith("1/1"))
        assertFalse(button.isEnabled)
        move.findViewById<View>(R.id.activity_move_files_to_sd_ll_category_video).performClick()
        assertTrue(button.isEnabled)
    }

    /** The device's external-storage documents provider over the card's folder: document ids are "<volume>:<path>". */
    class SdCardDocuments : ContentProvider() {
        companion object {
            lateinit var root: File
        }

        /**
         * substringAfter drops the volume prefix: an id "card:DCIM/a.jpg" maps to root/DCIM/a.jpg.
         */
        private fun file(documentId: String) = File(root, documentId.substringAfter(':'))

        /**
         * Only the createDocument call is handled; its extras carry the parent document's Uri
         * under "uri" and the new document's name and MIME type. Any other call, or a failed
         * creation, returns null.
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
            if (method != "android:createDocument" || extras == null) return null
            @Suppress("DEPRECATION")
            val parent = extras.getParcelable<Uri>("uri")!!
            val parentId = DocumentsContract.getDocumentId(parent)
            // Children of the root are joined without a slash, deeper ones with one: "card:" +
            // "DCIM" gives "card:DCIM", and "card:DCIM" + "Camera" gives "card:DCIM/Camera".
            val id = parentId + (if (parentId.endsWith(":")) "" else "/") + extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
            // Folders are made with mkdir and files with createNewFile. Both return false when the
            // name already exists, so an existing document is never handed back as newly created.
            val created = if (extras.getString(DocumentsContract.Document.COLUMN_MIME_TYPE) == DocumentsContract.Document.MIME_TYPE_DIR) file(id).mkdir()
            else file(id).createNewFile()
            if (!created) return null
            // The tree Uri is rebuilt from the parent's tree id, so the returned document Uri
            // stays inside the tree the picker granted.
            val tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, DocumentsContract.getTreeDocumentId(parent))
            return Bundle().apply { putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(tree, id)) }
        }

        /**
         * parseMode turns the mode string the caller passes, such as "w" or "rw", into the flags
         * open needs.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode))

        /**
         * These operations return nothing useful; only call and openFile do any work.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private companion object {
        /**
         * The authority of the system's external-storage documents provider, which is the provider
         * the screen expects a picked tree to come from.
         */
        const val AUTHORITY = "com.android.externalstorage.documents"
    }
}
