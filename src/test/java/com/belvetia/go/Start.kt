/*
 * Runs the app start once outside a test suite and prints what a user would see. main starts a
 * TrackerServer and points tracker.url at it before AppStart runs, so the app reports to that
 * server. AppStart launches MainActivity, collects the visible texts under the container and waits
 * for the install id. main prints any failures and the installs the server registered, stops the
 * server and sets the exit status from the result.
 */
package com.belvetia.go

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvetia.go.ui.MainActivity
import com.melsatix.mylib.analytics.component.Preference
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tracker.TrackerServer

/**
 * The start: runs the app as a phone would, in Robolectric (App made from the manifest, then
 * MainActivity launched), against the tracker server stand-in, and prints what shows.
 */
fun main() {
    val server = TrackerServer()
    // Must be set before the app first reads tracker.url, so it comes before runClasses.
    System.setProperty("tracker.url", server.url)
    val result = JUnitCore.runClasses(AppStart::class.java)
    result.failures.forEach { println(it.trace) }
    println("Tracker server at ${server.url}: installs registered ${server.installs.values}")
    server.stop()
    // Exit status 0 only when the run succeeded, 1 otherwise.
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs every task already queued on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName }
        val words = mutableListOf<String>()
        // A view that is not visible is skipped with its whole subtree. Only non-empty texts are
        // kept, in layout order.
        fun collect(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) words.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.findViewById(R.id.container))
        println("Screen: $screen")
        println("Words: ${words.joinToString(" | ")}")
        // The install id is stored by a background coroutine, so this polls for up to ten seconds.
        TestTracker.waitFor("the install id") { Preference.hasInstallId() }
        println("Install id stored: ${Preference.getInstallID()}")
    }
}
