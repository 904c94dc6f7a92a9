/*
 * Checks what the first launch shows, depending on whether BillingClient holds a subscription.
 * When unpaid, it expects onboarding, its show event and an install id from the tracker server.
 * When paid, it expects the main screen.
 */
package com.belvetia.go

import android.view.View
import com.android.billingclient.api.BillingClient
import com.belvetia.go.component.AnalyticsEvent
import com.belvetia.go.data.DataManager
import com.melsatix.mylib.analytics.component.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTestBase() {

    @Test
    fun unpaidStartShowsOnboardingTracksItAndAttributesTheInstall() {
        launch()
        assertEquals(listOf("OnboardFragment"), screens())
        assertNotNull(view<View>(R.id.btnContinue))
        assertNotNull(view<View>(R.id.btnClose))
        assertFalse(DataManager.hasPurchase)
        tracked("#FacebookBuild", AnalyticsEvent.FST_PREM_SCREEN_SHOW.name)
        // A background coroutine stores the install id, so the test polls for it. The stored id
        // must be one of the ids the server handed out.
        TestTracker.waitFor("the install id") { Preference.hasInstallId() }
        assertTrue(Preference.getInstallID()!!.toInt() in TestTracker.server.installs.values)
    }

    @Test
    fun purchaseFoundAtStartOpensTheMainScreen() {
        // Held before launch, so the purchase check made at start-up finds it.
        BillingClient.holdSubscriptionForTest("order-start")
        launch()
        assertEquals(listOf("MainFragment"), screens())
        assertTrue(DataManager.hasPurchase)
    }
}
