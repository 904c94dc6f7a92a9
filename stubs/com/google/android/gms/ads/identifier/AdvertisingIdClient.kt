// Stand-in for Play services' advertising id, which cannot be had here: not the real library,
// only the members that TrackerManager and the analytics libraries call. It answers at once
// with one advertising id for this device (this process).
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {

    private val info = Info(UUID.randomUUID().toString())

    class Info(val id: String?)

    fun getAdvertisingIdInfo(context: Context) = info
}
