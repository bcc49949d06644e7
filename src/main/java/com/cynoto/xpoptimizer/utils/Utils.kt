/*
 * Collects shared helpers for the app's screens: sort orders for app, file and cloud lists,
 * lock-screen pass-throughs, view animations, overlay and service checks, receiver registration
 * and edge-to-edge content setup. The sort helpers store an integer type in the private
 * "Preferences" file and read it inside a comparator, so a type saved with setSortType takes
 * effect on the next sortByPrefs call. The animation helpers start their animation directly on the
 * given view, and most of them return quietly when it is null. The setContent overloads all end in
 * one extension that prepares the window before calling setContentView.
 */
package com.cynoto.xpoptimizer.utils

import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.ui.ActivityAppLockScreen
import com.cynoto.xpoptimizer.ui.ActivityAppsManager
import com.cynoto.xpoptimizer.ui.ActivityListFiles
import java.io.File

object Utils {

    /**
     * Sort codes used by SortApps, where 0 through 7 select the comparator branches; SortFiles
     * uses the same meanings for 0 through 5 as literal cases.
     */
    const val TYPE_sortBySizeDescending = 0
    const val TYPE_sortBySizeAscending = 1
    const val TYPE_sortByDateNewestFirst = 2
    const val TYPE_sortByDateOldFirst = 3
    const val TYPE_sortByName = 4
    const val TYPE_sortByNameInReverseOrder = 5
    const val TYPE_sortByDateOfUseNewestFirst = 6
    const val TYPE_sortByDateOfUseOldFirst = 7

    /**
     * Keeps the app list sort type under its own key, separate from the file list type kept by
     * SortFiles.
     */
    object SortApps{
        /**
         * Read with a default of 0, so an unset preference means size descending.
         */
        private const val EXTRA_INT_typeSortApps_DEFAULT_0 = "typeSortApps"
        fun setSortType(context: Context, typeSort: Int) {
            // apply() writes to disk in the background but updates the in-memory value at once, so
            // a getSortType call right afterwards already sees the new type.
            context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putInt(
                EXTRA_INT_typeSortApps_DEFAULT_0, typeSort).apply()
        }
        fun getSortType(context: Context): Int {
            return context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getInt(EXTRA_INT_typeSortApps_DEFAULT_0, 0)
        }

