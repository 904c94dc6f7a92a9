// Stand-in for the AppsFlyer SDK, which cannot be had here: not the real library, only the
// members that AppsFlyerGlobal calls. It accepts every call and answers at once as for an
// organic install with no deferred deep link.
package com.appsflyer

import android.content.Context
import java.util.UUID

class AppsFlyerLib private constructor() {

    private val uid = UUID.randomUUID().toString()

    fun init(devKey: String, listener: AppsFlyerConversionListener?, context: Context) = this

    fun startTracking(context: Context) {}

    fun getAppsFlyerUID(context: Context) = uid

    fun trackEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {}

    fun registerConversionListener(context: Context, listener: AppsFlyerConversionListener) {
        listener.onInstallConversionDataLoaded(mutableMapOf("af_status" to "Organic"))
    }

    companion object {
        private val instance = AppsFlyerLib()

        fun getInstance() = instance
    }
}

interface AppsFlyerConversionListener {
    fun onAppOpenAttribution(attributionData: MutableMap<String, String>?)
    fun onInstallConversionFailure(errorMessage: String?)
    fun onInstallConversionDataLoaded(conversionData: MutableMap<String, String>?)
    fun onAttributionFailure(errorMessage: String?)
}
