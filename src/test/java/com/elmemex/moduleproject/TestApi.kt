/*
 * Helpers shared by the Robolectric tests. startApi runs a local API server and records its
 * address. waitFor and settle pump the main looper while background threads finish. texts collects
 * the visible text of a view tree.
 */
package com.elmemex.moduleproject

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fm.qingting.server.QtApiServer
import org.robolectric.Shadows.shadowOf

/** Starts the QT API stand-in on a free loopback port and points the app at it. */
fun startApi(): QtApiServer = QtApiServer.start(0, "stubs/catalogue.tsv").also {
    // Port 0 lets the system pick a free port, which is why the address is built from port() after
    // start. Callers start the server before building activities so the address is set when they
    // first ask for it.
    System.setProperty("qt.host", "http://127.0.0.1:${it.port()}")
}

/** Runs the main looper until [done] holds (results come from a background thread), for at most five seconds. */
fun waitFor(done: () -> Boolean) {
    // The deadline is five seconds. When it passes, waitFor returns quietly, and the caller's next
    // assertion reports the failure.
    val end = System.currentTimeMillis() + 5000
    while (true) {
        // Runs everything posted to the main thread, such as decor.post callbacks carrying
        // background results.
        shadowOf(Looper.getMainLooper()).idle()
        if (done() || System.currentTimeMillis() > end) return
        // Gives background threads time to finish before the next check.
        Thread.sleep(20)
    }
}

/** Lets a player's notification image loads finish inside the test that started them, not in the next one. */
fun settle() = repeat(30) {
    // Thirty rounds of idle and a 20 ms sleep, about 600 ms in all.
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(20)
}

/** The texts of the shown TextViews under [view], in layout order. */
fun texts(view: View): List<String> = when {
    // A view that is not VISIBLE hides its whole subtree, so text under a GONE or INVISIBLE parent
    // is never listed.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    // Depth-first in child index order, so the list follows the layout order of the tree.
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
