/*
 * A Tracker that only logs, through Logger's debug switch, that no tracker is set up. Each of its
 * three calls ignores its arguments.
 */
package com.melsatix.mylib.analytics.component

import com.melsatix.mylib.analytics.tracker.Tracker

class EmptyTrackManager : Tracker {
    override fun trackEvent(eventName: String, vararg pair: Pair<String, String>) {
        Logger.d(TrackerManagerTAG, "Tracker is't initialized")
    }

    override fun trackDeepLink() {
        Logger.d(TrackerManagerTAG, "Tracker is't initialized")
    }

    override fun trackPurchase(orderID: String, applicationId: String) {
        Logger.d(TrackerManagerTAG, "Tracker is't initialized")
    }
}
