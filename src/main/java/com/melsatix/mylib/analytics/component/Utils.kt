/*
 * Holds shared log tags, the deep-link constants and two helpers. One helper builds the query map
 * for an organic install deep link. The other keeps a coroutine waiting until a callback fires or
 * a minute passes.
 */
package com.melsatix.mylib.analytics.component

import android.app.Application
import android.util.Log
import kotlinx.coroutines.ensureActive
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext

const val TrackerManagerTAG = "#TrackerManager"
const val GlobalAnalyticsTAG = "#GlobalBuilder"
const val FacebookTag = "#FacebookBuild"
const val MyPreferenceTAG = "#MyPreference"
const val AppsflyerTag = "#AppsflyerBuild"
const val AnalyticsAdsModTAG = "#AnalyticsAdsMob"
const val DEEPLINK_ORGANIC = "myapp://trk.tracker.example/deeplink/3876?"
const val DEEPLINK_PARTNER = "myapp://trk.tracker.example/deeplink/3675?"
fun buildOrganicDeepLink(application: Application, adv: String): HashMap<String, String> {

    return HashMap<String, String>().apply {
        this["appId"] = application.packageName
        this["eventName"] = "install"
        this["eventValue"] = "true"
        this["af_events_api"] = "true"
        this["advertising_id"] = adv
        this["deeplink"] = DEEPLINK_ORGANIC
    }
}

// Runs block once and waits until it calls the callback or one minute passes
suspend inline fun blockScopeWaitOther(
    block: (callback: () -> Unit) -> Unit
) {
    // Only the first pass calls block. Later passes just check the clock, without pausing, until
    // the callback clears isRun.
    var isRun = true
    var counter = 0
    val start = System.currentTimeMillis()
    while (isRun) {
        // Throws if the calling coroutine was cancelled.
        coroutineContext.ensureActive()
        if (counter == 0) {
            block(fun() {
                isRun = false
                Log.d(TrackerManagerTAG, "Unblock(action): $counter")
            })
        } else if ((System.currentTimeMillis() - start) > TimeUnit.MINUTES.toMillis(1)) {
            isRun = false
            // Uses android Log directly, so this prints whatever Logger.setDebug says.
            Log.d(TrackerManagerTAG, "Unblock(timeout)")
        }
        counter++
    }
}
