/*
 * Stores a numeric install ID in a private SharedPreferences file named library. init must run
 * first; until then, saves are skipped and reads return null.
 */
package com.melsatix.mylib.analytics.component

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

object Preference {

    private const val INSTALL_ID = "installID"
    private var preference: SharedPreferences? = null

    fun init(application: Application) {
        preference = application.getSharedPreferences("library", Context.MODE_PRIVATE)
    }

    fun saveInstallID(installID: String?) {
        if (installID == null || installID.isEmpty()) return
        // Only strings that parse as Int are kept: 12345 is saved, while abc, or a number beyond
        // Int range, is dropped.
        if (installID.toIntOrNull() == null) return
        preference?.edit()?.putString(INSTALL_ID, installID)?.apply()
        Logger.d(MyPreferenceTAG, "Save key $installID")
    }

    fun getInstallID() = preference?.getString(INSTALL_ID, null)
    fun hasInstallId(): Boolean {
        val id = preference?.getString(INSTALL_ID, null)
        return id != null && id.isNotEmpty()
    }
}
