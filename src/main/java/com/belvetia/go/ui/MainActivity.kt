/*
 * Switches one container between onboarding, main, offer and person-editor screens, driven by
 * BillingUtils callbacks. Startup checks for an existing purchase with havePurchase and
 * showOnboard as its two outcomes. Both purchase paths set DataManager.hasPurchase before
 * MainFragment is shown or refreshed.
 */
package com.belvetia.go.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melsatix.mylib.analytics.main.GlobalAnalytics
import com.melsatix.mylib.billing.BillingUtils
import com.belvetia.go.R
import com.belvetia.go.component.NavigationManager
import com.belvetia.go.data.DataManager
import com.belvetia.go.ui.fragments.CreatePersonFragment
import com.belvetia.go.ui.fragments.FreeOfferFragment
import com.belvetia.go.ui.fragments.MainFragment
import com.belvetia.go.ui.fragments.OnboardFragment
import com.belvetia.go.ui.fragments.mainScene.SceneResult

class MainActivity : AppCompatActivity(),
    NavigationManager {

    private var billingUtils: BillingUtils? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        billingUtils = BillingUtils.init(this, ::successSubscribe, ::cancelSubscribe)
        billingUtils?.checkPurchase(::havePurchase, ::showOnboard)
        GlobalAnalytics.tracker.trackDeepLink()
    }

    private fun havePurchase() {
        DataManager.hasPurchase = true
        showMain()
    }

    private fun successSubscribe(orderId: String) {
        GlobalAnalytics.tracker.trackPurchase(orderId, "com.belvetia.go")
        DataManager.hasPurchase = true
        // If MainFragment is already on top it is updated in place rather than recreated, so its
        // current state is kept; otherwise the main screen replaces whatever is shown, such as the
        // onboarding.
        if (supportFragmentManager.fragments.last() is MainFragment) {
            (supportFragmentManager.fragments.last() as? MainFragment)?.updateBySuccessSubs()
        } else {
            showMain()
        }
    }

    private fun cancelSubscribe() {

    }

    override fun showOnboard() {
        // replace removes whatever the container holds, and commitAllowingStateLoss lets the
        // switch happen even after the activity state was saved, at the cost of it not being
        // restored.
        supportFragmentManager.beginTransaction().replace(R.id.container, OnboardFragment()).commitAllowingStateLoss()
    }

    override fun showMain() {
        supportFragmentManager.beginTransaction().replace(R.id.container, MainFragment()).commitAllowingStateLoss()
    }

    override fun showOfferFreeDialog() {
        // Added without a back stack entry, so Back does not pop it; the offer removes itself by
        // this TAG.
        supportFragmentManager.beginTransaction().add(R.id.container, FreeOfferFragment(), FreeOfferFragment.TAG).commitAllowingStateLoss()
    }

    override fun showSelectPerson(number: Int) {
        // Added on top and put on the back stack under TAG, so popBackStack removes just the
        // editor and uncovers MainFragment.
        supportFragmentManager.beginTransaction().add(R.id.container, CreatePersonFragment.forPerson(number))
            .addToBackStack(CreatePersonFragment.TAG)
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.fragments.size != 0) {
            if (supportFragmentManager.fragments.last() is MainFragment) {
                (supportFragmentManager.fragments.last() as? MainFragment)?.run {
                    // On the result scene Back clears the saved persons and calls initHistory
                    // instead of leaving; other scenes and fragments get the default behaviour.
                    if (activeScene is SceneResult) {
                        DataManager.clearPersons()
                        initHistory()
                    } else {
                        super.onBackPressed()
                    }
                }
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

}
