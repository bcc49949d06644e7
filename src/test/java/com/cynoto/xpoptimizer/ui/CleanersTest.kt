/*
 * Tests the large files, similar images and messengers cleaner screens on files written to two
 * volumes, internal and sd, with the TwoVolumes shadow installed. FilesOnDevice.setUp() runs
 * before each test and empty() after it. Each test reaches its screen from the main grid via
 * open(), which also checks the screen's class and that Prefs marks the function as used. Screens
 * are read after loading() and, where work is asynchronous, after until(). Deletions pass through
 * confirm() and are checked on the files themselves. The bitmap and similar helpers call
 * ActivitySimilarImages.compare directly on synthetic images.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.ui.ActivitySimilarImages.Companion.FileWithBitmapAndSelectMark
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
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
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

/** Large files, similar images and the messengers cleaner. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TwoVolumes::class])
class CleanersTest {
    /**
     * 10 × 1024 × 1024 = 10485760 bytes. The tests place files exactly at this size and one byte
     * under it.
     */
    private val mb10 = 10L * 1024 * 1024

    @Before
    fun device() = FilesOnDevice.setUp()

    @After
    fun emptyVolumes() = FilesOnDevice.empty()

    /**
     * Fails if the tile opens a different class. Prefs.isUsedFunction is keyed by the class's
     * simple name.
     */
    private fun open(tile: Int, screen: Class<*>): Activity = FilesOnDevice.openFromTile(tile).also {
        assertEquals(screen, it.javaClass)
        assertTrue(Prefs.isUsedFunction(app, screen.simpleName)) // the tile's "new" mark goes
    }

    @Test
    fun largeFilesOfBothStoragesAreListedChosenDeletedAndOpened() {
        // almost.zip is one byte under mb10 and must not be listed. film.mkv (3 × mb10 on sd)
        // comes before big.mp4 (mb10 on internal), so the list runs largest first and covers both
        // volumes.
        val video = file(internal, "Movies/big.mp4", mb10)
        file(internal, "Download/almost.zip", mb10 - 1)
        val film = file(sd, "Films/film.mkv", 3 * mb10)
        val screen = open(R.id.ll_large_files, ActivityLargeFiles::class.java)
        loading(screen)
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        assertTrue(rv.layoutManager is GridLayoutManager) // the grid is the default view
        // row(rv, it) is read for every adapter position, and the big.mp4 row must have a
        // thumbnail drawable.
        val rows = (0 until rv.adapter!!.itemCount).map { row(rv, it) }
        assertEquals(listOf("film.mkv", "big.mp4"), rows.map { it.text(R.id.tv_name) })
        assertNotNull(rows[1].findViewById<ImageView>(R.id.iv_thumbnail).drawable)

        // Choosing big.mp4 puts its size on the delete button. After confirm and reload, only that
        // file is gone and one row is left.
        rows[1].findViewById<View>(R.id.iv_select).performClick()
        assertEquals("${app.getString(R.string.delete)} (${size(mb10)})", screen.text(R.id.b_delete))
        screen.findViewById<View>(R.id.b_delete).performClick()
        confirm()
        loading(screen)
        assertFalse(video.exists())
        assertTrue(film.exists())
        assertEquals(1, rv.adapter!!.itemCount)

        // After installViewer, clicking the remaining row must start an intent whose data ends
        // with the film's path.
        FilesOnDevice.installViewer()
        row(rv, 0).performClick()
        assertTrue(nextStarted(screen).data.toString().endsWith("/Films/film.mkv"))
    }

    @Test
    fun onlyFilesOfTenMegabytesAndMoreCountOutsideGameDataBackupsAndAndroidData() {
        // Kept: a file of exactly mb10, so the limit is inclusive, and a file under a/Android/
        // that is not in the Android/data tree. Left out: one byte under the limit, a .unity3d
        // file, an .OBB file in upper case, a messenger database backup and a file under
        // Android/data.
        val kept = listOf(file(internal, "a/exactly.bin", mb10), file(internal, "a/Android/dataset.bin", 2 * mb10))
        file(internal, "a/under.bin", mb10 - 1)
        file(internal, "a/level.unity3d", 2 * mb10)
        file(internal, "a/main.1.com.game.OBB", 2 * mb10)
        file(internal, "WhatsApp/Databases/msgstore.db.crypt14", 2 * mb10)
        file(internal, "Android/data/com.game/files/pack.bin", 2 * mb10)
        // The activity is built but never created. scanFiles runs directly on the internal volume
        // inside runBlocking, and its findings are read from screen.files.
        val screen = Robolectric.buildActivity(ActivityLargeFiles::class.java).get()
        runBlocking { screen.scanFiles(internal) {} }
        assertEquals(kept.toSet(), screen.files.map { it.file }.toSet())
    }

    @Test
    fun withNoLargeFileTheScreenSaysSoAndCloses() {
        // A single 1000-byte file gives no result, so the loading view shows the no-large-files
        // text and the screen finishes.
        file(internal, "a/small.bin", 1000)
        val screen = open(R.id.ll_large_files, ActivityLargeFiles::class.java)
        assertEquals(app.getString(R.string.no_large_files_found_on_your_device), loading(screen).text(R.id.tv_description))
        assertTrue(screen.isFinishing)
    }

    /**
     * Waits until either the loading panel is gone or the no-results text is visible, so the
     * helper serves both outcomes.
     */
    private fun similarImages(): Activity = open(R.id.ll_similar_images, ActivitySimilarImages::class.java).also { screen ->
        loading(screen)
        until(what = "the comparison") {
            screen.findViewById<View>(R.id.ll_screen_similar_images_loading).visibility == View.GONE ||
                screen.findViewById<View>(R.id.tv_screen_no_similar_images).visibility == View.VISIBLE
        }
    }

    @Test
    fun alikeImagesOfBothStoragesAreGroupedAndTheChosenOneDeleted() {
        // a.jpg and its patched copy on sd must form the only group. The inverted b.jpg and the
        // image in a folder that holds a .nomedia file must stay out of it.
        val original = image(internal, "DCIM/a.jpg")
        val copy = image(sd, "Pictures/a copy.jpg", patch = true)
        val other = image(internal, "DCIM/b.jpg", inverted = true)
        file(image(internal, "Hidden/.thumb.jpg").parentFile!!, ".nomedia", 0)
        val screen = similarImages()
        val groups = screen.findViewById<RecyclerView>(R.id.rv_similar_images_container)
        assertEquals(1, groups.adapter!!.itemCount)
        val group = row(groups, 0)
        // The counter reads chosen/total, so "0/2" means nothing is chosen yet.
        assertEquals("0/2", group.text(R.id.tv_counter))
        val images = (screen as ActivitySimilarImages).groupsSimilarFiles[0].files
        assertEquals(setOf(original, copy), images.map { it.file }.toSet())

        // The row index is looked up by file, so the test does not depend on the order of images
        // inside the group.
        row(group.findViewById(R.id.rv_files), images.indexOfFirst { it.file == copy }).findViewById<View>(R.id.iv_select).performClick()
        // One image chosen gives "1 - size" on the button. After deletion only the copy is gone
        // and the screen finishes.
        assertEquals("${app.getString(R.string.delete)} (1 - ${size(copy.length())})", screen.text(R.id.b_delete))
        screen.findViewById<View>(R.id.b_delete).performClick()
        confirm()
        loading(screen)
        assertFalse(copy.exists())
        assertTrue(original.exists() && other.exists())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aGroupRowRecycledForAnotherGroupShowsAndChoosesThatGroupsImages() {
        image(internal, "DCIM/a.jpg")
        image(sd, "Pictures/a copy.jpg", patch = true)
        image(internal, "DCIM/b.jpg", inverted = true)
        image(sd, "Pictures/b copy.jpg", inverted = true, patch = true)
        val screen = similarImages() as ActivitySimilarImages
        val groups = screen.findViewById<RecyclerView>(R.id.rv_similar_images_container)
        val adapter = groups.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // One holder is bound to group 0 and then rebound to group 1, as a recycled row would be.
        // Clicking its first image must choose in group 1 only, giving counts [0, 1] and the
        // counter "1/2".
        val holder = adapter.createViewHolder(groups, 0).also { adapter.bindViewHolder(it, 0) }
        adapter.bindViewHolder(holder, 1)
        row(holder.itemView.findViewById(R.id.rv_files), 0).findViewById<View>(R.id.iv_select).performClick()
        assertEquals(listOf(0, 1), screen.groupsSimilarFiles.map { group -> group.files.count { it.isSelected } })
        assertEquals("1/2", holder.itemView.text(R.id.tv_counter))
    }

    @Test
    fun withNoAlikeImagesTheScreenSaysSo() {
        // An original and an inverted image only, so the no-results text shows and the results
        // panel is gone.
        image(internal, "DCIM/a.jpg")
        image(sd, "DCIM/b.jpg", inverted = true)
        val screen = similarImages()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_screen_no_similar_images).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_screen_similar_images).visibility)
    }

    /** Grey, with a white top-left square and, if [dot], one white pixel at (90, 90). */
    private fun bitmap(square: Int = 0, dot: Boolean = false, width: Int = 100, grey: Int = Color.rgb(100, 100, 100)) =
        Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888).apply {
            // The grey fill comes first, and the square and the dot are then drawn white over it.
            eraseColor(grey)
            for (x in 0 until square) for (y in 0 until square) setPixel(x, y, Color.WHITE)
            if (dot) setPixel(90, 90, Color.WHITE)
        }

    /**
     * compare answers through a callback. A one-slot queue passes the answer back, and poll waits
     * at most 10 seconds, with the !! failing the test if no answer came.
     */
    private fun similar(a: Bitmap, b: Bitmap): Boolean {
        val answer = ArrayBlockingQueue<Boolean>(1)
        ActivitySimilarImages.compare(FileWithBitmapAndSelectMark(File("a"), false, a), FileWithBitmapAndSelectMark(File("b"), false, b)) { answer.put(it) }
        return answer.poll(10, TimeUnit.SECONDS)!!
    }

    @Test
    fun imagesAreAlikeWhenThreeQuartersOfTheSampledPixelsDifferByAtMost256() {
        val base = bitmap()
        assertTrue(similar(base, bitmap(square = 50))) // of the 10 x 10 samples 25 differ, 75 are alike
        // The dot adds one more differing sample, leaving 74 of 100 alike, which is under three
        // quarters.
        assertFalse(similar(base, bitmap(square = 50, dot = true)))
        assertTrue(similar(base, bitmap(grey = Color.rgb(185, 185, 186)))) // every pixel 85 + 85 + 86 = 256 apart
        // 185, 186, 186 against 100 gives 85 + 86 + 86 = 257 on every pixel, one past the limit,
        // so no sample is alike.
        assertFalse(similar(base, bitmap(grey = Color.rgb(185, 186, 186))))
        assertFalse(similar(base, bitmap(width = 50))) // a smaller image can't be sampled on the same grid
    }

    @Test
    fun messengerFilesAreSizedByKindChosenThroughTheListDeletedAndRescanned() {
        // The first messenger's images, video, voice notes, documents (under Android/media) and
        // cache (under Android/data) add up to 1000 + 2000 + 300 + 400 + 50 = 3750. The second's
        // 500 + 5000 = 5500 spans both volumes, and the third's is 700. The com.other cache and
        // the song belong to no messenger, so the total is 9950.
        val image = file(internal, "WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 1000)
        val video = file(internal, "WhatsApp/Media/WhatsApp Video/VID-1.mp4", 2000)
        val voice = file(internal, "WhatsApp/Media/WhatsApp Voice Notes/PTT-1.opus", 300)
        val doc = file(internal, "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Documents/doc.pdf", 400)
        val cache = file(internal, "Android/data/com.whatsapp/cache/c.bin", 50)
        file(internal, "Telegram/Telegram Images/t.jpg", 500)
        file(sd, "Telegram/Telegram Video/tv.mp4", 5000)
        file(internal, "Pictures/Instagram/i.jpg", 700)
        file(internal, "Android/data/com.other/cache/z.bin", 9000)
        file(internal, "Music/song.mp3", 9000)

        val cleaner = open(R.id.ll_messengers_cleaner, ActivityMessengersCleaner::class.java)
        loading(cleaner)
        until(what = "the sizes") { cleaner.text(R.id.tv_screen_choose_app_total_size).isNotEmpty() }
        assertEquals(listOf(size(3750), size(5500), size(700), size(9950)),
            listOf(R.id.tv_size_whatsapp, R.id.tv_size_telegram, R.id.tv_size_instagram, R.id.tv_screen_choose_app_total_size).map { cleaner.text(it) })

        // Opening the first messenger shows its cache as 50, and images and audio as chosen/total
        // with a size. Clicking the video category takes it out, showing "0/1" with size 0.
        cleaner.findViewById<View>(R.id.ll_whatsapp).performClick()
        assertEquals(size(50), cleaner.text(R.id.tv_category_cache_info))
        assertEquals("1/1 (${size(1000)})", cleaner.text(R.id.tv_category_images_info))
        assertEquals("1/1 (${size(300)})", cleaner.text(R.id.tv_category_audio_info))
        cleaner.findViewById<View>(R.id.ll_category_video).performClick() // a kind left out
        assertEquals("0/1 (${size(0)})", cleaner.text(R.id.tv_category_video_info))

        // The documents list is opened for a result. Unchoosing its only row and going back
        // returns the choice, so documents show "0/1". The button then sums what is still chosen:
        // 1000 + 300 + 50 = 1350.
        cleaner.findViewById<View>(R.id.iv_category_docs_get_files).performClick() // files chosen in the list
        val listIntent = nextStarted(cleaner)
        val list = launch(listIntent)
        row(list.findViewById(R.id.rv), 0).findViewById<View>(R.id.iv_select).performClick()
        list.onBackPressed()
        // The list's result code and intent are handed to the cleaner with receiveResult, then
        // idle() runs before the texts are read.
        shadowOf(cleaner).receiveResult(listIntent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        idle()
        assertEquals("0/1 (${size(0)})", cleaner.text(R.id.tv_category_docs_info))
        assertEquals("${app.getString(R.string.delete)}\n${size(1350)}", cleaner.text(R.id.b_delete))

        cleaner.findViewById<View>(R.id.b_delete).performClick()
        confirm()
        loading(cleaner)
        // Only the chosen kinds are deleted: the image, voice note and cache go, while the video
        // and document stay. The second loading() waits for the rescan, after which the app choice
        // screen returns and the first messenger shows 2000 + 400 = 2400.
        assertEquals(listOf(false, true, false, true, false), listOf(image, video, voice, doc, cache).map { it.exists() })
        loading(cleaner) // the rescan
        assertEquals(View.VISIBLE, cleaner.findViewById<View>(R.id.ll_screen_choose_app).visibility)
        until(what = "the new sizes") { cleaner.text(R.id.tv_size_whatsapp) == size(2400) }
    }
}
