package com.cynoto.xpoptimizer.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.format.Formatter
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.ui.FilesOnDevice.image
import com.cynoto.xpoptimizer.ui.FilesOnDevice.internal
import com.cynoto.xpoptimizer.ui.FilesOnDevice.loading
import com.cynoto.xpoptimizer.ui.FilesOnDevice.row
import com.cynoto.xpoptimizer.ui.FilesOnDevice.sd
import com.cynoto.xpoptimizer.utils.Prefs
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TwoVolumes::class])
class ImagesCompressionTest {
    @Before
    fun device() = FilesOnDevice.setUp()

    /** What re-encoding [file] in [format] at [quality] gives. */
    private fun reencoded(file: File, format: Bitmap.CompressFormat, quality: Int): ByteArray =
        ByteArrayOutputStream().also { BitmapFactory.decodeFile(file.path).compress(format, quality, it) }.toByteArray()

    @Test
    fun theChosenImagesOfAnAlbumAreReencodedInPlaceAtTheLevelsQuality() {
        val jpeg = image(internal, "DCIM/Camera/a.jpg")
        val png = image(internal, "DCIM/Camera/b.png")
        val elsewhere = image(sd, "Pictures/c.jpg")
        val before = elsewhere.readBytes()
        val expectedJpeg = reencoded(jpeg, Bitmap.CompressFormat.JPEG, 25)
        val expectedPng = reencoded(png, Bitmap.CompressFormat.PNG, 25)
        val sizeBefore = jpeg.length() + png.length()

        val screen = FilesOnDevice.openFromTile(R.id.ll_images_compression)
        assertTrue(screen is ActivityImagesCompression)
        assertTrue(Prefs.isUsedFunction(app, "ActivityImagesCompression"))
        loading(screen)
        val albums = screen.findViewById<RecyclerView>(R.id.rv_albums)
        val rows = (0 until albums.adapter!!.itemCount).map { row(albums, it) }
        assertEquals(listOf(app.getString(R.string.all), "Camera", "Pictures"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals(listOf("3", "2", "1"), rows.map { it.findViewById<TextView>(R.id.tv_info).text.toString() })

        rows[1].performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rv_images).visibility)
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)
        screen.findViewById<CheckBox>(R.id.accb_select_all).performClick()
        screen.findViewById<Spinner>(R.id.acs_compression_level).setSelection(3)
        idle()
        assertEquals(3, Prefs.compressionLevel0Low1Normal2High3VeryHighest(app))
        assertEquals("${app.getString(R.string.compress)} (2)\n${Formatter.formatFileSize(app, sizeBefore)} -> ${Formatter.formatFileSize(app, (sizeBefore * 0.25).toLong())}",
            screen.text(R.id.b_compress))

        screen.findViewById<View>(R.id.b_compress).performClick()
        loading(screen)
        assertArrayEquals(expectedJpeg, jpeg.readBytes())
        assertArrayEquals(expectedPng, png.readBytes())
        assertArrayEquals(before, elsewhere.readBytes())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun eachLevelHasItsQuality() {
        val screen = Robolectric.buildActivity(ActivityImagesCompression::class.java).get()
        val qualities = (0..4).map { Prefs.compressionLevel0Low1Normal2High3VeryHighest(app, it); screen.getQuality() }
        assertEquals(listOf(85, 70, 50, 25, 25), qualities)
    }
}
