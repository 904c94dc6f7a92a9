/*
 * Drives MainActivity under Robolectric the way a user would: launching, clicking views by id or
 * tag, filling the partner form and reading the fragment list. Every test resets the process-wide
 * DataManager, billing and logging in newProcess before calling launch. Each click runs the main
 * looper afterwards, so fragment transactions and posted work have finished before the next
 * assertion.
 */
package com.belvetia.go

import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import com.android.billingclient.api.BillingClient
import com.belvetia.go.data.DataManager
import com.belvetia.go.ui.MainActivity
import com.melsatix.mylib.analytics.component.Logger
import java.time.Duration
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The app as it runs: App made from the manifest, MainActivity launched, clicks on its views.
 * DataManager is a process-wide object, so each test starts from a new process's state.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Set by launch; reading it before launch throws.
     */
    lateinit var activity: MainActivity

    @Before
    fun newProcess() {
        // Reading the lazy server starts it in this sandbox and sets tracker.url before the app
        // first needs it.
        TestTracker.server
        DataManager.clearPersons()
        DataManager.hasPurchase = false
        // Null drops any subscription held by an earlier test, so each test starts unpaid.
        BillingClient.holdSubscriptionForTest(null)
        Logger.setDebug(true)
    }

    fun launch(): MainActivity {
        // setup() takes the activity through create, start and resume before the looper runs.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /** Launches unpaid and skips onboarding and the free offer to the main screen. */
    fun launchMain() {
        launch()
        // The first close leaves onboarding, which puts the free offer over the main screen. The
        // second close removes the offer.
        click(R.id.btnClose)
        click(R.id.btnClose)
    }

    /**
     * Runs main-looper tasks due within the next second, including short delays.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /**
     * Searched only under the container, the view that holds the fragments.
     */
    fun <T : View> tagged(tag: String): T = activity.findViewById<View>(R.id.container).findViewWithTag(tag)

    fun click(id: Int) = click(view<View>(id))

    fun click(view: View) {
        // performClick is false when the view has no click listener, so a dead button fails the
        // test here.
        check(view.performClick())
        idle()
    }

    /**
     * Simple class names, in the fragment manager's order, e.g. ["MainFragment",
     * "FreeOfferFragment"].
     */
    fun screens() = activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }

    fun enterPartner(number: Int, name: String, female: Boolean, year: Int, month: Int, day: Int) {
        // Number 1 opens partner 1; any other number opens partner 2.
        click(if (number == 1) R.id.btnPartner1 else R.id.btnPartner2)
        view<EditText>(R.id.etName).setText(name)
        click(if (female) R.id.btnFemale else R.id.btnMale)
        // Month is zero-based, as in DatePicker: 0 is January.
        view<DatePicker>(R.id.dpBirthday).updateDate(year, month, day)
        click(R.id.btnConfirm)
    }

    /**
     * Polls Logcat for a message beginning "event:NAME", because events are logged from a
     * coroutine.
     */
    fun tracked(tag: String, event: String) =
        TestTracker.waitFor(event) { ShadowLog.getLogsForTag(tag).any { it.msg.startsWith("event:$event") } }
}
