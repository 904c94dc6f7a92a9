/*
 * Connects the AppsFlyer SDK to the shared analytics base. build() reads a Base64-encoded
 * developer key from a string resource looked up by name, starts tracking, and keeps the device's
 * AppsFlyer UID. trackEvent forwards string pairs to the SDK. checkDeep registers a conversion
 * listener once and waits in the calling coroutine until conversion data arrives or a minute
 * passes, handing the "af_dp" value to initDeepLink. createDeepLinkMap reads the UID from build
 * and the advertising info stored by checkDeep, so both should run before it for those fields to
 * be filled.
 */
package com.melsatix.mylib.analytics.employees

import android.app.Application
import android.util.Base64
import android.util.Log
import com.melsatix.mylib.analytics.api.TrackerApi
import com.melsatix.mylib.analytics.base.BaseAnalytics
import com.melsatix.mylib.analytics.component.AppsflyerTag
import com.melsatix.mylib.analytics.component.Logger
import com.melsatix.mylib.analytics.component.TrackerManagerTAG
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ensureActive
import retrofit2.Response

class AppsFlyerGlobal private constructor(private val application: Application) : BaseAnalytics() {

    /**
     * Stays empty if the key lookup or SDK init throws, and is then sent as an empty value by
     * createDeepLinkMap.
     */
    private var appsFlyerID = ""

    /**
     * Holds the "af_dp" entry of the latest conversion data; null when no data arrived or the key
     * is absent.
     */
    private var appsFlyerDeepLink: String? = null

    override fun build() {
        try {
            val res = application.resources
            // getIdentifier returns 0 when no such resource exists, so getString below throws
            // Resources.NotFoundException and control lands in the catch.
            val devKeyId: Int =
                res.getIdentifier("appsFlyerDevKey", "string", application.packageName)
            // The resource holds the key Base64-encoded; the decoded bytes become the key string,
            // and no conversion listener is passed at init.
            AppsFlyerLib.getInstance().init(
                String(Base64.decode(application.resources.getString(devKeyId), Base64.DEFAULT)),
                null,
                application
            )
            AppsFlyerLib.getInstance().startTracking(application)
            appsFlyerID = AppsFlyerLib.getInstance().getAppsFlyerUID(application)
            Logger.d(AppsflyerTag, "Build $appsFlyerID")
        } catch (e: Throwable) {
            Logger.d(AppsflyerTag, "No appsFlyer key")
            e.printStackTrace()
        }
    }

    /**
     * toMap keeps the last value for a repeated key, e.g. ("a","1"),("a","2") sends {a=2}.
     */
    override fun trackEvent(eventName: String, vararg pair: Pair<String, String>) {
        AppsFlyerLib.getInstance()
            .trackEvent(application, eventName, pair.toMap())
        Logger.d(AppsflyerTag, "event:$eventName,${pair.toMap()}")
    }

    companion object {
        fun create(application: Application) = AppsFlyerGlobal(application)
    }

    override suspend fun sendDeepLinkAsync(): Deferred<Response<String>> {
        return TrackerApi.getInstance().service.sendAfterInstallationAppsflyerAsync(deepLinkBody)
    }

    override suspend fun checkDeep(advertisingInfo: AdvertisingIdClient.Info?) {
        // Stored on the base so createDeepLinkMap can read its id later.
        super.advertisingInfo = advertisingInfo
        var isBlocked = true
        var count = 0
        val time = System.currentTimeMillis()
        // Spins until the conversion callback unblocks it or one minute has passed
        while (isBlocked) {
            // Throws CancellationException once the caller's job is cancelled, the only exit
            // besides the callback and the timeout.
            coroutineContext.ensureActive()
            if (count == 0) {
                // The lambda captures the local flag so the callback can end the loop at its next
                // condition check.
                val wait = { isBlocked = false }
                AppsFlyerLib.getInstance().registerConversionListener(
                    application, object : AppsFlyerConversionListener {

                        override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
                            Logger.d(AppsflyerTag,"Open:$attributionData")
                        }

                        override fun onInstallConversionFailure(errorMessage: String?) {
                            Logger.d(AppsflyerTag,"Failure:$errorMessage")
                        }

                        override fun onInstallConversionDataLoaded(conversionData: MutableMap<String, String>?) {
                            Logger.d(AppsflyerTag,"DeepLink: $conversionData${Thread.currentThread()}")
                            appsFlyerDeepLink = conversionData?.get("af_dp")
                            // Runs on the SDK's callback thread; initDeepLink receives null when
                            // "af_dp" is missing.
                            initDeepLink(this@AppsFlyerGlobal, appsFlyerDeepLink)
                            wait()
                        }

                        override fun onAttributionFailure(errorMessage: String?) {
                            Logger.d(AppsflyerTag,"Fail:$errorMessage")
                        }
                    }
                )
            } else {
                // Measured from entry: starting at 0 ms, the loop breaks on the first pass after
                // 60000 ms.
                if (System.currentTimeMillis() - time > TimeUnit.MINUTES.toMillis(1)) {
                    Log.d(TrackerManagerTAG, "Unblock(timeout)")
                    break
                }
            }
            count++
        }
    }

    public override fun createDeepLinkMap(link: String): HashMap<String, String> {
        val map = HashMap<String,String>()
        map["appsflyer_id"] = appsFlyerID
        map["appId"] = application.packageName
        // These three fixed values label the payload as an install event.
        map["eventName"] = "install"
        map["eventValue"] = "true"
        map["af_events_api"] = "true"
        // toString on a null id gives the text "null", so a missing advertising info is sent as
        // "null", not left empty.
        map["advertising_id"] = advertisingInfo?.id.toString()
        map["deeplink"] = link
        return map
    }
}
