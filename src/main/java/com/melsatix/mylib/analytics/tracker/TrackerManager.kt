/*
 * Sends analytics events to every BaseAnalytics in a list and works out an install ID that
 * purchases are reported under. trackDeepLink starts an async lookup. It returns the saved ID when
 * Preference has one. Otherwise it reads the advertising ID, lets each analytics check it, then
 * takes the deep-link response from the first enabled analytics or falls back to an organic
 * request, and saves the result. trackPurchase awaits that pending lookup before sending, so a
 * purchase made during a lookup uses the new ID. All work runs on the IO dispatcher in one
 * supervisor scope.
 */
package com.melsatix.mylib.analytics.tracker

import android.app.Application
import com.melsatix.mylib.analytics.api.TrackerApi
import com.melsatix.mylib.analytics.base.BaseAnalytics
import com.melsatix.mylib.analytics.component.AnalyticsAdsModTAG
import com.melsatix.mylib.analytics.component.Logger
import com.melsatix.mylib.analytics.component.Preference
import com.melsatix.mylib.analytics.component.TrackerManagerTAG
import com.melsatix.mylib.analytics.component.buildOrganicDeepLink
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class TrackerManager(
    private val application: Application,
    private val myAnalytics: List<BaseAnalytics>
) : Tracker,
    CoroutineScope {
    /**
     * A SupervisorJob, so one failed launch or lookup does not cancel this scope and all later ones.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob().plus(Dispatchers.IO)
    /**
     * Holds the latest trackDeepLink lookup, replaced on each call. A failed lookup yields ""
     * rather than null, so trackPurchase falls back to the saved ID only when the lookup gave null
     * or none was started.
     */
    private var installIdAsync: Deferred<String?>? = null

    /**
     * Each call launches its own coroutine and returns at once, so separate calls may reach the
     * analytics in any order; within one call they are sent in list order.
     */
    override fun trackEvent(eventName: String, vararg pair: Pair<String, String>) {
        launch {
            myAnalytics.forEach { trackEventAnalytics ->
                trackEventAnalytics.trackEvent(eventName, *pair)
            }
        }
    }

    override fun trackDeepLink() {
        installIdAsync = async {
            Logger.d(TrackerManagerTAG, "TrackDeep:${Thread.currentThread()}")
            // When an install ID is already saved it is returned with no advertising or network
            // work.
            if (Preference.hasInstallId())
                return@async Preference.getInstallID()
            else {
                try {
                    val adsInfo = advertisingInfoAsync().await()

                    // Let every analytics check the deep link before picking one
                    // awaitAll rethrows the first failure from any checkDeep, which the catch
                    // below turns into an empty ID; coroutineScope keeps that failure from
                    // cancelling this lookup.
                    coroutineScope {
                        val deepLinkChecks = myAnalytics.map { async { it.checkDeep(adsInfo) } }
                        deepLinkChecks.awaitAll()
                    }

                    // If no analytics has isDeepLinkEnable true, or its response body is null, the
                    // organic request is sent instead. When the advertising info is null,
                    // adsInfo?.id.toString() passes the text "null" as the ID.
                    val myDeepLink =
                        myAnalytics.firstOrNull { it.isDeepLinkEnable == true }?.sendDeepLinkAsync()
                            ?.await()?.body() ?: run {
                            loadOrganic(buildOrganicDeepLink(application, adsInfo?.id.toString()))
                        }
                    Logger.d(TrackerManagerTAG, "ID:$myDeepLink,${Thread.currentThread()}")
                    Preference.saveInstallID(myDeepLink)
                    myDeepLink
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    ""
                }
            }
        }

    }

    /**
     * Returns the response body, which may itself be null.
     */
    private suspend fun loadOrganic(hashMap: HashMap<String, String>): String? {
        return TrackerApi.getInstance().service
            .sendAfterInstallationAppsflyerAsync(myMap = hashMap).await().body()
    }

    override fun trackPurchase(orderID: String, applicationId: String) {
        launch(Dispatchers.IO) {
            Logger.d(TrackerManagerTAG, "Start wait DeviceID")
            // A purchase is sent only after the latest install-ID lookup finishes; if
            // trackDeepLink never ran, there is nothing to wait on and the stored ID is sent.
            val currentInstallId = installIdAsync?.await()
            Logger.d(TrackerManagerTAG, "Send Purchase to Tracker")
            // Only the HTTP success flag is checked; it is logged and the request is not retried.
            val mySuccess = TrackerApi.getInstance().service
                .sendPurchaseAsync(
                    id = (currentInstallId ?: Preference.getInstallID()).orEmpty(),
                    transactionId = orderID,
                    bundleId = application.packageName
                ).await().isSuccessful
            Logger.d(TrackerManagerTAG, "Request Purchase to Tracker is Success: $mySuccess")
        }
    }

    /**
     * Returns null after logging any of the three caught lookup failures; other exceptions reach
     * the caller's await, where trackDeepLink turns them into an empty ID.
     */
    private fun advertisingInfoAsync(): Deferred<AdvertisingIdClient.Info?> = async {
        try {
            val advInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
            Logger.d(TrackerManagerTAG, "AdsMod initialized")
            advInfo
        } catch (e: IOException) {
            Logger.d(AnalyticsAdsModTAG, e.message.toString())
            null
        } catch (e: GooglePlayServicesNotAvailableException) {
            Logger.d(AnalyticsAdsModTAG, e.message.toString())
            null
        } catch (e: GooglePlayServicesRepairableException) {
            Logger.d(AnalyticsAdsModTAG, e.message.toString())
            null
        }
    }
}
