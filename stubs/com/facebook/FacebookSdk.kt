// Stand-in for the Facebook SDK, which cannot be had here: not the real library, only the
// members that FacebookGlobal calls. It accepts them and does nothing.
package com.facebook

object FacebookSdk {
    fun setAutoInitEnabled(flag: Boolean) {}

    fun fullyInitialize() {}
}
