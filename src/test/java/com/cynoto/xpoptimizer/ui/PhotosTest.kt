/*
 * Runs two Robolectric scenarios on the photo tools: compressing the chosen images of one album,
 * and removing GPS tags from photos grouped by place. Before each test, device() sets up the
 * volumes through FilesOnDevice and clears the KnownPlaces map, so places from one test never
 * reach the next. After each test, the volumes are emptied. KnownPlaces replaces the Geocoder's
 * reverse lookup with that map, keyed by coordinates rounded to tenths, so the grouping depends
 * only on what a test registers with place. The expected compressed bytes are computed before the
 * screen runs, because compression overwrites the files in place.
 */
package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import androidx.exifinterface.media.ExifInterface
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
import com.cynoto.xpoptimizer.ui.FilesOnDevice.size
import com.cynoto.xpoptimizer.ui.FilesOnDevice.text
import com.cynoto.xpoptimizer.utils.Prefs
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt
import org.junit.Assert.assertArrayEquals
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The geocoder of this device knows the places a test gives it, by latitude and longitude to one decimal. */
@Implements(Geocoder::class)
class KnownPlaces {
    /**
     * Returns the one address registered under the rounded key, or an empty list when none is
     * registered. An unregistered spot such as 0.5, -30.0 therefore gets no address, and a
     * maxResults of 0 also gives an empty list.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOfNotNull(places[key(latitude, longitude)]).take(maxResults)

    companion object {
        // Lives in the companion object and so is shared by every test in the run, which is why
        // device() clears it before each one.
        val places = mutableMapOf<Pair<Int, Int>, Address>()
        // Rounds to tenths. For tower.jpg, 48.858 * 10 = 488.58 rounds to 489 and 2.294 * 10 =
        // 22.94 rounds to 23. That is the same key as 48.86, 2.29, so tower.jpg resolves to Paris,
        // and louvre.jpg's 48.861, 2.31 does too.
        private fun key(latitude: Double, longitude: Double) = (latitude * 10).roundToInt() to (longitude * 10).roundToInt()

        fun place(latitude: Double, longitude: Double, vararg lines: String) {
            // Each vararg line goes to its own address-line index, in order. A second call that
            // rounds to the same key replaces the earlier address.
            places[key(latitude, longitude)] = Address(Locale.US).apply { lines.forEachIndexed { i, line -> setAddressLine(i, line) } }
        }
    }
}

/** Images compression and the removal of GPS tags. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TwoVolumes::class, KnownPlaces::class])
class PhotosTest {
    /**
     * Clearing the known places here means a test only sees the addresses it registers itself.
     */
    @Before
    fun device() {
        FilesOnDevice.setUp()
        KnownPlaces.places.clear()
    }

    @After
    fun emptyVolumes() = FilesOnDevice.empty()

    /** What re-encoding [file] in [format] at [quality] gives. */
    private fun reencoded(file: File, format: Bitmap.CompressFormat, quality: Int): ByteArray =
        ByteArrayOutputStream().also { BitmapFactory.decodeFile(file.path).compress(format, quality, it) }.toByteArray()

    @Test
    fun theChosenImagesOfAnAlbumAreReencodedInPlaceAtTheLevelsQuality() {
        val jpeg = image(internal, "DCIM/Camera/a.jpg")
        val png = image(internal, "DCIM/Camera/b.png")
        val elsewhere = image(sd, "Pictures/c.jpg")
        val before = elsewhere.readBytes()
        // Decodes each file and compresses it again at quality 25, the quality level 3 gives. This
        // yields the exact bytes the screen must write, and it has to happen before compression
        // replaces the files.
        val expectedJpeg = reencoded(jpeg, Bitmap.CompressFormat.JPEG, 25)
        val expectedPng = reencoded(png, Bitmap.CompressFormat.PNG, 25)
        // The combined size of the two chosen files. The button label shows this size and, after
        // the arrow, the same size multiplied by 0.25; for example, 400000 bytes before gives
        // 100000 after.
        val sizeBefore = jpeg.length() + png.length()

        val screen = FilesOnDevice.openFromTile(R.id.ll_images_compression)
        assertTrue(screen is ActivityImagesCompression)
        assertTrue(Prefs.isUsedFunction(app, "ActivityImagesCompression"))
        loading(screen)
        val albums = screen.findViewById<RecyclerView>(R.id.rv_albums)
        // Expects the all-images entry first with a count of 3, then Camera with 2 and Pictures
        // with 1.
        val rows = (0 until albums.adapter!!.itemCount).map { row(albums, it) }
        assertEquals(listOf(app.getString(R.string.all) + " 3", "Camera 2", "Pictures 1"), rows.map { it.text(R.id.tv_name) + " " + it.text(R.id.tv_info) })

        // Row 1 is the Camera album, so the image list holds only its two images.
        rows[1].performClick()
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)
        screen.findViewById<CheckBox>(R.id.accb_select_all).performClick()
        // Level 3 is chosen. idle() lets the spinner's selection callback run before the saved
        // level and the button label are checked.
        screen.findViewById<Spinner>(R.id.acs_compression_level).setSelection(3)
        idle()
        assertEquals(3, Prefs.compressionLevel0Low1Normal2High3VeryHighest(app))
        assertEquals("${app.getString(R.string.compress)} (2)\n${size(sizeBefore)} -> ${size((sizeBefore * 0.25).toLong())}", screen.text(R.id.b_compress))

