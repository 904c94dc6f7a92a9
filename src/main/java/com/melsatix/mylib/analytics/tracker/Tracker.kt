/*
 * Operations that callers run on GlobalAnalytics.tracker, whichever implementation backs it.
 */
package com.melsatix.mylib.analytics.tracker

interface Tracker {
    fun trackDeepLink()
    fun trackEvent(eventName: String, vararg pair: Pair<String, String>)
    fun trackPurchase(orderID: String, applicationId: String)
}
