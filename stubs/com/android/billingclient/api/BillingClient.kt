// Stand-in for Play Billing, which cannot be had here: not the real library, only the members
// that BillingUtils calls. It connects at once, lists the products asked for and holds no
// purchase, so a started purchase comes back cancelled (unpaid). Only a test's own call to
// holdSubscriptionForTest makes it hold a bought subscription.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) {
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skus.map { SkuDetails(it) }.toMutableList())
    }

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(boughtPurchases())

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val bought = boughtPurchases()
        val result = BillingResult(if (bought.isEmpty()) BillingResponseCode.USER_CANCELED else BillingResponseCode.OK)
        listener?.onPurchasesUpdated(result, bought.ifEmpty { null })
        return result
    }

    companion object {
        private var boughtOrderId: String? = null

        fun newBuilder(context: Context) = Builder()

        /** For tests only: holds a bought subscription under this order id, or none for null. */
        fun holdSubscriptionForTest(orderId: String?) {
            boughtOrderId = orderId
        }

        private fun boughtPurchases() =
            boughtOrderId?.let { mutableListOf(Purchase(it, Purchase.PurchaseState.PURCHASED)) } ?: mutableListOf()
    }
}

class BillingResult(val responseCode: Int)

class Purchase(val orderId: String, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val purchasesList: MutableList<Purchase>)
}

class SkuDetails(val sku: String)

class SkuDetailsParams private constructor(val skus: List<String>) {
    class Builder internal constructor() {
        private var skus = listOf<String>()
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = this
        fun build() = SkuDetailsParams(skus)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor() {
    class Builder internal constructor() {
        fun setSkuDetails(skuDetails: SkuDetails) = this
        fun build() = BillingFlowParams()
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}
