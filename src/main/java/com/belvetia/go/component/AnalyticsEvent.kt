/*
 * Enumerates four analytics event constants: a show and a click for each of two screens.
 */
package com.belvetia.go.component

enum class AnalyticsEvent {
    FST_PREM_SCREEN_SHOW,
    FST_PREM_SCREEN_CLICK,
    SND_PREMIUM_SCREEN_SHOW,
    SND_PREMIUM_SCREEN_CLICK
}
