package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.text.format.Formatter
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.ui.FilesOnDevice.file
import com.cynoto.xpoptimizer.ui.FilesOnDevice.internal
import com.cynoto.xpoptimizer.ui.FilesOnDevice.loading
import com.cynoto.xpoptimizer.ui.FilesOnDevice.row
import com.cynoto.xpoptimizer.ui.FilesOnDevice.sd
import com.cynoto.xpoptimizer.ui.FilesOnDevice.waitUntil
import com.cynoto.xpoptimizer.utils.Prefs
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TwoVolumes::class])
class MessengersCleanerTest {
    @Before
    fun device() = FilesOnDevice.setUp()

    private fun size(bytes: Long) = Formatter.formatFileSize(app, bytes)

    @Test
    fun messengerFilesAreSizedByKindChosenThroughTheListDeletedAndRescanned() {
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

        val cleaner = FilesOnDevice.openFromTile(R.id.ll_messengers_cleaner)
        assertTrue(cleaner is ActivityMessengersCleaner)
        assertTrue(Prefs.isUsedFunction(app, "ActivityMessengersCleaner"))
        loading(cleaner)
        waitUntil("the sizes") { cleaner.text(R.id.tv_screen_choose_app_total_size).isNotEmpty() }
        assertEquals(size(3750), cleaner.text(R.id.tv_size_whatsapp))
        assertEquals(size(5500), cleaner.text(R.id.tv_size_telegram))
        assertEquals(size(700), cleaner.text(R.id.tv_size_instagram))
        assertEquals(size(9950), cleaner.text(R.id.tv_screen_choose_app_total_size))

        cleaner.findViewById<View>(R.id.ll_whatsapp).performClick()
        assertEquals(View.VISIBLE, cleaner.findViewById<View>(R.id.ll_screen_choose_category).visibility)
        assertEquals(size(50), cleaner.text(R.id.tv_category_cache_info))
        assertEquals("1/1 (${size(1000)})", cleaner.text(R.id.tv_category_images_info))
        assertEquals("1/1 (${size(300)})", cleaner.text(R.id.tv_category_audio_info))
        cleaner.findViewById<View>(R.id.ll_category_video).performClick() // a kind left out
        assertEquals("0/1 (${size(0)})", cleaner.text(R.id.tv_category_video_info))

        cleaner.findViewById<View>(R.id.iv_category_docs_get_files).performClick() // files chosen in the list
        val listIntent = nextStarted(cleaner)
        val list = launch(listIntent)
        row(list.findViewById(R.id.rv), 0).findViewById<View>(R.id.iv_select).performClick()
        list.onBackPressed()
        shadowOf(cleaner).receiveResult(listIntent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        idle()
        assertEquals("0/1 (${size(0)})", cleaner.text(R.id.tv_category_docs_info))
        assertEquals("${app.getString(R.string.delete)}\n${size(1350)}", cleaner.text(R.id.b_delete))

        cleaner.findViewById<View>(R.id.b_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        loading(cleaner)
        assertFalse(image.exists() || voice.exists() || cache.exists())
        assertTrue(video.exists() && doc.exists())
        loading(cleaner) // the rescan
        assertEquals(View.VISIBLE, cleaner.findViewById<View>(R.id.ll_screen_choose_app).visibility)
        waitUntil("the new sizes") { cleaner.text(R.id.tv_size_whatsapp) == size(2400) }
        assertFalse((cleaner as Activity).isFinishing)
    }
}
