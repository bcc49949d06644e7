package com.cynoto.xpoptimizer.ui

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.UtilsBilling

/**runs the callback for premium users, otherwise launches ActivityOfferPremium (if the offer screen is enabled) or shows an error screen*/
fun AppCompatActivity.premium(isMayShowErrorScreen: Boolean = true, callbackSuccessBuying: () -> Unit) {
    // Premium users get the callback at once, with no screen shown.
    if (Prefs.isPremium(this)) {
        callbackSuccessBuying()
    }
    else if (UtilsBilling.isEnableScreenOfferPremium()) {
        // The callback is handed over before the offer screen starts; it is not run here.
        ActivityOfferPremium.setCallbackSuccess(callbackSuccessBuying)
        startActivity(Intent(this, ActivityOfferPremium::class.java))
    } else if(isMayShowErrorScreen) ActivityRequestOrConfirm.activityRequestOrConfirmError(
        this, getString(R.string.possibly_no_internet_connection)){}

}
