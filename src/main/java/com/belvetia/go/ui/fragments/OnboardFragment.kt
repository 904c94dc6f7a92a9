/*
 * Shows the premium offer screen, which logs its appearance and starts a purchase from the
 * continue button. On close, it removes itself and hands control back to the main activity.
 * Analytics events are sent to GlobalAnalytics using the enum constant's name as the event string.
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

class OnboardFragment : BaseFragment() {

    companion object {
        const val TAG = "OnboardFragment"
    }

    override val layoutId: Int = R.layout.fragment_onboard

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GlobalAnalytics.tracker.trackEvent(AnalyticsEvent.FST_PREM_SCREEN_SHOW.name)

        requireView().findViewById<FrameLayout>(R.id.btnContinue)
            .setOnClickListener {
                GlobalAnalytics.tracker.trackEvent(AnalyticsEvent.FST_PREM_SCREEN_CLICK.name)
                // The activity may be null if the fragment is detached; it is passed on as is.
                BillingUtils.buyPurchase(activity)
            }
        requireView().findViewById<ImageButton>(R.id.btnClose)
            .setOnClickListener {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // saved its state, where commit would throw. The follow-up calls run only when the
                // host is a MainActivity.
                activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
                (activity as? MainActivity)?.showMain()
                (activity as? MainActivity)?.showOfferFreeDialog()
            }
    }

}
