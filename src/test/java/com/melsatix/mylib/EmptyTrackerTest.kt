/*
 * Checks that reading GlobalAnalytics.tracker before any build gives the empty tracker. That
 * tracker takes deep-link and purchase calls, and a later build does not replace it.
 */
package com.melsatix.mylib

import android.app.Application
import com.melsatix.mylib.analytics.component.EmptyTrackManager
import com.melsatix.mylib.analytics.component.LibraryAnalytics
import com.melsatix.mylib.analytics.main.GlobalAnalytics
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A sandbox of its own, where nothing has built the analytics yet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.melsatix.mylib.billing"])
class EmptyTrackerTest {

    @Test
    fun trackerReadBeforeBuildIsTheEmptyOneAndStays() {
        val tracker = GlobalAnalytics.tracker
        // Nothing in this sandbox has built the analytics, so the first read gets the empty
        // tracker.
        assertTrue(tracker is EmptyTrackManager)
        tracker.trackDeepLink()
        // Both calls must return without throwing on the empty tracker.
        tracker.trackPurchase("order", "com.belvetia.go")
        GlobalAnalytics.Builder(RuntimeEnvironment.getApplication()).addLibrary(LibraryAnalytics.FACEBOOK).build()
        // The same object after the build shows the first value read stays fixed.
        assertSame(tracker, GlobalAnalytics.tracker)
    }
}
