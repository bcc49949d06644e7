package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.StubHosts
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.idle
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.until
import java.io.File
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf

/** Apps the tests install into Robolectric's package manager, as a user's phone holds them. */
object TestApps {
    const val STORE = "com.android.vending"

    /** The first package of the threat list that ships with the app. */
    val threat: String get() = app.assets.open("threats_package_names.txt").bufferedReader().readLine().trim()

    /** Installs a launchable app with an APK of [size] bytes; [storePage] puts its page on the store server. */
    fun install(pkg: String, label: String, installer: String?, permissions: List<String> = listOf(),
                storePage: Boolean = true, size: Int = 1000, flags: Int = 0, uid: Int = 0): ApplicationInfo {
        val apk = File("target/apps/$pkg/base.apk").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size) { it.toByte() }) }
        val info = ApplicationInfo().apply {
            packageName = pkg; nonLocalizedLabel = label; this.flags = flags; sourceDir = apk.path; publicSourceDir = apk.path; this.uid = uid
        }
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info; requestedPermissions = permissions.toTypedArray() })
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        pm.setInstallSourceInfo(pkg, installer, installer)
        File(StubHosts.storePages, "$pkg.html").apply { if (storePage) writeText("<title>$label</title>") else delete() }
        return info
    }

    /** The loading screen [from] started runs its work to the end and closes. */
    fun finishLoading(from: Activity): Activity {
        val loading = launch(nextStarted(from))
        until(what = "the loading screen to close") { loading.isFinishing }
        idle()
        return loading
    }

    /** The rows of a list, laid out on a tall screen so that all of them are there. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Room refuses the main thread, as the app's own callers know. */
    fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()
}
