/*
 * Collects analytics wrappers through a Builder, calls build() on each, then wraps them in a
 * TrackerManager stored as the shared trackerManager. The companion's lazy tracker hands that
 * instance out, or installs an EmptyTrackManager if none was set. Because the lazy value is fixed
 * on first read, Builder.build() has to finish before anything reads tracker.
 */
package com.melsatix.mylib.analytics.main

import android.app.Application
import com.melsatix.mylib.analytics.base.BaseAnalytics
import com.melsatix.mylib.analytics.component.EmptyTrackManager
import com.melsatix.mylib.analytics.component.GlobalAnalyticsTAG
import com.melsatix.mylib.analytics.component.LibraryAnalytics
import com.melsatix.mylib.analytics.component.Logger
import com.melsatix.mylib.analytics.component.Preference
import com.melsatix.mylib.analytics.employees.AppsFlyerGlobal
import com.melsatix.mylib.analytics.employees.FacebookGlobal
import com.melsatix.mylib.analytics.tracker.Tracker
import com.melsatix.mylib.analytics.tracker.TrackerManager

class GlobalAnalytics private constructor(builder: Builder) {
    companion object {
        // Falls back to a no-op tracker when the builder was never built successfully
        val tracker by lazy {
            if (trackerManager == null) {
                trackerManager = EmptyTrackManager()
            }
            trackerManager as Tracker
        }
        internal var trackerManager: Tracker? = null
    }

    class Builder(private val application: Application) {
        private val myAllAnalytics = mutableListOf<BaseAnalytics>()
        private var isDebug = false

        init {
            Preference.init(application)
            Logger.init(application)
        }

        fun addLibrary(library: LibraryAnalytics): Builder {
            // Each call adds at most one wrapper, and repeating a library or combining this with
            // addAllAnalytics() adds duplicate instances.
            if (library == LibraryAnalytics.APPSFLYER) {
                myAllAnalytics.add(AppsFlyerGlobal.create(application))
            }

            if (library == LibraryAnalytics.FACEBOOK) {
                myAllAnalytics.add(FacebookGlobal.create(application))
            }

            return this
        }

        fun addAllAnalytics(): Builder {
            myAllAnalytics.add(AppsFlyerGlobal.create(application))
            myAllAnalytics.add(FacebookGlobal.create(application))

            return this
        }

        fun isDebuggable(): Builder {
            isDebug = true
            return this
        }

        /**
         * Debug mode is set before any wrapper builds. If one throws, trackerManager is not
         * replaced, so tracker falls back to the no-op.
         */
        fun build() {
            try {
                Logger.setDebug(isDebug)

                myAllAnalytics.forEach {
                    it.build()
                }

                trackerManager = TrackerManager(application, myAllAnalytics)
                Logger.d(GlobalAnalyticsTAG, "Build success: ${Thread.currentThread()}")
            } catch (e: Throwable) {
                Logger.d(GlobalAnalyticsTAG, "Build failed: ${e.printStackTrace()}")
            }
        }
    }
}
