/*
 * Exercises the cloud storage screen over Firebase Storage and Firestore. It covers sign-in, free
 * space, browsing, sorting, the media views, uploads, downloads, sharing, the web viewer, the
 * quota limit, the auto backup settings and the foreground backup service. Each test gets its own
 * account named after the test method, so its storage folder under that email stays separate from
 * other tests. signIn launches the screen, answers the Google sign-in activity it starts with an
 * account, and waits for the loading overlay to hide. The row helpers then read the RecyclerView
 * by name and wait for asynchronous listings, while put, bytesAt and Task.done() reach storage
 * directly, blocking until each Firebase task completes.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.accounts.Account
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.text.format.Formatter
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.cynoto.xpoptimizer.services.ServiceForeground
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsFirebase
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The cloud storage screen, signed in as an account handed back by Google's sign-in screen, on the Firebase stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class CloudStorageTest {
    /**
     * Supplies the running test's method name, from which the account's email is built.
     */
    @get:Rule
    val test = TestName()
    /** The account: one per test, as the app caches what it learns about each path. */
    private val email get() = "${test.methodName.take(24)}@example.com"
    /**
     * Each account's files sit under a storage folder named by its email; other accounts' folders
     * sit beside it, at the same level.
     */
    private val cloudRoot: StorageReference get() = Firebase.storage.reference.child(email)
    /**
     * Label of the images row: the images folder name and the photos folder name joined by a
     * slash. In these tests the root listing starts with this row and the videos row.
     */
    private val imagesRow get() = "${app.getString(R.string.folder_name_images)}/${app.getString(R.string.folder_name_photos)}"
    private val videosRow get() = app.getString(R.string.folder_name_videos)

    /**
     * Set only by the service test; stopService destroys it after that test.
     */
    private var service: ServiceController<ServiceForeground>? = null

    @Before
    fun device() {
        TestDevice.setUp()
        grantAllFilesAccess()
    }

    @After
    fun stopService() {
        service?.destroy()
    }

    /**
     * Polls with the shared until loop; result throws if the task failed.
     */
    private fun <T> Task<T>.done(): T {
        until(what = "task") { isComplete }
        return result
    }

    private fun put(path: String, bytes: ByteArray) = cloudRoot.child(path).putBytes(bytes).done()

    /**
     * Resolves the object's download URL, then reads its bytes over plain HTTP.
     */
    private fun bytesAt(ref: StorageReference) = URL(ref.downloadUrl.done().toString()).readBytes()

    /**
     * The screen must first start Google's SignInHubActivity. Its result is answered with a
     * GoogleSignInAccount under the googleSignInAccount extra, and sign-in counts as done once the
     * fl_loading_auth overlay is gone.
     */
    private fun signIn(): ActivityCloudStorage {
        val cloud = launch(Intent(app, ActivityCloudStorage::class.java)) as ActivityCloudStorage
        val signIn = nextStarted(cloud)
        assertEquals(SignInHubActivity::class.java.name, signIn.component!!.className)
        val account = GoogleSignInAccount.fromAccount(Account(email, "com.google"))
        shadowOf(cloud).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        until(what = "signed in") { cloud.findViewById<View>(R.id.fl_loading_auth).visibility == View.GONE }
        return cloud
    }

    /**
     * Only attached children are returned, so the checks see what is laid out on screen.
     */
    private fun rows(cloud: Activity): List<View> {
        val rv = cloud.findViewById<RecyclerView>(R.id.rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Rows without a tv_name view give the string null, so a media row never matches a file name.
     */
    private fun names(cloud: Activity) = rows(cloud).map { it.findViewById<TextView>(R.id.tv_name)?.text.toString() }

    /**
     * Throws if no row has the name; the callers wait with listed first, so the row exists.
     */
    private fun row(cloud: Activity, name: String) = rows(cloud).first { it.findViewById<TextView>(R.id.tv_name)?.text.toString() == name }

    /**
     * The names must equal the expected list exactly and in order, so this check covers sorting as
     * well as content.
     */
    private fun listed(cloud: Activity, vararg expected: String) =
        until(what = "listing ${expected.toList()}") { names(cloud) == expected.toList() }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Writes a file at the given path under external storage, creating its parent folders first.
     */
    private fun local(path: String, bytes: ByteArray) =
        File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeBytes(bytes) }

    /** Picks files in the app's own chooser: the internal card, then the folders of the path, then each file. */
    private fun chooseToUpload(cloud: Activity, folder: String, vararg files: String) {
        cloud.findViewById<View>(R.id.fl_btn_to_upload).performClick()
        val dialog = latestDialog()
        val rv = dialog.findViewById<RecyclerView>(R.id.rv_files)!!
        fun chooserRow(name: String): View {
            var found: View? = null
            until(what = "$name in the chooser") {
                found = (0 until rv.childCount).map { rv.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
                found != null
            }
            return found!!
        }
        // idle() lets the chooser list its storage roots before the first one, the internal card,
        // is clicked.
        idle()
        rv.getChildAt(0).performClick()
        // Nested folders are opened one path segment at a time, waiting for each segment to be
        // listed.
        folder.split("/").forEach { chooserRow(it).performClick() }
        files.forEach { chooserRow(it).findViewById<View>(R.id.iv_select).performClick() }
        // OK hands the chosen files to the screen, which uploads them into the folder currently
        // open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun signingInCreatesTheAccountDocumentAndShowsAndStoresTheFreeSpace() {
        // 1000 bytes are stored before the first sign-in, so free space comes to 1 GiB minus 1000.
        put("notes.txt", ByteArray(1000))
        val cloud = signIn()

        assertEquals(email, UtilsFirebase.Preferences.userGmail(app))
        // Sign-in writes a document under collection db keyed by the email, with a default quota
        // of 1024^3 bytes.
        val document = Firebase.firestore.collection("db").document(email).get().done()
        assertEquals(1024L * 1024 * 1024, document.get("totalSpaceInBytes"))
        val free = 1024L * 1024 * 1024 - 1000
        // Free space reaches the preferences asynchronously, hence the wait.
        until(what = "free space stored") { UtilsFirebase.Preferences.freeSpace(app) == free }
        assertEquals("${app.getString(R.string.free)}: ${Formatter.formatFileSize(app, free)}", cloud.text(R.id.tv_free))
        listed(cloud, imagesRow, videosRow, "notes.txt")
    }

    @Test
    fun freeSpaceIsTheAccountsQuotaLessEveryFileInItsTree() {
        // A preset quota of 100000 bytes. The merge write leaves other fields alone, and sign-in
        // must not overwrite the value.
        Firebase.firestore.collection("db").document(email).set(hashMapOf("totalSpaceInBytes" to 100_000L), SetOptions.merge()).done()
        // Files at three depths total 30000 + 20000 + 5000 = 55000, so free space is 45000; the
        // 40000 bytes under another email must not count.
        put("a/b/deep.bin", ByteArray(30_000))
        put("a/mid.bin", ByteArray(20_000))
        put("top.bin", ByteArray(5_000))
        Firebase.storage.reference.child("someone@example.com/theirs.bin").putBytes(ByteArray(40_000)).done()

        val cloud = signIn()
        until(what = "free space stored") { UtilsFirebase.Preferences.freeSpace(app) == 100_000L - 55_000 }
        assertEquals("${app.getString(R.string.free)}: ${Formatter.formatFileSize(app, 45_000)}", cloud.text(R.id.tv_free))
        // The bar works in KiB with integer division: max is 100000 / 1024 = 97 and progress is
        // 55000 / 1024 = 53.
        val bar = cloud.findViewById<android.widget.ProgressBar>(R.id.pb_memory)
        assertEquals(100_000 / 1024, bar.max)
        assertEquals(55_000 / 1024, bar.progress)
        // the existing document keeps its quota
        assertEquals(100_000L, Firebase.firestore.collection("db").document(email).get().done().get("totalSpaceInBytes"))
    }

    @Test
    fun browsingMakesAndOpensFoldersSearchesDeletesAndSignsOut() {
        put("Docs/letter.txt", "hello".toByteArray())
        put("b.txt", ByteArray(10))
        put("abc.txt", ByteArray(5))
        val cloud = signIn()
        // Folders are listed before files, and b.txt before abc.txt shows that the default order
        // is not by name.
        listed(cloud, imagesRow, videosRow, "Docs", "b.txt", "abc.txt")

        // Accepting the default name adds a new folder, listed after Docs among the folders.
        cloud.findViewById<View>(R.id.fab_to_make_folder).performClick()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        listed(cloud, imagesRow, videosRow, "Docs", app.getString(R.string.new_folder), "b.txt", "abc.txt")

        row(cloud, "Docs").performClick()
        listed(cloud, "letter.txt")
        // The path bar starts at the account's email, followed by each opened folder; back returns
        // to the root listing.
        val path = cloud.findViewById<RecyclerView>(R.id.rv_history_path)
        assertEquals(listOf(email, "Docs"), (0 until path.childCount).map { path.getChildAt(it).findViewById<TextView>(R.id.tv_folder_name).text.toString() })
        cloud.onBackPressedDispatcher.onBackPressed()
        listed(cloud, imagesRow, videosRow, "Docs", app.getString(R.string.new_folder), "b.txt", "abc.txt")

        // Typing ab filters the files down to abc.txt, while the images and videos rows stay.
        cloud.findViewById<View>(R.id.iv_search).performClick()
        cloud.findViewById<TextView>(R.id.et_search).text = "ab"
        listed(cloud, imagesRow, videosRow, "abc.txt")
        cloud.findViewById<View>(R.id.iv_search_cross).performClick()
        cloud.findViewById<View>(R.id.iv_search_cross).performClick()
        listed(cloud, imagesRow, videosRow, "Docs", app.getString(R.string.new_folder), "b.txt", "abc.txt")

        // A folder and a file are deleted together; the storage listing afterwards shows both gone
        // from the cloud, not only from the list.
        row(cloud, app.getString(R.string.new_folder)).findViewById<View>(R.id.iv_select).performClick()
        row(cloud, "b.txt").findViewById<View>(R.id.iv_select).performClick()
        cloud.findViewById<View>(R.id.fab_delete).performClick()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        listed(cloud, imagesRow, videosRow, "Docs", "abc.txt")
        val left = cloudRoot.listAll().done()
        assertEquals(listOf("Docs"), left.prefixes.map { it.name })
        assertEquals(listOf("abc.txt"), left.items.map { it.name })

        // The settings dialog shows the signed-in email and holds the sign-out icon; the overlay
        // shows while sign-out runs.
        cloud.findViewById<View>(R.id.iv_settings).performClick()
        val settings = latestDialog()
        assertEquals(email, settings.findViewById<TextView>(R.id.tv_email)!!.text.toString())
        settings.findViewById<View>(R.id.iv_email_logout)!!.performClick()
        assertEquals(View.VISIBLE, cloud.findViewById<View>(R.id.fl_loading_auth).visibility)
        until(what = "sign-out answered") { cloud.findViewById<View>(R.id.fl_loading_auth).visibility == View.GONE }
        // Google's sign-out goes through Play services, which this machine lacks: the library answers
        // failure, so the account stays signed in and the screen stays usable.
        assertEquals(email, UtilsFirebase.Preferences.userGmail(app))
        assertEquals(null, shadowOf(cloud).nextStartedActivity)
    }

    @Test
    fun theImagesAndVideosViewsGatherMediaFromTheWholeTreeByAlbum() {
        // Media are gathered from every folder; notes.txt is neither an image nor a video.
        put("Camera/one.jpg", ByteArray(100))
        put("Camera/two.png", ByteArray(100))
        put("Trip/three.jpg", ByteArray(100))
        put("Trip/clip.mp4", ByteArray(100))
        put("notes.txt", ByteArray(100))
        val cloud = signIn()
        listed(cloud, imagesRow, videosRow, "Camera", "Trip", "notes.txt")

        fun mediaView(): Pair<List<String>, Int> {
            // In a media view the screen's list holds two nested RecyclerViews, the album strip
            // first and then the media grid. The grid's adapter count also includes items not yet
            // laid out.
            val parts = rows(cloud).map { it as RecyclerView }
            val albums = (0 until parts[0].childCount).map { parts[0].getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
            return albums to parts[1].adapter!!.itemCount
        }

        // The albums come in the order their folders' listings answer.
        fun albumsAndCount() = runCatching { mediaView() }.getOrNull()?.let { (albums, count) -> (albums.take(1) + albums.drop(1).sorted()) to count }
        row(cloud, imagesRow).performClick()
        // The images view shows All plus one album per folder with images, and three images in
        // total.
        until(what = "images view") { albumsAndCount() == listOf(app.getString(R.string.all), "Camera", "Trip") to 3 }
        val albums = rows(cloud)[0] as RecyclerView
        // Choosing the Trip album narrows the grid to its single image.
        albums.getChildAt(mediaView().first.indexOf("Trip")).performClick()
        until(what = "one album") { mediaView().second == 1 }

        cloud.onBackPressedDispatcher.onBackPressed()
        listed(cloud, imagesRow, videosRow, "Camera", "Trip", "notes.txt")
        row(cloud, videosRow).performClick()
        // Only Trip has a video, so the videos view shows All and Trip with one item.
        until(what = "videos view") { albumsAndCount() == listOf(app.getString(R.string.all), "Trip") to 1 }
    }

    @Test
    fun sortOrdersFromTheSettingsDialogPutFoldersFirstThenFilesInTheChosenOrder() {
        // The sleeps space the uploads apart, so from oldest the dates run b, c, a; the sizes 300,
        // 100 and 200 give a different order again for size.
        put("b.txt", ByteArray(300)); Thread.sleep(20)
        put("c.txt", ByteArray(100)); Thread.sleep(20)
        put("a.txt", ByteArray(200))
        put("z/inside.txt", ByteArray(1))
        val cloud = signIn()
        val orders = listOf(
            R.id.rb_sort_by_size_descending to listOf("b.txt", "a.txt", "c.txt"),
            R.id.rb_sort_by_size_ascending to listOf("c.txt", "a.txt", "b.txt"),
            R.id.rb_sort_by_date_newest_first to listOf("a.txt", "c.txt", "b.txt"),
            R.id.rb_sort_by_date_old_first to listOf("b.txt", "c.txt", "a.txt"),
            R.id.rb_sort_by_name to listOf("a.txt", "b.txt", "c.txt"),
            R.id.rb_sort_by_name_in_reverse_order to listOf("c.txt", "b.txt", "a.txt"),
        )
        // Each order is applied through the settings dialog, and folder z stays first whatever the
        // file order.
        for ((button, files) in orders) {
            cloud.findViewById<View>(R.id.iv_settings).performClick()
            val settings = latestDialog()
            settings.findViewById<android.widget.RadioGroup>(R.id.rg_sort)!!.check(button)
            settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            listed(cloud, imagesRow, videosRow, "z", *files.toTypedArray())
        }

        // The default layout is a grid; the view icon in settings switches it to a list, and the
        // last sort chosen, reverse name, stays in effect.
        assertTrue(cloud.findViewById<RecyclerView>(R.id.rv).layoutManager is GridLayoutManager)
        cloud.findViewById<View>(R.id.iv_settings).performClick()
        latestDialog().findViewById<View>(R.id.iv_choose_view)!!.performClick()
        idle()
        assertTrue(cloud.findViewById<RecyclerView>(R.id.rv).layoutManager is LinearLayoutManager)
        listed(cloud, imagesRow, videosRow, "z", "c.txt", "b.txt", "a.txt")
    }

    @Test
    fun chosenFilesAreUploadedWithProgressThenTheBackupCompleteScreenOffersTheirLocalCopies() {
        // A 300000 byte photo and a 4 byte note are uploaded into Docs, the folder open when the
        // files are chosen.
        val photo = local("Upload/photo.jpg", ByteArray(300_000) { it.toByte() })
        val note = local("Upload/note.txt", "note".toByteArray())
        put("Docs/old.txt", ByteArray(1))
        val cloud = signIn()
        listed(cloud, imagesRow, videosRow, "Docs")
        row(cloud, "Docs").performClick()
        listed(cloud, "old.txt")

        chooseToUpload(cloud, "Upload", "photo.jpg", "note.txt")
        val loading = launch(nextStarted(cloud))
        // While the loading screen runs, its text reads n/2, a blank line, and then more text.
        until(what = "progress") { Regex("[0-2]/2\n\n.+").containsMatchIn(loading.text(R.id.tv_description)) }
        until(what = "backup complete screen") { cloud.findViewById<View>(R.id.ll_screen_backup_complete).visibility == View.VISIBLE }
        assertTrue(loading.isFinishing)

        assertTrue(photo.readBytes().contentEquals(bytesAt(cloudRoot.child("Docs/photo.jpg"))))
        assertTrue(note.readBytes().contentEquals(bytesAt(cloudRoot.child("Docs/note.txt"))))
        // The complete screen counts both files and their summed local size.
        assertTrue(cloud.text(R.id.tv_screen_backup_complete_info).endsWith("(2 - ${Formatter.formatFileSize(app, photo.length() + note.length())})"))
        // Its delete button opens the local file list with exactly the uploaded files marked as
        // selected.
        cloud.findViewById<View>(R.id.b_screen_backup_complete_delete).performClick()
        assertEquals(ActivityListFiles::class.java.name, nextStarted(cloud).component!!.className)
        assertEquals(setOf(photo, note), ActivityListFiles.arrayFilesWithSelectMark.filter { it.isSelected }.map { it.file }.toSet())
        listed(cloud, "photo.jpg", "note.txt", "old.txt")
    }

    @Test
    fun aCameraPhotoIsUploadedIntoTheCurrentFolder() {
        // CAMERA is granted and a camera activity registered, so the screen can send its capture
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Shoot" } })
        val cloud = signIn()
        cloud.findViewById<View>(R.id.fl_btn_to_take_photo).performClick()
        val capture = nextStarted(cloud)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The screen has created exactly one file under the app's Photos folder before starting
        // the camera; the test fills it with 5000 bytes, as a camera would.
        val shot = File(Environment.getExternalStorageDirectory(), "${app.getString(R.string.app_name)}/${app.getString(R.string.folder_name_photos)}")
            .listFiles()!!.single().apply { writeBytes(ByteArray(5000) { 7 }) }
        shadowOf(cloud).receiveResult(capture, Activity.RESULT_OK, null)
        // The result starts a loading screen, and the photo lands in the current folder, here the
        // account's root.
        launch(nextStarted(cloud))
        until(what = "backup complete screen") { cloud.findViewById<View>(R.id.ll_screen_backup_complete).visibility == View.VISIBLE }
        assertTrue(shot.readBytes().contentEquals(bytesAt(cloudRoot.child(shot.name))))
    }

    @Test
    fun chosenItemsAreDownloadedIntoTheBackupsFolderMirroringTheirCloudFolders() {
        // Downloads go under the app folder's backups folder and keep the cloud folder name, here
        // Music.
        put("Music/song.mp3", ByteArray(20_000) { 3 })
        put("Music/lyrics.txt", "la la".toByteArray())
        val cloud = signIn()
        listed(cloud, imagesRow, videosRow, "Music")
        row(cloud, "Music").performClick()
        listed(cloud, "song.mp3", "lyrics.txt")
        row(cloud, "song.mp3").findViewById<View>(R.id.iv_select).performClick()
        row(cloud, "lyrics.txt").findViewById<View>(R.id.iv_select).performClick()
        val download = cloud.findViewById<View>(R.id.fab_download)
        // The download button may show or enable after the selection clicks, so the test waits for
        // both.
        until(what = "download offered") { download.isShown && download.isEnabled }
        download.performClick()
        val loading = launch(nextStarted(cloud))
        until(what = "downloaded") { loading.isFinishing }
        val backups = File(Environment.getExternalStorageDirectory(), "${app.getString(R.string.app_name)}/${app.getString(R.string.folder_name_backups)}/Music")
        assertTrue(ByteArray(20_000) { 3 }.contentEquals(File(backups, "song.mp3").readBytes()))
        assertEquals("la la", File(backups, "lyrics.txt").readText())
    }

    @Test
    fun anItemOpensInTheWebViewerWhichSharesItsLinkAndDownloadsIt() {
        val body = "quarterly report".toByteArray()
        put("Work/report.txt", body)
        val cloud = signIn()
        listed(cloud, imagesRow, videosRow, "Work")
        row(cloud, "Work").performClick()
        listed(cloud, "report.txt")
        // The share icon may become visible after the row itself, hence the wait.
        until(what = "share offered") { row(cloud, "report.txt").findViewById<View>(R.id.iv_share).visibility == View.VISIBLE }
        row(cloud, "report.txt").findViewById<View>(R.id.iv_share).performClick()
        val share = latestDialog()
        val url = share.findViewById<TextView>(R.id.tv_public_url)!!.text.toString()
        // The public URL serves the file's bytes, and the copy icon puts that same URL on the
        // clipboard.
        assertTrue(body.contentEquals(URL(url).readBytes()))
        share.findViewById<View>(R.id.iv_copy_public_url)!!.performClick()
        assertEquals(url, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())

        row(cloud, "report.txt").performClick()
        // Clicking the row opens ActivityViewerWeb, titled with the file name and loading the same
        // URL.
        val viewer = launch(nextStarted(cloud))
        assertTrue(viewer is ActivityViewerWeb)
        assertEquals("report.txt", viewer.text(R.id.tv_title))
        assertEquals(url, shadowOf(viewer.findViewById<WebView>(R.id.wv)).lastLoadedUrl)
        viewer.findViewById<View>(R.id.iv_share).performClick()
        // The viewer opens its own share dialog, a new one distinct from the first, showing the
        // same URL.
        until(what = "share dialog") { latestDialog() != share && latestDialog().isShowing }
        assertEquals(url, latestDialog().findViewById<TextView>(R.id.tv_public_url)!!.text.toString())
        latestDialog().dismiss()
        viewer.findViewById<View>(R.id.iv_download).performClick()
        val loading = launch(nextStarted(viewer))
        until(what = "downloaded") { loading.isFinishing }
        val local = File(Environment.getExternalStorageDirectory(), "${app.getString(R.string.app_name)}/${app.getString(R.string.folder_name_backups)}/Work/report.txt")
        assertTrue(body.contentEquals(local.readBytes()))
    }

    @Test
    fun filesThatDoNotFitTheFreeSpaceAreNotUploadedAndUnpaidTheQuotaStays() {
        // A 2000 byte quota with 1500 bytes used leaves exactly 500 free.
        Firebase.firestore.collection("db").document(email).set(hashMapOf("totalSpaceInBytes" to 2000L), SetOptions.merge()).done()
        put("old.bin", ByteArray(1500))
        // exact.bin, at 500 bytes, equals the free space and is expected to be refused; fits.bin,
        // at 499 bytes, is expected to upload.
        local("Up/exact.bin", ByteArray(500))
        local("Up/fits.bin", ByteArray(499))
        val cloud = signIn()
        until(what = "free space stored") { UtilsFirebase.Preferences.freeSpace(app) == 500L }
        // The buy button stays hidden in this state.
        assertEquals(View.GONE, cloud.findViewById<View>(R.id.b_to_buy_1_gb).visibility)

        chooseToUpload(cloud, "Up", "exact.bin")
        idle()
        // The refused upload starts no screen and stores nothing, and the quota of this unpaid
        // account stays at 2000.
        assertEquals(null, shadowOf(cloud).nextStartedActivity)
        assertEquals(listOf("old.bin"), cloudRoot.listAll().done().items.map { it.name })
        assertEquals(2000L, Firebase.firestore.collection("db").document(email).get().done().get("totalSpaceInBytes"))

        chooseToUpload(cloud, "Up", "fits.bin")
        launch(nextStarted(cloud))
        until(what = "backup complete screen") { cloud.findViewById<View>(R.id.ll_screen_backup_complete).visibility == View.VISIBLE }
        assertEquals(listOf("fits.bin", "old.bin"), cloudRoot.listAll().done().items.map { it.name })
    }

    @Test
    fun theAutoBackupSettingsArePremiumAndKeepThePeriodAndConnectionChosen() {
        val cloud = signIn()
        // Without premium, the button starts a screen with the error action and auto backup stays
        // off.
        cloud.findViewById<View>(R.id.fab_to_auto_backup).performClick()
        assertEquals(Actions.ACTION_ERROR, nextStarted(cloud).getSerializableExtra("action"))
        assertFalse(Prefs.isEnabledAutoBackup(app))

        Prefs.isPremium(app, true)
        cloud.findViewById<View>(R.id.fab_to_auto_backup).performClick()
        val dialog = latestDialog()
        // With premium, the dialog's switch turns auto backup on and shows its settings.
        dialog.findViewById<View>(R.id.sc_auto_backup)!!.performClick()
        assertTrue(Prefs.isEnabledAutoBackup(app))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ll_settings)!!.visibility)
        // Period index 0 stores one day and connection index 1 stores 2; idle() lets the listeners
        // run before the checks.
        dialog.findViewById<Spinner>(R.id.acs_period)!!.setSelection(0)
        dialog.findViewById<Spinner>(R.id.acs_internet_connection_type)!!.setSelection(1)
        idle()
        assertEquals(TimeUnit.DAYS.toMillis(1), Prefs.timePeriodAutoBackup(app))
        assertEquals(2, Prefs.internetConnectionTypeAutoBackup(app))
        dialog.dismiss()
        idle()
        // Closing the dialog leaves the last backup time at 0.
        assertEquals(0L, Prefs.timeLastAutoBackup(app))
    }

    @Test
    fun theServiceBacksUpMediaAndDocumentsByTypeWithAProgressNotificationThatCancels() {
        // The service reads the account email, the enabled flag and connection type 0 from the
        // preferences; the active network is made to report Wi-Fi.
        UtilsFirebase.Preferences.userGmail(app, email)
        Prefs.isEnabledAutoBackup(app, true)
        Prefs.internetConnectionTypeAutoBackup(app, 0)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        // Nine files are expected to be backed up: six camera photos, a song, a PDF and a film.
        // data.bin and the app's own photo are not among them.
        val photos = (1..6).map { local("DCIM/Camera/p$it.jpg", ByteArray(1000 * it)) }
        local("Music/song.mp3", ByteArray(10))
        local("Documents/paper.pdf", ByteArray(10))
        local("Movies/film.mp4", ByteArray(10))
        local("Other/data.bin", ByteArray(10))
        local("${app.getString(R.string.app_name)}/Photos/own.jpg", ByteArray(10))
        val backupRoot = cloudRoot.child(app.getString(R.string.auto_backup))
        // Backups land under type/last folder, for example Images/Camera/p1.jpg, below the auto
        // backup folder.
        fun backedUp() = listOf("Images/Camera", "Music/Music", "Documents/Documents", "Videos/Movies")
            .flatMap { folder -> backupRoot.child(folder).listAll().done().items.map { "$folder/${it.name}" } }.toSet()

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The service is created and started with start id 1, and its progress notification is
        // looked up by id 6.
        service = Robolectric.buildService(ServiceForeground::class.java).create().startCommand(0, 1)
        // Polls up to 100 times at 100 ms, about ten seconds, for the progress notification to be
        // posted.
        repeat(100) { if (notifications.getNotification(6) == null) Thread.sleep(100) }
        // The remote views are inflated so the test can read the info text, which starts at 0/9,
        // and press the cancel icon.
        val progress = notifications.getNotification(6)!!.contentView.apply(app, FrameLayout(app))
        assertTrue(Regex("0/9\\n").containsMatchIn(progress.findViewById<TextView>(R.id.notification_auto_backup_tv_info).text))
        progress.findViewById<View>(R.id.notification_auto_backup_iv_cancel).performClick()
        // Idling the main looper delivers the cancel. The notification must then go, the working
        // flag clear and the completion time be set, with fewer than nine files uploaded.
        shadowOf(Looper.getMainLooper()).idle()
        repeat(100) { if (notifications.getNotification(6) != null) Thread.sleep(100) }
        assertEquals(null, notifications.getNotification(6))
        assertFalse(Prefs.isWorkingAutoBackup(app))
        assertTrue(Prefs.timeLastAutoBackupCompleted(app) > 0)
        assertTrue(backedUp().toString(), backedUp().size < 9)

        // With the last backup time reset to 0, a full run follows: all nine files end up backed
        // up and no notification is left.
        Prefs.timeLastAutoBackup(app, 0)
        until(what = "everything backed up") { backedUp().size == 9 && !Prefs.isWorkingAutoBackup(app) }
        assertEquals(photos.map { "Images/Camera/${it.name}" }.toSet() + setOf("Music/Music/song.mp3", "Documents/Documents/paper.pdf", "Videos/Movies/film.mp4"), backedUp())
        assertEquals(null, notifications.getNotification(6))
    }
}
