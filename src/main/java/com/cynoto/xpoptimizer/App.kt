/*
 * Initializes Firebase at process start, then creates the app-open ads helper, which other code
 * may read but not replace.
 */
package com.cynoto.xpoptimizer

import android.app.Application
import com.cynoto.xpoptimizer.utils.UtilsAppOpenAds
import com.google.firebase.FirebaseApp

class App : Application() {
    lateinit var utilsAppOpenAds: UtilsAppOpenAds
        private set

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        utilsAppOpenAds = UtilsAppOpenAds(this)
    }
}
