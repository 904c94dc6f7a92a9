package com.belvetia.go

import tracker.TrackerServer

/**
 * One tracker server stand-in for each Robolectric sandbox; TrackerApi is pointed at it before
 * it is first made.
 */
object TestTracker {
    val server by lazy { TrackerServer().also { System.setProperty("tracker.url", it.url) } }

    /** Waits for a condition that a background coroutine fulfils. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}
