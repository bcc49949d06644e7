/*
 * Wraps Google Play Billing in one shared client that restores entitlements, loads product details
 * and runs purchases. startConnection resets the shared state and connects. It then scans existing
 * in-app and subscription purchases to set the premium flag and consume any purchased storage
 * product, and loads in-app then subscription details before calling back. launchBillingFlow
 * stores the caller's callback in callbackPurchase. The client's purchase listener later
 * acknowledges, grants or consumes the purchase and reports through that callback. The getters
 * read hmProductDetails, which fills only after the detail queries return.
 */
package com.cynoto.xpoptimizer.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.internal.immutableListOf

object UtilsBilling {
    private const val SKU_AD_FREE_FOREVER = "ad_free_forever"
    private const val SKU_AD_FREE_MONTHLY = "ad_free_monthly"
    private const val SKU_INCREASE_STORAGE_SPACE = "increase_storage_space"
    /**
     * Created lazily by billingClient and cleared by startConnection, so all helpers share one
     * client per connection.
     */
    private var bc: BillingClient? = null
    /**
     * Keyed by product id and filled by the two detail queries; until they return, the getters
     * below yield null.
     */
    private var hmProductDetails: HashMap<String, ProductDetails> = HashMap()
    /**
     * Receives the outcome of the latest purchase. launchBillingFlow replaces it and
     * startConnection resets it to a no-op, so results arriving before any flow is launched are
     * dropped.
     */
    private var callbackPurchase: (Boolean) -> Unit = {}


    /**
     * True once details for either premium product have loaded, so it stays false before
     * startConnection's queries finish or if both products are missing from the store response.
     */
    fun isEnableScreenOfferPremium(): Boolean {
        return getProductDetailsAdFreeForever() != null || getProductDetailsAdFreeMonthly() != null
    }

