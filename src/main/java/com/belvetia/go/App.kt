/*
 * Initialises the data manager with the application context at startup, then builds global
 * analytics with the Facebook library registered.
 */
package com.belvetia.go

import android.app.Application
import com.melsatix.mylib.analytics.component.LibraryAnalytics
import com.melsatix.mylib.analytics.main.GlobalAnalytics
import com.belvetia.go.data.DataManager

class App: Application() {
    override fun onCreate() {
        super.onCreate()
        DataManager.init(this)        // Init Data Manager
        GlobalAnalytics.Builder(this)
            .addLibrary(LibraryAnalytics.FACEBOOK)
            .build()
    }
}
