/*
 * Shows a full-screen loading screen with a title, a progress ring and a description, and hands
 * itself as a Listener to a caller-supplied callback so the caller's work can report progress and
 * completion. The launcher stores that callback in a companion field before starting the activity,
 * and onCreate invokes it once and then resets it. Older screens use static functions instead:
 * they keep the listener received through activityLoadingLaunch in listenerOfOlderScreens and
 * forward progress, finish and cancel queries to it. Completion shows the done icon, then finishes
 * the activity and runs the caller's callback one second later.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.cynoto.xpoptimizer.databinding.ActivityLoadingBinding
import com.cynoto.xpoptimizer.utils.Utils

class ActivityLoading : AppCompatActivity(), Listener {
    companion object {
        /**
         * Single static slot, so a second launch before onCreate runs replaces the first callback.
         */
        private var callbackForStartOperations: (Listener) -> Unit = { }


        private const val EXTRA_STRING_title = "title"
        private const val EXTRA_BOOLEAN_isCancelable_DEFAULT_false = "isCancelable"

        fun AppCompatActivity.activityLoading(title: String, isCancelable: Boolean, callbackForStartOperations: (Listener) -> Unit) {
            // stored until ActivityLoading is created and can pass itself as the progress listener
            ActivityLoading.callbackForStartOperations = callbackForStartOperations
            startActivity(Intent(this, ActivityLoading::class.java)
                .putExtra(EXTRA_STRING_title, title)
                .putExtra(EXTRA_BOOLEAN_isCancelable_DEFAULT_false, isCancelable)
            )
        }

        /**
         * Once the receiver becomes the first parameter, both overloads have the same JVM
         * signature, so this one is renamed.
         */
        @JvmName("activityLoadingFor")
        fun activityLoading(activity: AppCompatActivity, title: String, isCancelable: Boolean, callbackForStartOperations: (Listener) -> Unit) =
            activity.activityLoading(title, isCancelable, callbackForStartOperations)

        /**
         * The older screens drive one loading screen at a time through the static calls below.
         * Their loading screen can be closed; activityLoadingIsCanceled reports that.
         */
        private var listenerOfOlderScreens: Listener? = null

        /**
         * Always cancelable with an empty title; the callback runs inside onCreate, just after the
         * listener is stored.
         */
        fun activityLoadingLaunch(context: AppCompatActivity, showLoadingBackground: Boolean, redirectToNextLauncherActivity: Boolean, callback: () -> Unit) =
            context.activityLoading("", true) { listener ->
                listenerOfOlderScreens = listener
                callback()
            }

        fun activityLoadingUpdateProgress(progressMax: Int, progress: Int, showDelay: Long, textInformation: String) {
            listenerOfOlderScreens?.apply {
                // A progressMax of 0 or below sends 0, which onUpdateProgress shows as the
                // indeterminate bar.
                onUpdateProgress(if (progressMax > 0) convertRealProgressToProgressUnder100(progress, progressMax) else 0, textInformation)
            }
        }

        fun activityLoadingFinish(callback: () -> Unit) {
            // With no registered listener the callback runs at once; otherwise onComplete runs it
            // after its delay. Clearing afterwards makes later progress calls do nothing and
            // cancel queries return true.
            listenerOfOlderScreens?.onComplete(callback) ?: callback()
            listenerOfOlderScreens = null
        }

        fun activityLoadingIsCanceled() = listenerOfOlderScreens?.isCanceled() ?: true
    }
    private lateinit var binding: ActivityLoadingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoadingBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)
        // Tapping close only hides the icon, and isCanceled reads that hidden state as
        // cancellation; the running work is not stopped here.
        if (intent.getBooleanExtra(EXTRA_BOOLEAN_isCancelable_DEFAULT_false, false)) {
            binding.ivClose.visibility = View.VISIBLE
            binding.ivClose.setOnClickListener { binding.ivClose.visibility = View.INVISIBLE }
        } else
            binding.ivClose.visibility = View.INVISIBLE

        binding.tvTitle.text = intent.getStringExtra(EXTRA_STRING_title)
        Utils.startAnimationRotate(binding.cpbProgress)

        // Runs synchronously on the main thread, and the reset below stops a recreated activity
        // from starting the work again.
        callbackForStartOperations.invoke(this) // you can now start using your callback interface with progress updates.
        callbackForStartOperations = { }

        // back navigation is blocked while loading
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })
    }

    override fun onUpdateProgress(currentProgressFrom0To100Included: Int, description: String) {
        // 0 means unknown progress and switches to the indeterminate bar; for example, 45 shows
        // the ring at 45 and the text "45%".
        if (currentProgressFrom0To100Included == 0) {
            binding.pbProgressIndeterminate.visibility = View.VISIBLE
            binding.flProgress.visibility = View.GONE
        } else {
            binding.pbProgressIndeterminate.visibility = View.GONE
            binding.flProgress.visibility = View.VISIBLE
            binding.cpbProgress.setProgressWithAnimation(currentProgressFrom0To100Included)
            binding.tvProgress.text = "${currentProgressFrom0To100Included}%"
        }
        binding.tvDescription.text = description
    }

    /**
     * True only on a cancelable screen after the user tapped close; a screen that is not
     * cancelable always returns false.
     */
    override fun isCanceled() = intent.getBooleanExtra(EXTRA_BOOLEAN_isCancelable_DEFAULT_false, false) && binding.ivClose.visibility != View.VISIBLE

    override fun onComplete(callback: () -> Unit) {
        binding.cpbProgress.clearAnimation()
        binding.pbProgressIndeterminate.visibility = View.GONE
        binding.flProgress.visibility = View.GONE
        binding.ivComplete.visibility = View.VISIBLE
        // Keeps the complete icon visible for one second, then finishes before running the
        // callback.
        Handler(Looper.getMainLooper()).postDelayed({ finish(); callback() }, 1000L) // clean up and return to calling Activity
    }
}