        // sortType -1 means the type saved in preferences
        fun MutableList<ActivityAppsManager.Companion.AppInfo>.sortByPrefs(context: Context, sortType: Int = -1) {
            // The sort type is resolved again for every compared pair, so with -1 each comparison
            // reads the preference. A code outside 0 to 7 makes every pair equal, and because
            // sortWith is stable the list then keeps its order.
            this.sortWith() { r1, r2 ->
                try {
                    when (if (sortType == -1) SortApps.getSortType(context) else sortType) {
                        Utils.TYPE_sortBySizeDescending -> {
                            return@sortWith when {
                                // Larger packageSize comes first: for sizes 300 and 120 this
                                // returns -1, so the 300 entry goes ahead of the 120 entry.
                                r1.packageSize > r2.packageSize -> -1
                                r1.packageSize < r2.packageSize -> 1
                                else -> 0
                            }
                        }
                        Utils.TYPE_sortBySizeAscending -> {
                            return@sortWith when {
                                r1.packageSize < r2.packageSize -> -1
                                r1.packageSize > r2.packageSize -> 1
                                else -> 0
                            }
                        }
                        Utils.TYPE_sortByDateNewestFirst -> {
                            return@sortWith when {
                                // The date is the modification time of the file at
                                // publicSourceDir, read afresh in each comparison.
                                // File.lastModified returns 0 for a path that does not exist, so
                                // such apps land at the oldest end.
                                File(r1.applicationInfo.publicSourceDir).lastModified() > File(
                                    r2.applicationInfo.publicSourceDir
                                ).lastModified() -> -1
                                File(r1.applicationInfo.publicSourceDir).lastModified() < File(
                                    r2.applicationInfo.publicSourceDir
                                ).lastModified() -> 1
                                else -> 0
                            }
                        }
                        Utils.TYPE_sortByDateOldFirst -> {
                            return@sortWith when {
                                File(r1.applicationInfo.publicSourceDir).lastModified() < File(
                                    r2.applicationInfo.publicSourceDir
                                ).lastModified() -> -1
                                File(r1.applicationInfo.publicSourceDir).lastModified() > File(
                                    r2.applicationInfo.publicSourceDir
                                ).lastModified() -> 1
                                else -> 0
                            }
                        }
                        Utils.TYPE_sortByName -> {
                            // Labels are loaded through the PackageManager on every comparison and
                            // compared by UTF-16 code units with case kept, so "Zoo" sorts before
                            // "apple"; the file sorts below ignore case instead.
                            return@sortWith r1.applicationInfo.loadLabel(context.packageManager).toString().compareTo(
                                r2.applicationInfo.loadLabel(context.packageManager).toString()
                            )
                        }
                        Utils.TYPE_sortByNameInReverseOrder -> {
                            // Swapping r2 and r1 reverses the order without negating the result.
                            return@sortWith r2.applicationInfo.loadLabel(context.packageManager).toString().compareTo(
                                r1.applicationInfo.loadLabel(context.packageManager).toString()
                            )
                        }
                        Utils.TYPE_sortByDateOfUseNewestFirst -> {
                            // Both last-use dates are fetched from UtilsAppUsage for each
                            // comparison, and only their relative order matters.
                            val dateOfLastUsed1 = UtilsAppUsage.getDateOfLastUsed(context, r1.applicationInfo)
                            val dateOfLastUsed2 = UtilsAppUsage.getDateOfLastUsed(context, r2.applicationInfo)

                            return@sortWith when {
                                dateOfLastUsed1 > dateOfLastUsed2 -> -1
                                dateOfLastUsed1 < dateOfLastUsed2 -> 1
                                else -> 0
                            }
                        }
                        Utils.TYPE_sortByDateOfUseOldFirst -> {
                            val dateOfLastUsed1 = UtilsAppUsage.getDateOfLastUsed(context, r1.applicationInfo)
                            val dateOfLastUsed2 = UtilsAppUsage.getDateOfLastUsed(context, r2.applicationInfo)

                            return@sortWith when {
                                dateOfLastUsed1 < dateOfLastUsed2 -> -1
                                dateOfLastUsed1 > dateOfLastUsed2 -> 1
                                else -> 0
                            }
                        }
                    }
                    // Reached only when the type matched no branch; returning 0 treats the pair as
                    // equal.
                    return@sortWith 0
                }
                catch (e : Exception){
                    // Any exception while reading sizes, files, labels or usage dates makes that
                    // pair compare as equal, so the sort finishes instead of failing partway.
                    return@sortWith 0
                }
            }
        }
    }
    /**
     * The unlock string of the older lock screens, kept in the same store as ActivityAppLockScreen's PIN.
     */
    object AppLock {
        /**
         * The one-argument overload reads through ActivityAppLockScreen.pin and the two-argument
         * overload stores through it.
         */
        fun unlockString(context: Context): String = ActivityAppLockScreen.pin(context)
        fun unlockString(context: Context, unlockString: String) = ActivityAppLockScreen.pin(context, unlockString)
        /**
         * Forwards the state unchanged to
         * ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed.
         */
        fun stateForServiceForeground(context: Context, state: Int) =
            ActivityAppLockScreen.stateForServiceForeground0None1Success2Failed(context, state)
        /**
         * Reads with MODE_MULTI_PROCESS and returns true when the key has never been written.
         */
        fun isShowPattern(context: Context): Boolean =
            context.getSharedPreferences("Preferences", Context.MODE_MULTI_PROCESS).getBoolean("isShowPattern", true)
        @Suppress("DEPRECATION")
        fun vibrate(context: Context) {
            // A null system service ends the call without vibrating.
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
            // API 26 and later use a 100 ms one-shot effect at default amplitude; older versions
            // call the deprecated vibrate(long) with the same 100 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            else vibrator.vibrate(100)
        }
    }
    /**
     * Holds one stored type under the key typeSortFiles, and both the local file list and the
     * cloud resource list sort by it.
     */
    object SortFiles{
        private const val EXTRA_INT_typeSortFiles_DEFAULT_0 = "typeSortFiles"
        fun setSortType(context: Context, typeSort: Int) {
            context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putInt(
                EXTRA_INT_typeSortFiles_DEFAULT_0, typeSort).apply()
        }
        fun getSortType(context: Context): Int {
            return context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getInt(EXTRA_INT_typeSortFiles_DEFAULT_0, 0)
        }
        /**
         * Unlike the app sort, this takes no override type and knows only codes 0 to 5; any other
         * code leaves the list in its order.
         */
        fun MutableList<ActivityListFiles.Companion.FileWithSelectMark>.sortByPrefs(context: Context) {

            this.sortWith() { r1, r2 ->
                try {
                    when (SortFiles.getSortType(context)) {
                        0 -> { // 0 -> по убыванию размеру
                            return@sortWith when {
                                // File.length and lastModified query the file system on every call
                                // and return 0 for files that do not exist, so missing files
                                // gather at the small-size or oldest end.
                                r1.file.length() > r2.file.length() -> -1
                                r1.file.length() < r2.file.length() -> 1
                                else -> 0
                            }
                        }
                        1 -> { // 1 -> по возрастанию размеру
                            return@sortWith when {
                                r1.file.length() < r2.file.length() -> -1
                                r1.file.length() > r2.file.length() -> 1
                                else -> 0
                            }
                        }
                        2 -> { // 2 -> по дате, сначала недавние
                            return@sortWith when {
                                r1.file.lastModified() > r2.file.lastModified() -> -1
                                r1.file.lastModified() < r2.file.lastModified() -> 1
                                else -> 0
                            }
                        }
                        3 -> { // 3 -> по дате, сначала старые
                            return@sortWith when {
                                r1.file.lastModified() < r2.file.lastModified() -> -1
                                r1.file.lastModified() > r2.file.lastModified() -> 1
                                else -> 0
                            }
                        }
                        4 -> { // 4 -> по имени в прямом порядке
                            // ignoreCase makes "Readme" and "readme" equal, so they keep their
                            // input order.
                            return@sortWith r1.file.name.compareTo(
                                r2.file.name,
                                ignoreCase = true
                            )
                        }
                        5 -> { // 5 -> по имени в обратном порядке
                            return@sortWith r2.file.name.compareTo(
                                r1.file.name,
                                ignoreCase = true
                            )
                        }
                    }
                    return@sortWith 0
                }
                catch (e : IllegalArgumentException){
                    return@sortWith 0
                }
            }
        }

