package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.grantAllFilesAccess
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.utils.Prefs
import java.io.File
import java.io.RandomAccessFile
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/** The file screens' device: internal storage and an SD card (reported by [TwoVolumes]) with the files a test makes. */
object FilesOnDevice {
    lateinit var internal: File
    lateinit var sd: File

    fun setUp() {
        TestDevice.setUp()
        internal = Environment.getExternalStorageDirectory()
        sd = ShadowEnvironment.addExternalDir("sdcard")
        empty()
    }

    /** Robolectric keeps these folders for the whole run: each test starts and leaves them empty. */
    fun empty() = listOf(internal, sd).forEach { it.listFiles()?.forEach(File::deleteRecursively) }

    /** A file of [size] bytes (sparse, so 10 MB cost nothing). */
    fun file(root: File, path: String, size: Long = 100): File = File(root, path).also {
        it.parentFile!!.mkdirs()
        RandomAccessFile(it, "rw").use { f -> f.setLength(size) }
    }

    /** A JPEG (a PNG if so named) of stripes; [inverted] swaps the colours, [patch] changes a corner; [gps] writes EXIF latitude/longitude. */
    fun image(root: File, path: String, inverted: Boolean = false, patch: Boolean = false, gps: Pair<Double, Double>? = null): File {
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        for (x in 0 until 100) for (y in 0 until 100) {
            val dark = (x / 10) % 2 == 0
            bitmap.setPixel(x, y, if (dark != inverted) Color.rgb(20, 30, 40) else Color.rgb(230, 220, 210))
        }
        if (patch) for (x in 0 until 20) for (y in 0 until 20) bitmap.setPixel(x, y, Color.RED)
        val file = File(root, path).also { it.parentFile!!.mkdirs() }
        val format = if (path.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        file.outputStream().use { bitmap.compress(format, 95, it) }
        gps?.let { ExifInterface(file.absolutePath).apply { setLatLong(it.first, it.second); saveAttributes() } }
        return file
    }

    /** The screen a tile of the main screen opens, storage access granted. */
    fun openFromTile(tile: Int): Activity {
        Prefs.acceptPrivacyPolicy(app)
        Prefs.isDisplayedOnboard(app, true)
        grantAllFilesAccess()
        val main = launch(Intent(app, ActivityMain::class.java))
        idle()
        main.findViewById<View>(tile).performClick()
        return launch(nextStarted(main))
    }

    /** The row a list shows at [position], as its adapter binds it. */
    @Suppress("UNCHECKED_CAST")
    fun row(rv: RecyclerView, position: Int): View {
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(rv, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun size(bytes: Long): String = Formatter.formatFileSize(app, bytes)

    /** The positive button of the dialog on screen. */
    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** An app that views any file, so that opening one starts it. */
    fun installViewer() {
        val viewer = ComponentName("org.example.viewer", "org.example.viewer.View")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("*/*")
        })
    }

    /** Runs the loading screen [screen] opened until it closes. */
    fun loading(screen: Activity): ActivityLoading {
        val loading = launch(nextStarted(screen)) as ActivityLoading
        until(what = "the loading screen to close") { loading.isFinishing }
        idle()
        return loading
    }
}

/** Robolectric's context reports one volume of its own; this one the two of a phone with a card. */
@Implements(className = "android.app.ContextImpl")
class TwoVolumes : ShadowContextImpl() {
    @Implementation
    override fun getExternalFilesDirs(type: String?): Array<File> = arrayOf(FilesOnDevice.internal, FilesOnDevice.sd)
        .map { File(it, "Android/data/${TestDevice.app.packageName}/files").apply { mkdirs() } }.toTypedArray()
}
