/*
 * Shows an onboarding screen with the free space on the internal storage path, then hands control
 * to ActivityMain. Closing, pressing back and running the optimization all go through
 * openActivityMain, which builds the intent for the main screen and then finishes this activity.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.cynoto.xpoptimizer.databinding.ActivityOnboardCleanBinding
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsStorage

import java.io.File

class ActivityOnboardClean : AppCompatActivity() {
private lateinit var binding : ActivityOnboardCleanBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardCleanBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root  )
        binding.ivClose .setOnClickListener { openActivityMain(false) }
        binding.bRunOptimization.setOnClickListener { openActivityMain(true) }
        // Called with true on every creation, before the user presses anything.
        Prefs.isDisplayedOnboard(this, true)
        // Back is routed like the close button, so it opens the main screen instead of just
        // leaving this one.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
openActivityMain(false)
            }
        })
    }
    override fun onResume() {
        super.onResume()
        // The size is refreshed on every resume. A null path skips the update and leaves the
        // previous text in place.
        UtilsStorage.pathInternalSDCard(this)?.let {
            val file = File(it)
            // File.freeSpace returns 0 when the path names no partition, so the label can show
            // zero.
            binding.tvSize.text = Formatter.formatFileSize(this, file.freeSpace)
        }
    }
    private fun openActivityMain(isRunOptimization: Boolean) {
        val i = Intent(this, ActivityMain::class.java)
        when {
            // The run button always asks for a clean, whatever action launched this screen.
            isRunOptimization -> i.action = "com.cynoto.xpoptimizer.ACTION_START_CLEAN"
            // forward the known launching action to the main screen
            else -> { when (intent.action) {
                    "com.cynoto.xpoptimizer.ACTION_START_APPS_BOOSTER"-> i.action= intent.action
                    "com.cynoto.xpoptimizer.ACTION_START_CHECK_APPS"-> i.action= intent.action
                    "com.cynoto.xpoptimizer.ACTION_START_ANTI_THEFT" -> i.action= intent.action
                    "com.cynoto.xpoptimizer.ACTION_START_BOOST" -> i.action= intent.action
                    "com.cynoto.xpoptimizer.ACTION_START_CLEAN" -> i.action= intent.action
                    "com.cynoto.xpoptimizer.ACTION_START_VPN" -> i.action= intent.action
                    "com.cynoto.xpoptimizer.ACTION_START_COOL" -> i.action= intent.action
                    "com.cynoto.xpoptimizer.ACTION_DELETE_APK_FILE" ->{ i.putExtra("absolutPathOfFile", intent.getStringExtra(
                        "absolutPathOfFile") )
                        // The delete-APK action also carries the file path extra along.
                        i.action= intent.action
                    }
                    "com.cynoto.xpoptimizer.ACTION_LAUNCH_FUNCTIONS" -> i.action= intent.action
                    "com.cynoto.xpoptimizer.ACTION_START_MESSENGERS_CLEANER" -> i.action= intent.action
                } } }
        startActivity(i)
        // The activity is finished so that going back from the main screen does not return here.
        finish()
    }

}
