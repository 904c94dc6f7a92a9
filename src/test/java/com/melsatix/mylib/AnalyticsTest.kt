/*
 * Tests the analytics library through GlobalAnalytics as the app builds it, against the shared
 * tracker server. It covers install attribution, the stored install id, purchase reports,
 * deep-link requests and how events reach every added library. The Failing class shows that an
 * exception in one library breaks neither the others nor the purchase. build() runs before each
 * test, but the tracker read is the one fixed at first read in this sandbox.
 */
package com.melsatix.mylib

import android.app.Application
import com.belvetia.go.TestTracker
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.melsatix.mylib.analytics.base.BaseAnalytics
import com.melsatix.mylib.analytics.component.DEEPLINK_ORGANIC
import com.melsatix.mylib.analytics.component.DeviceInfo
import com.melsatix.mylib.analytics.component.Preference
import com.melsatix.mylib.analytics.employees.FacebookGlobal
import com.melsatix.mylib.analytics.main.GlobalAnalytics
import com.melsatix.mylib.analytics.tracker.TrackerManager
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The library as the app joins it. GlobalAnalytics.tracker is fixed at its first read, so these
 * run with a plain Application (no App build) in a sandbox of their own (the extra instrumented
 * package only gives them a class loader of their own), where each build adds both libraries.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.belvetia.go.custom"])
class AnalyticsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Reading the lazy server here sets tracker.url before the build below can use it.
     */
    private val server = TestTracker.server

    @Before
    fun build() {
        GlobalAnalytics.Builder(app).addAllAnalytics().isDebuggable().build()
    }

    @Test
    fun trackerIsTheManagerOfTheBuild() {
        assertTrue(GlobalAnalytics.tracker is TrackerManager)
    }

    @Test
    fun organicInstallIsRequestedOnceAndItsIdStoredThenPurchaseReported() {
        val tracker = GlobalAnalytics.tracker
        // With no stored id, this asks the server for an install, reports it as organic and stores
        // the id returned.
        tracker.trackDeepLink()
        TestTracker.waitFor("the install id") { Preference.hasInstallId() }
        val request = server.installRequests.last()
        assertEquals(DEEPLINK_ORGANIC, request["deeplink"])
        // The stored id is the one the server assigned to the request's advertising id.
        assertEquals(server.installs[request["advertising_id"]].toString(), Preference.getInstallID())

        // With a stored id no request is made, and the purchase waits for that id.
        val requests = server.installRequests.size
        tracker.trackDeepLink()
        tracker.trackPurchase("order-lib", app.packageName)
        TestTracker.waitFor("the purchase") { server.purchases.any { it.transactionId == "order-lib" } }
        // A stored id means the second trackDeepLink made no install request.
        assertEquals(requests, server.installRequests.size)
        val purchase = server.purchases.last()
        assertEquals(Preference.getInstallID(), purchase.installId)
        assertEquals("com.belvetia.go", purchase.bundleId)
    }

    @Test
    fun reportedDeepLinkIsSentWithTheLibrarysMap() {
        val facebook = FacebookGlobal.create(app)
        // A non-null link enables the deep link; the null below disables it again.
        facebook.initDeepLink(facebook, "myapp://partner/7")
        assertEquals(true, facebook.isDeepLinkEnable)
        // Awaits the install request directly; its response body is the install id.
        val id = runBlocking { facebook.sendDeepLinkAsync().await().body() }
        val request = server.installRequests.last()
        assertEquals("myapp://partner/7", request["deeplink"])
        assertEquals(DeviceInfo(app).toString(), request["extinfo"])
        assertEquals("com.belvetia.go", request["bundle_id"])
        // The returned id is the one the server assigned to this request's mobile_cookie.
        assertEquals(server.installs[request["mobile_cookie"]].toString(), id)

        facebook.initDeepLink(facebook, null)
        assertEquals(false, facebook.isDeepLinkEnable)
    }

    @Test
    fun eventReachesEveryAddedLibrary() {
        GlobalAnalytics.tracker.trackEvent("OPEN", "from" to "test")
        for (tag in listOf("#AppsflyerBuild", "#FacebookBuild")) {
            // Each added library logs the event under its own tag as "event:NAME,{key=value}".
            TestTracker.waitFor(tag) { ShadowLog.getLogsForTag(tag).any { it.msg == "event:OPEN,{from=test}" } }
        }
    }

    /** A library whose first event and every deep-link check fail. */
    private class FailingAnalytics : BaseAnalytics() {
        /**
         * Only the first trackEvent throws; every later call does nothing.
         */
        var eventFailed = false
        override fun trackEvent(eventName: String, vararg pair: Pair<String, String>) {
            if (!eventFailed) {
                eventFailed = true
                throw IllegalStateException(eventName)
            }
        }
        override suspend fun checkDeep(advertisingInfo: AdvertisingIdClient.Info?) = throw IllegalStateException("deep")
        override fun build() {}
        override suspend fun sendDeepLinkAsync() = throw UnsupportedOperationException()
        override fun createDeepLinkMap(link: String) = HashMap<String, String>()
    }

    @Test
    fun oneFailingLibraryStopsNeitherLaterEventsNorThePurchase() {
        // The failing library comes first, so its exception happens before Facebook is reached.
        val tracker = TrackerManager(app, listOf(FailingAnalytics(), FacebookGlobal.create(app)))
        tracker.trackEvent("FAILS")
        // No child jobs means the failed event's work has ended and the manager's scope still
        // accepts work.
        TestTracker.waitFor("the failed event") { tracker.coroutineContext.job.children.none() }
        tracker.trackEvent("LATER")
        // An event after the failure still reaches the Facebook library.
        TestTracker.waitFor("the later event") { ShadowLog.getLogsForTag("#FacebookBuild").any { it.msg.startsWith("event:LATER") } }

        // A failed deep-link check gives an empty install id, and the purchase is still sent.
        tracker.trackDeepLink()
        tracker.trackPurchase("order-failed", app.packageName)
        TestTracker.waitFor("the purchase request") {
            // The checkDeep exception leads to this logged result of the purchase request.
            ShadowLog.getLogsForTag("#TrackerManager").any { it.msg == "Request Purchase to Tracker is Success: false" }
        }
    }

    @Test
    fun onlyInstallIdsThatFitAnIntAreSaved() {
        // "12" is saved first, so each rejected value must leave it in place.
        Preference.saveInstallID("12")
        // 3000000000 is above Int.MAX_VALUE, 2147483647, so it is refused like null, empty or
        // non-numeric text.
        for (bad in listOf(null, "", "abc", "3000000000")) {
            Preference.saveInstallID(bad)
            assertEquals("12", Preference.getInstallID())
        }
    }
}
