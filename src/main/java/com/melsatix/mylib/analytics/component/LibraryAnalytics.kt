/*
 * Enumerates the two analytics backends, APPSFLYER and FACEBOOK.
 */
package com.melsatix.mylib.analytics.component

enum class LibraryAnalytics {
    APPSFLYER, FACEBOOK
}