        /**
         * Applies the same stored type to CloudResource entries, comparing getNumberToInfo in the
         * size cases, getCreationTimeMillis in the date cases and getName in the name cases. Each
         * getter is passed an empty lambda.
         */
        fun MutableList<UtilsFirebase.CloudResource>.sortByPrefsCloudResources(context: Context) {

            this.sortWith() { r1, r2 ->
                try {
                    when (SortFiles.getSortType(context)) {
                        0 -> { // 0 -> по убыванию размеру
                            return@sortWith when {
                                r1.getNumberToInfo({}) > r2.getNumberToInfo({}) -> -1
                                r1.getNumberToInfo({}) < r2.getNumberToInfo({}) -> 1
                                else -> 0
                            }
                        }
                        1 -> { // 1 -> по возрастанию размеру
                            return@sortWith when {
                                r1.getNumberToInfo({}) < r2.getNumberToInfo({}) -> -1
                                r1.getNumberToInfo({}) > r2.getNumberToInfo({}) -> 1
                                else -> 0
                            }
                        }
                        2 -> { // 2 -> по дате, сначала недавние
                            return@sortWith when {
                                r1.getCreationTimeMillis({}) > r2.getCreationTimeMillis({}) -> -1
                                r1.getCreationTimeMillis({}) < r2.getCreationTimeMillis({}) -> 1
                                else -> 0
                            }
                        }
                        3 -> { // 3 -> по дате, сначала старые
                            return@sortWith when {
                                r1.getCreationTimeMillis({}) < r2.getCreationTimeMillis({}) -> -1
                                r1.getCreationTimeMillis({}) > r2.getCreationTimeMillis({}) -> 1
                                else -> 0
                            }
                        }
                        4 -> { // 4 -> по имени в прямом порядке
                            return@sortWith r1.getName({}).compareTo(
                                r2.getName({}),
                                ignoreCase = true
                            )
                        }
                        5 -> { // 5 -> по имени в обратном порядке
                            return@sortWith r2.getName({}).compareTo(
                                r1.getName({}),
                                ignoreCase = true
                            )
                        }
                    }
                    return@sortWith 0
                }
                catch (e : IllegalArgumentException){
                    return@sortWith 0
                }
            }
        }
    }

    /**
     * Grows the view to 125% around its centre over 250 ms and then runs once more, because
     * repeatMode 1 is Animation.RESTART. Without fillAfter, the view jumps back to its normal size
     * after each run.
     */
    fun startAnimationScalePulse(view: View?) {
        if (view == null) return
        val scaleAnimation = ScaleAnimation(
            1f, 1.25f, 1f, 1.25f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 250L
            repeatCount = 1
            repeatMode = 1
            interpolator = LinearInterpolator()
        }
        view.startAnimation(scaleAnimation)
    }
    /**
     * Scales the view up to 100 times around its centre over 1000 ms with acceleration, while
     * fading it out during the first 500 ms. fillAfter on both parts and on the set keeps the view
     * enlarged and invisible once the animation has finished.
     */
    fun startAnimationZoomInAndFadeOutForLogo(view: View?) {
        if (view == null) return
        val animation = ScaleAnimation(
            1.0f, 100.0f, 1.0f, 100.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 1000
            repeatCount = 0
            repeatMode = 0
            isFillEnabled = true
            fillAfter = true
            interpolator = AccelerateInterpolator()
        }

        val alphaAnimation = AlphaAnimation(1f, 0f).apply {
            duration = 500L
            startOffset = 0L
            repeatMode = 0
            repeatCount = 0
            isFillEnabled = true
            fillAfter = true
            interpolator = LinearInterpolator()
        }

        // Passing false lets each child keep its own interpolator, so the scale keeps accelerating
        // while the fade stays linear.
        val animationSet = AnimationSet(false).apply {
            isFillEnabled = true
            fillAfter = true
            addAnimation(animation)
            addAnimation(alphaAnimation)
        }

        view.startAnimation(animationSet)
    }