        // After compressing, both chosen files must hold exactly the re-encoded bytes and the SD
        // card image its original bytes, and the screen closes itself.
        screen.findViewById<View>(R.id.b_compress).performClick()
        loading(screen)
        assertArrayEquals(expectedJpeg, jpeg.readBytes())
        assertArrayEquals(expectedPng, png.readBytes())
        assertArrayEquals(before, elsewhere.readBytes())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun eachLevelHasItsQuality() {
        // The activity is built but not created; only getQuality is called on it, once for each
        // level saved in Prefs.
        val screen = Robolectric.buildActivity(ActivityImagesCompression::class.java).get()
        // Levels 0 to 4 map to 85, 70, 50, 25 and 25, so a level past 3 still gives quality 25.
        val qualities = (0..4).map { Prefs.compressionLevel0Low1Normal2High3VeryHighest(app, it); screen.getQuality() }
        assertEquals(listOf(85, 70, 50, 25, 25), qualities)
    }

    @Test
    fun photosAreGroupedByPlaceAndTheChosenOnesLoseTheirLocation() {
        // Of the five photos, two round to the Paris key and one to Berlin. One has GPS but no
        // registered address, and one has no GPS at all.
        KnownPlaces.place(48.86, 2.29, "Paris", "France")
        KnownPlaces.place(52.52, 13.40, "Berlin", "Germany")
        val tower = image(internal, "DCIM/tower.jpg", gps = 48.858 to 2.294)
        val louvre = image(sd, "DCIM/louvre.jpg", gps = 48.861 to 2.31)
        val gate = image(internal, "DCIM/gate.jpg", gps = 52.516 to 13.377)
        image(internal, "DCIM/sea.jpg", gps = 0.5 to -30.0) // no address there
        image(internal, "DCIM/plain.jpg")
        // The test sets premium and grants ACCESS_MEDIA_LOCATION before the screen opens and loads
        // the photos.
        Prefs.isPremium(app, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION)

        val screen = FilesOnDevice.openFromTile(R.id.ll_removing_gps_from_images)
        assertTrue(screen is ActivityRemovingGPSFromPhotos)
        loading(screen)
        val groups = screen.findViewById<RecyclerView>(R.id.rv_images_container)
        val rows = (0 until groups.adapter!!.itemCount).map { row(groups, it) }
        val titles = rows.map { it.text(R.id.tv_counter) }
        // Compared as a set because the group order is not asserted. sea.jpg alone forms the
        // unknown group, and plain.jpg, with no GPS, appears in no group, so the counts add up to
        // 4 of the 5 photos.
        assertEquals(setOf("Paris, France (0/2)", "Berlin, Germany (0/1)", "${app.getString(R.string.unknown)} (0/1)"), titles.toSet())

        // Selecting the Paris group selects both of its photos, so the remove button counts 2.
        rows[titles.indexOf("Paris, France (0/2)")].findViewById<View>(R.id.iv_select).performClick()
        assertEquals("${app.getString(R.string.removing_gps_from_photos)} (2)", screen.text(R.id.b_remove))
        screen.findViewById<View>(R.id.b_remove).performClick()
        loading(screen)
        // Both Paris photos lose their coordinates and both reference tags, while the Berlin photo
        // keeps its location.
        for (photo in listOf(tower, louvre)) ExifInterface(photo.path).let {
            assertNull(it.latLong)
            assertNull(it.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF))
            assertNull(it.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF))
        }
        assertNotNull(ExifInterface(gate.path).latLong)
        assertTrue(screen.isFinishing)
    }
}
