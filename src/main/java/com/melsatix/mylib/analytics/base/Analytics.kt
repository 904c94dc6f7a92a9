/*
 * Common contract for analytics backends: tracking events, checking deep links and finishing
 * setup.
 */
package com.melsatix.mylib.analytics.base

import com.google.android.gms.ads.identifier.AdvertisingIdClient

interface Analytics {
    fun trackEvent(eventName: String, vararg pair: Pair<String, String>)
    suspend fun checkDeep(advertisingInfo: AdvertisingIdClient.Info?)
    fun build()
}
