package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.ui.ActivitySimilarImages.Companion.FileWithBitmapAndSelectMark
import com.cynoto.xpoptimizer.ui.FilesOnDevice.file
import com.cynoto.xpoptimizer.ui.FilesOnDevice.image
import com.cynoto.xpoptimizer.ui.FilesOnDevice.internal
import com.cynoto.xpoptimizer.ui.FilesOnDevice.loading
import com.cynoto.xpoptimizer.ui.FilesOnDevice.row
import com.cynoto.xpoptimizer.ui.FilesOnDevice.sd
import com.cynoto.xpoptimizer.ui.FilesOnDevice.waitUntil
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import com.cynoto.xpoptimizer.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TwoVolumes::class])
class SimilarImagesTest {
    @Before
    fun device() = FilesOnDevice.setUp()

    private fun search(): Activity {
        val screen = FilesOnDevice.openFromTile(R.id.ll_similar_images)
        assertTrue(screen is ActivitySimilarImages)
        assertTrue(Prefs.isUsedFunction(app, "ActivitySimilarImages"))
        loading(screen)
        waitUntil("the comparison") {
            screen.findViewById<View>(R.id.ll_screen_similar_images_loading).visibility == View.GONE ||
                screen.findViewById<View>(R.id.tv_screen_no_similar_images).visibility == View.VISIBLE
        }
        return screen
    }

    @Test
    fun alikeImagesOfBothStoragesAreGroupedAndTheChosenOneDeleted() {
        val original = image(internal, "DCIM/a.jpg")
        val copy = image(sd, "Pictures/a copy.jpg", patch = true)
        val other = image(internal, "DCIM/b.jpg", inverted = true)
        image(internal, "Hidden/.thumb.jpg").parentFile!!.let { file(it, ".nomedia", 0) }
        val screen = search()

        val groups = screen.findViewById<RecyclerView>(R.id.rv_similar_images_container)
        assertEquals(1, groups.adapter!!.itemCount)
        val group = row(groups, 0)
        assertEquals("0/2", group.findViewById<TextView>(R.id.tv_counter).text.toString())
        val images = (screen as ActivitySimilarImages).groupsSimilarFiles[0].files
        assertEquals(setOf(original, copy), images.map { it.file }.toSet())

        row(group.findViewById(R.id.rv_files), images.indexOfFirst { it.file == copy }).findViewById<View>(R.id.iv_select).performClick()
        assertTrue(screen.text(R.id.b_delete).startsWith("${app.getString(R.string.delete)} (1 - "))
        screen.findViewById<View>(R.id.b_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        loading(screen)
        assertFalse(copy.exists())
        assertTrue(original.exists() && other.exists())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withNoAlikeImagesTheScreenSaysSo() {
        image(internal, "DCIM/a.jpg")
        image(sd, "DCIM/b.jpg", inverted = true)
        val screen = search()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_screen_no_similar_images).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_screen_similar_images).visibility)
    }

    /** Grey, with a white top-left square of [square] pixels and, if [dot], one white pixel at (90, 90). */
    private fun bitmap(square: Int = 0, dot: Boolean = false, width: Int = 100) = Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.rgb(100, 100, 100))
        for (x in 0 until square) for (y in 0 until square) setPixel(x, y, Color.WHITE)
        if (dot) setPixel(90, 90, Color.WHITE)
    }

    private fun grey(color: Int) = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    private fun similar(a: Bitmap, b: Bitmap): Boolean {
        val answer = ArrayBlockingQueue<Boolean>(1)
        ActivitySimilarImages.compare(FileWithBitmapAndSelectMark(File("a"), false, a), FileWithBitmapAndSelectMark(File("b"), false, b)) { answer.put(it) }
        return answer.poll(10, TimeUnit.SECONDS)!!
    }

    @Test
    fun imagesAreAlikeWhenThreeQuartersOfTheSampledPixelsDifferByAtMost256() {
        val base = bitmap()
        assertTrue(similar(base, bitmap()))
        assertTrue(similar(base, bitmap(square = 50))) // the 10 x 10 samples: 25 differ, 75 alike
        assertFalse(similar(base, bitmap(square = 50, dot = true)))
        // every pixel apart by 85 + 85 + 86 = 256 still counts as alike; by 257 not
        assertTrue(similar(base, grey(Color.rgb(185, 185, 186))))
        assertFalse(similar(base, grey(Color.rgb(185, 186, 186))))
        assertFalse(similar(base, bitmap(width = 50))) // a smaller image can't be sampled on the same grid
    }
}