    /**
     * The listener is built once and captures the context of the first call after a reset; later
     * calls reuse it regardless of the context they pass.
     */
    private fun billingClient(context: Context): BillingClient {
        if (bc != null) return bc!!
        bc = BillingClient.newBuilder(context)
            .setListener { billingResult, purchases ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // Only PURCHASED entries are granted. Pending ones are skipped here, and a
                        // later startConnection scan handles them once their state becomes
                        // PURCHASED.
                        purchases?.onEach { purchase ->
                            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                                return@onEach
                            }
                            if (!purchase.isAcknowledged) {
                                // Unacknowledged purchases are acknowledged first, then granted
                                billingClient(context).acknowledgePurchase(
                                    AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                        .build()
                                ) { billingResult ->
                                    when (billingResult.responseCode) {
                                        BillingClient.BillingResponseCode.OK -> {
                                            acceptPurchase(context, purchase)
                                        }
                                        // Cancellation leaves callbackPurchase uncalled, so the
                                        // caller gets no result in this case.
                                        BillingClient.BillingResponseCode.USER_CANCELED -> {}
                                        else -> {
                                            // Any other acknowledgement failure reports false, and
                                            // the purchase is not granted.
                                            callbackPurchase(false)
                                        }
                                    }
                                }
                            } else {
                                acceptPurchase(context, purchase)
                            }
                        }
                    }
                    // As with acknowledgement, a cancelled flow reports nothing to
                    // callbackPurchase.
                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        // Handle an error caused by a user cancelling the purchase flow.
                    }
                    else -> {
                        callbackPurchase(false)
                        // Handle any other error codes.
                    }
                }
            }
            .enablePendingPurchases()
            .build()
        return bc!!
    }

    /**
     * Premium ids set the flag and report success at once. The storage id reports later, once
     * consumption and the storage update finish.
     */
    private fun acceptPurchase(context: Context, purchase: Purchase) {
        var isConsume = false
        purchase.products.onEach { sku ->
            when (sku) {
                SKU_AD_FREE_FOREVER -> {
                    Prefs.isPremium(context, true)
                    callbackPurchase(true)
                }
                SKU_AD_FREE_MONTHLY -> {
                    Prefs.isPremium(context, true)
                    callbackPurchase(true)
                }
                SKU_INCREASE_STORAGE_SPACE -> {
                    // Guards so the purchase token is consumed at most once per call, even if the
                    // storage id appears more than once in the product list.
                    if (!isConsume) {
                        consumePurchaseIncreaseStorageSpace(context, purchase)
                        isConsume = true
                    }
                }
            }
        }
    }

    fun startConnection(context: Context, callback: () -> Unit) {
        // Clearing the client makes billingClient build a new one whose listener is bound to this
        // context, and clearing the map drops details from a previous connection.
        bc = null
        hmProductDetails = HashMap()
        callbackPurchase = {}

        billingClient(context).startConnection(object :
            BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // queryActivePurchases suspends, so the scan and the detail queries that
                    // follow run inside a coroutine rather than in the setup listener.
                    GlobalScope.launch {
                        // Starts false so premium is revoked when no PURCHASED premium product is
                        // returned, for example once a monthly subscription is no longer active.
                        var isPremium = false
                        queryActivePurchases(context).also { purchases ->
                            purchases.onEach { purchase ->
                                var isConsume = false
                                purchase.products.onEach { sku ->
                                    when (sku) {
                                        SKU_AD_FREE_FOREVER -> {
                                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                                isPremium = true
                                            }
                                        }
                                        SKU_AD_FREE_MONTHLY -> {
                                            if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                                isPremium = true
                                            }
                                        }
                                        SKU_INCREASE_STORAGE_SPACE -> {
                                            if (!isConsume && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                                consumePurchaseIncreaseStorageSpace(context, purchase)
                                                isConsume = true
                                            }
                                        }
                                    }
                                }
                            }
                            // Written once after the scan, overwriting any earlier value. For
                            // example, a single purchased storage product and nothing else stores
                            // false.
                            Prefs.isPremium(context, isPremium)
                            // Details are loaded only after the purchase scan, and callback runs
                            // at the end of that chain.
                            queryProductDetailsINAPP(context, callback)
                        }
                    }
                } else {
                    // Setup failure still releases the caller, but no details load, so
                    // isEnableScreenOfferPremium returns false.
                    callback()
                }
            }

            // A disconnect also invokes callback; no reconnect is attempted here.
            override fun onBillingServiceDisconnected() {
                callback()
            }
        })
    }

    /**
     * Runs the in-app query and then the subscription query, one after the other on the same
     * client.
     */
    internal suspend fun queryActivePurchases(context: Context): List<Purchase> {
        val q1 = billingClient(context).queryPurchasesAsync(
           QueryPurchasesParams.newBuilder().setProductType("inapp").build()
        ).purchasesList
        val q2 = billingClient(context).queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build()
        ).purchasesList
        // Example: one ad-free-forever purchase plus one active monthly subscription yields a
        // two-element list, in-app first.
        return (q1 + q2)
    }


    /**
     * The response code is ignored: whatever details come back are stored, and the subscription
     * query runs next either way.
     */
    internal fun queryProductDetailsINAPP(context: Context, callback: () -> Unit) {
        billingClient(context).queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    immutableListOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(SKU_AD_FREE_FOREVER)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(SKU_INCREASE_STORAGE_SPACE)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                )
                .build()
        ) { _, productDetails ->
            productDetails.onEach {  productDetail ->
                hmProductDetails[productDetail.productId] = productDetail
            }
            // Chaining the queries means callback fires only after both sets of details are
            // stored.
            queryProductDetailsSUBS(context, callback)
        }
    }

    private fun queryProductDetailsSUBS(context: Context, callback: () -> Unit) {
        billingClient(context).queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    immutableListOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(SKU_AD_FREE_MONTHLY)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                )
                .build()
        ) { _, productDetails ->
            productDetails.onEach {  productDetail ->
                hmProductDetails[productDetail.productId] = productDetail
            }
            callback()
        }
    }

    /**
     * Consuming lets the storage product be bought again. Storage is added only after the consume
     * succeeds.
     */
    internal fun consumePurchaseIncreaseStorageSpace(
        context: Context,
        purchase: Purchase
    ) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient(context).consumeAsync(consumeParams) {
                billingResult: BillingResult, _: String ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // Reads the current total, then writes the increased value, so
                    // callbackPurchase reports the result of the write.
                    UtilsFirebase.Database.getTotalStorageSpaceInBytes(context) { isSuccess, totalSpaceInBytes ->
                        if (isSuccess) {
                            // Adds 1 GiB per unit of quantity. For example, a total of 5368709120
                            // bytes and quantity 2 gives 5368709120 + 2147483648 = 7516192768.
                            UtilsFirebase.Database.setTotalStorageSpaceInBytes(
                                context,
                                totalSpaceInBytes + (1024L * 1024L * 1024L * purchase.quantity)
                            ) { isSuccess ->
                                callbackPurchase(isSuccess)
                            }
                        } else {
                            callbackPurchase(false)
                        }
                    }
                }
                // A cancelled consume reports nothing, matching the listener's handling.
                BillingClient.BillingResponseCode.USER_CANCELED -> {}
                else -> {
                    callbackPurchase(false)
                }
            }
        }
    }

    fun getProductDetailsAdFreeForever() : ProductDetails? {
        return hmProductDetails[SKU_AD_FREE_FOREVER]
    }

    fun getProductDetailsAdFreeMonthly() : ProductDetails? {
        return hmProductDetails[SKU_AD_FREE_MONTHLY]
    }

    fun getProductDetailsIncreaseStorageSpace() : ProductDetails? {
        return hmProductDetails[SKU_INCREASE_STORAGE_SPACE]
    }

    /**
     * Stores the callback before launching, so the listener and consumption report to this caller.
     */
    fun launchBillingFlow(activity: AppCompatActivity, productDetails: ProductDetails, callback: (isSuccess: Boolean) -> Unit) {
        callbackPurchase = callback
        val productDetailsParamsList : MutableList<BillingFlowParams.ProductDetailsParams> =
            if(productDetails.subscriptionOfferDetails != null && productDetails.subscriptionOfferDetails?.isNotEmpty() == true) {
                mutableListOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(productDetails.subscriptionOfferDetails?.get(0)?.offerToken!!)
                        .build()
                )
            } else {
                mutableListOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                )
            }
        billingClient(activity)
            .launchBillingFlow(
                activity,
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setIsOfferPersonalized(true)
                    .build()
            )
    }
}
