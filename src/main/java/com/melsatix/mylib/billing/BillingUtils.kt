/*
 * Wraps a Play Billing client for a single subscription id, held in a process-wide singleton. init
 * must run first to build the client and register the purchase callbacks. checkPurchase then
 * connects and starts an asynchronous details query that caches SKU details. It also reports
 * whether any subscription is in the PURCHASED state. buyPurchase launches the purchase flow with
 * the first cached details, so it can only start a flow after that query has returned.
 */
package com.melsatix.mylib.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

object BillingUtils {

    private const val BillingUtilsTAG = "BillingUtilsTag"
    private const val mSkuId = "premium"
    private var billingClient: BillingClient? = null

    /**
     * getSubscribeList appends to this list on each successful query and never clears it;
     * buyPurchase reads only index 0.
     */
    private val availableSkuDetails: ArrayList<SkuDetails> = ArrayList()

    /**
     * Returns the object itself through apply so a call can be chained, as in
     * init(...).checkPurchase(...). Calling it again replaces the client and its callbacks.
     */
    fun init(context: Context, successSubscribe: (String) -> Unit, cancelSubscribe: () -> Unit) =
        this.apply {
            billingClient = BillingClient
                .newBuilder(context)
                .setListener(object : PurchasesUpdatedListener {
                    override fun onPurchasesUpdated(
                        billingResult: BillingResult?,
                        purchases: MutableList<Purchase>?
                    ) {
                        // On OK, only the first purchase in the PURCHASED state is reported,
                        // passing its order id as a string. A null list, an empty list or only
                        // pending purchases produce no callback.
                        if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            val purchase = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                            if (purchase != null) {
                                successSubscribe(purchase.orderId.toString())
                            }
                        } else if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                            //Handle an error caused by a user cancelling the purchase flow.
                            cancelSubscribe()
                        } else {
                            // A null result and every response code other than OK or USER_CANCELED
                            // are only logged, and neither callback fires.
                            Log.d(BillingUtilsTAG, "errorSubscribe")
                        }
                    }
                }).enablePendingPurchases().build()
        }

    fun checkPurchase(actionHasPurchase: () -> Unit, actionNoPurchase: () -> Unit) {
        startConnectionListener(actionHasPurchase ,actionNoPurchase)
    }

    private fun startConnectionListener(actionHasPurchase: () -> Unit, actionNoPurchase: () -> Unit) {
        // Does nothing until init has built a client. The disconnect callback has an empty body.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The details query is asynchronous, so the purchase check below runs without
                // waiting for it.
                getSubscribeList()
                val subsList = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList
                // Comparing with true sends a null client or a null purchase list into the
                // no-purchase branch, just like a list without any PURCHASED entry.
                if (subsList?.any { it.purchaseState == Purchase.PurchaseState.PURCHASED } != true) {
                    actionNoPurchase()
                } else {
                    actionHasPurchase()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * A null activity makes the whole call do nothing.
     */
    fun buyPurchase(activity: Activity?) {
        activity?.let {
            // An empty cache means no details query has succeeded yet; the user gets a short toast
            // and no flow starts.
            if (availableSkuDetails.getOrNull(0) == null) {
                Toast.makeText(activity, "No purchased", Toast.LENGTH_SHORT).show()
                return
            }
            val myPurchase = BillingFlowParams.newBuilder()
                .setSkuDetails(availableSkuDetails[0])
                .build()

            billingClient?.launchBillingFlow(it, myPurchase)
        }
    }

    private fun getSubscribeList() {
        val query = SkuDetailsParams.newBuilder()
        // Asks only for the single subscription id held in mSkuId.
        query.setSkusList(listOf(mSkuId)).setType(BillingClient.SkuType.SUBS)
        billingClient?.querySkuDetailsAsync(query.build(),
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Entries are appended in the order returned, so index 0 holds the first
                        // details from the earliest successful query.
                        for (skuDetails in skuDetailsList!!) {
                            availableSkuDetails.add(skuDetails)
                        }
                    }
                }
            })
    }
}
