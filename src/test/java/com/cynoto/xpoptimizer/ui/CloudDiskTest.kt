/*
 * Drives the older backup, restore and download screens end to end against a local disk server,
 * and checks every result as real files on both the device and the served folder. device() runs
 * before each test: it empties the app folder and the trash on that folder, and registers a
 * browser so the sign-in page has somewhere to open. signIn and openRedirect replay the OAuth
 * round trip. The screen opens the authorize page, the test reads that page's 302 Location header,
 * and the app activity that claims the redirect link is launched with it. The row helpers wait on
 * the RecyclerView because listings arrive asynchronously, while the TestDevice helpers step
 * started activities and the looper forward.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.grantAllFilesAccess
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsYandexDisk.Companion.Preferences
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The older backup and restore screens, started by their intents, against the disk server of stubs/server: the folder
 * it serves is the disk, and the sign-in goes through its page and the redirect back to the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class CloudDiskTest {
    /**
     * The app's folder inside the served disk. Tests seed it with backups and read uploads back
     * from it, and device() resets it before every test.
     */
    private lateinit var appFolder: File

    @Before
    fun device() {
        TestDevice.setUp()
        grantAllFilesAccess()
        // Fails the setup at once with a NullPointerException if the property naming the served
        // folder is unset.
        val served = File(System.getProperty("xpoptimizer.disk.folder")!!)
        // Deleting and then recreating the folder gives each test an empty app folder, so listings
        // and the used-space figure depend only on what that test writes.
        appFolder = File(served, "disk/Applications/Phone optimizer").apply { deleteRecursively(); mkdirs() }
        // Emptying the trash means the restore-from-trash steps see only their own deleted file; a
        // missing trash folder makes listFiles() return null and the !! fails the setup.
        File(served, "trash").listFiles()!!.forEach { it.deleteRecursively() }
        // Robolectric has no browser, so one is registered for http and https VIEW intents; this
        // lets the screen's sign-in page resolve to an activity that nextStarted can catch.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /** The browser opens the sign-in page the screen started and follows its redirect back into the app. */
    private fun signIn(from: Activity): ActivityBackupFiles {
        // The first activity the screen starts must be the authorize page opened with ACTION_VIEW.
        val page = nextStarted(from)
        assertEquals(Intent.ACTION_VIEW, page.action)
        val connection = URL(page.dataString).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 and its Location header can be read directly;
        // that header is the app link carrying the token.
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        return openRedirect(connection.getHeaderField("Location"))
    }

    /** The system hands a link to the activity whose intent filter takes it. */
    private fun openRedirect(link: String): ActivityBackupFiles {
        // BROWSABLE is added as a browser would add it, and resolveActivity picks the target from
        // the app's declared intent filters; the cast below requires the target to be
        // ActivityBackupFiles.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // The explicit class name makes launch start exactly the resolved activity, with the link
        // as its data.
        return launch(intent.setClassName(target.packageName, target.name)) as ActivityBackupFiles
    }

    /**
     * Only attached children are searched, so a row scrolled out of view counts as absent; the
     * nullable lookup skips rows that have no name view.
     */
    private fun Activity.rowOrNull(name: String): View? {
        val rv = findViewById<RecyclerView>(R.id.activity_restore_files_rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView?>(R.id.item_cloud_resource_tv_name)?.text == name }
    }

    /**
     * Waits until the row appears, since listings load asynchronously, then looks it up again to
     * return it.
     */
    private fun Activity.row(name: String): View {
        until { rowOrNull(name) != null }
        return rowOrNull(name)!!
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Presses the positive button of the most recently shown dialog; the cast fails if that dialog
     * is not an appcompat AlertDialog.
     */
    private fun positiveButtonOfTheDialog() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Opens the restore screen in app:/Backups/<device>. */
    private fun openRestoreScreenIn(device: String): ActivityRestoreFiles {
        // Signs in through the backup screen first so a token is stored, then opens the restore
        // screen and clicks into Backups and then the device folder.
        signIn(launch(Intent(app, ActivityBackupFiles::class.java)))
        val restore = launch(Intent(app, ActivityRestoreFiles::class.java)) as ActivityRestoreFiles
        restore.row("Backups").performClick()
        restore.row(device).performClick()
        return restore
    }

    /**
     * The body is read only on a 200, so after unpublishing a 404 gives an empty array instead of
     * an exception from inputStream.
     */
    private fun fetch(url: String): Pair<Int, ByteArray> {
        val connection = URL(url).openConnection() as HttpURLConnection
        return connection.responseCode to (if (connection.responseCode == 200) connection.inputStream.readBytes() else ByteArray(0))
    }

    @Test
    fun signedInByTheRedirectTheScreenUploadsTheChosenFilesToBackupsDeviceFolderThenDeletesTheLocalCopies() {
        // Three local files in three categories. The photo (2048 bytes) and the notes (5 bytes)
        // will be chosen; the song stays unchosen to show that unchosen files survive the delete
        // step.
        val internal = Environment.getExternalStorageDirectory()
        val photo = File(internal, "DCIM/Camera/photo.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048) { it.toByte() }) }
        val notes = File(internal, "Download/notes.txt").apply { parentFile!!.mkdirs(); writeText("notes") }
        val song = File(internal, "Music/song.mp3").apply { parentFile!!.mkdirs(); writeText("song") }
        val backup = signIn(launch(Intent(app, ActivityBackupFiles::class.java)))
        // Any second started activity would mean the screen asked to sign in again, so the
        // redirect alone must leave it signed in.
        assertNull("signed in: no second sign-in", shadowOf(backup).nextStartedActivity)

        backup.click(R.id.activity_backup_files_ll_local_files)
        // Choosing local files starts a scanning screen that finishes once the scan is done;
        // idle() then lets its result reach the backup screen.
        val scanning = launch(nextStarted(backup))
        until { scanning.isFinishing }
        idle()
        // 0/1 means one image was found and none is chosen yet.
        assertEquals("0/1 (0 B)", backup.text(R.id.activity_backup_files_tv_category_images_info))
        backup.click(R.id.activity_backup_files_ll_category_images)
        backup.click(R.id.activity_backup_files_ll_category_docs)
        // 2053 is 2048 + 5, the photo plus the notes, formatted with the same Formatter call the
        // screen's text is compared against.
        val size = Formatter.formatFileSize(app, 2053)
        assertTrue(backup.text(R.id.activity_backup_files_b_upload_to_cloud_storage).endsWith("\n2 - $size"))

        backup.click(R.id.activity_backup_files_b_upload_to_cloud_storage)
        val uploading = launch(nextStarted(backup))
        until { uploading.isFinishing }
        idle()
        // Uploads land under Backups/<manufacturer> <model> and keep only the last folder of their
        // local path, so photo.jpg goes to Camera and notes.txt to Download.
        val deviceFolder = File(appFolder, "Backups/${Build.MANUFACTURER} ${Build.MODEL}")
        assertArrayEquals(photo.readBytes(), File(deviceFolder, "Camera/photo.jpg").readBytes())
        assertEquals("notes", File(deviceFolder, "Download/notes.txt").readText())
        // Only the two chosen categories reach the disk; Music is absent.
        assertEquals(setOf("Camera", "Download"), deviceFolder.list()!!.toSet())

        // After the upload the screen shows its complete view, which offers to delete the local
        // copies and counts them the same way as the upload (2 files, 2053 bytes).
        assertEquals(View.VISIBLE, backup.findViewById<View>(R.id.activity_backup_files_ll_screen_local_files_complete).visibility)
        assertEquals("${app.getString(R.string.delete_all)} (2 - $size)", backup.text(R.id.activity_backup_files_b_delete_all))
        backup.click(R.id.activity_backup_files_b_delete_all)
        // Confirming the dialog starts a deleting screen. Once it finishes, the chosen files are
        // gone, the song remains and the backup screen closes.
        positiveButtonOfTheDialog()
        val deleting = launch(nextStarted(backup))
        until { deleting.isFinishing }
        idle()
        assertFalse(photo.exists())
        assertFalse(notes.exists())
        assertTrue(song.exists())
        assertTrue(backup.isFinishing)
    }

    @Test
    fun theTokenLastsTheSecondsOfTheRedirectThenTheScreenAsksToSignInAgain() {
        // expires_in=3600 seconds should store an expiry about one hour from now in milliseconds,
        // with the 2000 ms delta absorbing the time the redirect takes; the stored token is the
        // access_token after an OAuth prefix.
        openRedirect("xpoptimizer://token#access_token=abc&token_type=bearer&expires_in=3600")
        assertEquals("OAuth abc", Preferences.token(app))
        assertEquals((System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)).toDouble(), Preferences.expiresIn(app).toDouble(), 2000.0)
        // A link without a fragment leaves the token as it is.
        assertNull(shadowOf(openRedirect("xpoptimizer://token")).nextStartedActivity)
        assertEquals("OAuth abc", Preferences.token(app))

        // A token valid for 3 seconds: the screen opened by this redirect must not ask to sign in.
        val backup = openRedirect("xpoptimizer://token#access_token=def&token_type=bearer&expires_in=3")
        assertNull("valid for 3 s", shadowOf(backup).nextStartedActivity)
        // Sleeps until 10 ms past the stored expiry, so the next screen finds the token expired.
        Thread.sleep(Preferences.expiresIn(app) - System.currentTimeMillis() + 10)
        // A fresh backup screen must now open the authorize page at the configured OAuth URL; only
        // the part before the query string is compared.
        val page = nextStarted(launch(Intent(app, ActivityBackupFiles::class.java)))
        assertEquals(System.getProperty("xpoptimizer.oauth.url") + "/authorize", page.dataString!!.substringBefore('?'))

        // A refused sign-in clears the token and closes the screen without asking again.
        val refused = openRedirect("xpoptimizer://token#error=access_denied")
        assertTrue(refused.isFinishing)
        // Only the prefix remains, with nothing after it, so the token is cleared rather than the
        // preference removed.
        assertEquals("OAuth ", Preferences.token(app))
        assertNull(shadowOf(refused).nextStartedActivity)
    }

    @Test
    fun autoBackupIsForPaidUsersAndKeepsItsPeriodAndConnection() {
        // Without premium, the switch click is refused: the switch stays off, a screen carrying
        // the error action is started, and the settings stay hidden.
        val backup = signIn(launch(Intent(app, ActivityBackupFiles::class.java)))
        val switch = backup.findViewById<SwitchMaterial>(R.id.activity_backup_files_sm_auto_backup)
        switch.performClick()
        assertFalse(switch.isChecked)
        assertEquals(Actions.ACTION_ERROR, nextStarted(backup).getSerializableExtra("action"))
        assertEquals(View.GONE, backup.findViewById<View>(R.id.activity_backup_files_ll_auto_backup_settings).visibility)

        // Once premium is set, the same click turns auto backup on and shows the period and
        // connection settings.
        Prefs.isPremium(app, true)
        switch.performClick()
        assertTrue(switch.isChecked)
        assertTrue(Prefs.isEnabledAutoBackup(app))
        assertEquals(View.VISIBLE, backup.findViewById<View>(R.id.activity_backup_files_ll_auto_backup_settings).visibility)
        // Index 1 of the period spinner stores 7 days and index 1 of the connection spinner stores
        // 2, as the assertions below check; idle() lets the selection listeners run first.
        backup.findViewById<AppCompatSpinner>(R.id.activity_backup_files_acs_auto_backup_period).setSelection(1)
        backup.findViewById<AppCompatSpinner>(R.id.activity_backup_files_acs_auto_backup_internet_connection_type).setSelection(1)
        idle()
        assertEquals(TimeUnit.DAYS.toMillis(7), Prefs.timePeriodAutoBackup(app))
        assertEquals(2, Prefs.internetConnectionTypeAutoBackup(app))
    }

    @Test
    fun theRestoreScreenBrowsesAndEditsTheDiskAndItsTrash() {
        // The Phone A device folder holds a real 8x8 PNG, which can be decoded into a thumbnail,
        // and a 10 byte video, which cannot.
        val dcim = File(appFolder, "Backups/Phone A/DCIM").apply { mkdirs() }
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(dcim, "photo.png").writeBytes(png.toByteArray())
        File(dcim, "clip.mp4").writeBytes(ByteArray(10))
        val restore = openRestoreScreenIn("Phone A")
        // Used space is the sum of every file under Backups, compared with the same Formatter
        // output the screen shows.
        val used = File(appFolder, "Backups").walk().filter { it.isFile }.sumOf { it.length() }
        assertEquals("${app.getString(R.string.used)}: ${Formatter.formatFileSize(app, used)}", restore.text(R.id.activity_restore_files_tv_used))
        restore.row("DCIM").performClick()
        restore.row("clip.mp4")
        assertEquals("DCIM", restore.text(R.id.activity_restore_files_tv_current_folder_name))
        // The preview of the image replaces its tinted type icon.
        until { restore.row("photo.png").findViewById<ImageView>(R.id.item_cloud_resource_iv_thumbnail).imageTintList == null }
        // The video still has its tint, so it keeps its type icon.
        assertTrue(restore.row("clip.mp4").findViewById<ImageView>(R.id.item_cloud_resource_iv_thumbnail).imageTintList != null)

        // Accepting the dialog's default name creates the folder both in the list and as a
        // directory on the served disk.
        restore.click(R.id.activity_restore_files_iv_make_folder)
        positiveButtonOfTheDialog()
        restore.row(app.getString(R.string.new_folder))
        assertTrue(File(dcim, app.getString(R.string.new_folder)).isDirectory)

        // Cut in DCIM, paste in the new folder.
        restore.row("photo.png").findViewById<View>(R.id.item_cloud_resource_iv_select).performClick()
        // Cut remembers the selection; paste only shows once another folder is open, so the test
        // waits for it before pressing it.
        restore.click(R.id.activity_restore_files_fab_cut)
        restore.row(app.getString(R.string.new_folder)).performClick()
        until { restore.findViewById<View>(R.id.activity_restore_files_fab_paste).visibility == View.VISIBLE }
        restore.click(R.id.activity_restore_files_fab_paste)
        // The photo's new path, which the share, delete and restore steps below all follow.
        val moved = File(dcim, "${app.getString(R.string.new_folder)}/photo.png")
        restore.row("photo.png")
        assertTrue(moved.exists())
        assertFalse(File(dcim, "photo.png").exists())

        // Publishing opens the link's dialog; the link serves the file until it is deleted.
        restore.row("photo.png").findViewById<View>(R.id.item_cloud_resource_iv_share).performClick()
        // The public link is filled in asynchronously, so the test waits until the dialog's text
        // view is non-empty before reading it.
        until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(R.id.tv_public_url)?.text?.isNotEmpty() == true }
        val link = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(R.id.tv_public_url)!!.text.toString()
        assertArrayEquals(moved.readBytes(), fetch(link).second)
        // The positive button unpublishes the file; the server may take a moment to answer 404 for
        // the link, hence the wait.
        positiveButtonOfTheDialog()
        until { fetch(link).first == 404 }

        // Deleted into the trash, and restored from it.
        restore.row("photo.png").findViewById<View>(R.id.item_cloud_resource_iv_select).performClick()
        // Delete needs confirming; afterwards the file is gone from the disk and its row from the
        // list.
        restore.click(R.id.activity_restore_files_fab_delete)
        positiveButtonOfTheDialog()
        until { !moved.exists() && restore.rowOrNull("photo.png") == null }
        // The trash view lists the deleted photo. Selecting all and restoring puts it back at its
        // old path and removes it from the trash view.
        restore.click(R.id.activity_restore_files_b_show_trash)
        restore.row("photo.png")
        restore.click(R.id.activity_restore_files_iv_select_all)
        restore.click(R.id.activity_restore_files_fab_restore)
        until { moved.exists() }
        until { restore.rowOrNull("photo.png") == null }
    }

    @Test
    fun chosenFilesDownloadIntoTheAppsFolderOnTheDevice() {
        // Two files of 5 and 6 bytes, 11 in total, which the info line must show once all are
        // selected.
        val documents = File(appFolder, "Backups/Phone B/Documents").apply { mkdirs() }
        File(documents, "a.txt").writeText("first")
        File(documents, "b.txt").writeText("second")
        val restore = openRestoreScreenIn("Phone B")
        restore.row("Documents").performClick()
        restore.row("a.txt")
        restore.row("b.txt")
        restore.click(R.id.activity_restore_files_iv_select_all)
        assertTrue(restore.findViewById<View>(R.id.activity_restore_files_fab_download).isEnabled)
        assertEquals("2 - ${Formatter.formatFileSize(app, 11)}", restore.text(R.id.activity_restore_files_tv_info_to_download))

        restore.click(R.id.activity_restore_files_fab_download)
        // Downloading starts two screens: a loading screen launched normally, and
        // ActivityDownloadFiles built through a controller so the test can pause and destroy it at
        // the end.
        val loading = launch(nextStarted(restore))
        val downloading = Robolectric.buildActivity(ActivityDownloadFiles::class.java, nextStarted(restore)).setup()
        // The device's download manager fetches each enqueued request, then reports it complete.
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Waits for both requests to be enqueued before playing the download manager's part.
        until { manager.requestCount == 2 }
        // Ids 0 to 9 are scanned and missing ones skipped, so the test does not depend on which
        // ids the shadow assigns.
        for (id in 0L..9L) {
            val request = manager.getRequest(id) ?: continue
            val shadow = shadowOf(request)
            val connection = URL(shadow.uri.toString()).openConnection() as HttpURLConnection
            // The request's own headers are copied onto the connection, and the body is written
            // where the request asked.
            shadow.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
            File(shadow.destination.path!!).writeBytes(connection.inputStream.readBytes())
            // Each completion broadcast carries that request's id; after both, the screen must
            // read 2/2 and finish.
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
        until { downloading.get().isFinishing }
        assertEquals("2/2", downloading.get().text(R.id.activity_download_files_tv_progress))
        // The controller-built activity is torn down by hand, and then the loading screen must
        // finish as well.
        downloading.pause().stop().destroy()
        until { loading.isFinishing }
        // Downloads mirror the disk's path under the folder named after the app on external
        // storage.
        val local = File(Environment.getExternalStorageDirectory(), "${app.getString(R.string.app_name)}/Backups/Phone B/Documents")
        assertEquals("first", File(local, "a.txt").readText())
        assertEquals("second", File(local, "b.txt").readText())
    }
}