    /**
     * Spins the view counterclockwise around its centre, one turn per second. repeatCount -1
     * equals Animation.INFINITE, so the spin runs until something clears it, as
     * startAnimationProgress does.
     */
    fun startAnimationRotate(view: View?){
        if (view == null) return
        RotateAnimation(0f, -360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            .apply {
                duration = 1000L
                repeatCount = -1
                repeatMode = -1
                interpolator = LinearInterpolator()
            }
            .let { view.startAnimation(it) }
    }

    /**
     * Moves the bar from its current progress to progress over duration ms. The rotation started
     * by startAnimationRotate (the waiting state) is cleared first.
     */
    fun startAnimationProgress(progressBar: ProgressBar?, progress: Int, duration: Long) {
        if (progressBar == null) return
        progressBar.clearAnimation()
        // ObjectAnimator sets the bar's progress property step by step, starting from its current
        // value; going from 40 to 90 over 500 ms, the deceleration puts most of the rise near the
        // start.
        ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, progress).apply {
            this.duration = duration
            interpolator = DecelerateInterpolator()
        }.start()
    }

    /**
     * Fades alpha from startValueAlpha up to fully opaque and back without end, since REVERSE
     * plays every other cycle backwards. Unlike the other helpers, this one requires a non-null
     * view.
     */
    fun startAnimationBlinking(view: View, startValueAlpha: Float, duration : Long){
        AlphaAnimation(startValueAlpha, 1.0f).apply {
            this.duration = duration
            startOffset = 0L
            repeatMode = Animation.REVERSE
            repeatCount = AlphaAnimation.INFINITE
        }
            .let { view.startAnimation(it) }
    }

    // Функция для проверки разрешения на отображение окон поверх других приложений
    fun isOverlayPermissionGranted(context: Context): Boolean {
        // Для версий Android >= 23 используем метод Settings.canDrawOverlays
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            // В версиях Android < 23 разрешение всегда предоставлено
            true
        }
    }

    /**
     * Scans every service the system reports, with up to Integer.MAX_VALUE entries, and matches on
     * the fully qualified class name. getRunningServices is deprecated, and since API 26 it lists
     * only the caller's own services.
     */
    fun Context.isServiceRunning(serviceClass: Class<*>): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.getRunningServices(Integer.MAX_VALUE).any {
            it.service.className == serviceClass.name
        }
    }
    /***
     * Регистрирует BroadcastReceiver для ACTION_BATTERY_CHANGED и собственных широковещательных
     * сообщений приложения (они отправляются с setPackage). С Android 13 для не системных
     * сообщений нужно указать RECEIVER_NOT_EXPORTED, иначе при targetSdk 34 регистрация не проходит.
     * Below API 33 the receiver requires a signature permission that only this app holds.
     */
    fun registerReceiverNotExported(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        // Below API 33, the permission name is the package name plus
        // .DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, and the null Handler means onReceive runs on
        // the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else
            context.registerReceiver(receiver, filter, "${context.packageName}.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
    }

    /**
     * The JvmName is needed because the isServiceRunning extension compiles to the same JVM
     * signature, taking a Context and a Class, inside Utils; setContentFor avoids the same clash
     * with the setContent extension.
     */
    @JvmName("isServiceRunningFor")
    fun isServiceRunning(context: Context, serviceClass: Class<*>) = context.isServiceRunning(serviceClass)

    @JvmName("setContentFor")
    fun setContent(activity: AppCompatActivity, view: View) = activity.setContent(view)

    /**
     * Inflating with a null parent drops the layout parameters of the layout's root element before
     * the view becomes the content.
     */
    fun setContent(activity: AppCompatActivity, @LayoutRes layoutResID: Int) =
        activity.setContent(activity.layoutInflater.inflate(layoutResID, null))

    /**
     * Sets up edge-to-edge content. The window draws the system bar backgrounds itself, and the
     * translucent-status flag is cleared so that statusBarColor takes effect. The status bar is
     * then made transparent, and the layout flags let content extend under it while keeping insets
     * stable.
     */
    fun AppCompatActivity.setContent(view: View) {
        this.window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        setContentView(view)
    }

}
