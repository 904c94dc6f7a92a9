/*
 * Holds process-wide logging settings. d writes to Android's debug log only after setDebug(true),
 * and it stays silent by default.
 */
package com.melsatix.mylib.analytics.component

import android.app.Application
import android.util.Log
import com.facebook.appevents.AppEventsLogger

object Logger {

    private var application: Application? = null

    private var fLogger: AppEventsLogger? = null
    private var isDebug = false

    /**
     * Only stores the application; d never reads it.
     */
    fun init(app: Application) {
        application = app
    }

    fun setDebug(isDebug: Boolean) {
        Logger.isDebug = isDebug
    }

    fun d(event: String, message: String) {
        if (isDebug) {
            Log.d(event, message)
        }
    }

}
