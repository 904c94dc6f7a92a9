/*
 * Connects the Facebook SDK to the shared analytics base. build() enables auto-init and fully
 * initialises the SDK; trackEvent copies string pairs into a Bundle and logs them through a fresh
 * AppEventsLogger. checkDeep records the advertising id, requests deferred app link data once, and
 * waits in the coroutine until the handler passes the target URI to initDeepLink or a minute
 * passes. createDeepLinkMap reads that id and a lazily built DeviceInfo.
 */
package com.melsatix.mylib.analytics.employees

import android.app.Application
import android.os.Bundle
import android.util.Log
import com.melsatix.mylib.analytics.api.TrackerApi
import com.melsatix.mylib.analytics.base.BaseAnalytics
import com.melsatix.mylib.analytics.component.DeviceInfo
import com.melsatix.mylib.analytics.component.FacebookTag
import com.melsatix.mylib.analytics.component.Logger
import com.melsatix.mylib.analytics.component.TrackerManagerTAG
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ensureActive
import retrofit2.Response

class FacebookGlobal private constructor(private val application: Application) : BaseAnalytics() {

    /**
     * Stays "-1" until checkDeep runs; afterwards it is the text "null" when no advertising id was
     * given.
     */
    private var advertisingId : String = "-1"

    /**
     * Built on first use in createDeepLinkMap, not at construction.
     */
    private val deviceInfo by lazy { DeviceInfo(application) }

    override fun build() {
        try {
            FacebookSdk.setAutoInitEnabled(true)
            FacebookSdk.fullyInitialize()
            Logger.d(FacebookTag, "Build${Thread.currentThread()}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun trackEvent(eventName: String, vararg pair: Pair<String, String>) {
        val bundle = Bundle()
        // A repeated key keeps its last value, first through toMap and again through putString.
        pair.toMap().forEach { bundle.putString(it.key, it.value) }
        AppEventsLogger.newLogger(application).logEvent(eventName, bundle)
        Logger.d(FacebookTag, "event:$eventName,${pair.toMap()}")
    }

    override suspend fun sendDeepLinkAsync(): Deferred<Response<String>> {
        return TrackerApi.getInstance().service.sendAfterInstallationFBAsync(deepLinkBody)
    }

    /**
     * Only the id text is kept here; the base class's advertisingInfo is not set by this method.
     */
    override suspend fun checkDeep(advertisingInfo: AdvertisingIdClient.Info?) {
        var isBlocked = true
        var count = 0
        val time = System.currentTimeMillis()
        // Spins until the app link callback unblocks it or one minute has passed
        while (isBlocked) {
            coroutineContext.ensureActive()
            // The fetch is requested on the first pass only; later passes just test the one-minute
            // limit counted from entry.
            if (count == 0) {
                val wait = { isBlocked = false }
                advertisingId = advertisingInfo?.id.toString()
                AppLinkData.fetchDeferredAppLinkData(application, object :
                    AppLinkData.CompletionHandler {
                    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                        Logger.d(FacebookTag,"Conversion:${appLinkData?.targetUri},${Thread.currentThread()}")
                        // appLinkData is null when there is no deferred link, so initDeepLink then
                        // gets null, yet the loop is still released.
                        initDeepLink(this@FacebookGlobal, appLinkData?.targetUri?.toString())
                        wait()
                    }
                })
            } else {
                if (System.currentTimeMillis() - time > TimeUnit.MINUTES.toMillis(1)) {
                    Log.d(TrackerManagerTAG, "Unblock(timeout)")
                    break
                }
            }
            count++
        }
    }

    override fun createDeepLinkMap(link: String): HashMap<String, String> {
        val map = HashMap<String,String>()
        map["deeplink"] = link
        map["mobile_cookie"] = advertisingId
        // The DeviceInfo's toString output is sent as the extinfo value.
        map["extinfo"] = deviceInfo.toString()
        map["bundle_id"] = application.packageName
        map["fb_bundle_version"] = deviceInfo.appVersion
        map["fb_bundle_short_version"] = deviceInfo.appVersionCode.toString()
        return map
    }

    companion object {
        fun create(application: Application) = FacebookGlobal(application)
    }
}
