/*
 * Runs the comparison flow from two entered partners to the result screen. It covers the saved
 * history entry, buying the text on the result, reloading history after a restart and leaving the
 * result with back. compare() brings each test to the result screen first, so DataManager already
 * holds the pair and one history entry.
 */
package com.belvetia.go

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.belvetia.go.custom.PolygonView
import com.belvetia.go.data.DataManager
import com.melsatix.mylib.analytics.component.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CompareTest : AppTestBase() {

    private fun compare() {
        launchMain()
        enterPartner(1, "Leon", female = false, year = 1990, month = 7, day = 1)
        // Until both partners are set, the start button stays shifted down. A translationY of 0
        // means it has slid into place.
        assertTrue(view<View>(R.id.btnStart).translationY > 0)
        enterPartner(2, "Mia", female = true, year = 1991, month = 3, day = 1)
        assertEquals(0f, view<View>(R.id.btnStart).translationY)
        assertEquals(View.GONE, view<View>(R.id.tvSelectPartner).visibility)
        // Start needs both partners; it opens the result and adds the pair to history.
        click(R.id.btnStart)
    }

    @Test
    fun startShowsTheResultAndSavesThePair() {
        compare()
        assertNotNull(view<PolygonView>(R.id.pvChart))
        assertNotNull(view<FrameLayout>(R.id.flCircleIndicator1).background)
        assertNotNull(view<FrameLayout>(R.id.flCircleIndicator2).background)
        // Month is zero-based. Leon, born 1 August 1990, is Leo; Mia, born 1 April 1991, is Aries.
        assertEquals("Leo", tagged<TextView>("textZodiac1").text)
        assertEquals("Aries", tagged<TextView>("textZodiac2").text)
        assertEquals(1, DataManager.historyRelation.size)
        assertEquals("Leon", DataManager.historyRelation[0].person1.name)
        // Unpaid: the buy button, no text.
        assertEquals(View.VISIBLE, view<View>(R.id.btnShowResult).visibility)
        // Unpaid, the body stays empty and only the buy button shows.
        assertEquals("", view<TextView>(R.id.body).text.toString())
    }

    @Test
    fun purchaseOnTheResultIsReportedAndShowsTheTextInPlace() {
        compare()
        // Held after the result opens, so only the buy button's purchase finds it.
        BillingClient.holdSubscriptionForTest("order-42")
        click(R.id.btnShowResult)
        assertEquals(View.GONE, view<View>(R.id.btnShowResult).visibility)
        assertEquals(
            "Leo and Aries share the element of fire: they understand each other almost without words.",
            view<TextView>(R.id.body).text.toString()
        )
        // The report is sent from a coroutine, so the test polls the server. It must carry the
        // stored install id and the app's package.
        TestTracker.waitFor("the purchase report") { TestTracker.server.purchases.any { it.transactionId == "order-42" } }
        val purchase = TestTracker.server.purchases.last { it.transactionId == "order-42" }
        assertEquals(Preference.getInstallID(), purchase.installId)
        assertEquals("com.belvetia.go", purchase.bundleId)
    }

    @Test
    fun historySurvivesARestartAndReopensWithoutANewEntry() {
        compare()
        // Kept to prove that reopening from history shows the saved chart values, not new random
        // ones.
        val chart = DataManager.selectPerson1!!.polygonData.values.toList()
        DataManager.clearPersons()
        // Clearing the persons and calling init again reloads history from storage, as a new
        // process would.
        DataManager.init(activity.application)
        launchMain()
        assertEquals(1, DataManager.historyRelation.size)
        assertEquals(View.GONE, view<View>(R.id.tvEmpty).visibility)
        // Saving a partner fills the rows again, in place.
        enterPartner(1, "Ria", female = true, year = 1992, month = 5, day = 5)
        // Each history slot is a FrameLayout tagged itemN that holds at most one row. One entry
        // fills item0 and leaves item1 empty.
        assertEquals(1, tagged<FrameLayout>("item0").childCount)
        val row = tagged<FrameLayout>("item0").getChildAt(0)
        assertEquals("Leon", row.findViewWithTag<TextView>("name1").text)
        // Mia's date was entered as month 3, zero-based, so it reads as 1 April 1991.
        assertEquals("01.04.1991", row.findViewWithTag<TextView>("birthday2").text)
        assertEquals(0, tagged<FrameLayout>("item1").childCount)

        // Opening a row shows the saved pair and chart without adding a history entry.
        click(row)
        assertNotNull(view<PolygonView>(R.id.pvChart))
        assertEquals("Mia", tagged<TextView>("name2").text)
        assertEquals(chart, DataManager.selectPerson1!!.polygonData.values.toList())
        assertEquals(1, DataManager.historyRelation.size)
    }

    @Test
    fun backOnTheResultClearsThePartnersAndShowsHistory() {
        compare()
        // Back from the result clears both partners and returns to partner entry with history
        // below.
        click(R.id.btnBack)
        assertNull(DataManager.selectPerson1)
        assertNull(DataManager.selectPerson2)
        assertNotNull(view<View>(R.id.btnPartner1))

        click(tagged<FrameLayout>("item0").getChildAt(0))
        // The system back press works the same way for a result opened from history.
        activity.onBackPressed()
        idle()
        assertNull(DataManager.selectPerson1)
        assertNotNull(view<View>(R.id.btnPartner1))
        assertEquals(listOf("MainFragment"), screens())
    }
}
