// Stand-in for the Facebook SDK's event logger, which cannot be had here: not the real library,
// only the members that the analytics library calls. It accepts events and sends nothing.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle

class AppEventsLogger private constructor() {

    fun logEvent(eventName: String, parameters: Bundle?) {}

    companion object {
        fun newLogger(context: Context) = AppEventsLogger()
    }
}
