/*
 * Gathers device, app and locale facts once, when constructed from an Application, and joins them
 * into one comma-separated line in toString. Every field is computed during construction in
 * declaration order, so later changes such as a new locale or freed memory do not show up. The
 * helper methods handle the differences between API levels for the locale and the version code.
 */
package com.melsatix.mylib.analytics.component

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class DeviceInfo(application: Application) {

    private val memoryInfo = getMemoryInfo(application)
    private val locale = getLocale(application)
    /**
     * getTimeZone reads locale, so this declaration must stay after it.
     */
    private val timeZone = getTimeZone()
    private val calendar = Calendar.getInstance()

    val appVersionCode = getVersionCode(application)

    val appVersion = application.packageManager.getPackageInfo(application.packageName, 0).versionName
    private val appPackageName = application.packageName
    private val localeLang = locale.toLanguageTag()
    /**
     * The formatter uses the default time zone and locale, not the locale field above.
     */
    private val localTimeZone = SimpleDateFormat("ZZZZ").format(calendar.time)
    private val width = application.resources.displayMetrics.widthPixels
    private val height = application.resources.displayMetrics.heightPixels
    private val density = application.resources.displayMetrics.density
    private val numCPUCore = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)
    // Memory sizes in gigabytes (bytes -> MB -> GB)
    private val totalMemory = (memoryInfo.totalMem /
            1048576L) / 1024L
    /**
     * Integer division truncates, so 3.8 GB free reports as 3, and anything under 1 GB reports as
     * 0.
     */
    private val availableMemory = ((memoryInfo.availMem / 1048576L) / 1024L)
    private val timeZoneID = timeZone.id

    private fun getLocale(application: Application): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            application.resources.configuration.locales[0]
        } else {
            application.resources.configuration.locale
        }
    }

    /**
     * If the service is not an ActivityManager, the MemoryInfo keeps its default values, so both
     * memory fields come out as 0.
     */
    private fun getMemoryInfo(application: Application): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(
            info
        )
        return info
    }

    private fun getTimeZone(): TimeZone {
        return Calendar.getInstance(locale).timeZone
    }

    /**
     * On API 28 and above, the long version code is cut to Int, so only its low 32 bits survive.
     */
    private fun getVersionCode(application: Application): Int {
        val pinfo: PackageInfo
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pinfo = application.packageManager.getPackageInfo(application.packageName, 0)
            pinfo.longVersionCode.toInt()
        } else {
            pinfo = application.packageManager.getPackageInfo(application.packageName, 0)
            @Suppress("DEPRECATION")
            pinfo.versionCode
        }
    }

    /**
     * Values are inserted without escaping, so only the fixed field order, which starts with a2,
     * tells them apart.
     */
    override fun toString(): String {
        return "a2," +
                "$appPackageName," +
                "$appVersionCode," +
                "$appVersion," +
                "${Build.MODEL}," +
                "$localeLang," +
                "$localTimeZone," +
                "Android," +
                "$width," +
                "$height," +
                "$density," +
                "$numCPUCore," +
                "$totalMemory," +
                "$availableMemory," +
                "$timeZoneID"
    }
}
