/*
 * Shows a premium offer screen with up to two billing products, a one-time "forever" purchase and
 * a monthly subscription, and lets the user pick one and start the purchase. onCreate fills each
 * tariff's card from UtilsBilling's product details and preselects one through selectForever or
 * selectMonthly, which restyle both cards and rebind the buy button. A crossed-out "old" price for
 * the forever tariff is computed by getOldPrice. The premium extension stores its success callback
 * in the companion before starting this activity, and a successful purchase runs that callback
 * after the screen closes.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.ProductDetails
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databinding.ActivityOfferPremiumBinding
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsBilling

class ActivityOfferPremium : AppCompatActivity() {
    /**
     * Assigned first in onCreate; the select methods and click listeners use it after that.
     */
    private lateinit var binding: ActivityOfferPremiumBinding

    companion object {
        /**
         * Shared across instances; premium sets it before each launch, and it is invoked only
         * after a successful purchase while Prefs reports premium.
         */
        var callbackSuccess: () -> Unit = {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOfferPremiumBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        binding.ivClose.setOnClickListener {
            finish()
        }

        // Either product may be null; a null tariff hides its card but leaves its space in the
        // layout.
        val tariffForever = UtilsBilling.getProductDetailsAdFreeForever()
        val tariffMonthly = UtilsBilling.getProductDetailsAdFreeMonthly()

        if (tariffForever != null) {
            binding.llForever.visibility = View.VISIBLE
            binding.llForever.setOnClickListener { selectForever(tariffForever) }
            binding.tvForeverPrice.text = tariffForever.oneTimePurchaseOfferDetails!!.formattedPrice
            val atomicPriseValue = tariffForever.oneTimePurchaseOfferDetails!!.formattedPrice
            val atomicPriseCurrencyCode = tariffForever.oneTimePurchaseOfferDetails!!.priceCurrencyCode
            // The same formatted price and currency code feed getOldPrice; an empty result means
            // parsing failed, so the old price row is hidden.
            val oldPrice = getOldPrice(priceValue = atomicPriseValue, atomicPriseCurrencyCode)
            if (oldPrice.isNotEmpty()) {
                binding.rlForeverOldPrice.visibility = View.VISIBLE
                binding.tvForeverOldPrice.text = oldPrice
            } else {
                binding.rlForeverOldPrice.visibility = View.GONE
            }
            // Forever is preselected whenever it exists, which also binds the buy button to it.
            selectForever(tariffForever)
            val description = tariffForever.description
            binding.tvDescriptionForever.text = if (description.isNotEmpty()) description else {
                getString(R.string.forever_description)
            }
        } else {
            binding.llForever.visibility = View.INVISIBLE
        }

        if (tariffMonthly != null) {
            binding.llMonthly.visibility = View.VISIBLE
            binding.llMonthly.setOnClickListener { selectMonthly(tariffMonthly) }
            // This shows the last pricing phase of the first offer (the second one when the offer
            // starts with an introductory phase), after the "further" text.
            val monthlyPrice = tariffMonthly.subscriptionOfferDetails!![0]
                .pricingPhases.pricingPhaseList.last().formattedPrice + "/" +
                    getString(R.string.month)
            binding.tvMonthlyPrice.text = getString(R.string.further) + " " + monthlyPrice
            //The monthly tariff is preselected only when there is no forever tariff
            if (tariffForever == null) selectMonthly(tariffMonthly)
            val description = tariffMonthly.description
            binding.tvDescriptionMonthly.text = if (description.isNotEmpty()) description else {
                getString(R.string.monthly_description)
            }
            // Lets links inside the additional monthly text respond to taps.
            binding.tvDescriptionMonthlyAdditional.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding.llMonthly.visibility = View.INVISIBLE
        }
    }

    /**
     * Marks the forever card as chosen and rebinds the buy button, replacing any monthly listener
     * so only the last selected tariff is purchased.
     */
    private fun selectForever(tariffForever: ProductDetails) {
        binding.llForever.setBackgroundResource(R.drawable.bcg_border_color_accent)
        binding.llMonthly.setBackgroundResource(0)
        binding.mrbForever.isChecked = true
        binding.mrbMonthly.isChecked = false
        binding.tvDescriptionForever.visibility = View.VISIBLE
        binding.llDescriptionMonthly.visibility = View.INVISIBLE
        binding.bBuy.text = tariffForever.name
        binding.bBuy.setOnClickListener {
            // On success the screen closes first; the callback runs one second later on the main
            // thread, and only if Prefs already reports premium.
            UtilsBilling.launchBillingFlow(this, tariffForever) { isSuccess_: Boolean ->
                if (isSuccess_) {
                    this.finish()
                    if (Prefs.isPremium(this)) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            callbackSuccess()
                        }, 1000)
                    }
                }
            }
        }
    }

    /**
     * Mirror of selectForever for the subscription; the two must be kept in sync so exactly one
     * radio button and card stay highlighted.
     */
    private fun selectMonthly(tariffMonthly: ProductDetails) {
        binding.llForever.setBackgroundResource(0)
        binding.llMonthly.setBackgroundResource(R.drawable.bcg_border_color_accent)
        binding.mrbForever.isChecked = false
        binding.mrbMonthly.isChecked = true
        binding.tvDescriptionForever.visibility = View.INVISIBLE
        binding.llDescriptionMonthly.visibility = View.VISIBLE
        binding.bBuy.text = tariffMonthly.name
        binding.bBuy.setOnClickListener {
            UtilsBilling.launchBillingFlow(this, tariffMonthly) { isSuccess_: Boolean ->
                if (isSuccess_) {
                    this.finish()
                    if (Prefs.isPremium(this)) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            callbackSuccess()
                        }, 1000)
                    }
                }
            }
        }
    }

    //Builds a price 30% higher than the given one, keeping the currency code on the same side;
    //returns an empty string if the price can't be parsed
    private fun getOldPrice(priceValue: String, priceCurrencyCode: String): String {
        try {
            // Strips the currency code case-insensitively, spaces and commas, then parses; for
            // "1000 USD" this gives 1000.0, plus 30% is 1300.0, printed as "1300.0". Any other
            // leftover character makes toFloat throw.
            return " " + (((priceValue.replace(priceCurrencyCode, "", true)
                .replace(" ", "")
                .replace(",", "") + "f").trim().toFloat()).let {
                (it + it * 0.3f).toString()
            }.let {
                // A bare ".0" fraction is padded to two digits, so "1300.0" becomes "1300.00".
                if (it.split(".").size > 1 && it.split(".")[1] == "0") "${it}0"
                else it
            }.split(".")
                .let { prices ->
                    val priceValue_ = prices[0]!!
                    val priceValuePart = if (prices.size > 1) prices[1]!! else ""
                    // The integer part is grouped in threes from the right and joined with commas,
                    // so "1300" becomes "1,300" and the result "1,300.00".
                    splitStringEveryNCharacters(priceValue_, 3)
                        .fold("") { acc, priceChunk_ -> "$acc,$priceChunk_" }
                        .let {
                            if (it.startsWith(","))
                                it.replaceFirst(",", "") else it
                        }
                        .let {
                            it + if (priceValuePart.isEmpty()) ""
                            else ".$priceValuePart"
                        }
                }
                    .let {
                        // Puts the code back on the side it had in the input, giving " 1,300.00
                        // USD " with surrounding spaces for the example.
                        if (priceValue.startsWith(priceCurrencyCode))
                            "$priceCurrencyCode $it"
                        else if (priceValue.endsWith(priceCurrencyCode))
                            "$it $priceCurrencyCode"
                        else it
                    }) + " "
        } catch (e: Exception) {
            // Any parse or indexing failure yields an empty string, which the caller treats as no
            // old price.
            return ""
        }
    }

    //Splits the string into chunks of n characters counted from its end
    private fun splitStringEveryNCharacters(str: String, n: Int): List<String> {
        val list = mutableListOf<String>()
        // Walks backwards from the end; a string of n characters or fewer goes to the else branch
        // and is returned whole.
        var fromIndex = str.length - n
        var chunk = n
        if (fromIndex > 0) while (true) {
            list.add(0, str.substring(fromIndex..<fromIndex + chunk))
            if (fromIndex == 0) break
            val newFromIndex = fromIndex - n
            when {
                newFromIndex >= 0 -> {
                    fromIndex = newFromIndex
                    chunk = n
                }

                else -> {
                    fromIndex = 0
                    // The last, leftmost chunk is shorter: for "1300" and n = 3, the first pass
                    // takes "300", then newFromIndex is -2, so chunk becomes 1 and "1" is taken.
                    chunk = n + newFromIndex
                }
            }
        } else list.add(str)
        return list
    }
}

/**runs the callback for premium users, otherwise launches ActivityOfferPremium (if the offer screen is enabled) or shows an error screen*/
fun AppCompatActivity.premium(isMayShowErrorScreen: Boolean = true, callbackSuccessBuying: () -> Unit) {
    // Premium users skip the offer screen entirely and the callback runs at once.
    if (Prefs.isPremium(this)) {
        callbackSuccessBuying()
    }
    else if (UtilsBilling.isEnableScreenOfferPremium()) {
        // Stored in the companion because it cannot travel in the Intent; a later launch
        // overwrites it.
        ActivityOfferPremium.callbackSuccess = callbackSuccessBuying
        startActivity(Intent(this, ActivityOfferPremium::class.java))
    } else if(isMayShowErrorScreen) ActivityRequestOrConfirm.activityRequestOrConfirmError(
        this, getString(R.string.possibly_no_internet_connection)){}

}
