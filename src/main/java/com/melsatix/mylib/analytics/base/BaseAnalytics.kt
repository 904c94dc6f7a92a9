package com.melsatix.mylib.analytics.base

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Deferred
import retrofit2.Response

abstract class BaseAnalytics : Analytics {

    protected var advertisingInfo: AdvertisingIdClient.Info? = null
    protected val deepLinkBody = HashMap<String, String>()
    var isDeepLinkEnable: Boolean? = null

    abstract suspend fun sendDeepLinkAsync(): Deferred<Response<String>>
    protected abstract fun createDeepLinkMap(link: String): HashMap<String, String>

    /**
     * A null link turns deep links off. Otherwise the body is replaced, not merged, with the map
     * built by analytics, which may be another instance.
     */
    fun initDeepLink(analytics: BaseAnalytics, deepLink: String?) {
        if (deepLink != null) {
            isDeepLinkEnable = true
            deepLinkBody.clear()
            deepLinkBody.putAll(analytics.createDeepLinkMap(deepLink))
        } else {
            isDeepLinkEnable = false
        }
    }
}
