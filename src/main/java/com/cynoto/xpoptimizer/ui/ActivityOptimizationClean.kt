package com.cynoto.xpoptimizer.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityOptimizationCleanBinding
import com.cynoto.xpoptimizer.services.Widget
import com.cynoto.xpoptimizer.utils.UtilsAds

class ActivityOptimizationClean : AppCompatActivity() {

    private lateinit var binding: ActivityOptimizationCleanBinding
    private var processOptimization: ProcessOptimization? = null

    /**
     * Process-wide list that outlives this activity; loadClipboard appends without clearing, so
     * repeated loads duplicate entries.
     */
    object Founded {
        val clipboard: MutableList<String> = mutableListOf()
    }

    private fun updateProgress(progress: Int, info: String) {
        binding.cpbProgress.setProgressWithAnimation(progress.toFloat())
        // Progress is shown as a percentage, e.g. 45 renders "45%".
        binding.tvProcessPercents.text = "$progress%"

        // INVISIBLE rather than GONE keeps the description's space, so the layout doesn't shift
        // between steps.
        if (info.isEmpty()) {
            binding.tvProcessDescription.visibility = View.INVISIBLE
        } else {
            binding.tvProcessDescription.visibility = View.VISIBLE
            binding.tvProcessDescription.text = info
        }
    }

    private suspend fun updateScanProgress(listener: Listener, path: String) {
        updateProgressScanFiles(listener, this, path)
    }

    private fun loadClipboard() {
        UtilsAds.loadInterstitial(this, this.getString(R.string.admob_ad_unit_id_ia_optimization_clean))
        val clipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = clipboardManager.primaryClip
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                val item = clipData.getItemAt(i)
                // Items holding only a URI or intent have null text and are skipped.
                if (item != null && item.text != null) {
                    Founded.clipboard.add(item.text.toString())
                }
            }
        }
    }

    private fun clearClipboard() {
        val clipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // clearPrimaryClip exists only from API 28; older versions overwrite the clip with an
        // empty plain-text clip instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboardManager.clearPrimaryClip()
        } else {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }

    private fun showStartProcessViews() {
        // Preloads the interstitial that finishOptimization or finishCancelled later shows.
        UtilsAds.loadInterstitial(this, this.getString(R.string.admob_ad_unit_id_ia_optimization_clean))
        binding.flScreenProcess.visibility = View.VISIBLE
        binding.nsvFound.visibility = View.GONE
        binding.flClear.visibility = View.GONE
        binding.nsvLogs.visibility = View.GONE
    }

    private fun finishOptimization() {
        UtilsAds.showInterstitial(this, getString(R.string.admob_ad_unit_id_ia_optimization_clean))
        this.processOptimization = null
        ActivityMain.isCleared = true
        this.showLogs()
        Widget.updateWidget(this)
    }

    private fun finishCancelled() {
        UtilsAds.showInterstitial(this, this.getString(R.string.admob_ad_unit_id_ia_optimization_clean))
        finish()
    }
}
