/*
 * Shows the premium offer over the current screen and logs an event when it is shown and another
 * when its confirm button is tapped, which starts a purchase through BillingUtils.
 */
package com.belvetia.go.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.melsatix.mylib.analytics.main.GlobalAnalytics
import com.melsatix.mylib.billing.BillingUtils
import com.belvetia.go.R
import com.belvetia.go.component.AnalyticsEvent
import com.belvetia.go.component.BaseFragment
import com.belvetia.go.ui.MainActivity

class FreeOfferFragment : BaseFragment() {

    companion object {
        const val TAG = "FreeOfferFragment"
    }

    override val layoutId: Int
        get() = R.layout.fragment_free_offer

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GlobalAnalytics.tracker.trackEvent(AnalyticsEvent.SND_PREMIUM_SCREEN_SHOW.name)
        requireView().findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            // Detaches by the same TAG MainActivity used when adding it.
            onDetachFragment(TAG)
        }

        requireView().findViewById<FrameLayout>(R.id.btnConfirm).setOnClickListener {
            GlobalAnalytics.tracker.trackEvent(AnalyticsEvent.SND_PREMIUM_SCREEN_CLICK.name)
            // The cast gives the activity that registered successSubscribe and cancelSubscribe
            // through BillingUtils.init; under any other host it yields null.
            BillingUtils.buyPurchase(activity as? MainActivity)
        }
    }


}
