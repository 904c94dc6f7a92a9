/*
 * Follows the two purchase screens shown to an unpaid user: onboarding, then the free offer under
 * which the main screen is already present. Each click tracks its event under "#FacebookBuild". A
 * purchase starts, and the flow moves to the main screen only when BillingClient holds a
 * subscription.
 */
package com.belvetia.go

import com.android.billingclient.api.BillingClient
import com.belvetia.go.component.AnalyticsEvent
import com.belvetia.go.ui.fragments.FreeOfferFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class OnboardingTest : AppTestBase() {

    @Test
    fun continueTracksAndStartsThePurchase() {
        launch()
        click(R.id.btnContinue)
        // With no subscription held, the purchase comes back cancelled: no toast shows and
        // onboarding stays.
        tracked("#FacebookBuild", AnalyticsEvent.FST_PREM_SCREEN_CLICK.name)
        // Unpaid, the purchase comes back cancelled and the screen stays.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("OnboardFragment"), screens())

        // A held subscription makes the same click succeed and replaces onboarding with the main
        // screen.
        BillingClient.holdSubscriptionForTest("order-onboard")
        click(R.id.btnContinue)
        assertEquals(listOf("MainFragment"), screens())
    }

    @Test
    fun closeShowsTheMainScreenUnderTheFreeOffer() {
        launch()
        click(R.id.btnClose)
        // The main screen is added first and the offer over it, so closing the offer leaves only
        // the main screen.
        assertEquals(listOf("MainFragment", "FreeOfferFragment"), screens())
        tracked("#FacebookBuild", AnalyticsEvent.SND_PREMIUM_SCREEN_SHOW.name)

        click(R.id.btnClose)
        assertEquals(listOf("MainFragment"), screens())
    }

    @Test
    fun freeOfferConfirmTracksAndStartsThePurchase() {
        launch()
        click(R.id.btnClose)
        BillingClient.holdSubscriptionForTest("order-offer")
        click(R.id.btnConfirm)
        tracked("#FacebookBuild", AnalyticsEvent.SND_PREMIUM_SCREEN_CLICK.name)
        // A bought subscription opens the main screen in place of the offer.
        assertEquals(listOf("MainFragment"), screens())
        // The offer is removed by its tag, not merely hidden.
        assertNull(activity.supportFragmentManager.findFragmentByTag(FreeOfferFragment.TAG))
    }
}
