/*
 * Shows a small, non-focusable floating view at the top of the screen that displays a percentage
 * and keeps the screen on. draw must run first: it inflates the binding and adds the view to the
 * WindowManager, trying an accessibility overlay and, on Android O and later, falling back to an
 * application overlay. updateProgress and clear do nothing until draw has created the binding. A
 * tap runs the caller's callback and then clear, which removes the view and resets
 * ServiceAccessibility.overlayStoppingApps.
 */
package com.cynoto.xpoptimizer.utils

import android.content.Context
import android.content.Context.WINDOW_SERVICE
import android.graphics.PixelFormat
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_PHONE
import com.cynoto.xpoptimizer.databinding.OverlayStoppingAppsBinding
import com.cynoto.xpoptimizer.services.ServiceAccessibility

class OverlayStoppingApps(private val context:Context) {
    private val wm= context.getSystemService(WINDOW_SERVICE) as WindowManager
    private var binding:OverlayStoppingAppsBinding? =null

    fun draw(callbackPress:()->Unit){

        // On O and later, an accessibility overlay is tried first, with TYPE_PHONE used below O;
        // not focusable, so key input still reaches the app underneath.
        val layoutParams=WindowManager.LayoutParams(
            WRAP_CONTENT,
            WRAP_CONTENT,
            if (SDK_INT>=Build.VERSION_CODES.O) TYPE_ACCESSIBILITY_OVERLAY else
                TYPE_PHONE,
            FLAG_LAYOUT_IN_SCREEN or  FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT)
        layoutParams.gravity=Gravity.TOP or Gravity.CENTER

         binding=OverlayStoppingAppsBinding.inflate(LayoutInflater.from(context),null,false)
        // The callback runs before clear, so the view is still attached while it executes.
        binding!!.root.setOnClickListener {
            callbackPress()
            clear()
        }

        binding!!.root.keepScreenOn=true
        try{
            // addView can throw if this window type is not allowed for the given context, which
            // leads to the fallback below.
            wm.addView(binding!!.root,layoutParams)
        }
        catch (ex:Exception){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    layoutParams.type= TYPE_APPLICATION_OVERLAY
                }

                try{
                    wm.addView(binding!!.root,layoutParams)
                }
                catch (ex:Exception){
                    // If both window types fail, nothing is shown and the screen is no longer kept
                    // on.
                    binding!!.root.keepScreenOn=false
                }

            }else{
                binding!!.root.keepScreenOn=false
            }

        }
    }

    fun updateProgress(progress:Int){
        binding?.let {
            it.tvPercents.text="$progress%"
        }
    }

    fun clear(){
        // Returns early when draw was never called.
        binding?:return
        try{
            binding!!.root.keepScreenOn=false
            wm.removeView(binding!!.root)
        }
        catch (e:Exception){}
        ServiceAccessibility.overlayStoppingApps = null
    }


}
